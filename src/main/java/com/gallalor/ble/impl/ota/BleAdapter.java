/*
 * Turns a Bluetooth address into a bound watch for BluetoothLeService through RDNordicBLE. The
 * MyNordicListener it builds points back to this adapter, so its callbacks can use the service as
 * a Context.
 */
package com.gallalor.ble.impl.ota;

import android.bluetooth.BluetoothDevice;

import com.rd.rdnordic.main.RDNordicBLE;
import com.rd.rdutils.StringUtils;
import com.rd.rdutils.bluetooth.BleUtils;

public class BleAdapter {

    public BluetoothLeService service;
    private BleUtils bleUtils;
    private RDNordicBLE rdNordicBLE;
    private MyNordicListener myNordicListener;

    public BleAdapter(BluetoothLeService service) {
        this.service = service;
        bleUtils = new BleUtils(service);
        myNordicListener = new MyNordicListener(this);
        rdNordicBLE = new RDNordicBLE(service, myNordicListener);
    }

    public boolean bindDevice(String bleAddress) {
        if (StringUtils.isEmpty(bleAddress)) {
            return false;
        }
        BluetoothDevice bluetoothDevice = bleUtils.getAdapter().getRemoteDevice(bleAddress);
        if (bluetoothDevice == null) {
            return false;
        }
        // The system may have no name for a device, and getName then returns null. A null or empty
        // name or address refuses the bind with false before RDNordicBLE is touched.
        if (bluetoothDevice.getName() == null || bluetoothDevice.getAddress() == null || bluetoothDevice.getName().equals("") || bluetoothDevice.getAddress().equals("")) {
            return false;
        }
        rdNordicBLE.binding(bluetoothDevice);
        return true;
    }

    public boolean unbindDevice(){
        rdNordicBLE.unbinding();
      return true;
    }
}
