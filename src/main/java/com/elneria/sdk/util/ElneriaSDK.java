/*
 * Singleton entry point that connects a BLE weight-scale scanner and two HTTP requests to caller
 * listeners. initConfig supplies the app credentials, setConnectionCallBack builds the adapter, a
 * result handler and the scanner, and startScan then either uses the access token cached in shared
 * preferences under appId or fetches one and starts scanning when it arrives. The scanner posts
 * Messages to BluetoothHandler, which turns each message type into one MeasureListener callback.
 * getCalculateData posts a body profile to the calculate endpoint and, on error code 4010, fetches
 * a new token and resends the same request. release stops scanning and drops the references so
 * late callbacks find nothing to act on.
 */
package com.elneria.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elneria.sdk.ThreadPoolExecutor.HttpCallable;
import com.elneria.sdk.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.elneria.sdk.ThreadPoolExecutor.ElneriaError;
import com.elneria.sdk.bluetoothscan.AppInfo;
import com.elneria.sdk.bluetoothscan.BTBleForBroadcasDevice;
import com.elneria.sdk.bluetoothscan.ElneriaBlueToothProfile;
import com.elneria.sdk.internet.RequestEntity;
import com.elneria.sdk.internet.ResponseEntity;
import com.elneria.sdk.model.CalculateListener;
import com.elneria.sdk.model.MeasureListener;
import com.elneria.sdk.model.RoleEntity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ElneriaSDK {

    /**
     * Shared singleton, created lazily by getInstance.
     */
    public static ElneriaSDK instance;
    private BluetoothAdapter mBtAdapter;
    private Context mContext;
    private MeasureListener measureListener;
    private BTBleForBroadcasDevice btBle;
    private BluetoothHandler bluetoothHandler;
    private boolean isGetBodyData;
    private String appId;
    private String appSecret;
    private String userId;
    private RoleEntity roleEntity;
    private String accessToken;

    /**
     * The second check runs under the class lock, so two threads racing on the first call cannot
     * both construct an instance; once it is set, callers return without locking.
     */
    public static ElneriaSDK getInstance() {
        if (instance == null) {
            synchronized (ElneriaSDK.class) {
                if (instance == null) {
                    instance = new ElneriaSDK();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * Stores the credentials that both token requests send and that key the cached token in shared
     * preferences, so it must run before startScan or getCalculateData.
     */
    public void initConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Replaces the RoleEntity with a new one holding userId, sex, height and birthday; startScan
     * passes it to the scanner.
     */
    public void initCalculateConfig(String userId, int sex, float height, String birthday, float weight, int weightId) {
        roleEntity = new RoleEntity();
        roleEntity.setUserId(userId);
        roleEntity.setSex(sex);
        roleEntity.setHeight(height);
        roleEntity.setBirthday(birthday);
    }

    /**
     * Must run before startScan, which uses the scanner built here; calling it again swaps in a
     * new handler and scanner for the new listener.
     */
    public void setConnectionCallBack(Context context, MeasureListener measureListener) {
        this.mContext = context;
        this.measureListener = measureListener;

        // 初始化bluetooth适配器，Android 4.3以上可以使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            mBtAdapter = bluetoothManager.getAdapter();
        } else {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // 上一个处理器不再转发迟到的结果(上一次称重的上传回复、心率超时), 否则它们会报给旧的监听
        if (bluetoothHandler != null) {
            bluetoothHandler.listenerRef.clear();
        }
        // Handler's no-argument constructor binds to the calling thread's Looper, so this call
        // needs a thread with a prepared Looper, such as the main thread, and every listener
        // callback later runs on that thread.
        bluetoothHandler = new BluetoothHandler(measureListener);
        // 上一个扫描器停止扫描, 否则它和它的回调仍会收到广播
        if (btBle != null) {
            btBle.scanLeDevice(false);
        }
        // The scanner reports what it finds by posting messages to this handler.
        btBle = new BTBleForBroadcasDevice(mContext, bluetoothHandler, mBtAdapter);

    }

    public void startScan() {
        btBle.setRoleEntity(roleEntity);
        // The token is read per appId, so changing appId through initConfig reads a different
        // cached entry.
        accessToken = (String) BaseSharedPreferenceUtils.getValue(mContext, "access_token", appId, String.class);
        if (!TextUtils.isEmpty(accessToken)) {
            AppInfo appInfo = new AppInfo(accessToken, appId, appSecret);
            btBle.setAppInfo(appInfo);
            btBle.scanLeDevice(true);
        } else {
            // Scanning starts later, and only if the token request succeeds; on failure the
            // listener gets a weight failure instead.
            getAccessToken();
        }
    }

    /**
     * Fetches a token with a GET carrying appId and appSecret; backResponse extracts it, then duUi
     * stores it and starts the scan.
     */
    private void getAccessToken() {
        RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_GETTOKEN, null);
        requestEntity.addParam("appId", appId);
        requestEntity.addParam("appSecret", appSecret);
        requestEntity.setHttpType("get");
        PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext, requestEntity, true, new HttpCallable<String>() {

            @Override
            public String backResponse(ResponseEntity entity) throws JSONException {
                Log.i("sdk_debug", "token response received");
                JSONObject jsonObject = entity.getResp();
                // Example: a body of {"resp":"abc"} yields abc, while a null or absent resp yields
                // an empty string.
                if (jsonObject.has("resp") && !jsonObject.isNull("resp")) {
                    return jsonObject.getString("resp");
                }
                return "";
            }

            @Override
            public void duUi(String accessToken) {
                Log.i("sdk_debug", "access token received");
                // release() 之后上下文和扫描器都已清空, 不再保存token、开始扫描
                if (btBle == null) {
                    return;
                }
                ElneriaSDK.this.accessToken = accessToken;
                // Persisting the token lets the next startScan skip this request.
                BaseSharedPreferenceUtils.putValue(mContext, "access_token", appId, ElneriaSDK.this.accessToken);
                AppInfo appInfo = new AppInfo(ElneriaSDK.this.accessToken, appId, appSecret);
                btBle.setAppInfo(appInfo);
                btBle.scanLeDevice(true);
            }

            @Override
            public void onError(ElneriaError error) {
                Log.i("sdk_debug", "sdk_debug");
                // 没有token无法上传体重, 测量失败告诉监听
                if (bluetoothHandler != null) {
                    // The exception text travels as msg.obj, which the handler passes to
                    // onMeasureWeightFailure after clearing its queued messages.
                    bluetoothHandler.obtainMessage(ElneriaBlueToothProfile.WEIGHTING_FAILURE, error.getException().getMessage()).sendToTarget();
                }
            }
        });
    }

    /**
     * Same token request as above, but on success it resends the held calculate request with the
     * new token, and on failure it reports to calculateListener rather than the scan listener.
     */
    private void getAccessToken(final RequestEntity calculateRequestEntity, final CalculateListener calculateListener) {
        RequestEntity requestEntity = new RequestEntity(HttpUtils.SDK_GETTOKEN, null);
        requestEntity.addParam("appId", appId);
        requestEntity.addParam("appSecret", appSecret);
        requestEntity.setHttpType("get");
        PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext, requestEntity, true, new HttpCallable<String>() {

            @Override
            public String backResponse(ResponseEntity entity) throws JSONException {
                Log.i("sdk_debug", "token response received");
                JSONObject jsonObject = entity.getResp();
                if (jsonObject.has("resp") && !jsonObject.isNull("resp")) {
                    return jsonObject.getString("resp");
                }
                return "";
            }

            @Override
            public void duUi(String accessToken) {
                Log.i("sdk_debug", "access token received");
                ElneriaSDK.this.accessToken = accessToken;
                BaseSharedPreferenceUtils.putValue(mContext, "access_token", appId, ElneriaSDK.this.accessToken);
                calculateRequest(ElneriaSDK.this.accessToken, calculateRequestEntity, calculateListener);
            }

            @Override
            public void onError(ElneriaError error) {
                Log.i("sdk_debug", "sdk_debug");
                calculateListener.onCalculateFailure(error.getException().getMessage());
            }
        });
    }

    /**
     * Overwrites mContext with the given context. The token comes from memory, then from shared
     * preferences; the request is sent even when both are empty, and only an error code 4010 leads
     * to fetching a new token.
     */
    public void getCalculateData(Context context, String userId, int sex, float height, String birthday, int weightId, final CalculateListener calculateListener) {
        this.mContext = context;
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = (String) BaseSharedPreferenceUtils.getValue(mContext, "access_token", appId, String.class);
        }
        final RequestEntity calculateRequest = new RequestEntity(HttpUtils.SDK_CALCULATE, null);
        calculateRequest.addParam("userId", userId);
        calculateRequest.addParam("sex", sex);
        calculateRequest.addParam("height", height);
        calculateRequest.addParam("birthday", birthday);
        calculateRequest.addParam("weightId", weightId);
        calculateRequest.setHttpType("post");
        calculateRequest(accessToken, calculateRequest, calculateListener);
    }

    /**
     * Adds the token as a request parameter; on success the whole response JSON is handed to
     * onCalculateSuccess as a string.
     */
    private void calculateRequest(final String accessToken, final RequestEntity calculateRequest, final CalculateListener calculateListener) {
        calculateRequest.addParam("token", accessToken);
        PicThreadPoolExecutor.getThreadPooll().sumitRequest(mContext, calculateRequest, true, new HttpCallable<String>() {

            @Override
            public String backResponse(ResponseEntity entity) throws JSONException {
                JSONObject jsonObject = entity.getResp();
                return jsonObject.toString();
            }

            @Override
            public void duUi(String data) {
                calculateListener.onCalculateSuccess(data);
            }

            @Override
            public void onError(ElneriaError error) {
                // 4010: access token invalid, fetch a new one and retry
                if (error.getErrorCode() == 4010) {
                    // The same entity is reused, so its profile parameters are resent and
                    // calculateRequest adds the fresh token to it.
                    getAccessToken(calculateRequest,calculateListener);
                }else{
                    calculateListener.onCalculateFailure(error.getException().getMessage());
                }
            }
        });
    }

    /**
     * Stops the scan and nulls the scanner, adapter, listener, handler and context. Credentials
     * and roleEntity stay, so after a new setConnectionCallBack, startScan can run without calling
     * initConfig again. A token reply that arrives later sees btBle null and returns.
     */
    public void release() {
        if (btBle != null) {
            btBle.scanLeDevice(false);
            btBle = null;
        }
        if (mBtAdapter != null) {
            mBtAdapter = null;
        }
        if (measureListener != null) {
            measureListener = null;
        }
        if (bluetoothHandler != null) {
            // Only queued found and weight-success messages are dropped here; other queued
            // messages stay on the handler, which the SDK no longer references.
            bluetoothHandler.removeMessages(ElneriaBlueToothProfile.BLUETOOTH_DEVICE_FOUND);
            bluetoothHandler.removeMessages(ElneriaBlueToothProfile.BLUETOOTH_DEVICE_FOUND);
            bluetoothHandler.removeMessages(ElneriaBlueToothProfile.WEIGHTING_SUCCESS);
            bluetoothHandler = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Inner Handler that maps scanner message codes to MeasureListener calls. The listener is held
     * through a WeakReference, so the handler does not keep it alive; once it is collected or
     * cleared, messages are dropped.
     */
    class BluetoothHandler extends Handler {

        WeakReference<MeasureListener> listenerRef;

        public BluetoothHandler(MeasureListener listener) {
            listenerRef = new WeakReference<MeasureListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.e("bluetooth", "在WeightingActivity中接收到handler了，what = " + msg.what + "   " + listenerRef.get());
            // An empty reference, for example after setConnectionCallBack cleared the old handler,
            // means the message is ignored.
            if (listenerRef != null && listenerRef.get() != null) {
                switch (msg.what) {
                    case ElneriaBlueToothProfile.BLUETOOTH_DEVICE_FOUND:
                        // The scanner's Bundle must carry the mac and deviceName keys; missing
                        // ones arrive as null.
                        listenerRef.get().onConnectionSuccess(msg.getData().getString("mac"), msg.getData().getString("deviceName"));
                        break;
                    case ElneriaBlueToothProfile.BLUETOOTH_DEVICE_NOTFOUND:
                        listenerRef.get().onConnectionTimeout("连接超时");
                        break;
                    case ElneriaBlueToothProfile.WEIGHTING_SUCCESS:
                        if (msg.getData() != null) {
                            // Missing weight or weightId keys read as 0 from the Bundle.
                            listenerRef.get().onMeasureWeightSuccess(msg.getData().getFloat("weight"), msg.getData().getInt("weightId"));
                        }
                        break;
                    case ElneriaBlueToothProfile.START_HEARTRATE:
                        listenerRef.get().onMeasureHeartRateStart();
                        break;
                    case ElneriaBlueToothProfile.HEARTRATE_SUCCESS:
                        // 去除所有callback和message
                        removeCallbacksAndMessages(null);
                        if (msg.getData() != null) {
                            listenerRef.get().onMeasureHeartRateSuccess(msg.getData().getInt("heartRate"));
                        }
                        break;
                    case ElneriaBlueToothProfile.HEARTRATE_FAILURE:
                        // 去除所有callback和message
                        removeCallbacksAndMessages(null);
                        // msg.obj must be non-null; its toString becomes the failure text.
                        listenerRef.get().onMeasureHeartRateFailure(msg.obj.toString());
                        break;
                    case ElneriaBlueToothProfile.WEIGHTING_FAILURE:
                        // 去除所有callback和message
                        removeCallbacksAndMessages(null);
                        listenerRef.get().onMeasureWeightFailure(msg.obj.toString());
                        break;
                }
            }
        }

    }
}
