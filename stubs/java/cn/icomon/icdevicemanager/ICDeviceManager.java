/*
 * Stand-in for the Icomon SDK's ICDeviceManager (not served): only the members this app calls.
 * It scans with Android's LE scanner and reads a scale's advertisement by this plain rule (the
 * real format is the maker's and can't be had): a scale advertises manufacturer-specific data
 * under company id 0x1C0C whose bytes 0-1 are the weight in 0.01 kg (unsigned big-endian) and
 * byte 2 is 1 while the weight holds steady, else 0. While a scan runs, each such advertisement
 * is reported to the scan delegate, and, when its device has been added, its weight to the
 * manager delegate (onReceiveWeightData).
 */
package cn.icomon.icdevicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;

import cn.icomon.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

import java.util.HashMap;
import java.util.Map;

public class ICDeviceManager {
    public static final int COMPANY_ID = 0x1C0C;
    private static final ICDeviceManager INSTANCE = new ICDeviceManager();

    private ICDeviceManagerDelegate delegate;
    private BluetoothAdapter adapter;
    private ICScanDeviceDelegate scanDelegate;
    /** Added devices by MAC address. */
    private final Map<String, ICDevice> devices = new HashMap<>();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(COMPANY_ID);
            if (data == null || data.length < 3 || scanDelegate == null) {
                return;
            }
            String mac = result.getDevice().getAddress();
            scanDelegate.onScanResult(new ICScanDeviceInfo(result.getDevice().getName(), mac));
            ICDevice device = devices.get(mac);
            if (device != null && delegate != null) {
                ICWeightData weightData = new ICWeightData();
                weightData.weight_kg = ((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) / 100.0;
                weightData.isStabilized = data[2] == 1;
                delegate.onReceiveWeightData(device, weightData);
            }
        }
    };

    public static ICDeviceManager shared() {
        return INSTANCE;
    }

    public void setDelegate(ICDeviceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Takes the Bluetooth adapter from the config's context and tells the delegate whether there
     * is one and whether it is on.
     */
    public void initMgrWithConfig(ICDeviceManagerConfig config) {
        adapter = ((BluetoothManager) config.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        delegate.onInitFinish(adapter != null);
        if (adapter != null) {
            delegate.onBleState(adapter.isEnabled() ? ICConstant.ICBleState.ICBleStatePoweredOn : ICConstant.ICBleState.ICBleStatePoweredOff);
        }
    }

    /** A scan already running only gets the new delegate. */
    public void scanDevice(ICScanDeviceDelegate scanDelegate) {
        boolean running = this.scanDelegate != null;
        this.scanDelegate = scanDelegate;
        if (!running) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (scanDelegate != null) {
            scanDelegate = null;
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    /** Adding a device again keeps it added and succeeds; a device without a MAC is refused. */
    public void addDevice(ICDevice device, ICConstant.ICAddDeviceCallBack callBack) {
        if (TextUtils.isEmpty(device.getMacAddr())) {
            callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeFailedAndInvalidParams);
            return;
        }
        devices.put(device.getMacAddr(), device);
        callBack.onCallBack(device, ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess);
    }

    public void removeDevice(ICDevice device, ICConstant.ICRemoveDeviceCallBack callBack) {
        devices.remove(device.getMacAddr());
        callBack.onCallBack(device, ICConstant.ICRemoveDeviceCallBackCode.ICRemoveDeviceCallBackCodeSuccess);
    }
}
