/*
 * Stand-in for the Icomon SDK's ICDeviceManagerDelegate (not served): every method the app
 * implements. This stand-in calls onInitFinish, onBleState and onReceiveWeightData; the others
 * belong to devices and data it does not play.
 */
package cn.icomon.icdevicemanager;

import cn.icomon.icdevicemanager.model.data.ICCoordData;
import cn.icomon.icdevicemanager.model.data.ICKitchenScaleData;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICSkipData;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.data.ICWeightHistoryData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;

public interface ICDeviceManagerDelegate {
    void onInitFinish(boolean bSuccess);

    void onBleState(ICConstant.ICBleState state);

    void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state);

    void onReceiveDeviceInfo(ICDevice device, ICDeviceInfo deviceInfo);

    void onReceiveWeightData(ICDevice device, ICWeightData data);

    void onReceiveCoordData(ICDevice device, ICCoordData coordData);

    void onReceiveWeightHistoryData(ICDevice device, ICWeightHistoryData historyData);

    void onReceiveConfigWifiResult(ICDevice device, ICConstant.ICConfigWifiState state);

    void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data);

    void onReceiveMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data);

    void onReceiveWeightUnitChanged(ICDevice device, ICConstant.ICWeightUnit unit);

    void onReceiveSkipData(ICDevice device, ICSkipData skipData);

    void onReceiveHistorySkipData(ICDevice device, ICSkipData skipData);

    void onReceiveSkipBattery(ICDevice device, int battery);

    void onReceiveRulerData(ICDevice device, ICRulerData rulerData);

    void onReceiveRulerHistoryData(ICDevice device, ICRulerData rulerData);

    void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit);

    void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode);

    void onReceiveDebugData(ICDevice device, int type, Object data);

    void onReceiveUpgradePercent(ICDevice device, ICConstant.ICUpgradeStatus status, int percent);

    void onReceiveKitchenScaleData(ICDevice device, ICKitchenScaleData data);

    void onReceiveKitchenScaleUnitChanged(ICDevice device, ICConstant.ICKitchenScaleUnit unit);
}
