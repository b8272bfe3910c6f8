/*
 * Turns scale broadcasts from the SDK service into EventBus events for AiFitBleSDK.
 * getAicareDevice receives each broadcast, stores it, decodes its specific data by device type
 * into WeightData and hands that to onGetWeightData. onGetWeightData converts the raw value in the
 * current unit and, once the same weight has held for over two seconds, posts a BroadDataEvent for
 * the stored broadcast, then a WeightDataEvent, and stops scanning. SDK errors go out as
 * ErrorEvent. binder is set on service bind and cleared on unbind.
 */
package com.gallalor.ble.impl.AiFit;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.app.Activity;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class AiFitSDKManager extends BleProfileServiceReady {
    /**
     * onGetWeightData reads this broadcast's name and address when it posts, so it must have been
     * stored by getAicareDevice first.
     */
    public BroadData latestBroadData = null;
    // 单位 0kg 1lb 2:st
    private byte unit = 0;
    //最新测得数据
    private float latestWeight = 0;
    /**
     * When latestWeight last changed, in milliseconds.
     */
    private long weightChangedTime = 0;

    public WBYService.WBYBinder binder;

    public AiFitSDKManager(Activity activity) {
        super(activity);
    }


    @Override
    protected void onGetResult(int what, String obj) {

    }

    @Override
    protected void onGetSettingStatus(int whichSet) {

    }

    @Override
    protected void onError(String message, int errorCode) {
        Log.e("onError=====>>", "Message = " + message + " errCode = " + errorCode);
        EventBus.getDefault().post(new ErrorEvent(message, errorCode));
    }

    @Override
    protected void onGetWeightData(WeightData weightData) {
        // Zero readings are dropped before conversion, so they neither post nor restart the
        // stability timer.
        if (weightData.getWeight() == 0){
            Log.e("onGetWeightData=====>>", "不发送体重===");
            return;
        }
        // The SDK formats the raw value for the unit and decimal info as text, which is parsed
        // back to a float.
        float weight = Float.parseFloat(AicareBleConfig.getWeight(weightData.getWeight(), unit,
                weightData.getDecimalInfo()));
        Log.e("onGetWeight=====>>", "体重:" + weight);
        // 体重保持不变超过2秒才视为稳定数据
        if (this.latestWeight != weight) {
            this.latestWeight = weight;
            this.weightChangedTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis() - weightChangedTime;
            if (time > 2000) {
                EventBus.getDefault().post(new BroadDataEvent(latestBroadData.getName(), latestBroadData.getAddress()));
                EventBus.getDefault().post(new WeightDataEvent(this.latestWeight));
                if (isScanning()) {
                    stopScan();
                }
            }
        }
    }

    @Override
    protected void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo) {
    }

    @Override
    protected void onGetFatData(boolean isStabilized, BodyFatData bodyFatData) {
    }

    @Override
    protected void onServiceBinded(WBYService.WBYBinder binder) {
        this.binder = binder;
        // 同步单位为kg
        binder.syncUnit((byte)0);

    }

    @Override
    protected void onServiceUnbinded() {
        this.binder = null;
    }

    @Override
    protected void getAicareDevice(BroadData broadData) {
        // The broadcast is stored before the null check, so a null broadcast clears the previous
        // one.
        latestBroadData = broadData;
        if (null == latestBroadData) {
            return;
        }
        if (broadData.getDeviceType() == 9) {// Bm09设备
            if (broadData.getSpecificData() != null) {
                onGetWeightData(AicareBleConfig.getBm09Data(broadData.getAddress(), broadData.getSpecificData()));
            }
        } else if (broadData.getDeviceType() == 15) {// 15设备
            if (broadData.getSpecificData() != null) {
                BM15Data bm15Data = AicareBleConfig.getBm15Data(broadData.getAddress(), broadData.getSpecificData());
                WeightData weightData = new WeightData();
                weightData.setAdc(bm15Data.getAdc());
                weightData.setCmdType(bm15Data.getAgreementType());
                weightData.setDeviceType(broadData.getDeviceType());
                int unitType = bm15Data.getUnitType();
                // Unit types 4, 5 and 6 select kg, lb and st; any other type keeps the unit from
                // an earlier broadcast and sets no decimal info.
                switch (unitType) {
                    case 4:
                        unit = 0;
                        weightData.setDecimalInfo(new DecimalInfo(1, 1, 1, 1, 1, 1));
                        break;
                    case 5: // 0.1lb
                        unit = 1;
                        weightData.setDecimalInfo(new DecimalInfo(1, 1, 1, 1, 1, 1));
                        break;
                    case 6:
                        unit = 2;
                        weightData.setDecimalInfo(new DecimalInfo(1, 1, 1, 1, 1, 1));
                        break;
                    default:
                }
                weightData.setWeight(bm15Data.getWeight());
                weightData.setTemp(bm15Data.getTemp());
                onGetWeightData(weightData);
            }
        } else {
            // Types other than 9 and 15 use the SDK's generic decoder; a broadcast without
            // specific data is stored but yields no weight.
            if (broadData.getSpecificData() != null) {
                WeightData weightData = AicareBleConfig.getWeightData(broadData.getSpecificData());
                onGetWeightData(weightData);
            }
        }
    }

    @Override
    protected void onGetDecimalInfo(DecimalInfo decimalInfo) {

    }
}
