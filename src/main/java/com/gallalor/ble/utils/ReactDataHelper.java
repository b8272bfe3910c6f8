package com.gallalor.ble.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.resolver.PutObjectResolver;
import com.gallalor.ble.resolver.PutOtherParamsResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds the maps sent to React. Every result carries code and msg. The code is 1 for success, -1
 * for failure, 0 for start and 2 for finish.
 */
public class ReactDataHelper {
    /**
     * Shared by every builder and also handed to PutObjectResolver. SimpleDateFormat is not
     * thread-safe, so builders should not run on several threads at once.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String CODE = "code";
    private static final String MSG = "msg";
    private static final String DEVICES = "devices";
    private static final String DEVICE = "device";
    private static final String DEVICE_NAME = "name";
    private static final String MAC = "mac";

    /**
     * Measure types are spaced 100 apart. getMeasureType returns 0 for null params, which matches
     * none of them.
     */
    public static final int BLOOD_PRESSURE_TYPE = 100;
    public static final String SYSTOLIC_PRESSURE = "systolicPressure";
    public static final String DIASTOLIC_PRESSURE = "diastolicPressure";

    public static final int HEART_RATE_TYPE = 200;
    public static final String HEART_RATE = "heartRate";

    public static final int WEIGHT_TYPE = 300;
    public static final String WEIGHT = "weight";

    public static final int SLEEP_TYPE = 400;
    public static final String SLEEP_TIME = "sleepTime";
    public static final String WAKEUP_TIME = "wakeupTime";
    public static final String SLEEP_DURATION = "sleepDuration";
    public static final String SLEEP_ID = "sleepID";
    public static final String SLEEP_DATA = "sleep_data";

    public static final String TIME = "time";
    private static final String DATA = "data";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String POWER = "power";
    private static final String MEASURE_TYPE = "measureType";

    /**
     * Uses the same name and mac keys that getDeviceName and getMac read back.
     */
    public static WritableMap createBleDevice(String deviceName, String mac) {
        WritableMap device = Arguments.createMap();
        device.putString(DEVICE_NAME, deviceName);
        device.putString(MAC, mac);
        return device;
    }

    /**
     * 创建血压测量结果
     *
     * @param code              代表测量结果
     * @param msg               操作消息
     * @param measureType       测量类型
     * @param diastolicPressure 舒张压
     * @param systolicPressure  收缩压
     * @return 血压测量结果
     */
    public static WritableMap createBloodPressureResult(int code, String msg, int measureType, int diastolicPressure, int systolicPressure) {
        // All measurement results share one shape: measureType at the top level and a data array
        // holding one entry. This matches the layout of createHistoryResult.
        return createResult(code, msg, result -> {
            result.putInt(MEASURE_TYPE, measureType);
            WritableMap data = Arguments.createMap();
            data.putInt(DIASTOLIC_PRESSURE, diastolicPressure);
            data.putInt(SYSTOLIC_PRESSURE, systolicPressure);
            // time records when this map was built, formatted as yyyy-MM-dd HH:mm:ss, not when the
            // device took the reading.
            data.putString(TIME, format.format(new Date()));
            WritableArray array = Arguments.createArray();
            array.pushMap(data);
            result.putArray(DATA, array);
        });
    }

    /**
     * 创建心跳测量结果
     *
     * @param code        代表测量结果
     * @param msg         操作消息
     * @param measureType 测量类型
     * @param heartRate   心率
     * @return 心跳测量结果
     */
    public static WritableMap createHeartRateResult(int code, String msg, int measureType, int heartRate) {
        return createResult(code, msg, result -> {
            result.putInt(MEASURE_TYPE, measureType);
            WritableMap data = Arguments.createMap();
            data.putInt(HEART_RATE, heartRate);
            data.putString(TIME, format.format(new Date()));
            WritableArray array = Arguments.createArray();
            array.pushMap(data);
            result.putArray(DATA, array);
        });
    }

    /**
     * 创建体重测量结果
     *
     * @param code        代表测量结果
     * @param msg         操作消息
     * @param measureType 测量类型
     * @param weight      体重
     * @return 体重测量结果
     */
    public static WritableMap createWeightResult(int code, String msg, int measureType, float weight) {
        return createResult(code, msg, result -> {
            result.putInt(MEASURE_TYPE, measureType);
            WritableMap data = Arguments.createMap();
            // The weight is sent as text, so 65.5f becomes "65.5".
            data.putString(WEIGHT, String.valueOf(weight));
            data.putString(TIME, format.format(new Date()));
            WritableArray array = Arguments.createArray();
            array.pushMap(data);
            result.putArray(DATA, array);
        });
    }

    /**
     * 创建睡眠测量结果
     *
     * @param code        代表测量结果
     * @param msg         操作消息
     * @param measureType 测量类型
     * @param sleepTime   睡眠时间
     * @return 睡眠测量结果
     */
    public static WritableMap createSleepResult(int code, String msg, int measureType, int sleepTime) {
        return createResult(code, msg, result -> {
            result.putInt(MEASURE_TYPE, measureType);
            WritableMap data = Arguments.createMap();
            data.putInt(SLEEP_TIME, sleepTime);
            data.putString(TIME, format.format(new Date()));
            WritableArray array = Arguments.createArray();
            array.pushMap(data);
            result.putArray(DATA, array);
        });
    }

    /**
     * 创建设备信息结果
     *
     * @param code  代表测量结果
     * @param msg   操作消息
     * @param power 设备电量
     * @return 设备信息结果
     */
    public static WritableMap createDeviceInfoResult(int code, String msg, int power) {
        return createResult(code, msg, result -> {
            // Device info has no measureType or data array. The power value sits inside the
            // deviceInfo map.
            WritableMap deviceInfo = Arguments.createMap();
            deviceInfo.putInt(POWER, power);
            result.putMap(DEVICE_INFO, deviceInfo);
        });
    }

    /**
     * 创建历史数据结果
     *
     * @param code        代表测量结果
     * @param msg         操作消息
     * @param measureType 测量类型
     * @param data        测量结果对象
     * @param resolver    将单个对象写入结果的写入器
     * @param <T>         类型
     * @return 历史测量结果
     */
    public static <T> WritableMap createHistoryResult(int code, String msg, int measureType, List<T> data, PutObjectResolver<T> resolver) {
        // Built directly instead of through createResult, but it uses the same code and msg keys.
        WritableMap result = Arguments.createMap();
        result.putInt(CODE, code);
        result.putString(MSG, msg);
        result.putInt(MEASURE_TYPE, measureType);
        WritableArray array = Arguments.createArray();
        // A null list or a null resolver still produces an empty data array, never a missing key.
        if (data != null && resolver != null) {
            for (T item : data) {
                WritableMap map = Arguments.createMap();
                // Items the resolver rejects are dropped, so data can be shorter than the input
                // list.
                if (resolver.put(item, map, format)) {
                    array.pushMap(map);
                }
            }
        }
        result.putArray(DATA, array);
        return result;
    }

    /**
     * 创建扫描结果
     *
     * @param code    代表测量结果
     * @param msg     操作消息
     * @param devices 扫描到的设备
     * @return 扫描结果
     */
    public static WritableMap createScanResult(int code, String msg, WritableArray devices) {
        // Callers pass null devices when a scan fails.
        return createResult(code, msg, result -> result.putArray(DEVICES, devices));
    }

    /**
     * 创建连接结果
     *
     * @param code   代表测量结果
     * @param msg    操作消息
     * @param device 已连接设备
     * @return 连接结果
     */
    public static WritableMap createConnectResult(int code, String msg, WritableMap device) {
        // Callers pass a null device when a connection fails.
        return createResult(code, msg, result -> result.putMap(DEVICE, device));
    }

    /**
     * 创建表示成功的结果
     *
     * @param msg      消息
     * @param resolver 写入附加参数的写入器
     * @return 结果
     */
    public static WritableMap createSuccessResult(String msg, PutOtherParamsResolver resolver) {
        return createResult(1, msg, resolver);
    }

    /**
     * 创建表示失败的结果
     *
     * @param msg      消息
     * @param resolver 写入附加参数的写入器
     * @return 结果
     */
    public static WritableMap createFailResult(String msg, PutOtherParamsResolver resolver) {
        return createResult(-1, msg, resolver);
    }

    /**
     * 创建表示开始的结果
     *
     * @param msg      消息
     * @param resolver 写入附加参数的写入器
     * @return 结果
     */
    public static WritableMap createStartResult(String msg, PutOtherParamsResolver resolver) {
        return createResult(0, msg, resolver);
    }

    /**
     * 创建表示已结束的结果
     *
     * @param msg      消息
     * @param resolver 写入附加参数的写入器
     * @return 结果
     */
    public static WritableMap createFinishResult(String msg, PutOtherParamsResolver resolver) {
        return createResult(2, msg, resolver);
    }

    /**
     * 创建一个结果对象
     *
     * @param code     响应码
     * @param msg      消息
     * @param resolver 写入附加参数的写入器
     * @return 结果
     */
    public static WritableMap createResult(int code, String msg, PutOtherParamsResolver resolver) {
        // code and msg are written before the resolver runs, so a resolver that writes the same
        // keys overrides them.
        WritableMap result = Arguments.createMap();
        result.putInt(CODE, code);
        result.putString(MSG, msg);
        // With a null resolver, the map holds only code and msg.
        if (resolver != null) {
            resolver.put(result);
        }
        return result;
    }

    /**
     * 获取 mac 地址
     *
     * @param params 包含 mac 地址的参数
     * @return mac 地址
     */
    public static String getMac(ReadableMap params) {
        // params must not be null.
        return params.getString(MAC);
    }

    /**
     * 获取设备名
     *
     * @param data 包含设备名的参数
     * @return 设备名
     */
    public static String getDeviceName(WritableMap data) {
        return data.getString(DEVICE_NAME);
    }

    /**
     * 获取 MeasureType
     *
     * @param params 包含 measureType 的参数
     * @return MeasureType
     */
    public static int getMeasureType(ReadableMap params) {
        // Null params give 0 instead of throwing.
        return params != null ? params.getInt(MEASURE_TYPE) : 0;
    }
}
