/*
 * Stands in for FastBle's BleManager (com.clj.fastble, not served on Maven Central): the members
 * this app calls, done on Android's Bluetooth LE APIs. scan runs BluetoothLeScanner until the scan
 * rule's time-out; connect runs connectGatt and discoverServices within the connect time-out and
 * tries again as set by setReConnectCount; notify enables the characteristic and its CCC
 * descriptor; write writes a characteristic; disconnect asks the GATT to disconnect. GATT callbacks
 * are handled on the main thread, and one device's GATT operations run one at a time, each within
 * the operate time-out.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private Runnable finishScan;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    /** Nothing is logged here, so there is nothing to switch. */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Only the rule's time-out is used here. FastBle also filters results by the rule's service
     * UUIDs, device names and MAC, while this stub reports each advertiser once per MAC.
     */
    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanState == BleScanState.STATE_SCANNING || adapter == null || !adapter.isEnabled()) {
            callback.onScanStarted(false);
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        List<BleDevice> found = new ArrayList<>();
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String mac = result.getDevice().getAddress();
                for (BleDevice device : found) {
                    if (device.getMac().equals(mac)) return;
                }
                BleDevice device = new BleDevice(result.getDevice());
                found.add(device);
                callback.onScanning(device);
            }

            @Override
            public void onScanFailed(int errorCode) {
                cancelScan();
            }
        };
        finishScan = () -> {
            finishScan = null;
            scanner.stopScan(scanCallback);
            scanState = BleScanState.STATE_IDLE;
            callback.onScanFinished(found);
        };
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        // In this stub, a time-out of 0 or less ends the scan at once, where FastBle then scans
        // until cancelScan.
        handler.postDelayed(finishScan, scanRule.getScanTimeOut());
        scanner.startScan(scanCallback);
    }

    /** Ends the running scan now, reporting what it found so far. */
    public void cancelScan() {
        Runnable finish = finishScan;
        if (finish != null) {
            handler.removeCallbacks(finish);
            finish.run();
        }
    }

    /**
     * FastBle's connect returns the BluetoothGatt and calls onConnectFail at once when Bluetooth
     * is off. This stub returns nothing and does not check the adapter state.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect(bleDevice);
        new Connection(bleDevice, callback).connect(reConnectCount);
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        String mac = bleDevice.getMac();
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidNotify);
        if (characteristic == null) {
            callback.onNotifyFailure(mac, new BleException("characteristic " + uuidNotify + " of " + mac + " not connected"));
            return;
        }
        connection.run(new Operation() {
            @Override
            boolean start() {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
                if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                connection.notifyCallbacks.put(characteristic.getUuid(), callback);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return connection.gatt.writeDescriptor(descriptor);
            }

            @Override
            void end(BleException exception) {
                if (exception == null) {
                    callback.onNotifySuccess(mac);
                } else {
                    connection.notifyCallbacks.remove(characteristic.getUuid());
                    callback.onNotifyFailure(mac, exception);
                }
            }
        });
    }

    /**
     * FastBle's write splits data longer than 20 bytes into packets by default and reports each
     * packet with its index and count. This stub sends the data in one request and always reports
     * 1 of 1.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.characteristic(uuidService, uuidWrite);
        if (characteristic == null) {
            callback.onWriteFailure(new BleException("characteristic " + uuidWrite + " of " + bleDevice.getMac() + " not connected"));
            return;
        }
        connection.run(new Operation() {
            @Override
            boolean start() {
                characteristic.setValue(data);
                return connection.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void end(BleException exception) {
                if (exception == null) {
                    callback.onWriteSuccess(1, 1, data);
                } else {
                    callback.onWriteFailure(exception);
                }
            }
        });
    }

    /** One GATT request; end gets null when the GATT answered with success. */
    private abstract static class Operation {
        abstract boolean start();

        abstract void end(BleException exception);
    }

    /** One device's link: connecting (with its re-connects), then its queue of operations. */
    private class Connection extends BluetoothGattCallback {

        private final BleDevice bleDevice;
        private final BleGattCallback callback;
        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        private final ArrayDeque<Operation> operations = new ArrayDeque<>();
        private final Runnable connectTimeout = () -> connectFailed("connect time out");
        private final Runnable operationTimeout = () -> endOperation(new BleException("operate time out"));
        private BluetoothGatt gatt;
        private Operation current;
        private int retries;
        private boolean connected;
        private boolean activeDisconnect;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        void connect(int retries) {
            this.retries = retries;
            handler.postDelayed(connectTimeout, connectOverTime);
            gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
        }

        private void connectFailed(String reason) {
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt failed = gatt;
            gatt = null;
            failed.disconnect();
            failed.close();
            if (retries > 0) {
                handler.postDelayed(() -> connect(retries - 1), reConnectInterval);
            } else {
                callback.onConnectFail(bleDevice, new BleException(reason));
            }
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void run(Operation operation) {
            operations.add(operation);
            if (current == null) next();
        }

        private void next() {
            current = operations.poll();
            if (current == null) return;
            if (current.start()) {
                handler.postDelayed(operationTimeout, operateTimeout);
            } else {
                endOperation(new BleException("gatt refused the request"));
            }
        }

        private void endOperation(BleException exception) {
            handler.removeCallbacks(operationTimeout);
            Operation done = current;
            current = null;
            if (done != null) done.end(exception);
            if (current == null) next();
        }

        private void onState(BluetoothGatt from, int status, int newState) {
            if (from != gatt) return;
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) connectFailed("discover services failed");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!connected) {
                    connectFailed("connect failed, status " + status);
                    return;
                }
                connected = false;
                connections.remove(bleDevice.getMac());
                gatt = null;
                from.close();
                handler.removeCallbacks(operationTimeout);
                if (current != null) current.end(new BleException("disconnected"));
                for (Operation operation : operations) operation.end(new BleException("disconnected"));
                current = null;
                operations.clear();
                callback.onDisConnected(activeDisconnect, bleDevice, from, status);
            }
        }

        private void onServices(BluetoothGatt from, int status) {
            if (from != gatt || connected) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connectFailed("discover services failed, status " + status);
                return;
            }
            handler.removeCallbacks(connectTimeout);
            connected = true;
            connections.put(bleDevice.getMac(), this);
            callback.onConnectSuccess(bleDevice, gatt, status);
        }

        private void onChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
            BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            if (notifyCallback != null) notifyCallback.onCharacteristicChanged(value);
        }

        private void onWritten(BluetoothGatt from, int status) {
            if (from != gatt || current == null) return;
            endOperation(status == BluetoothGatt.GATT_SUCCESS ? null : new BleException("gatt status " + status));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> onState(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> onServices(gatt, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> onWritten(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> onWritten(gatt, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.post(() -> onChanged(characteristic, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> onChanged(characteristic, value));
        }
    }
}
