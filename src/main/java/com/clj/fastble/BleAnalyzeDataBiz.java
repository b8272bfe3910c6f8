/*
 * Decodes notification packets from a BLE wearable into typed events and publishes each one on the
 * default EventBus. analyzeData is the only entry point. It turns the raw bytes into an integer
 * list, drops packets whose first byte is not 0xAB, and dispatches on byte 4, the command, and
 * often byte 5, the subcommand, to a private handler. Each handler reads fixed offsets, applies
 * value rules such as the year clamp, the 50-degree temperature substitution and the immunity cap
 * of 100, and posts one event. Nothing is returned, so results reach only subscribers registered
 * for the event types.
 */
package com.clj.fastble;

import com.clj.fastble.event.BandSportEvent;
import com.clj.fastble.event.BatteryEvent;
import com.clj.fastble.event.CurrentDataEvent;
import com.clj.fastble.event.FindPhoneEvent;
import com.clj.fastble.event.MusicControlEvent;
import com.clj.fastble.event.OnceKeyMeasureEvent;
import com.clj.fastble.event.RealTime.RealTimeBloodOxygenEvent;
import com.clj.fastble.event.RealTime.RealTimeBloodPressureEvent;
import com.clj.fastble.event.RealTime.RealTimeHeartRateEvent;
import com.clj.fastble.event.RealTime.RealTimeTemperatureEvent;
import com.clj.fastble.event.ShakeToTakePicturesEvent;
import com.clj.fastble.event.Single.SingleBloodOxygenEvent;
import com.clj.fastble.event.Single.SingleBloodPressureEvent;
import com.clj.fastble.event.Single.SingleHeartRateEvent;
import com.clj.fastble.event.Single.SingleImmunityEvent;
import com.clj.fastble.event.Single.SingleTemperatureEvent;
import com.clj.fastble.event.SleepEvent;
import com.clj.fastble.event.measure.MeasureBloodOxygenEvent;
import com.clj.fastble.event.measure.MeasureBloodPressureEvent;
import com.clj.fastble.event.measure.MeasureHeartRateEvent;
import com.clj.fastble.event.measure.MeasureImmunityEvent;
import com.clj.fastble.event.measure.MeasureTemperatureEvent;
import com.clj.fastble.model.DeviceInfoEvent;
import com.clj.fastble.model.DeviceOtherInfoEvent;
import com.clj.fastble.utils.BleUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state apart from the singleton reference, so each decode depends only on the packet
 * passed in and the current calendar year.
 */
public class BleAnalyzeDataBiz {

    private static BleAnalyzeDataBiz mInstance = null;

    /**
     * Lazily creates the shared instance; synchronized so two threads calling it at once cannot
     * each create one.
     */
    public static synchronized BleAnalyzeDataBiz getInstance() {
        if (mInstance == null)
            mInstance = new BleAnalyzeDataBiz();
        return mInstance;
    }

    /*解析设备返回的原始数据*/
    public void analyzeData(String mac, byte[] data) {
        // Handlers treat list index n and raw-array offset n as the same packet byte, for example
        // in the byte2Short reads. Case labels such as 129, 0x86 and 0xB7 can only match if
        // entries hold the values 0 to 255.
        List<Integer> analyzeData = BleUtil.bytesToArrayList(data);
        // Packets that do not start with 0xAB are dropped silently; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        if (analyzeData.get(0) != 0xAB){//非ab
            return;
        }
        // Byte 4 selects the command group; unknown commands match no case and post nothing.
        switch (analyzeData.get(4)) {
            case 0x31:
                // Within command 0x31, byte 5 separates single readings from real-time streams for
                // each vital sign, for example 9 for a single heart rate versus 10 for real-time;
                // unlisted subcodes are ignored.
                switch (analyzeData.get(5)) {
                    case 9:
                        singleHeartRate(analyzeData);
                        break;
                    case 10:
                        realTimeHeartRate(analyzeData);
                        break;
                    case 17:
                        singleBloodOxygen(analyzeData);
                        break;
                    case 18:
                        realTimeBloodOxygen(analyzeData);
                        break;
                    case 33:
                        singleBloodPressure(analyzeData);
                        break;
                    case 34:
                        realTimeBloodPressure(analyzeData);
                        break;
                    case 65:
                        singleImmunity(analyzeData);
                        break;
                    case 129:
                        singleTemperature(analyzeData);
                        break;
                }
                break;

            case 0x32:
                // This command has no subcode check; the combined one-shot reading is always
                // decoded.
                onceKeyMeasure(analyzeData);
                break;

            case 0x51://计步
                // Under 0x51, byte 5 selects daily totals (0x08), timestamped history records
                // (0x11 to 0x18) or the hourly timing records (0x20, 0x21).
                if (analyzeData.get(5) == 0x08) {
                    getStepKcalSleepData(analyzeData);
                } else if (analyzeData.get(5) == 0x11) {
                    measureHeartRate(analyzeData);
                } else if (analyzeData.get(5) == 0x12) {
                    measureBloodOxygen(analyzeData);
                } else if (analyzeData.get(5) == 0x13) {
                    measureTemperature(analyzeData);
                } else if (analyzeData.get(5) == 0x14) {
                    measureBloodPressure(analyzeData);
                } else if (analyzeData.get(5) == 0x18) {
                    measureImmunity(analyzeData);
                } else if (analyzeData.get(5) == 0x20) {
                    onTimeMeasureStepKcalHeartRateBloodOxygen(analyzeData, data);
                } else if (analyzeData.get(5) == 0x21) {
                    onTimeMeasureTemperatureImmunity(analyzeData);
                }
                break;

            case 0x52:
                getSleep(analyzeData, data);
                break;

            case 0x79:
                // Carries no payload that is read; the command byte alone triggers the event.
                EventBus.getDefault().post(new ShakeToTakePicturesEvent());
                break;
            case 0x7D:
                findPhone(analyzeData);
                break;
            case 0x86:
                // Only subcode 0x80 is decoded; other 0x86 packets are ignored.
                if (analyzeData.get(5) == 0x80) {
                    realTimeTemperature(analyzeData);
                }
                break;
            case 0x91:
                getBattery(analyzeData);
                break;
            case 0x92:
                getBandVersionInfo(mac, analyzeData, data);
                break;
            case 0x99:
                // Byte 6 is passed through undecoded, leaving its meaning to subscribers.
                EventBus.getDefault().post(new MusicControlEvent(analyzeData.get(6)));
                break;
            case 0xB7:
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // The year byte is an offset from 2000, and a year later than the current one is
                // replaced by the current year, as in the measure handlers.
                int year_tmp = 2000 + analyzeData.get(6);
                //若年份异常，当成当前年
                if (year_tmp>year){
                    year_tmp = year;
                }
                int month = analyzeData.get(7);
                int day = analyzeData.get(8);
                int hour = analyzeData.get(9);
                int minute = analyzeData.get(10);
                // The three heart-rate values are two-byte fields read from the raw array at
                // offsets 11, 13 and 15 rather than from the list, then narrowed to short.
                short max1HeartRate = (short) BleUtil.byte2Short(BleUtil.subBytes(data, 11, 2));
                short max2HeartRate = (short) BleUtil.byte2Short(BleUtil.subBytes(data, 13, 2));
                short minHeartRate = (short) BleUtil.byte2Short(BleUtil.subBytes(data, 15, 2));
                int temperature = analyzeData.get(17);
                int temperatureDecimal = analyzeData.get(18);
                // Unlike the other temperature paths, the decimal byte counts as hundredths here:
                // 36 and 5 give 36 + 0.05, formatted to 36.05. No 50-degree substitution is
                // applied.
                float bodyTemperature = Float.valueOf(String.format(Locale.ENGLISH, "%.2f", ((float) temperature + (float) temperatureDecimal / 100)));
                EventBus.getDefault().post(new BandSportEvent(year_tmp, month, day, hour, minute,
                        max1HeartRate, max2HeartRate, minHeartRate, bodyTemperature));
                break;
            case 0x9B:
                getBandOtherInfo(mac, analyzeData, data);
                break;
        }
    }

    private void singleHeartRate(List<Integer> analyzeData) {
        // Packets shorter than 7 entries are dropped instead of throwing on get(6).
        if (analyzeData.size() < 7) {
            return;
        }
        int heartRate = analyzeData.get(6);
        EventBus.getDefault().post(new SingleHeartRateEvent(heartRate));
    }

    private void singleBloodOxygen(List<Integer> analyzeData) {
        if (analyzeData.size() < 7) {
            return;
        }
        int bloodOxygen = analyzeData.get(6);
        EventBus.getDefault().post(new SingleBloodOxygenEvent(bloodOxygen));
    }

    private void singleBloodPressure(List<Integer> analyzeData) {
        // Needs two value bytes, so the guard is 8 entries.
        if (analyzeData.size() < 8) {
            return;
        }
        int systolic = analyzeData.get(6);//收缩压
        int diastolic = analyzeData.get(7);//舒张压
        EventBus.getDefault().post(new SingleBloodPressureEvent(systolic, diastolic));
    }

    private void singleTemperature(List<Integer> analyzeData) {
        // There is no length guard here, so a packet under 8 entries throws from get.
        int temperature = analyzeData.get(6);
        int temperatureDecimal = analyzeData.get(7);
        // Joins the integer and decimal bytes as text: 36 and 7 give "36.7", and 36 and 25 give
        // "36.25", so the decimal byte is read as its digits, not as tenths.
        float bodyTemperature = Float.valueOf(String.format("%s.%s", temperature, temperatureDecimal));

        // Readings of 50 or more are replaced by the fixed 36.5 rather than rejected.
        if (bodyTemperature>= 50){
            bodyTemperature = 36.5f;
        }

        EventBus.getDefault().post(new SingleTemperatureEvent(bodyTemperature));
    }

    private void singleImmunity(List<Integer> analyzeData) {
        int immunity = analyzeData.get(6);
        // Capped at 100; there is no lower bound.
        if (immunity > 100) {
            immunity = 100;
        }
        EventBus.getDefault().post(new SingleImmunityEvent(immunity));
    }

    private void realTimeHeartRate(List<Integer> analyzeData) {
        int heartRate = analyzeData.get(6);
        // A zero heart rate is dropped, so subscribers never receive 0 from this stream; the other
        // real-time handlers post zeros unchanged.
        if (heartRate == 0) {
            return;
        }
        EventBus.getDefault().post(new RealTimeHeartRateEvent(heartRate));
    }

    private void realTimeBloodOxygen(List<Integer> analyzeData) {
        int bloodOxygen = analyzeData.get(6);
        EventBus.getDefault().post(new RealTimeBloodOxygenEvent(bloodOxygen));
    }

    private void realTimeBloodPressure(List<Integer> analyzeData) {
        int systolic = analyzeData.get(6);//收缩压
        int diastolic = analyzeData.get(7);//舒张压
        EventBus.getDefault().post(new RealTimeBloodPressureEvent(systolic, diastolic));
    }

    private void realTimeTemperature(List<Integer> analyzeData) {
        int temperature = analyzeData.get(6);
        int temperatureDecimal = analyzeData.get(7);
        // Uses the same text join and 50-degree substitution as singleTemperature, so 36 and 7
        // give 36.7.
        float bodyTemperature = Float.valueOf(String.format("%s.%s", temperature, temperatureDecimal));

        if (bodyTemperature>= 50){
            bodyTemperature = 36.5f;
        }

        EventBus.getDefault().post(new RealTimeTemperatureEvent(bodyTemperature));
    }

    private void onceKeyMeasure(List<Integer> analyzeData) {
        // Fixed layout in bytes 6 to 9, with no length guard; a shorter packet throws.
        int heartRate = analyzeData.get(6);//心率
        int bloodOxygen = analyzeData.get(7);//血氧
        int systolic = analyzeData.get(8);//收缩压
        int diastolic = analyzeData.get(9);//舒张压
        EventBus.getDefault().post(new OnceKeyMeasureEvent(heartRate, bloodOxygen, systolic, diastolic));
    }

    private void getStepKcalSleepData(List<Integer> analyzeData) {
        // Three-byte big-endian counters: bytes 0x00, 0x27 and 0x10 give (39 << 8) + 16 = 10000
        // steps.
        int step = (analyzeData.get(6) << 16) + (analyzeData.get(7) << 8) + analyzeData.get(8);
        int kcal = (analyzeData.get(9) << 16) + (analyzeData.get(10) << 8) + analyzeData.get(11);

        // Bytes 12/13 and 14/15 are hours and minutes converted to milliseconds: 1 h 30 min gives
        // 90 × 60000 = 5,400,000. The product is computed in int, and the largest input, 255 h 255
        // min, gives 933,300,000, which still fits before widening to long.
        long sportTime = ((analyzeData.get(12) * 60) + analyzeData.get(13)) * 60 * 1000;
        long sleepTime = ((analyzeData.get(14) * 60) + analyzeData.get(15)) * 60 * 1000;
        long sleepScore = analyzeData.get(16);
        // The fifth argument is the sum of the sport and sleep durations.
        EventBus.getDefault().post(new CurrentDataEvent(step, kcal, sportTime, sleepTime, sportTime + sleepTime, sleepScore));
    }

    /**
     * History record layout shared by the measure handlers: byte 6 is the year offset, bytes 7 to
     * 10 are month, day, hour and minute, and the value starts at byte 11.
     */
    private void measureHeartRate(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year is 2000 plus the byte. A result later than the current calendar year is
        // replaced by it, so future timestamps are pulled back while earlier ones are kept.
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int heartRate = analyzeData.get(11);

        EventBus.getDefault().post(new MeasureHeartRateEvent(year_tmp, month, day, hour, minute, heartRate));
    }

    private void measureBloodOxygen(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int bloodOxygen = analyzeData.get(11);

        EventBus.getDefault().post(new MeasureBloodOxygenEvent(year_tmp, month, day, hour, minute, bloodOxygen));
    }

    private void measureBloodPressure(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int systolic = analyzeData.get(11);
        // Blood pressure is the only history record with two value bytes, 11 and 12.
        int diastolic = analyzeData.get(12);

        EventBus.getDefault().post(new MeasureBloodPressureEvent(year_tmp, month, day, hour, minute, systolic, diastolic));
    }

    private void measureTemperature(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int temperature = analyzeData.get(11);
        int temperatureDecimal = analyzeData.get(12);
        // Uses the same text join as singleTemperature; a value of 50 or more becomes 36.5.
        float bodyTemperature = Float.valueOf(String.format("%s.%s", temperature, temperatureDecimal));
        if (bodyTemperature>= 50){
            bodyTemperature = 36.5f;
        }
        EventBus.getDefault().post(new MeasureTemperatureEvent(year_tmp, month, day, hour, minute, bodyTemperature));
    }

    private void measureImmunity(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int immunity = analyzeData.get(11);
        // Capped at 100, like the single immunity reading.
        if (immunity > 100) {
            immunity = 100;
        }

        EventBus.getDefault().post(new MeasureImmunityEvent(year_tmp, month, day, hour, minute, immunity));
    }

    /**
     * Hourly record: the timestamp has no minute byte, and immunity is not read from the packet
     * but derived from the hour and step count.
     */
    private void onTimeMeasureStepKcalHeartRateBloodOxygen(List<Integer> analyzeData, byte[] data) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }

        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);

        // Steps and kcal use the same three-byte big-endian packing as getStepKcalSleepData, at
        // bytes 10 to 12 and 13 to 15.
        int step = (analyzeData.get(10) << 16) + (analyzeData.get(11) << 8) + analyzeData.get(12);
        int kcal = (analyzeData.get(13) << 16) + (analyzeData.get(14) << 8) + analyzeData.get(15);

        int heartRate = analyzeData.get(16);
        int bloodOxygen = analyzeData.get(17);
        int systolic = analyzeData.get(18);//收缩压
        int diastolic = analyzeData.get(19);//舒张压
        int immunity = 0;
        //免疫力  6--11  5--10   11--17   20--24    30--1
        if (hour >= 6 && hour < 11) {
            immunity = 5 + (int) Math.sqrt(step) / 2;
        } else if (hour >= 11 && hour < 18) {
            immunity = 10 + (int) Math.sqrt(step) / 2;
        } else if (hour >= 18 && hour < 24) {
            immunity = 20 + (int) Math.sqrt(step) / 2;
        } else {
            immunity = 30 + (int) Math.sqrt(step) / 2;
        }
        // With base 30, the value reaches 100 at 19600 steps (30 + 140 / 2), and larger counts are
        // capped here.
        if (immunity > 100) {
            immunity = 100;
        }

        // Two TimingMeasurementEvent constructors are used: this one for the vitals record, and a
        // shorter one in onTimeMeasureTemperatureImmunity.
        EventBus.getDefault().post(new TimingMeasurementEvent(year_tmp, month, day, hour, step, kcal, heartRate,
                bloodOxygen, systolic, diastolic, immunity));
    }

    /**
     * Companion hourly record with the same timestamp bytes 6 to 9, then immunity at byte 10 and
     * the temperature pair at bytes 11 and 12.
     */
    private void onTimeMeasureTemperatureImmunity(List<Integer> analyzeData) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int year_tmp = 2000 + analyzeData.get(6);
        //若年份异常，当成当前年
        if (year_tmp>year){
            year_tmp = year;
        }

        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);

        int immunity = analyzeData.get(10);
        if (immunity > 100) {
            immunity = 100;
        }
        int temperature = analyzeData.get(11);
        int temperatureDecimal = analyzeData.get(12);
        // Uses the same text join and 50-degree substitution as the other temperature handlers.
        float bodyTemperature = Float.valueOf(String.format("%s.%s", temperature, temperatureDecimal));
        if (bodyTemperature>= 50){
            bodyTemperature = 36.5f;
        }

        EventBus.getDefault().post(new TimingMeasurementEvent(year_tmp, month, day, hour, immunity, bodyTemperature));
    }

    private void getSleep(List<Integer> analyzeData, byte[] data) {
        Calendar calendar = Calendar.getInstance();//获取的是系统当前时间
        int year = calendar.get(Calendar.YEAR);
        // Uses the same year offset and clamp as the measure handlers; unlike them, it also keeps
        // a seconds byte at 11.
        int year_tmp = 2000 + analyzeData.get(6);
        if (year_tmp>year){
            year_tmp = year;
        }
        int month = analyzeData.get(7);
        int day = analyzeData.get(8);
        int hour = analyzeData.get(9);
        int minute = analyzeData.get(10);
        int second = analyzeData.get(11);

        // The sleep duration is a two-byte field at raw offsets 12 and 13, narrowed to short.
        short sleepMinute = (short) BleUtil.byte2Short(BleUtil.subBytes(data, 12, 2));
        EventBus.getDefault().post(new SleepEvent(year_tmp, month, day, hour, minute, second, sleepMinute));
    }

    private void findPhone(List<Integer> analyzeData) {
        // Byte 6 is forwarded unchanged.
        int findPhoneOpen = analyzeData.get(6);
        EventBus.getDefault().post(new FindPhoneEvent(findPhoneOpen));
    }

    private void getBattery(List<Integer> analyzeData) {
        // The battery level is read from byte 7; byte 6 is skipped.
        int battery = analyzeData.get(7);
        EventBus.getDefault().post(new BatteryEvent(battery));
    }

    private void getBandVersionInfo(String mac, List<Integer> analyzeData, byte[] data) {
        // The version is a whole part plus hundredths: bytes 1 and 5 give 1.05, and bytes 1 and 20
        // give 1.2.
        float otaVersionCode = analyzeData.get(6) + (float) analyzeData.get(7) / 100;
        int bandVersionCode;
        //设备版本号为一字节（第8字节）或两字节（第9、10字节）
        if (data[9] == 0 && data[10] == 0){
            bandVersionCode = analyzeData.get(8);
        } else{
            String hex = BleUtil.bytesToHexStr(BleUtil.subBytes(data, 9, 2));
            hex = hex.replace(" ", "");
            // After the spaces are removed, the first hex character is dropped before hex2Ten, so
            // only the remaining digits of the two-byte field count.
            hex = hex.substring(1);
            bandVersionCode = BleUtil.hex2Ten(hex);
        }
        // -1 marks a trailing byte the packet did not include, so shorter packets still produce an
        // event instead of throwing.
        int byte15 = -1;
        int byte16 = -1;
        int byte17 = -1;
        int byte18 = -1;

        if (analyzeData.size() > 15) {
            byte15 = analyzeData.get(15);
        }
        if (analyzeData.size() > 16) {
            byte16 = analyzeData.get(16);
        }
        if (analyzeData.size() > 17) {
            byte17 = analyzeData.get(17);
        }
        if (analyzeData.size() > 18) {
            byte18 = analyzeData.get(18);
        }
        DeviceInfoEvent deviceInfoEvent = new DeviceInfoEvent();
        // The event carries the mac passed to analyzeData, so subscribers can tell devices apart.
        deviceInfoEvent.setMac(mac);
        deviceInfoEvent.setOtaVersionCode(otaVersionCode);
        deviceInfoEvent.setBandVersionCode(bandVersionCode);
        deviceInfoEvent.setByte15(byte15);
        deviceInfoEvent.setByte16(byte16);
        deviceInfoEvent.setByte17(byte17);
        deviceInfoEvent.setByte18(byte18);
        EventBus.getDefault().post(deviceInfoEvent);
    }

    private void getBandOtherInfo(String mac, List<Integer> analyzeData, byte[] data) {
        // Bytes 5 and 7 are read only when present and default to -1; as with the version info,
        // the mac is attached to the event.
        int info2Byte5 = -1;
        int info2Byte7 = -1;

        if (analyzeData.size() > 5) {
            info2Byte5 = analyzeData.get(5);
        }
        if (analyzeData.size() > 7) {
            info2Byte7 = analyzeData.get(7);
        }

        DeviceOtherInfoEvent deviceOtherInfoEvent = new DeviceOtherInfoEvent();
        deviceOtherInfoEvent.setMac(mac);
        deviceOtherInfoEvent.setInfo2Byte5(info2Byte5);
        deviceOtherInfoEvent.setInfo2Byte7(info2Byte7);
        EventBus.getDefault().post(deviceOtherInfoEvent);
    }

}
