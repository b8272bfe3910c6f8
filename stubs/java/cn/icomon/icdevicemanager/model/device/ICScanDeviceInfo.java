/*
 * Stand-in for the Icomon SDK's ICScanDeviceInfo (not served): a scale found by a scan.
 */
package cn.icomon.icdevicemanager.model.device;

public class ICScanDeviceInfo {
    private final String name;
    private final String macAddr;

    public ICScanDeviceInfo(String name, String macAddr) {
        this.name = name;
        this.macAddr = macAddr;
    }

    public String getName() {
        return name;
    }

    public String getMacAddr() {
        return macAddr;
    }
}
