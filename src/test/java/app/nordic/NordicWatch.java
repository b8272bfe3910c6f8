package app.nordic;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import app.nordic.parser.NordicProtocol;
import com.rd.rdnordic.RDNordicBase;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Plays the Nordic watch on Robolectric's Bluetooth shadows: offers its service once the app
 * connects, keeps every byte the app writes to the write characteristic, and notifies frames on
 * the notify characteristic.
 */
public class NordicWatch {
    public static final String MAC = "C0:11:22:33:44:55";
    public final BluetoothDevice device;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final List<Integer> writeSizes = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

    public NordicWatch() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("RD-W1");
    }

    /** Advertising data whose complete 16-bit UUID list holds uuid16. */
    public static byte[] advertising(int uuid16) {
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)};
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the app's pending connect, accepts the gatt it opened and lets connection, service
     * discovery, notifications and MTU run their course.
     */
    public void accept() {
        idle(600);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(RDNordicBase.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RDNordicBase.RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(RDNordicBase.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(RDNordicBase.DESC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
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
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                synchronized (written) {
                    written.write(c.getValue(), 0, c.getValue().length);
                    writeSizes.add(c.getValue().length);
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadow.notifyConnection(MAC);
        idle(3000);
    }

    /** The watch drops the link. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(MAC);
        idle(100);
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** What the app wrote to the notify characteristic's configuration descriptor. */
    public byte[] notifyConfig() {
        return tx.getDescriptor(RDNordicBase.DESC).getValue();
    }

    /** Sizes of the single writes so far. */
    public List<Integer> writeSizes() {
        synchronized (written) {
            return new ArrayList<>(writeSizes);
        }
    }

    /**
     * The command payloads of the frames written since the last call, each checked for its
     * header and CRC.
     */
    public List<byte[]> sent() {
        byte[] all;
        synchronized (written) {
            all = written.toByteArray();
            written.reset();
        }
        List<byte[]> frames = new ArrayList<>();
        int i = 0;
        while (i < all.length) {
            if (all[i] != NordicProtocol.HEADER_MARKER || (all[i + 1] & 0x40) == 0) {
                throw new AssertionError("not a frame at " + i + ": " + Arrays.toString(all));
            }
            int length = (all[i + 4] & 0xFF) * 256 + (all[i + 5] & 0xFF);
            byte[] payload = Arrays.copyOfRange(all, i + 6, i + 6 + length);
            if ((all[i + 3] & 0xFF) != NordicProtocol.computeCrc(payload)) {
                throw new AssertionError("bad crc");
            }
            frames.add(payload);
            i += 6 + length;
        }
        return frames;
    }

    /** The watch notifies one frame (flag 0x40, or 0xC0 when more fragments follow). */
    public void notify(byte[] payload, boolean more) {
        notifyRaw(frame(payload, more));
    }

    public void notify(int... payload) {
        notify(bytes(payload), false);
    }

    /** Raw bytes on the notify characteristic, as one notification. */
    @SuppressWarnings("deprecation")
    public void notifyRaw(byte[] bytes) {
        tx.setValue(bytes);
        app.onCharacteristicChanged(gatt, tx);
    }

    public static byte[] frame(byte[] payload, boolean more) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = NordicProtocol.HEADER_MARKER;
        frame[1] = (byte) (more ? 0xC0 : 0x40);
        frame[3] = (byte) NordicProtocol.computeCrc(payload);
        frame[4] = (byte) (payload.length >> 8);
        frame[5] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        return frame;
    }

    /** Bytes from ints, for readable expectations. */
    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
