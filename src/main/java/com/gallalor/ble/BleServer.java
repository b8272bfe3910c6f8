package com.gallalor.ble;

import android.content.Context;

import com.gallalor.ble.exceptions.BleSDKNotFoundException;

import java.util.Map;

/**
 * Maps an integer type to its BleSDK. getBleSDK initialises a backend on first lookup with the
 * stored context, so init must come before any lookup.
 */
public interface BleServer {

    String TAG = "BleServer";

    /**
     * 初始化该服务
     * @param context
     */
    void init(Context context);

    /**
     * 绑定外部的蓝牙SDK
     * @param sdkMap 键为蓝牙SDK的类型， 值为实现BleSDK接口的具体接口
     */
    void bindExternalSDK(Map<Integer, BleSDK> sdkMap);

    /**
     * 根据蓝牙连接的类型获取到对应的蓝牙操作实例
     * @param type 蓝牙连接的类型
     * @param <T>
     * @return BleSDK的实现类
     * @throws BleSDKNotFoundException 找不到对应实现类抛出异常
     */
    <T extends BleSDK> T getBleSDK(int type) throws BleSDKNotFoundException;

    /**
     * 检测蓝牙权限
     * @param context
     * @return
     */
    boolean checkBlePermission(Context context);

    /**
     * 销毁存储的或外部的蓝牙SDK的实现类，并且停止该实现类的所有操作
     */
    void destroy();

}
