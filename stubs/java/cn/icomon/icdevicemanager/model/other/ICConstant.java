/*
 * Stand-in for the Icomon SDK's ICConstant (not served): the states, codes and callbacks the app
 * names (the values the app or this stand-in uses). Types the app only names in delegate methods this
 * stand-in never calls have no values.
 */
package cn.icomon.icdevicemanager.model.other;

import cn.icomon.icdevicemanager.model.device.ICDevice;

public class ICConstant {

    public enum ICBleState {
        ICBleStatePoweredOff,
        ICBleStatePoweredOn
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected,
        ICDeviceConnectStateDisconnected
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess,
        ICAddDeviceCallBackCodeFailedAndInvalidParams
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess
    }

    public enum ICMeasureStep {
        ICMeasureStepMeasureWeightData,
        ICMeasureStepMeasureOver
    }

    public enum ICConfigWifiState {
    }

    public enum ICWeightUnit {
    }

    public enum ICRulerUnit {
    }

    public enum ICRulerMeasureMode {
    }

    public enum ICUpgradeStatus {
    }

    public enum ICKitchenScaleUnit {
    }

    public interface ICAddDeviceCallBack {
        void onCallBack(ICDevice device, ICAddDeviceCallBackCode code);
    }

    public interface ICRemoveDeviceCallBack {
        void onCallBack(ICDevice device, ICRemoveDeviceCallBackCode code);
    }
}
