/*
 * Bridges a Bluetooth body-weight scale SDK to React Native. onInit starts the SDK, registers this
 * object on EventBus and creates an AiFitSDKManager bound to the current activity. onScan,
 * onConnect and onGetBleData each start a manager scan and record the pending request in type. The
 * manager later posts broadcast, weight and error events, which the main-thread @Subscribe
 * handlers turn into "scan_event" or "connect_event" emissions or a weight callback, depending on
 * type. onInit must run first, because manager stays null until then and every scan call is
 * skipped while it is null.
 */
package com.gallalor.ble.impl.AiFit;

import aicare.net.cn.iweightlibrary.AiFitSDK;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gallalor.MainApplication;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.impl.BleServerImpl;
import com.gallalor.ble.impl.ReactBleSDK;
import com.gallalor.ble.utils.ReactDataHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AiFitBleSDK extends ReactBleSDK<String> {
    private static final String TAG = "AiFitBleSDK";

    private String mDeviceName;
    private String mDeviceMac;
    private BleDataCallback bleDataCallback;

    /**
     * Values for type, which decides how each incoming event is reported.
     */
    private static final int SCAN = 100;
    private static final int CONNECT = 101;
    private static final int ONGETBLEDATA = 102;
    // 体重数据
    public float mWeight = 0;

    private Context context;
    /**
     * Stays null when no activity existed at init, which turns onScan, onConnect and data requests
     * into silent no-ops.
     */
    public AiFitSDKManager manager;


    @Override
    public void onInit(Context context, BleServerImpl.BleHandler handler) {
        super.onInit(context, handler);
        this.context = context;
        //艾泛泰蓝牙识别SDK初始化
        AiFitSDK.getInstance().init((Application) context);
        //注册EventBus
        EventBus.getDefault().register(this);
        // EventBus registration has already happened at this point, so the handlers stay
        // subscribed even when this early return leaves manager null.
        if(((MainApplication)context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCurrentActivity() == null){
            Log.e(TAG,"无法获取activity");
            return;
        }else {
            manager = new AiFitSDKManager(((MainApplication)context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCurrentActivity());
            // The binder is only filled in later by the manager's onServiceBinded callback, so a
            // bind is requested only while none is held.
            if(manager != null && manager.binder == null){
                manager.bindService(null);
            }
        }
    }

    @Override
    public void onCancelScan() {
        if (manager != null) {
            manager.stopScan();
        }
        Log.e(TAG, "CancelScan:取消扫描");
    }

    @Override
    public void onScan(ScanCallback scanCallback) {
        if(manager == null){
            return;
        }else {
            //开始扫描
            manager.startScan();
            // type is set after the scan starts; events reach the handlers on the main thread, so
            // they read the new value.
            type = SCAN;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightDataEvent(WeightDataEvent event) {
        if (event == null) {
            return;
        }
        mWeight = event.getWeight();
        Log.e(TAG, "onWeightDataEvent:" + mWeight);
        // A weight is only forwarded while a data request is pending; at any other time it is just
        // stored in mWeight for the next onGetBleData call.
        if (type == ONGETBLEDATA&&bleDataCallback!=null&&mWeight!=0) {//体重数据
            WritableMap result =  ReactDataHelper.createWeightResult(1,"获取体重测量数据成功",getMeasureType(),mWeight);
            bleDataCallback.onResult(result,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        if (event == null) {
            return;
        }
        // Any error ends the scanning state, and a pending connect's connecting state. Only a
        // pending scan or connect gets a failure event; other types are reported nowhere.
        setScanning(false);
        if (type == SCAN) {
            WritableMap result = ReactDataHelper.createScanResult(-1,"扫描失败",null);
            sendMessage("scan_event", result, "扫描结束");
        } else if (type == CONNECT) {
            setConnecting(false);
            WritableMap result = ReactDataHelper.createConnectResult(-1,"连接失败",null);
            sendMessage("connect_event", result, "连接结束");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadDataEvent(BroadDataEvent event) {
        if (event == null) {
            return;
        }
        // When the broadcast carries no name, the mac doubles as the display name.
        this.mDeviceMac = event.getAddress();
        if (event.getName() == null) {
            this.mDeviceName = event.getAddress();
        } else {
            this.mDeviceName = event.getName();
        }
        cacheDevice(mDeviceMac,mDeviceName);
        Log.w(TAG,
                "onBroadDataEvent:" + event.getAddress());
        // Any type other than SCAN, including the initial 0 and ONGETBLEDATA, marks the device as
        // connecting.
        if (this.type != SCAN) {
            setConnectingMac(mDeviceMac);
            setConnecting(true);
        }
        // The manager posts a broadcast event only after it sees a stable weight, so a scan
        // reports exactly one device per event and then ends itself.
        if (this.type == SCAN) {
            WritableArray array = Arguments.createArray();
            array.pushMap(ReactDataHelper.createBleDevice(mDeviceName,mDeviceMac));
            WritableMap result = ReactDataHelper.createScanResult(1,"扫描到设备",array);
            sendMessage("scan_event", result, "扫描结束");
            setScanning(false);
        }
        // The manager posts this event just before the matching WeightDataEvent, so a connect
        // result always precedes the weight event.
        if (this.type == CONNECT) {
            WritableMap device = ReactDataHelper.createBleDevice(mDeviceName,mDeviceMac);
            WritableMap result = ReactDataHelper.createConnectResult(1,mDeviceName,device);
            sendMessage("connect_event", result, "连接结束");
        }
    }

    /**
     * Connecting is just another scan. Success is reported when the next stable broadcast arrives,
     * and the mac and device arguments are not used.
     */
    @Override
    public void onConnect(String mac, String device, BleConnectCallback connectCallback) {
        if (manager != null) {
            manager.startScan();
        }
        this.type = CONNECT;
    }

    @Override
    public void onCancelGetBleData(int measureType) {

    }

    /**
     * Only measureType 300 is handled; anything else fails at once. The close task always fires
     * 60 s after the latest request, even when a stored weight is returned immediately. Nothing in
     * this class resets mWeight to zero, so once one reading has arrived it is returned straight
     * away.
     */
    @Override
    public void onGetBleData(String device, int measureType, ReadableMap params, BleDataCallback dataCallback) {
        this.bleDataCallback = dataCallback;
        // Any measure type other than the weight type fails at once without starting a scan or the
        // close timer.
        if (measureType != ReactDataHelper.WEIGHT_TYPE) {
            WritableMap result = ReactDataHelper.createFailResult("暂不支持获取该数据",null);
            dataCallback.onResult(result, true);
        } else {
            // Removing before posting keeps a single pending close task, so a second request
            // restarts the 60 s window rather than adding one.
            getHandler().removeCallbacks(closeTask);
            getHandler().postDelayed(closeTask, 60 * 1000);
            if(bleDataCallback!=null&&mWeight!=0){
                WritableMap result =  ReactDataHelper.createWeightResult(1,"获取体重测量数据成功",getMeasureType(),mWeight);
                bleDataCallback.onResult(result,true);
            }
            // A scan is started only when no weight is stored yet; the weight then arrives through
            // onWeightDataEvent.
            if(bleDataCallback!=null&&mWeight==0&&manager!=null){
                manager.startScan();
                this.type = ONGETBLEDATA;
            }
        }
    }
    /**
     * Each message is emitted twice on the same event name: the result, then a finish marker
     * carrying the message text.
     */
    private void sendMessage(String eventName, WritableMap result,String message) {
        ReactContext reactContext = ((MainApplication)context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, result);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,ReactDataHelper.createFinishResult(message, null));
    }
    @Override
    public void onDisconnect(String mac) {
        if (manager != null) {
            manager.stopScan();
        }
    }


    /**
     * The task holds only a weak reference, so a queued close does not keep this SDK alive;
     * onDestroy nulls the field.
     */
    private CloseTask closeTask = new CloseTask(this);

    static class CloseTask implements Runnable {

        private WeakReference<AiFitBleSDK> weakReference;

        public CloseTask(AiFitBleSDK sdk) {
            weakReference = new WeakReference<AiFitBleSDK>(sdk);
        }

        @Override
        public void run() {
            AiFitBleSDK sdk = weakReference.get();
            if (sdk != null) {
                // When the timer fires it stops a running scan, ends the request through
                // cancelGetBleData with the current measure type and sends onFinish to the last
                // data callback.
                if (sdk.manager!=null&&sdk.manager.isScanning()) {
                    sdk.manager.stopScan();
                }
                sdk.cancelGetBleData(sdk.getMeasureType());
                if (sdk.bleDataCallback != null) {
                    sdk.bleDataCallback.onFinish("获取数据结束", null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册EventBus，停止扫描并断开连接
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(manager != null && manager.isScanning()){
            //停止扫描
            manager.stopScan();
        }
        if(manager!=null){
            if(manager.isDeviceConnected()){
                // Disconnects through the binder only when the manager reports a connected device.
                manager.binder.disconnect();
            }
        }
        bleDataCallback = null;
        context = null;
        closeTask = null;
    }

    /**
     * Starts at 0 and afterwards holds the most recent request kind; it is never reset, so later
     * events are reported against the last request made.
     */
    private int type = 0;

}
