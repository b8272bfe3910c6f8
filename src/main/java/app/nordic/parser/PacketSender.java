package app.nordic.parser;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.rd.rdnordic.RDNordicBase;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The one writer of the watch's write characteristic. Packets queue up and go out one write at a
 * time, each write at most mtuSize bytes, the next one after onCharacteristicWrite. Nothing is
 * written before the services are discovered, so packets sent while connecting wait.
 */
public class PacketSender {

    private static PacketSender instance;

    private final ArrayDeque<byte[]> queue = new ArrayDeque<>();
    private BluetoothGatt gatt;
    /** True once the services of the current gatt are discovered. */
    private boolean ready = false;
    /** True while a write waits for its onWrite. */
    private boolean writing = false;
    /** Bytes of the head packet already written. */
    private int offset = 0;
    /** Payload per write: 20 until the MTU is known. */
    private int mtuSize = 20;

    public static synchronized PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public synchronized void sendData(byte[] data) {
        queue.add(data);
        writeNext();
    }

    /**
     * The write finished (whatever its status), so the next part goes out.
     */
    public synchronized void onWrite(int status, BluetoothGattCharacteristic characteristic) {
        writing = false;
        writeNext();
    }

    public synchronized void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    public synchronized void onServicesDiscovered(BluetoothGatt gatt) {
        this.gatt = gatt;
        ready = true;
        writing = false;
        writeNext();
    }

    /**
     * A new connection (or null when unbound): packets left from the last one are dropped, and
     * writing waits for the services.
     */
    public synchronized void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
        mtuSize = 20;
        stop();
    }

    public synchronized void stop() {
        ready = false;
        writing = false;
        queue.clear();
        offset = 0;
    }

    private void writeNext() {
        if (!ready || writing || gatt == null || queue.isEmpty()) {
            return;
        }
        byte[] packet = queue.peek();
        if (offset >= packet.length) {
            queue.poll();
            offset = 0;
            writeNext();
            return;
        }
        BluetoothGattService service = gatt.getService(RDNordicBase.RX_SERVICE_UUID);
        BluetoothGattCharacteristic rx = service == null ? null : service.getCharacteristic(RDNordicBase.RX_CHAR_UUID);
        if (rx == null) {
            return;
        }
        int start = offset;
        offset = Math.min(packet.length, start + mtuSize);
        rx.setValue(Arrays.copyOfRange(packet, start, offset));
        writing = true;
        // A write that cannot start is tried again with the next packet sent.
        if (!gatt.writeCharacteristic(rx)) {
            writing = false;
            offset = start;
        }
    }
}
