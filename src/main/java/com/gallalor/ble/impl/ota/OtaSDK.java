/*
 * Connects the React Native BLE layer to RD Nordic watches. Scanning runs directly on the platform
 * LE scanner through OtaScanImpl, while connect and disconnect go as intents to BluetoothLeService
 * through ServiceCommand. Results come back later: the instance registers on EventBus in onInit
 * and turns BleStateEvent into calls on the connect callback, and posted NordicBean data into
 * calls on the latest data callback. onInit must run before scanning, because initRtk is what
 * obtains the Bluetooth adapter. onConnect must run before state events arrive, since the handlers
 * use the device and callback it stores.
 */
package com.gallalor.ble.impl.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.MainApplication;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.impl.BleServerImpl;
import com.gallalor.ble.impl.ReactBleSDK;
import com.gallalor.ble.utils.ReactDataHelper;
import com.rd.rdnordic.RDNordicBase;
import com.rd.rdnordic.RDNordicSendUtils;
import com.rd.rdnordic.bean.agreement.NordicBean;
import com.rd.rdnordic.bean.agreement.NordicBpBean;
import com.rd.rdnordic.bean.agreement.NordicBpPartBean;
import com.rd.rdnordic.bean.agreement.NordicHeartRateBean;
import com.rd.rdnordic.bean.agreement.NordicHeartRatePartBean;
import com.rd.rdnordic.bean.agreement.NordicSleepBean;
import com.rd.rdutils.bluetooth.BleUtils;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtaSDK extends ReactBleSDK<BluetoothDevice> {

  private final static String TAG = OtaSDK.class.getSimpleName();
  private BluetoothLeScanner scanner;
  private OtaScanImpl otaScan;
  private BluetoothAdapter mBluetoothAdapter;
  private BleDataCallback bleDataCallback;
  private BleConnectCallback callback;
  private BluetoothDevice device;
  private static String[] uuidStrList = new String[]{
    "00000103-0000-1000-8000-00805f9b34fb"
  };
  private BleUtils bleUtils;

  @Override
  public void onInit(Context context, BleServerImpl.BleHandler handler) {
    super.onInit(context, handler);
    // Registering here is what lets onBleStateEvent and onSyncDataEvent receive posts; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
    // 初始化 RTK
    initRtk(context);
    // 启动服务
    ServiceCommand.start(MainApplication.getInstance());
  }

  @Override
  public void onScan(ScanCallback callback) {
    startScan(callback);
  }

  private void startScan(ScanCallback callback) {
    // mBluetoothAdapter is set only in initRtk. Each scan makes a fresh OtaScanImpl, and the field
    // keeps the latest one for onCancelScan.
    scanner = mBluetoothAdapter.getBluetoothLeScanner();
    otaScan = new OtaScanImpl(this, callback);
    scanner.startScan(otaScan);
  }

  @Override
  public void onCancelScan() {
    // Returns quietly if no scan was ever started; otherwise stops the most recently started scan.
    if (otaScan == null) {
      return;
    }
    scanner.stopScan(otaScan);
  }

  @Override
  public void onDisconnect(String mac) {
    // mac is not used; the disconnect request carries no address.
    ServiceCommand.disConnect(MainApplication.getInstance());
  }

  @Override
  public void onConnect(String mac, BluetoothDevice cacheDevice,
                        BleConnectCallback callback) {
    // The callback and cached device are kept for onBleStateEvent, which reports through and about
    // them. The service resolves its own device from mac.
    this.callback = callback;
    this.device = cacheDevice;
    ServiceCommand.connect(MainApplication.getInstance(), mac);
  }

  @Override
  public void onGetBleData(BluetoothDevice device, int type, ReadableMap configMap,
                           BleDataCallback callback) {
    WritableMap readableMap;
    // Only the latest callback is kept, so a new request decides where any results still pending
    // are delivered. Answers arrive later through onSyncDataEvent.
    bleDataCallback = callback;
    // 400 asks for sleep history, 100 for blood pressure history and 200 for heart-rate history.
    // Any other type fails at once with final flag true.
    switch (type) {
      case 400:
        RDNordicSendUtils.getHistorySleepData();
        break;
      case 100:
        RDNordicSendUtils.getHistoryBpData();
        break;
      case 200:
        RDNordicSendUtils.getHistoryHeartData();
        break;
      default:
        readableMap = ReactDataHelper.createFailResult("暂不支持获取该数据", null);
        callback.onResult(readableMap, true);
    }
  }

  @Override
  public void onCancelGetBleData(int type) {
  }

  /**
   * 初始化 RTK
   */
  private void initRtk(Context context) {
    RtkCore.initialize(context, new RtkConfigure.Builder()
      .debugEnabled(false)
      .printLog(false)
      .logTag("dfuRtl")
      .build());
    RtkDfu.initialize(context, false);
    // Besides the RTK setup, this step sets the UUID list and fetches the Bluetooth adapter that
    // startScan depends on.
    RDNordicBase.setUuidStrList(uuidStrList);
    bleUtils = new BleUtils(MainApplication.getInstance());
    mBluetoothAdapter = bleUtils.getAdapter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Destroying the SDK also asks the service to unbind. Events are already unregistered, so the
    // resulting state events are not handled here.
    ServiceCommand.disConnect(MainApplication.getInstance());
  }

  // 连接状态
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBleStateEvent(BleStateEvent event) {
    Log.e(TAG, "onBleStateEvent: " + event.getState());
    WritableMap map;
    // Codes come from MyNordicListener. -1 is a drop of the connected watch (a drop while binding
    // reconnects instead): it is reported as a disconnect and asks the service to unbind. Only 0
    // passes false as the last flag. After 1 reports success, the watch date is set. States 2 and
    // 3 produce no result.
    switch (event.getState()) {
      case -1:
        ServiceCommand.disConnect(MainApplication.getInstance());
        map = ReactDataHelper.createBleDevice(device.getName(), device.getAddress());
        callback.onDisconnect("设备已断开连接", map);
        break;
      case -2:
        map = ReactDataHelper.createConnectResult(2, "设备已解除绑定", null);
        callback.onResult(false, map, true);
        break;
      case 0:
        map = ReactDataHelper.createConnectResult(0, "连接中...", null);
        callback.onResult(false, map, false);
        break;
      case 1:
        map = ReactDataHelper.createBleDevice(device.getName(), device.getAddress());
        map = ReactDataHelper.createConnectResult(1, "连接成功", map);
        callback.onResult(true, map, true);
        // 设置日期
        RDNordicSendUtils.setDate(MainApplication.getInstance());
        break;
      case 2:
        break;
    }
  }

  // 获取数据
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSyncDataEvent(NordicBean nordicBean) {
    // Receives every bean MyNordicListener forwards; kinds not listed, such as watch info, sync or
    // music, are ignored here. Each branch answers the stored data callback with final flag true.
    switch (nordicBean.getBeanEnum()) {
      case HeartRate:  //实时心率
        NordicHeartRateBean bean = (NordicHeartRateBean) nordicBean;
        if (bean == null) return;
        Log.e(TAG, "实时心率数据" + bean.getHeartRate());
        if (bleDataCallback != null) {
          // Each live reading is sent as soon as it arrives, through whatever data callback was
          // stored last.
          WritableMap resultMap = ReactDataHelper.createHeartRateResult(1, "获取心率实时测量数据成功", getMeasureType(), bean.getHeartRate());
          bleDataCallback.onResult(resultMap, true);
        }
        break;

      case HeartRatePart:  //历史心率
        NordicHeartRatePartBean heartRatePartBean = (NordicHeartRatePartBean) nordicBean;
        // An empty heart-rate history is answered with an empty list, as blood pressure is.
        Log.e(TAG, "历史心率数据" + heartRatePartBean.getList());
        if (bleDataCallback != null) {
          WritableMap writableMap = ReactDataHelper.createHistoryResult(1, "获取心率实时测量数据成功", getMeasureType(),
            heartRatePartBean.getList(), (rate, map, sdf) -> {
              map.putInt("heartRate", rate.getHeartRate());
              map.putString("time", sdf.format(new Date(rate.getWatchDate())));
              return true;
            });
          bleDataCallback.onResult(writableMap, true);
        }
        break;
      case BP:  //实时血压数据
        NordicBpBean bpBean = (NordicBpBean) nordicBean;
        // A reading with a zero or negative systolic or diastolic value is dropped without any
        // callback.
        if (bpBean.getHp() <= 0 || bpBean.getLp() <= 0) return;
        Log.e(TAG, "实时血压数据" + bpBean.getHp() + "/" + bpBean.getLp());
        if (bleDataCallback != null) {
          // lp is passed before hp; the history mapping below names lp diastolic and hp systolic.
          WritableMap writableMap = ReactDataHelper.createBloodPressureResult(1, "获取血压实时测量数据成功",
            getMeasureType(), bpBean.getLp(), bpBean.getHp());
          bleDataCallback.onResult(writableMap, true);
        }
        break;
      case BpPart:  // 历史血压数据
        NordicBpPartBean nordicBpPartBean = (NordicBpPartBean) nordicBean;
        List<NordicBpPartBean.BpRate> list = nordicBpPartBean.getList();
        for (NordicBpPartBean.BpRate rate : list) {
          Log.e(TAG, "onSyncDataEvent: " + rate.getLp() + "---" + rate.getHp() + "---" + rate.getWatchDate());
        }
        if (bleDataCallback != null) {
          // The lambda writes diastolic, systolic and time for each record.
          WritableMap writableMap = ReactDataHelper.createHistoryResult(1, "获取血压实时测量数据成功", getMeasureType(),
            nordicBpPartBean.getList(), (rate, map, sdf) -> {
              map.putInt("diastolicPressure", rate.getLp());
              map.putInt("systolicPressure", rate.getHp());
              map.putString("time", sdf.format(new Date(rate.getWatchDate())));
              return true;
            });
          bleDataCallback.onResult(writableMap, true);
        }
        break;
      case Sleep:  //睡眠数据
        NordicSleepBean sleepBean = (NordicSleepBean) nordicBean;
        Log.e(TAG, "onSyncDataEvent: " + sleepBean.getList());
        if (bleDataCallback != null) {
          WritableMap writableMap = ReactDataHelper.createHistoryResult(1, "获取睡眠实时测量数据成功",
            getMeasureType(), sleepBean.getList(),
            (sleep, map, sdf) -> {
              // sleepTime holds the record's mode value and sleep_data its formatted watch date;
              // these are the key names the React side receives.
              map.putInt("sleepTime", sleep.getMode());
              map.putString("sleep_data", sdf.format(new Date(sleep.getWatchDate())));
              return true;
            });
          bleDataCallback.onResult(writableMap, true);
        }
        break;
    }
  }
}
