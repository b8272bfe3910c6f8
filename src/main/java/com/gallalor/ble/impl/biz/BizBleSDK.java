/*
 * Connects the shared Bluetooth bridge to the FastBle library, covering scanning, connecting,
 * disconnecting and fetching heart rate, blood pressure and sleep data. Commands are written
 * through BleOrderBiz, and results come back as EventBus events on the main thread; each handler
 * forwards its data to the BleDataCallback saved by onGetBleData. One CloseTask, posted on the
 * base class handler, stops a heart rate or blood pressure measurement after 60 s, or delivers the
 * collected sleepList 10 s after a sleep sync starts. onInit must run first, because it starts
 * FastBle and registers the event subscribers; onDestroy unregisters them and drops the callback.
 */
package com.gallalor.ble.impl.biz;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.BleOrderBiz;
import com.clj.fastble.FastBle;
import com.clj.fastble.OnBleAnalyzeDataBizCallBack;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.event.CurrentDataEvent;
import com.clj.fastble.event.OnceKeyMeasureEvent;
import com.clj.fastble.event.RealTime.RealTimeBloodPressureEvent;
import com.clj.fastble.event.RealTime.RealTimeHeartRateEvent;
import com.clj.fastble.event.Single.SingleBloodPressureEvent;
import com.clj.fastble.event.Single.SingleHeartRateEvent;
import com.clj.fastble.event.SleepEvent;
import com.clj.fastble.exception.BleException;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.exceptions.BleDeviceNotFoundException;
import com.gallalor.ble.impl.BleServerImpl;
import com.gallalor.ble.impl.ReactBleSDK;
import com.gallalor.ble.utils.ReactDataHelper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BizBleSDK extends ReactBleSDK<BleDevice> {
    /**
     * 心率单次测量
     */
    private static final int BLEDEVICE_HEART_RATE_TYPE_ONCE = 9;

    /**
     * 血氧单次测量
     */
    private static final int BLEDEVICE_BLOOD_OXYGEN_TYPE_ONCE = 17;
    private static final int BLEDEVICE_HEART_RATE_TYPE = 10;
    private static final int BLEDEVICE_IMMUNE_TYPE_ONCE = 65;
    private static final int BLEDEVICE_BLOOD_PRESSURE_TYPE_ONCE = 33;
    private static final int BLEDEVICE_TMP_TYPE_ONCE = 129;
    private static final int BLEDEVICE_BLOOD_OXYGEN_TYPE = 18;
    private static final int BLEDEVICE_BLOOD_PRESSURE_TYPE = 34;
    /**
     * Passed as the first argument of setOnceKeyMeasure: 1 starts the one-key measurement and 0
     * stops it.
     */
    private static final int BLEDEVICE_CONTROL_TYPE_OFF = 0;
    private static final int BLEDEVICE_CONTROL_TYPE_ON = 1;
    private static final String TAG = "BizBleSDK";
    /**
     * A single shared Runnable, so removeCallbacks(closeTask) clears every pending post at once,
     * whichever request posted it.
     */
    private CloseTask closeTask = new CloseTask(this);
    private BleDataCallback bleDataCallback;
    /**
     * Collects sleep records from onSleepEvent between a sleep sync request and the CloseTask that
     * reports them; it is cleared at the start of each sleep request.
     */
    private ArrayList<SleepBean> sleepList = new ArrayList<>();

    public BizBleSDK() {
    }


    @Override
    public void onInit(Context context, BleServerImpl.BleHandler handler) {
        super.onInit(context, handler);
        FastBle.init((Application) context);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onScan(ScanCallback callback) {
        BleManager.getInstance().scan(new BizScanImpl(this, callback));
    }

    @Override
    public void onCancelScan() {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING)
            BleManager.getInstance().cancelScan();
    }

    @Override
    public void onConnect(String mac, BleDevice connectDevice, BleConnectCallback callback) {
        BleManager.getInstance().connect(connectDevice, new BleGattCallback() {
            @Override
            public void onStartConnect(BleDevice bleDevice) {
                Log.i(TAG, "onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e(TAG, exception.getDescription());
                // A failed connection is reported as a fail result, with the reason only written
                // to the log.
                callback.onResult(false, ReactDataHelper.createFailResult("连接失败", null), true);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.w(TAG, "onConnectSuccess");
                WritableMap device = ReactDataHelper.createBleDevice(bleDevice.getName(), bleDevice.getMac());
                callback.onResult(true, ReactDataHelper.createConnectResult(1, "连接成功", device), true);
                // Once connected, the device clock is synced at once; the write outcome is ignored
                // by BleWriteCallbackImpl.
                BleOrderBiz.setTimeSync(bleDevice, new BleWriteCallbackImpl());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.w(TAG, "onDisConnected");
                WritableMap bleDevice = ReactDataHelper.createBleDevice(device.getName(), device.getMac());
                callback.onDisconnect("设备已断开连接", bleDevice);
            }
        });
    }


    @Override
    public void onGetBleData(BleDevice connectDevice, int measureType, ReadableMap options, BleDataCallback callback) {
        // Kept in a field so the EventBus handlers can reply; each call replaces it, so only the
        // latest request gets later events.
        this.bleDataCallback = callback;
        // Commands are sent only after notifications are enabled, because the results arrive as
        // notifications that turn into events.
        FastBle.getBleMessage(connectDevice, new OnBleAnalyzeDataBizCallBack() {
            @Override
            public void onNotifySuccess(String mac) {
                switch (measureType) {
                    case ReactDataHelper.BLOOD_PRESSURE_TYPE:
                    case ReactDataHelper.HEART_RATE_TYPE:
                        BleOrderBiz.setOnceKeyMeasure(BLEDEVICE_CONTROL_TYPE_ON, connectDevice, new BleWriteCallbackImpl());
                        //多长时间关闭一下测量
                        getHandler().postDelayed(closeTask, 60 * 1000);
                        break;
                    case ReactDataHelper.SLEEP_TYPE:
                        sleepList.clear();
                        // Asks for sleep records from the last week; each record arrives as a
                        // SleepEvent.
                        BleOrderBiz.syncSleepData(getWeekAgoMillis(), connectDevice, new BleWriteCallbackImpl());
                        // Leaves a 10,000 ms window for sleep events to arrive before CloseTask
                        // sends whatever sleepList holds.
                        getHandler().postDelayed(closeTask, 10 * 1000);
                        break;
                    default:
                        callback.onResult(ReactDataHelper.createFailResult("暂不支持获取该数据", null), true);
                }
            }

            @Override
            public void onNotifyFailure(String mac, BleException exception) {
                callback.onResult(ReactDataHelper.createFailResult("获取数据失败", null), true);
            }
        });
    }

    private long getWeekAgoMillis() {
        // The span is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int before
        // it is subtracted from the long clock value.
        return System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
    }


    @Override
    public void onCancelGetBleData(int measureType) {
        try {
            // Removing the pending CloseTask first means an explicit cancel of a sleep request
            // delivers no sleep result.
            getHandler().removeCallbacks(closeTask);
            BleDevice connectDevice = getDevice(getConnectingMac());
            // Only heart rate and blood pressure have a running measurement to switch off; a sleep
            // sync needs no stop command.
            if (measureType == ReactDataHelper.BLOOD_PRESSURE_TYPE || measureType == ReactDataHelper.HEART_RATE_TYPE) {
                BleOrderBiz.setOnceKeyMeasure(BLEDEVICE_CONTROL_TYPE_OFF, connectDevice, new BleWriteCallbackImpl());
            }
        } catch (BleDeviceNotFoundException e) {
            // If the connecting device is no longer cached, the exception is only logged and no
            // stop command is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnect(String mac) {
        try {
            BleDevice connectDevice = getDevice(mac);
            BleManager.getInstance().disconnect(connectDevice);
        } catch (BleDeviceNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单次心率
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleHeartRateEvent(SingleHeartRateEvent event) {
        Log.e(TAG, "onSingleHeartRateEvent: " + event.getHeartRate());
    }

    /**
     * 实时心率
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealTimeHeartRateEvent(RealTimeHeartRateEvent event) {
        // Real-time heart rates are forwarded once per event, tagged with the current measure
        // type, and only while a data callback is set.
        Log.e(TAG, "onRealTimeHeartRateEvent: " + event.getHeartRate());
        if (bleDataCallback != null) {
            WritableMap result = ReactDataHelper.createHeartRateResult(1, "获取心率实时数据成功", getMeasureType(), event.getHeartRate());
            bleDataCallback.onResult(result, true);
        }
    }

    /**
     * 当前数据，仅记录日志
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentDataEvent(CurrentDataEvent event) {
        Log.e(TAG, "onCurrentDataEvent: " + event.getSleepTime());
    }


    /**
     * 单次血压
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleBloodPressureEvent(SingleBloodPressureEvent event) {
        Log.e(TAG, "onSingleBloodPressureEvent: " + event.getDiastolicPressure() + "-----" + event.getSystolicPressure());
        if (bleDataCallback != null) {
            WritableMap result = ReactDataHelper.createBloodPressureResult(1, "获取血压单次测量数据成功", getMeasureType(), event.getDiastolicPressure(), event.getSystolicPressure());
            bleDataCallback.onResult(result, true);
        }
    }

    /**
     * 实时血压
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealTimeBloodPressureEvent(RealTimeBloodPressureEvent event) {
        Log.e(TAG, "onRealTimeBloodPressureEvent: " + event.getDiastolicPressure() + "-----" + event.getSystolicPressure());
        if (bleDataCallback != null) {
            WritableMap result = ReactDataHelper.createBloodPressureResult(1, "获取血压实时测量数据成功", getMeasureType(), event.getDiastolicPressure(), event.getSystolicPressure());
            bleDataCallback.onResult(result, true);
        }
    }

    /**
     * 获取睡眠数据 拼接成SleepBean后缓存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepEvent(SleepEvent event) {
        if (event != null) {
            // Records with sleep id 2 are dropped and never reach sleepList.
            if (event.getSleepId() == 2) {
                return;
            }
            try {
                SleepBean sleepBean = new SleepBean();
                sleepBean.setSleepDuration(event.getSleepTime());
                // The parts are joined without zero padding, so month 3 and minute 5 appear as
                // "-3-" and ":5".
                sleepBean.setSleepTime(event.getYear() + "-" + event.getMonth() + "-" + event.getDay() + " " + event.getHour() + ":" + event.getMinute());
                // Wakeup time is the parsed start in milliseconds plus the duration in seconds ×
                // 1000; for example, 28,800 s adds 28,800,000 ms, which is 8 hours.
                sleepBean.setWakeupTime(DataUtils.formatDate(DataUtils.getMillis(sleepBean.getSleepTime()) + event.getSleepTime() * 1000));
                sleepBean.setSleepId(event.getSleepId());
                sleepList.add(sleepBean);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.e(TAG, "onSleepEvent:ParseException " + e.getMessage());
            }
        }
    }

    /**
     * 获取心率 血压测量数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnceKeyMeasureEvent(OnceKeyMeasureEvent event) {
        Log.e(TAG, "onOnceKeyMeasureEvent: " + event.getHeartRate() + "---" + event.getSystolicPressure() + "---" + event.getDiastolicPressure());
        if (bleDataCallback != null) {
            WritableMap result = null;
            // One event carries heart rate and both pressures, and the current measure type
            // decides which fields are sent.
            switch (getMeasureType()) {
                case ReactDataHelper.HEART_RATE_TYPE:
                    result = ReactDataHelper.createHeartRateResult(1, "获取心率测量数据成功", getMeasureType(), event.getHeartRate());
                    break;
                case ReactDataHelper.BLOOD_PRESSURE_TYPE:
                    result = ReactDataHelper.createBloodPressureResult(1, "获取血压测量数据成功", getMeasureType(), event.getDiastolicPressure(), event.getSystolicPressure());
                    break;
            }
            bleDataCallback.onResult(result, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping the callback makes the event handlers and any later CloseTask run do nothing.
        closeTask = null;
        bleDataCallback = null;
    }

    /**
     * Runs when a measurement window ends: it stops heart rate and blood pressure measuring, or
     * sends the collected sleep records for a sleep request.
     */
    class CloseTask implements Runnable {
        private WeakReference<BizBleSDK> weakReference;

        public CloseTask(BizBleSDK bizBleSDK) {
            this.weakReference = new WeakReference<>(bizBleSDK);
        }

        @Override
        public void run() {
            BizBleSDK bizBleSDK = weakReference.get();
            // Does nothing if the SDK has been collected or onDestroy has already cleared the
            // callback.
            if (bizBleSDK != null && bleDataCallback != null) {
                switch (getMeasureType()) {
                    case ReactDataHelper.HEART_RATE_TYPE:
                    case ReactDataHelper.BLOOD_PRESSURE_TYPE:
                        bizBleSDK.cancelGetBleData(bizBleSDK.getMeasureType());
                        break;
                    case ReactDataHelper.SLEEP_TYPE:
                        if (sleepList.size() > 0) {
                            Log.e(TAG, "run: " + sleepList.size());
                            // Each SleepBean becomes one entry with sleepTime, sleepDuration,
                            // wakeupTime and sleepID.
                            WritableMap result = ReactDataHelper.createHistoryResult(1, "获取睡眠实时测量数据成功", getMeasureType(), sleepList, (bean, map, sdf) -> {
                                map.putString("sleepTime", bean.getSleepTime());
                                map.putInt("sleepDuration", bean.getSleepDuration());
                                map.putString("wakeupTime", bean.getWakeupTime());
                                map.putInt("sleepID", bean.getSleepId());
                                return true;
                            });
                            bleDataCallback.onResult(result, true);
                        } else {
                            // An empty sleep sync still returns code 1 with an empty list, so the
                            // caller is not left waiting.
                            WritableMap result = ReactDataHelper.createHistoryResult(1, "获取睡眠数据为空", getMeasureType(), sleepList, (bean, map, sdf) -> true);
                            bleDataCallback.onResult(result, true);
                        }
                        break;
                }
            }
        }
    }
}
