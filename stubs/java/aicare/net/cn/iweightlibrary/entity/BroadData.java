/*
 * Stand-in for the aicare SDK's BroadData (not served): one scale advertisement as
 * AicareBleConfig.getBroadData reads it.
 */
package aicare.net.cn.iweightlibrary.entity;

public class BroadData {
    private final String name;
    private final String address;
    private final int deviceType;
    private final byte[] specificData;

    public BroadData(String name, String address, int deviceType, byte[] specificData) {
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
        this.specificData = specificData;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public byte[] getSpecificData() {
        return specificData;
    }
}
