/*
 * Holds a device's MAC and two more raw info bytes, both starting at -1, and decodes them through
 * inner models on request. Each analyze call builds a new model from the current field value.
 * toString decodes at call time and prints labelled lines for three temperature and immunity flags
 * and the byte 7 type, without the MAC.
 */
package com.clj.fastble.model;

/**
 * 设备其他信息
 */
public class DeviceOtherInfoEvent {

    private String mac;
    /**
     * -1 marks a value that was never set. Info2Byte5Model decodes -1 as all flags false, while
     * Info2Byte7Model passes it through as the type unchanged.
     */
    private int info2Byte5 = -1;
    private int info2Byte7 = -1;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getInfo2Byte5() {
        return info2Byte5;
    }

    public void setInfo2Byte5(int info2Byte5) {
        this.info2Byte5 = info2Byte5;
    }

    public int getInfo2Byte7() {
        return info2Byte7;
    }

    public void setInfo2Byte7(int info2Byte7) {
        this.info2Byte7 = info2Byte7;
    }

    public Info2Byte5Model analyzeInfo2Byte5() {
        return new Info2Byte5Model(info2Byte5);
    }

    public Info2Byte7Model analyzeInfo2Byte7() {
        return new Info2Byte7Model(info2Byte7);
    }

    @Override
    public String toString() {
        Info2Byte5Model byte5Model = analyzeInfo2Byte5();
        String a = "\n是否支持免疫力：" + byte5Model.isHasImmunity();
        String b = "\n是否支持体温：" + byte5Model.isHasBodyTemperature();
        String c = "\n是否连续体温：" + byte5Model.isContinuousTemperature();
        String d = "\n0 ----> 公模APP屏保   1 ----> 私模APP屏保：" + analyzeInfo2Byte7().getType();
        return a + b + c + d;
    }

    public class Info2Byte5Model{

        boolean hasImmunity;
        boolean hasBodyTemperature;
        boolean continuousTemperature;

        /**
         * -1 returns early with all three flags false. Otherwise bit 0 gives immunity, and bit 2
         * gives continuous temperature. Body temperature is true when bit 1 or bit 2 is set, so
         * continuous temperature always implies it. For example, 0x02 gives body temperature only,
         * and 0x05 gives all three.
         */
        public Info2Byte5Model(int byteValue) {
            if (byteValue == -1) return;
            setHasImmunity(((byteValue >> 0) & 1) == 1);
            setHasBodyTemperature(((byteValue >> 1) & 1) == 1 || ((byteValue >> 2) & 1) == 1);
            setContinuousTemperature(((byteValue >> 2) & 1) == 1);
        }

        public boolean isHasImmunity() {
            return hasImmunity;
        }

        public void setHasImmunity(boolean hasImmunity) {
            this.hasImmunity = hasImmunity;
        }

        public boolean isHasBodyTemperature() {
            return hasBodyTemperature;
        }

        public void setHasBodyTemperature(boolean hasBodyTemperature) {
            this.hasBodyTemperature = hasBodyTemperature;
        }

        public boolean isContinuousTemperature() {
            return continuousTemperature;
        }

        public void setContinuousTemperature(boolean continuousTemperature) {
            this.continuousTemperature = continuousTemperature;
        }
    }

    /**
     * The byte 7 value is not decoded. It is stored as the type as given, and toString labels 0
     * and 1 as the two screensaver kinds.
     */
    public class Info2Byte7Model {

        private int type = -1;

        public Info2Byte7Model(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
