/*
 * Stands in for a wristband on Robolectric's Bluetooth shadows. The constructor makes connectGatt
 * on its device call offerService, which builds the service, stores the gatt and wraps the app's
 * callback so descriptor and characteristic writes pass through the band first. acceptConnection,
 * dropConnection and send all use that stored gatt and callback, so each needs connectGatt to have
 * run; each then idles the main looper so the app's reaction is done when it returns.
 */
package com.gallalor.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.clj.fastble.FastBle;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plays the wristband through Robolectric's Bluetooth shadows: it is advertised to the LE scanner,
 * offers the band's service (notify + write characteristics) on connectGatt, records every value
 * written to it and notifies frames to the app.
 */
public class FakeBand {

    public final BluetoothDevice device;
    public final List<byte[]> written = new ArrayList<>();
    /**
     * Set by every descriptor write, even one that refuseNotification turns into a failure.
     */
    public boolean notifying;
    /** The band answers the notification's descriptor write with a failure. */
    public boolean refuseNotification;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public FakeBand(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Enabled here as well, so a band can be built before any other Bluetooth setup.
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::offerService);
    }

    public void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -40, 0));
    }

    private void offerService(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(FastBle.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(FastBle.NOTIFY_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one written
        // to switch notifications on.
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(FastBle.WRITE_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        // Lets setCharacteristicNotification succeed on the shadow for this characteristic.
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        // The app's callback is kept before being replaced; only the four overridden methods
        // forward to it, any other callback falls to the empty defaults.
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                notifying = true;
                app.onDescriptorWrite(g, descriptor, refuseNotification ? BluetoothGatt.GATT_FAILURE : status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // Cloned because the characteristic's value may be replaced or refilled by the
                // next write.
                written.add(characteristic.getValue().clone());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
    }

    /** The band accepts the connection made with connectGatt. */
    public void acceptConnection() {
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle();
    }

    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        idle();
    }

    public void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        // Ints let callers write literals like 0xAA; each keeps only its low 8 bits.
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        // Goes straight to the app's callback, as a notification from the band would, bypassing
        // the wrapper.
        app.onCharacteristicChanged(gatt, notifyCharacteristic, bytes);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
