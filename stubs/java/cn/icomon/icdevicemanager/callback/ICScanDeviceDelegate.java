/*
 * Stand-in for the Icomon SDK's ICScanDeviceDelegate (not served): told of each scale a scan
 * finds.
 */
package cn.icomon.icdevicemanager.callback;

import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;

public interface ICScanDeviceDelegate {
    void onScanResult(ICScanDeviceInfo scanDeviceInfo);
}
