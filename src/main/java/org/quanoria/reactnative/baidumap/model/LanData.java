package org.quanoria.reactnative.baidumap.model;

/**
 * 轨迹上的一个定位点: 纬度, 经度, 定位时间(毫秒)
 */
public class LanData {
    private double latitude;
    private double longitude;
    private long time;

    public LanData(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }
}
