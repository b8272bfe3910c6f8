/*
 * Configures the shared BleManager singleton with reconnect, connect-timeout and auto-connect scan
 * settings, and subscribes a device to notifications. init sets up the instance that getBleMessage
 * later uses for notify. Subscription success or failure goes to the caller's callback, while each
 * received byte array goes, with the device mac, to the BleAnalyzeDataBiz singleton.
 */
package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

/**
 * ble蓝牙初始化
 */
public class FastBle {

    public static final String SERVICE_UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String NOTIFY_CHARACTERISTIC_UUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    public static final String WRITE_CHARACTERISTIC_UUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";

    public static final int DEFAULT_RECONNECT_COUNT =3; //默认重连次数

    // 后台情况下重连间隔35S
    public static final int DEFAULT_RECONNECT_INTERVAL_BACKGROUND = 35000;

    // 前台情况下重连间隔5S
    public static final int DEFAULT_RECONNECT_INTERVAL_FOREGROUND = (5 * 1000);

    /**
     * 初始化
     * @param application
     */
    public static void init(Application application) {
        BleManager.getInstance().init(application);
        //重连次数
        //重连间隔
        BleManager.getInstance()
                .setReConnectCount(DEFAULT_RECONNECT_COUNT,DEFAULT_RECONNECT_INTERVAL_FOREGROUND );
        // The connect timeout is in milliseconds: 30000 gives 30 s.
        BleManager.getInstance().setConnectOverTime(30000);
        BleScanRuleConfig scanRule=new BleScanRuleConfig.Builder()
                .setAutoConnect(true) //是否自动重连
                .build();
        BleManager.getInstance().initScanRule(scanRule);
    }


    /**
     * 处理接收到的蓝牙数据
     * @param bleDevice
     * @param analyzeDataBizCallBack
     */
    public static void getBleMessage(BleDevice bleDevice,OnBleAnalyzeDataBizCallBack analyzeDataBizCallBack){
        // The mac is read before subscribing because onCharacteristicChanged receives only bytes,
        // so this captured value ties every chunk to this device.
        String mac=bleDevice.getMac();
        BleManager.getInstance().notify(
                bleDevice,
                SERVICE_UUID,
                NOTIFY_CHARACTERISTIC_UUID,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess(String mac) {
                        analyzeDataBizCallBack.onNotifySuccess(mac);
                    }

                    @Override
                    public void onNotifyFailure(String mac, BleException exception) {
                        analyzeDataBizCallBack.onNotifyFailure(mac,exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Raw data goes to the parser singleton and never reaches the caller's
                        // callback.
                        BleAnalyzeDataBiz.getInstance().analyzeData(mac,data);

                    }
                });
    }

}
