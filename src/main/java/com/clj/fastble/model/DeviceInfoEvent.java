/*
 * Holds the info a device reports: its MAC, its OTA and band version numbers, and four raw feature
 * bytes, each of which an inner model decodes on request. setBandVersionCode also derives
 * protocolVersionCode, so an explicit setProtocolVersionCode only holds until the band version is
 * set again. Each analyze method builds a new model from the stored int on every call, and
 * changing a model never writes back to the byte fields. toString decodes all four bytes at call
 * time and joins one labelled line per version and per decoded flag. The four model classes are
 * non-static inner classes, so building one outside this class needs an enclosing DeviceInfoEvent
 * instance.
 */
package com.clj.fastble.model;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DeviceInfoEvent implements Serializable {

    private String mac;
    private float otaVersionCode;
    private int bandVersionCode;
    private int protocolVersionCode;
    /**
     * Raw feature bytes kept as plain ints. Byte15Model, Byte17Model and Byte18Model treat -1 as
     * "keep every default". A field never set is 0, and 0 is decoded like any other value: for
     * example, byte15 = 0 makes the first four Byte15Model flags true.
     */
    private int byte15;
    private int byte16;
    private int byte17;
    private int byte18;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getOtaVersionCode() {
        return otaVersionCode;
    }

    public void setOtaVersionCode(float otaVersionCode) {
        this.otaVersionCode = otaVersionCode;
    }

    public int getBandVersionCode() {
        return bandVersionCode;
    }

    /**
     * Stores the band version and picks the protocol from it. Values 30 to 99 and values above 199
     * give protocol 2, and every other value gives 1. For example, 45 → 2, 150 → 1, 250 → 2, and
     * 29 or 0 → 1.
     */
    public void setBandVersionCode(int bandVersionCode) {
        this.bandVersionCode = bandVersionCode;
        if ((getBandVersionCode() > 29 && getBandVersionCode() < 100) || getBandVersionCode() > 199) {
            setProtocolVersionCode(2);
        } else {
            setProtocolVersionCode(1);
        }
    }

    public int getProtocolVersionCode() {
        return protocolVersionCode;
    }

    /**
     * Overwrites the value derived by setBandVersionCode. Calling setBandVersionCode later
     * replaces it again, so call this one afterwards if an explicit protocol must stick.
     */
    public void setProtocolVersionCode(int protocolVersionCode) {
        this.protocolVersionCode = protocolVersionCode;
    }

    public int getByte15() {
        return byte15;
    }

    public void setByte15(int byte15) {
        this.byte15 = byte15;
    }

    public int getByte16() {
        return byte16;
    }

    public void setByte16(int byte16) {
        this.byte16 = byte16;
    }

    public int getByte17() {
        return byte17;
    }

    public void setByte17(int byte17) {
        this.byte17 = byte17;
    }

    public int getByte18() {
        return byte18;
    }

    public void setByte18(int byte18) {
        this.byte18 = byte18;
    }

    /**
     * Nothing is cached. Each call decodes the current byte15 into a new Byte15Model, so a later
     * setByte15 shows up in the next call only.
     */
    public Byte15Model analyzeByte15() {
        return new Byte15Model(byte15);
    }

    public Byte16Model analyzeByte16() {
        return new Byte16Model(byte16);
    }

    public Byte17Model analyzeByte17() {
        return new Byte17Model(byte17);
    }

    public Byte18Model analyzeByte18() {
        return new Byte18Model(byte18);
    }

    /**
     * Every part starts with a newline, so the result begins with an empty line. The MAC is not
     * printed. Each analyze method runs once here, against the byte values at the time of the
     * call.
     */
    @Override
    public String toString() {
        String ota = "\nOTA版本：" + otaVersionCode;
        String ver = "\n手环版本号：" + bandVersionCode;
        String pver = "\n协议版本：" + protocolVersionCode;
        Byte15Model byte15Model = analyzeByte15();
        String a = "\n是否可设置步长：" + byte15Model.isCanSetStepLength();
        String b = "\n是否可设置睡眠时间：" + byte15Model.isCanSetSleepTime();
        String c = "\n是否可设置12小时制：" + byte15Model.isCanSet12Hours();
        String d = "\n是否屏蔽微信运动、苹果健康：" + byte15Model.isOpenWechatSport();
        String e = "\n是否支持心率预警：" + byte15Model.isHasHeartWarn();
        String f = "\n方案---->" + byte15Model.getNordic();
        String g = "\n是否需要手机序列号：" + byte15Model.isNeedPhoneSerialNumber();
        String h = "\n是否开启女性月经：" + byte15Model.isMenstruationSwitch();
        Byte16Model byte16Model = analyzeByte16();
        String i = "\n是否支持心电：" + byte16Model.isHasECG();
        String j = "\n是否支持连续心率省电模式：" + byte16Model.isHasContinuousHeartRate();
        String k = "\n是否支持血压功能：" + byte16Model.isHasBloodPressure();
        String l = "\n是否支持血氧功能：" + byte16Model.isHasBloodOxygen();
        Byte17Model byte17Model = analyzeByte17();
        String m = "\n是否支持Facebook PagesManager：" + byte17Model.isHasPagesManager();
        String n = "\n是否支持Instagram：" + byte17Model.isHasInstagram();
        String o = "\n是否支持久坐提醒：" + byte17Model.isHasSedentaryReminder();
        String p = "\n是否支持连续心率：" + byte17Model.isHeartRateSaveBattery();
        String q = "\n是否支持连续心率红外参数设置：" + byte17Model.isHeartRateInfrared();
        String r = "\n是否支持加长消息内容：" + byte17Model.isMoreMessage();
        String s = "\n是否支持天气功能：" + byte17Model.isHasWeather();
        String t = "\n是否支持通话功能：" + byte17Model.isHasConverse();
        Byte18Model byte18Model = analyzeByte18();
        String u = "\n是否有屏保：" + byte18Model.isHasScreensaver();
        String v = "\n是否可以开关屏保：" + byte18Model.isHasSwitchScreensaver();
        String w = "\n屏幕尺寸：" + byte18Model.getSize();
        // Prints both entries of the resolution array, separated by two spaces. When byte18
        // matches no known code, both entries are the default zeros.
        String x = "\n分辨率：" + byte18Model.getResolution()[0] + "  " + byte18Model.getResolution()[1];
        String y = "\n屏幕类型 0圆屏  1方屏 2矩形屏：" + byte18Model.getScreenType();

        return ota + ver + pver + a + b + c + d + e + f + g + h + i + j + k + l + m + n + o + p + q + r + s + t + u + v + w + x + y;
    }

    /**
     * Reads byte15 as a bit field, with bit 0 the lowest bit and only bits 0 to 7 used. Bits 0 to
     * 3 are inverted, so a clear bit means true. Bits 4, 6 and 7 mean true when set, and bit 5
     * picks nordic 0 or 1. For example, 0x35 has bits 0, 2, 4 and 5 set. It decodes to step length
     * false, sleep time true, 12-hour false, WeChat sport true, heart warning true, nordic 1,
     * phone serial false and menstruation false.
     */
    public class Byte15Model {

        private boolean canSetStepLength;
        private boolean canSetSleepTime;
        private boolean canSet12Hours;
        private boolean isOpenWechatSport;
        private boolean hasHeartWarn;
        /**
         * Starts at 1, so the -1 early return leaves nordic at 1 while every boolean stays false.
         */
        private int nordic = 1;
        private boolean needPhoneSerialNumber;
        private boolean menstruationSwitch;

        public Byte15Model(int byteValue) {
            // -1 as an int has every bit set. Decoding it would give false for bits 0 to 3 and
            // true for the rest. The early return makes -1 yield all flags false instead.
            if (byteValue == -1) return;
            setCanSetStepLength(((byteValue >> 0) & 1) == 0);
            setCanSetSleepTime(((byteValue >> 1) & 1) == 0);
            setCanSet12Hours(((byteValue >> 2) & 1) == 0);
            setOpenWechatSport(((byteValue >> 3) & 1) == 0);
            // From here the polarity flips: a set bit means true, unlike the four inverted bits
            // above.
            setHasHeartWarn(((byteValue >> 4) & 1) == 1);
            if (((byteValue >> 5) & 1) == 0) {
                setNordic(0);
            } else {
                setNordic(1);
            }
            setNeedPhoneSerialNumber(((byteValue >> 6) & 1) == 1);
            setMenstruationSwitch(((byteValue >> 7) & 1) == 1);
        }

        public boolean isCanSetStepLength() {
            return canSetStepLength;
        }

        public void setCanSetStepLength(boolean canSetStepLength) {
            this.canSetStepLength = canSetStepLength;
        }

        public boolean isCanSetSleepTime() {
            return canSetSleepTime;
        }

        public void setCanSetSleepTime(boolean canSetSleepTime) {
            this.canSetSleepTime = canSetSleepTime;
        }

        public boolean isCanSet12Hours() {
            return canSet12Hours;
        }

        public void setCanSet12Hours(boolean canSet12Hours) {
            this.canSet12Hours = canSet12Hours;
        }

        public boolean isOpenWechatSport() {
            return isOpenWechatSport;
        }

        public void setOpenWechatSport(boolean openWechatSport) {
            isOpenWechatSport = openWechatSport;
        }

        public boolean isHasHeartWarn() {
            return hasHeartWarn;
        }

        public void setHasHeartWarn(boolean hasHeartWarn) {
            this.hasHeartWarn = hasHeartWarn;
        }

        public int getNordic() {
            return nordic;
        }

        public void setNordic(int nordic) {
            this.nordic = nordic;
        }

        public boolean isNeedPhoneSerialNumber() {
            return needPhoneSerialNumber;
        }

        public void setNeedPhoneSerialNumber(boolean needPhoneSerialNumber) {
            this.needPhoneSerialNumber = needPhoneSerialNumber;
        }

        public boolean isMenstruationSwitch() {
            return menstruationSwitch;
        }

        public void setMenstruationSwitch(boolean menstruationSwitch) {
            this.menstruationSwitch = menstruationSwitch;
        }
    }

    /**
     * Byte16Model does not read byte16 as a bit field. The whole value is matched as a single
     * code, and each listed code switches on a fixed set of features.
     */
    public class Byte16Model {

       private boolean hasContinuousHeartRate = false;
       boolean hasBloodPressure = false;
       boolean hasBloodOxygen = false;
       boolean hasECG = false;

       public Byte16Model(int byteValue) {
           // Only 0x0C enables ECG, and 0x30 leaves every flag false. There is no -1 guard, so -1,
           // 0 and any other unlisted value fall to the default branch, which enables blood
           // pressure and blood oxygen. For example, 0x0E gives continuous heart rate, blood
           // pressure and blood oxygen, with ECG false.
           switch (byteValue) {
               case 0x0A:
                   hasBloodPressure = true;
                   break;
               case 0x0B:
                   hasContinuousHeartRate = true;
                   break;
               case 0x0C:
                   hasECG = true;
                   break;
               case 0x0D:
                   hasContinuousHeartRate = true;
                   hasBloodPressure = true;
                   break;
               case 0x0E:
                   hasContinuousHeartRate = true;
                   hasBloodPressure = true;
                   hasBloodOxygen = true;
                   break;
               case 0x0F:
                   hasContinuousHeartRate = true;
                   hasBloodOxygen = true;
                   break;
               case 0x10:
                   hasBloodOxygen = true;
                   break;
               case 0x30:
                   break;
                default:
                    hasBloodPressure = true;
                    hasBloodOxygen = true;
           }
       }

        public boolean isHasContinuousHeartRate() {
            return hasContinuousHeartRate;
        }

        public void setHasContinuousHeartRate(boolean hasContinuousHeartRate) {
            this.hasContinuousHeartRate = hasContinuousHeartRate;
        }

        public boolean isHasBloodPressure() {
            return hasBloodPressure;
        }

        public void setHasBloodPressure(boolean hasBloodPressure) {
            this.hasBloodPressure = hasBloodPressure;
        }

        public boolean isHasBloodOxygen() {
            return hasBloodOxygen;
        }

        public void setHasBloodOxygen(boolean hasBloodOxygen) {
            this.hasBloodOxygen = hasBloodOxygen;
        }

        public boolean isHasECG() {
            return hasECG;
        }

        public void setHasECG(boolean hasECG) {
            this.hasECG = hasECG;
        }
    }

    /**
     * Reads byte17 as a plain bit field, with bit 0 the lowest bit and no inverted bits: each set
     * bit from 0 to 7 turns its flag true. For example, 0x41 has bits 0 and 6 set, giving the
     * pages manager and weather flags and nothing else.
     */
    public class Byte17Model {

        private boolean hasPagesManager = false;
        private boolean hasInstagram = false;
        private boolean hasSedentaryReminder = false;
        private boolean heartRateSaveBattery = false;
        private boolean heartRateInfrared = false;
        private boolean moreMessage = false;
        private boolean hasWeather = false;
        private boolean hasConverse = false;
        public Byte17Model(int byteValue) {
            // Without this guard, -1, with every bit set, would decode as all features present.
            // The guard keeps all eight flags false instead.
            if (byteValue == -1) return;
            setHasPagesManager(((byteValue >> 0) & 1) == 1);
            setHasInstagram(((byteValue >> 1) & 1) == 1);
            setHasSedentaryReminder(((byteValue >> 2) & 1) == 1);
            setHeartRateSaveBattery(((byteValue >> 3) & 1) == 1);
            setHeartRateInfrared(((byteValue >> 4) & 1) == 1);
            setMoreMessage(((byteValue >> 5) & 1) == 1);
            setHasWeather(((byteValue >> 6) & 1) == 1);
            setHasConverse(((byteValue >> 7) & 1) == 1);
        }

        public boolean isHasPagesManager() {
            return hasPagesManager;
        }

        public void setHasPagesManager(boolean hasPagesManager) {
            this.hasPagesManager = hasPagesManager;
        }

        public boolean isHasInstagram() {
            return hasInstagram;
        }

        public void setHasInstagram(boolean hasInstagram) {
            this.hasInstagram = hasInstagram;
        }

        public boolean isHasSedentaryReminder() {
            return hasSedentaryReminder;
        }

        public void setHasSedentaryReminder(boolean hasSedentaryReminder) {
            this.hasSedentaryReminder = hasSedentaryReminder;
        }

        public boolean isHeartRateSaveBattery() {
            return heartRateSaveBattery;
        }

        public void setHeartRateSaveBattery(boolean heartRateSaveBattery) {
            this.heartRateSaveBattery = heartRateSaveBattery;
        }

        public boolean isHeartRateInfrared() {
            return heartRateInfrared;
        }

        public void setHeartRateInfrared(boolean heartRateInfrared) {
            this.heartRateInfrared = heartRateInfrared;
        }

        public boolean isMoreMessage() {
            return moreMessage;
        }

        public void setMoreMessage(boolean moreMessage) {
            this.moreMessage = moreMessage;
        }

        public boolean isHasWeather() {
            return hasWeather;
        }

        public void setHasWeather(boolean hasWeather) {
            this.hasWeather = hasWeather;
        }

        public boolean isHasConverse() {
            return hasConverse;
        }

        public void setHasConverse(boolean hasConverse) {
            this.hasConverse = hasConverse;
        }
    }

    /**
     * Maps byte18 as a screen code from 0 to 14. Codes 1 to 14 come in pairs: each pair has the
     * same size, resolution and screen type, and the even code of the pair adds the screensaver
     * switch. toString labels screenType 0 as round, 1 as square and 2 as rectangular.
     */
    public class Byte18Model {

        private boolean hasScreensaver = false;
        private boolean hasSwitchScreensaver = false;
        private float size = 0;
        private int[] resolution = new int[]{0, 0};
        /**
         * -1 means no screen type. It stays -1 for code 0, for the -1 early return, and for any
         * code that no case matches.
         */
        private int screenType = -1;

        public Byte18Model(int byteValue) {

            if (byteValue == -1) return;
            // A value outside 0 to 14 matches no case and keeps the field defaults. Those defaults
            // equal what case 0 sets explicitly.
            switch (byteValue) {
                case 1:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.3f;
                    resolution = new int[]{240, 240};
                    screenType = 1;
                    break;
                case 2:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.3f;
                    resolution = new int[]{240, 240};
                    screenType = 1;
                    break;
                case 3:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 0.96f;
                    resolution = new int[]{80, 160};
                    screenType = 2;
                    break;
                case 4:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 0.96f;
                    resolution = new int[]{80, 160};
                    screenType = 2;
                    break;
                case 5:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.14f;
                    resolution = new int[]{135, 240};
                    screenType = 2;
                    break;
                case 6:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.14f;
                    resolution = new int[]{135, 240};
                    screenType = 2;
                    break;
                case 7:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.28f;
                    resolution = new int[]{240, 240};
                    screenType = 0;
                    break;
                case 8:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.28f;
                    resolution = new int[]{240, 240};
                    screenType = 0;
                    break;
                case 9:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.57f;
                    resolution = new int[]{240, 288};
                    screenType = 2;
                    break;
                case 10:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.57f;
                    resolution = new int[]{240, 288};
                    screenType = 2;
                    break;
                case 11:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.72f;
                    resolution = new int[]{240, 283};
                    screenType = 2;
                    break;
                case 12:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.72f;
                    resolution = new int[]{240, 283};
                    screenType = 2;
                    break;
                case 13:
                    hasScreensaver = true;
                    hasSwitchScreensaver = false;
                    size = 1.3f;
                    resolution = new int[]{360, 360};
                    screenType = 0;
                    break;
                case 14:
                    hasScreensaver = true;
                    hasSwitchScreensaver = true;
                    size = 1.3f;
                    resolution = new int[]{360, 360};
                    screenType = 0;
                    break;
                case 0:
                    hasScreensaver = false;
                    hasSwitchScreensaver = false;
                    size = 0;
                    resolution = new int[]{0, 0};
                    screenType = -1;
                    break;
            }
        }

        public boolean isHasScreensaver() {
            return hasScreensaver;
        }

        public void setHasScreensaver(boolean hasScreensaver) {
            this.hasScreensaver = hasScreensaver;
        }

        public boolean isHasSwitchScreensaver() {
            return hasSwitchScreensaver;
        }

        public void setHasSwitchScreensaver(boolean hasSwitchScreensaver) {
            this.hasSwitchScreensaver = hasSwitchScreensaver;
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }

        /**
         * Returns the stored array itself, not a copy, so a caller writing into it changes this
         * model.
         */
        public int[] getResolution() {
            return resolution;
        }

        public void setResolution(int[] resolution) {
            this.resolution = resolution;
        }

        public int getScreenType() {
            return screenType;
        }

        public void setScreenType(int screenType) {
            this.screenType = screenType;
        }
    }
}
