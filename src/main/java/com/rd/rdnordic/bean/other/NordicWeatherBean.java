package com.rd.rdnordic.bean.other;

/**
 * 一天的天气
 */
public class NordicWeatherBean {
    private int weatherStatus;
    private int tmp;
    private int tmpMax;
    private int tmpMin;

    public int getWeatherStatus() {
        return weatherStatus;
    }

    public int getTmp() {
        return tmp;
    }

    public int getTmpMax() {
        return tmpMax;
    }

    public int getTmpMin() {
        return tmpMin;
    }

    public void setWeatherStatus(int weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public void setTmp(int tmp) {
        this.tmp = tmp;
    }

    public void setTmpMax(int tmpMax) {
        this.tmpMax = tmpMax;
    }

    public void setTmpMin(int tmpMin) {
        this.tmpMin = tmpMin;
    }
}
