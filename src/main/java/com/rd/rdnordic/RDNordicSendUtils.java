/*
 * Builds command packets for a Nordic-based watch and hands them to the PacketSender singleton for
 * transmission. Each public method builds a payload that starts with a command byte and a
 * sub-command byte. Fields from a settings bean or from arguments follow, each narrowed to one
 * byte or split into high and low bytes. These payloads go through the private send overloads,
 * which wrap them in a frame with a header marker, a flag byte, a CRC and a two-byte length.
 * Full-watch sync and the sync notice are delegated to the DataSyncManager singleton instead. The
 * address book goes out as a header packet, then one packet per contact from a background thread.
 */
package com.rd.rdnordic;

import app.nordic.parser.DataSyncManager;
import app.nordic.parser.NordicProtocol;
import app.nordic.parser.PacketSender;
import app.nordic.core.util.CrcUtils;

import android.content.Context;

import com.rd.rdnordic.bean.agreement.NordicBlePhoneCallBean;
import com.rd.rdnordic.bean.agreement.NordicCameraBean;
import com.rd.rdnordic.bean.other.NordicAddressBookBean;
import com.rd.rdnordic.bean.other.NordicAutoHeartBean;
import com.rd.rdnordic.bean.other.NordicClockBean;
import com.rd.rdnordic.bean.other.NordicDrinkingBean;
import com.rd.rdnordic.bean.other.NordicNoDisturbingBean;
import com.rd.rdnordic.bean.other.NordicNotifyBean;
import com.rd.rdnordic.bean.other.NordicPhoneSettingBean;
import com.rd.rdnordic.bean.other.NordicSedentaryBean;
import com.rd.rdnordic.bean.other.NordicUserBean;
import com.rd.rdnordic.bean.other.NordicWeatherBean;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RDNordicSendUtils {

    /**
     * Joins the command and sub-command bytes in front of data, so a two-byte data array becomes a
     * four-byte command; data must not be null.
     */
    private static void send(byte main, byte sec, byte[] data) {
        byte[] packet = new byte[]{main, sec};
        byte[] cmd = new byte[packet.length + data.length];
        System.arraycopy(packet, 0, cmd, 0, 2);
        System.arraycopy(data, 0, cmd, packet.length, data.length);
        send(cmd);
    }

    /**
     * Sends with the response flag cleared.
     */
    private static void send(byte[] cmd) {
        send(cmd, false);
    }

    private static void send(byte[] cmd, boolean withResponse) {

        try {

            // Frame layout: header marker, flag byte, a zero byte, the CRC of cmd, length high
            // byte, length low byte, then cmd itself; the length counts cmd only, not the frame
            // bytes before it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(NordicProtocol.HEADER_MARKER);
            int flag = withResponse ? 1 : 0;
            // With withResponse false the byte is 0x40; true sets bit 5 and gives 0x60.
            out.write(0x40 | (flag << 5));
            out.write(0x00);
            out.write(NordicProtocol.computeCrc(cmd));
            // A 300-byte command gives 1 and 44; ByteArrayOutputStream.write(int) keeps only the
            // low eight bits, so lengths above 65535 lose their upper bits.
            out.write(cmd.length / 256);
            out.write(cmd.length % 256);
            out.write(cmd);
            // The frame is built in full before it is handed over; an IOException while writing is
            // printed and nothing is sent.
            PacketSender.getInstance().sendData(out.toByteArray());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 同步手表
     *
     * @param context
     * @param nordicPhoneSettingBean
     */
    public static void watchSync(Context context, NordicPhoneSettingBean nordicPhoneSettingBean) {
        // Delegates the whole sync sequence, including the phone settings, to DataSyncManager
        // rather than sending a packet here.
        DataSyncManager.getInstance().watchSync(context, nordicPhoneSettingBean);
    }

    /**
     * 同步步数
     *
     * @param page
     */
    public static void watchSyncStepPart(int page) {
        // The page number is narrowed to one byte, so page 256 is sent as 0 and pages above 127
        // keep their bit pattern as negative bytes; the other per-type part requests below use the
        // same three-byte layout.
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_STEP, (byte) page});
    }

    /**
     * 同步睡眠
     *
     * @param page
     */
    public static void watchSyncSleepPart(int page) {
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_SLEEP, (byte) page});
    }

    /**
     * 同步心率
     *
     * @param page
     */
    public static void watchSyncHeartPart(int page) {
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_HEART, (byte) page});
    }

    /**
     * 同步bp
     *
     * @param page
     */
    public static void watchSyncBpPart(int page) {
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_BP, (byte) page});
    }

    /**
     * 同步o2
     *
     * @param page
     */
    public static void watchSyncBoPart(int page) {
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_BO, (byte) page});
    }

    /**
     * 同步温度
     *
     * @param page
     */
    public static void watchSyncTempPart(int page) {
        // Same layout as the other part requests, with SUB_TEMP_PART as the sub-command.
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SUB_TEMP_PART, (byte) page});
    }

    /**
     * 同步运动
     *
     * @param page
     */
    public static void watchSyncSportPart(int page) {
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_SPORT, (byte) page});
    }

    /**
     * 同步步数历史数据
     */
    public static void getHistoryStepData() {
        // Each history request, from step to temperature, is the same SUB_SYNC_START packet with a
        // different data-type byte.
        watchSyncHistory(NordicProtocol.SYNC_PART_STEP);
    }

    /**
     * 同步睡眠
     */
    public static void getHistorySleepData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_SLEEP);
    }

    /**
     * 同步心率
     */
    public static void getHistoryHeartData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_HEART);
    }

    /**
     * 同步运动
     */
    public static void getHistorySportData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_SPORT);
    }

    /**
     * 同步bp
     */
    public static void getHistoryBpData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_BP);
    }

    /**
     * 同步O2
     */
    public static void getHistoryBoData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_BO);
    }

    /**
     * 同步温度
     */
    public static void getHistoryTempData() {
        watchSyncHistory(NordicProtocol.SYNC_PART_TEMP);
    }

    /**
     * 同步所有的历史数据
     */
    public static void getAllHistoryData() {
        // Requests all history by passing SYNC_HISTORY_START as the data type instead of a single
        // part type.
        watchSyncHistory(NordicProtocol.SYNC_HISTORY_START);
    }

    private static void watchSyncHistory(int dataType) {
        // dataType is narrowed to one byte after CMD_SYNC and SUB_SYNC_START.
        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SUB_SYNC_START, (byte) dataType});
    }

    /**
     * 同步数据通知
     */
    public static void syncData() {
        // Only delegates; no packet is built here.
        DataSyncManager.getInstance().syncData();
    }


    /**
     * 查找手环
     */
    public static void findWatch() {
        send(new byte[]{NordicProtocol.CMD_FIND, NordicProtocol.FIND_WATCH});
    }

    /**
     * 设置语言单位
     */
    public static void setUnit(int language, int unit) {
        // Sends language then unit, one byte each, after CMD_SETTING and SUB_SETTING_UNIT.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SUB_SETTING_UNIT, new byte[]{
                (byte) language, (byte) unit
        });
    }

    /**
     * 获取手表信息
     */
    public static void getWatchInfo() {
        send(new byte[]{NordicProtocol.CMD_INFO, NordicProtocol.INFO_GET_WATCH_INFO});
    }

    /**
     * 获取表盘
     */
    public static void getDialInfo() {
        send(new byte[]{NordicProtocol.CMD_INFO, NordicProtocol.INFO_GET_DIAL});
    }

    /**
     * 获取升级包完整性
     */
    public static void getFirmwareComplete() {
        send(new byte[]{NordicProtocol.CMD_INFO, NordicProtocol.INFO_GET_FIRMWARE_COMPLETE});
    }


    /**
     * 获取电量
     */
    public static void getBattery() {
        // Uses the CMD_FIND command byte with a literal sub-command rather than a named constant.
        send(new byte[]{NordicProtocol.CMD_FIND, 0x0A});
    }

    /**
     * 获取实时步数
     */
    public static void getRealStep() {

        send(new byte[]{NordicProtocol.CMD_SYNC, NordicProtocol.SYNC_GET_REAL_STEP});

    }

    /**
     * 获取手表设置
     */
    public static void getWatchSetting() {
        send(new byte[]{NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_GET_WATCH_SETTING});
    }


    /**
     * 设置闹钟
     */
    public static void setClock(ArrayList<NordicClockBean> arrayList) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The count byte is the list size; the loop always writes exactly five five-byte
            // slots, so the payload is always 28 bytes and only the first five clocks are encoded.
            out.write(new byte[]{NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_CLOCK, (byte) arrayList.size(),});

            for (int i = 0; i < 5; i++) {
                if (i < arrayList.size()) {
                    NordicClockBean bean = arrayList.get(i);
                    // Per clock: hour, minute, week mask plus 0x80, label, and enabled flag as 1
                    // or 0.
                    out.write(new byte[]{(byte) bean.getHours(), (byte) bean.getMinutes(), (byte) (0x80 + bean.getWeeks()), (byte) bean.getClockLabel(), (byte) (bean.isClockCheck() ? 1 : 0),});
                } else {
                    // Empty slots are 0xFF in all five bytes; two clocks give two real entries
                    // followed by three such slots.
                    out.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
                }
            }
            send(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置个人信息
     */
    public static void setUser(NordicUserBean bean) {
        // Sex, age, height and weight take one byte each; the step goal follows in four bytes,
        // most significant first. A goal of 10000 gives 0, 0, 39, 16, since 39 × 256 + 16 = 10000.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_USER, new byte[]{
                (byte) bean.getSex(),
                (byte) bean.getAge(),
                (byte) bean.getHeight_cm(),
                (byte) bean.getWeight_kg(),
                (byte) ((bean.getStep_goal() / (256 * 256 * 256)) % 100),
                (byte) ((bean.getStep_goal() / (256 * 256)) % 100),
                (byte) ((bean.getStep_goal() / 256) % 256),
                (byte) ((bean.getStep_goal() % 256)),
        });
    }

    /**
     * 设置是否勿扰
     */
    public static void setNoDisturbing(NordicNoDisturbingBean bean) {
        // Enabled flag, then start hour and minute, then end hour and minute.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_NO_DISTURBING, new byte[]{
                (byte) (bean.isCheck() ? 1 : 0),
                (byte) bean.getStartHours(),
                (byte) bean.getStartMinutes(),
                (byte) bean.getEndHours(),
                (byte) bean.getEndMinutes(),
        });
    }

    /**
     * 设置语言、时间制式、亮屏时间和手机系统
     */
    public static void setPhoneSetting(NordicPhoneSettingBean bean) {
        // Four one-byte fields in this order: language, time format, screen-on time, phone system.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_PHONE_SETTING, new byte[]{

                (byte) bean.getLanguage(),
                (byte) bean.getTimeUnit(),
                (byte) bean.getBrightTime(),
                (byte) bean.getPhoneSystem(),
        });
    }

    /**
     * 设置日期
     */
    public static void setDate(Context context) {

        // One timestamp feeds both the date and the time strings so they describe the same
        // instant.
        long nowDate = System.currentTimeMillis();

        String date = DateUtils.long2YMD(nowDate);
        // Relies on long2YMD returning year, month and day separated by hyphens; the indexes below
        // assume three parts.
        String[] dates = date.split("-");

        // The year is sent as its offset from 2000 in one byte.
        byte year = (byte) (StringUtils.orInt(dates[0]) - 2000);
        byte month = (byte) StringUtils.orInt(dates[1]);
        byte day = (byte) StringUtils.orInt(dates[2]);

        String time = DateUtils.long2HMS(nowDate);
        // long2HMS is expected to give hours, minutes and seconds separated by colons.
        String[] times = time.split(":");

        // Payload: year offset, month, day, hour, minute, second, then 0 when the phone uses a
        // 24-hour clock and 1 otherwise.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_DATE, new byte[]{
                year,
                month,
                day,
                (byte) StringUtils.orInt(times[0]),
                (byte) StringUtils.orInt(times[1]),
                (byte) StringUtils.orInt(times[2]),
                (byte) (DateUtils.isTimeUnit24(context) ? 0 : 1),
        });
    }

    /**
     * 设置提醒模式
     */
    public static void setRemindModel(int model) {
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_REMIND_MODEL, new byte[]{
                (byte) model
        });
    }

    /**
     * 设置亮屏时间
     */
    public static void setBrightTime(int brightTime) {
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_BRIGHT_TIME, new byte[]{
                (byte) brightTime
        });
    }

    /**
     * 设置抬腕亮屏
     *
     * @param isSupport
     */
    public static void setHandBright(boolean isSupport) {
        // Single enabled byte, 1 or 0.
        send(new byte[]{NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_HAND_BRIGHT, (byte) (isSupport ? 1 : 0)});
    }

    /**
     * 设置久坐提醒
     */
    public static void setSedentary(NordicSedentaryBean bean) {
        // Flag, start and end hours and the week mask take one byte each; the warning time and
        // step threshold are split into high and low bytes, so a warning time of 1000 gives 3 and
        // 232.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_SEDENTARY, new byte[]{
                (byte) (bean.isCheck() ? 1 : 0),
                (byte) bean.getStartHours(),
                (byte) bean.getEndHours(),
                (byte) bean.getWeeks(),
                (byte) (bean.getWarnTime() / 256),
                (byte) (bean.getWarnTime() % 256),
                (byte) (bean.getWarnStep() / 256),
                (byte) (bean.getWarnStep() % 256),
        });
    }

    /**
     * 拍照控制
     *
     * @param status
     */
    public static void setCamera(int status) {
        // Any status other than the two camera constants sends nothing.
        if (status == NordicCameraBean.Camera_Status_Close) {
            send(new byte[]{NordicProtocol.CMD_FIND, NordicProtocol.SUB_CAMERA_CLOSE});
        } else if (status == NordicCameraBean.Camera_Status_Open) {
            send(new byte[]{NordicProtocol.CMD_FIND, NordicProtocol.SUB_CAMERA_OPEN});
        }
    }

    /**
     * 设置天气
     */
    public static void setWeather(List<NordicWeatherBean> dayWeathers) {
        // An empty list returns without sending anything.
        if (dayWeathers.isEmpty()) {
            return;
        }
        int index = 0;
        // Nine bytes per day: three days give 27 data bytes and a 29-byte command after the two
        // leading bytes.
        byte[] data = new byte[9 * dayWeathers.size()];
        for (int i = 0; i < dayWeathers.size(); i++) {
            NordicWeatherBean bean = dayWeathers.get(i);
            int weatherCode = bean.getWeatherStatus();

            int tmpNor = bean.getTmp();
            int tmpMax = bean.getTmpMax();
            int tmpMin = bean.getTmpMin();
            // Per day: minimum, maximum, weather code, current temperature, then five zero bytes;
            // a negative temperature such as -5 goes out as its two's-complement byte 0xFB.
            data[index++] = (byte) tmpMin;
            data[index++] = (byte) tmpMax;
            data[index++] = (byte) weatherCode;
            data[index++] = (byte) tmpNor;
            data[index++] = 0;
            data[index++] = 0;
            data[index++] = 0;
            data[index++] = 0;
            data[index++] = 0;
        }
        send(NordicProtocol.CMD_PUSH, NordicProtocol.PUSH_WEATHER, data);
    }

    /**
     * 智能提示
     *
     * @param nordicNotifyBean
     */
    public static void setNotify(NordicNotifyBean nordicNotifyBean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The third byte is the page id of the notification's enum type.
            out.write(new byte[]{
                    NordicProtocol.CMD_PUSH,
                    NordicProtocol.PUSH_NOTIFY,
                    (byte) nordicNotifyBean.getNordicNotifyEnum().getPageId(),
            });
            // From API level O_MR1 the text is UTF-16 little-endian with no byte-order mark; below
            // it Java's "Unicode" charset is used, which writes a byte-order mark and big-endian
            // characters.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                out.write(nordicNotifyBean.getText().getBytes("UnicodeLittleUnmarked"));
            } else {
                out.write(nordicNotifyBean.getText().getBytes("Unicode"));
            }
            byte[] bytes = out.toByteArray();
            // 3 字节头加整数个双字节字符，不截断半个字符
            if (bytes.length > 199) {
                byte[] sub = new byte[199];
                System.arraycopy(bytes, 0, sub, 0, 199);
                bytes = sub;
            }
            // Sent as one command; bytes past 199 are dropped, not split across packets.
            send(bytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 接听电话
     */
    public static void phoneAnswer() {

        // Answer and hang-up share this layout and differ only in the command byte taken from
        // NordicBlePhoneCallBean.
        send(new byte[]{NordicProtocol.CMD_FIND, NordicProtocol.SUB_PHONE_CALL, NordicBlePhoneCallBean.COMMAND_PHONE_CALL_ANSWER});
    }

    /**
     * 挂断电话
     */
    public static void phoneHangUp() {
        send(new byte[]{NordicProtocol.CMD_FIND, NordicProtocol.SUB_PHONE_CALL, NordicBlePhoneCallBean.COMMAND_PHONE_CALL_HANGUP});
    }

    /**
     * 来电话
     */
    public static void phoneStart(String phoneNumber) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // An incoming call reuses the PUSH_NOTIFY packet with page id 0 and the phone number
            // as the text.
            out.write(new byte[]{NordicProtocol.CMD_PUSH, NordicProtocol.PUSH_NOTIFY, 0x00});

            // Same platform-dependent encoding as setNotify, but the result is not cut to 199
            // bytes.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                out.write(phoneNumber.getBytes("UnicodeLittleUnmarked"));
            } else {
                out.write(phoneNumber.getBytes("Unicode"));
            }

            send(out.toByteArray());

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取通讯录
     */
    public static void getAddressBook(int pageId) {
        // The page id is narrowed to one byte.
        send(NordicProtocol.CMD_PUSH, NordicProtocol.PUSH_GET_ADDRESS_BOOK, new byte[]{
                (byte) (pageId)
        });
    }

    /**
     * 设置通讯录
     */
    public static void sendAddressBook(List<NordicAddressBookBean> list) {

        // The same stream first collects every encoded name and number for the CRC, then holds the
        // header, then is reused by the background thread for each contact packet.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[][] phoneNameBytes = new byte[list.size()][];
        byte[][] phoneNumBytes = new byte[list.size()][];

        for (int i = 0; i < list.size(); i++) {
            try {

                // Encoded once and kept in the two arrays so the CRC and the later per-contact
                // packets use identical bytes.
                phoneNameBytes[i] = StringUtils.getCmdList(list.get(i).getPhoneName());
                phoneNumBytes[i] = StringUtils.getCmdList(list.get(i).getPhoneNumber());

                out.write(phoneNameBytes[i]);
                out.write(phoneNumBytes[i]);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The CRC covers all names and numbers concatenated in list order.
        long crc = CrcUtils.calcCRC(out.toByteArray(), 0, out.size());

        try {
            out.reset();
            // Header packet: index bytes 0 and 0, the contact count in two bytes (300 contacts
            // give 1 and 44), then only the low byte of the CRC.
            out.write(new byte[]{0x00});
            out.write(new byte[]{0x00});
            out.write(new byte[]{(byte) (list.size() >> 8), (byte) (list.size() % 256)});
            out.write(new byte[]{(byte) crc});
            send(NordicProtocol.CMD_PUSH, NordicProtocol.PACKET_PUSH_ADD_BOOK, out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An empty list still sends a header with count 0 but starts no thread.
        if (list.isEmpty()) {
            return;
        }
        // The header has already gone out on the caller's thread; contacts follow on a new thread,
        // so this method returns before any contact packet is sent.
        new Thread(() -> {


            for (int i = 0; i < list.size(); i++) {
                try {
                    // Waits 100 ms before every contact packet, including the first, spacing them
                    // after the header.
                    Thread.sleep(100);
                    out.reset();
                    // Contacts are numbered from 1 in two bytes, since index 0 is used by the
                    // header.
                    out.write(((i + 1) >> 8) & 0xFF);
                    out.write((i + 1) & 0xFF);
                    byte[] phoneNameByte = phoneNameBytes[i];
                    byte[] phoneNumByte = phoneNumBytes[i];
                    // Each length takes one byte and comes before the name and number bytes it
                    // describes.
                    out.write(new byte[]{(byte) phoneNameByte.length, (byte) phoneNumByte.length});

                    out.write(phoneNameByte);
                    out.write(phoneNumByte);
                    send(NordicProtocol.CMD_PUSH, NordicProtocol.PACKET_PUSH_ADD_BOOK, out.toByteArray());

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * 推送表盘
     */
    public static void pushWatchDial(byte[] data) {
        // data goes out unchanged after the two command bytes, so the caller supplies any packet
        // numbering and splitting.
        send(NordicProtocol.CMD_PUSH, NordicProtocol.PACKET_PUSH_DATA, data);
    }

    /**
     * 停止推送表盘
     */
    public static void stopPushWatchDial() {
        // 包序号 0xFFFF、0xFFFE：与手表"表盘传送失败"的应答同一代码，表示中止传送
        send(NordicProtocol.CMD_PUSH, NordicProtocol.PACKET_PUSH_DATA, new byte[]{
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE
        });
    }


    /**
     * 自动心率
     *
     * @param bean
     */
    public static void setAutoHeart(NordicAutoHeartBean bean) {
        // Flag, start and end hour and minute, then the measuring interval in a single byte.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_AUTO_HEART, new byte[]{
                (byte) (bean.isCheck() ? 1 : 0),
                (byte) bean.getStartHours(),
                (byte) bean.getStartMinutes(),
                (byte) bean.getEndHours(),
                (byte) bean.getEndMinutes(),
                (byte) bean.getTimeInterval()
        });

    }

    /**
     * 饮水提醒
     *
     * @param bean
     */
    public static void setDrinking(NordicDrinkingBean bean) {
        // Like setAutoHeart but with a week mask, and the interval is split into high and low
        // bytes, so 300 gives 1 and 44.
        send(NordicProtocol.CMD_SETTING, NordicProtocol.SETTING_DRINKING, new byte[]{
                (byte) (bean.isCheck() ? 1 : 0),
                (byte) bean.getStartHours(),
                (byte) bean.getStartMinutes(),
                (byte) bean.getEndHours(),
                (byte) bean.getEndMinutes(),
                (byte) bean.getWeeks(),
                (byte) (bean.getTimeInterval() / 0x100),
                (byte) (bean.getTimeInterval() % 0x100)
        });

    }

}
