/*
 * Wraps the system Bluetooth service for one Context and adds static helpers for byte data. The
 * constructor calls initialize, which stores the BluetoothManager and its adapter in fields that
 * the instance methods share. When no adapter exists those fields stay null, and only isBleOpen
 * and openBLE check for that. The connected-device lookups merge GATT connections with bonded
 * devices that report a connection through a hidden method reached by reflection. The static
 * helpers turn bytes into hex text, convert between byte, int and little-endian forms, and parse
 * service UUIDs out of advertisement records.
 */
package com.rd.rdutils.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * <p>
 * 蓝牙工具类
 */
public class BleUtils {
    /**
     * Passed to startActivityForResult by both sysOpenBLE overloads, so the caller's
     * onActivityResult can match the enable-Bluetooth reply against this value.
     */
    public static final int requestCode = 8989;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Context context;


    public BleUtils(Context context) {
        this.context = context;
        // The boolean result is dropped, so a device without Bluetooth still yields an instance,
        // with a null adapter field.
        initialize(context);
    }

    /**
     * 获取已经连接的设备数据
     *
     * @return {@link List< BluetoothInfo>} 所有的蓝牙设备数据
     */
    @SuppressLint("PrivateApi")
    public List<BluetoothInfo> getConnectedDevicesText() {
        // Collects GATT-connected devices first, tagged GATT, then bonded devices whose hidden
        // isConnected returns true, tagged A2DP; a device found both ways appears twice. Any
        // exception ends collection and returns what was gathered so far, so if a reflective
        // lookup fails only the GATT entries come back.
        List<BluetoothInfo> connects = new ArrayList<>();
        try {
            List<BluetoothDevice> list = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice device : list) {
                BluetoothInfo bluetoothInfo = new BluetoothInfo();
                bluetoothInfo.setAddress(device.getAddress());
                bluetoothInfo.setName(device.getName());
                bluetoothInfo.setType(BluetoothType.GATT);
                connects.add(bluetoothInfo);
            }
            // 通过反射检查已配对设备的连接状态
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                // The lookup runs again for each bonded device and replaces the earlier method
                // reference; invoke then calls it on the current device.
                method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                // Unboxing a null reflective result throws, which lands in the catch below.
                boolean connected = (boolean) method.invoke(device, (Object[]) null);
                if (connected) {
                    BluetoothInfo bluetoothInfo = new BluetoothInfo();
                    bluetoothInfo.setAddress(device.getAddress());
                    bluetoothInfo.setName(device.getName());
                    bluetoothInfo.setType(BluetoothType.A2DP);
                    connects.add(bluetoothInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connects;
    }

    /**
     * 获取配对设备连接
     */

    public Set<BluetoothDevice> getBondedDevices() {
        return mBluetoothAdapter.getBondedDevices();
    }

    /**
     * 获取连接的设备
     *
     * @return {@link List< BluetoothDevice>} 连接的设备
     */
    @SuppressLint("PrivateApi")
    public List<BluetoothDevice> getConnectedDevices() {
        // Same two-pass collection as getConnectedDevicesText, but it returns the raw devices with
        // no type tag; the duplicate and partial-result behaviour is the same.
        List<BluetoothDevice> connects = new ArrayList<>();
        try {
            List<BluetoothDevice> list = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            connects.addAll(list);
            // 通过反射检查已配对设备的连接状态
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                boolean connected = (boolean) method.invoke(device, (Object[]) null);
                if (connected) {
                    connects.add(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connects;
    }

    /**
     * 是否连接
     *
     * @param address  MAC地址
     * @param callback 连接回调
     */
    public void isConnect(String address, BluetoothGattCallback callback) {
        // Starts a GATT connection with autoConnect false. Nothing is returned here, so the
        // outcome arrives only through the callback's connection-state events.
        getAdapter().getRemoteDevice(address).connectGatt(context, false, callback);
    }

    public BluetoothManager getBluetoothManager() {
        return mBluetoothManager;
    }

    public BluetoothAdapter getAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * 绑定设备到手机上
     *
     * @param mac 设备MAC地址
     */
    public void createBond(String mac) {
        try {
            // getRemoteDevice throws on a malformed MAC string; the empty catch swallows it, so
            // callers get no sign of failure.
            BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(mac);
            // createBond needs API 19 or later; on older releases this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                btDev.createBond();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化蓝牙
     *
     * @return 是否支持bluetooth ble
     */
    public boolean initialize(Context context) {
        // The manager is fetched only once, but the adapter is re-read on every call. Returns
        // false when either the system service or the adapter is missing.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * 检查手机是否支持ble 蓝牙
     *
     * @return 是否支持ble
     */
    public boolean hasBleOpen() {
        // Reports whether the hardware feature exists, not whether Bluetooth is switched on;
        // isBleOpen covers that.
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 判断蓝牙是否已经打开
     *
     * @return 蓝牙是否已打开
     */
    public boolean isBleOpen() {
        if (null == mBluetoothAdapter) {
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * 直接打开ble
     *
     * @return 是否打开成功
     */
    public boolean openBLE() {
        if (null == mBluetoothAdapter) {
            return false;
        }
        try {
            // A true result means the switch-on request was accepted, not that the adapter is
            // already on; exceptions such as a SecurityException become false.
            return mBluetoothAdapter.enable();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调用系统的activity打开蓝牙，用于在activity中
     *
     * @param activity 当前活动的页面
     */
    public void sysOpenBLE(AppCompatActivity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to the activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用系统的activity打开蓝牙，用于在activity中
     *
     * @param activity 当前活动的页面
     */
    public void sysOpenBLE(FragmentActivity activity) {
        // An AppCompatActivity argument resolves to the overload above because it is the more
        // specific type, so this one serves other FragmentActivity subclasses.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * byte[] 转 字符串
     *
     * @param bytes 字节码
     * @return 获得字符串数据字符串
     */
    public static String ByteToString(byte[] bytes) {
        StringBuilder res = new StringBuilder();
        // Each byte becomes two uppercase hex digits plus a space, and negative bytes print
        // unsigned. For example, {0x0A, (byte) 0xFF} gives "0A FF " with a trailing space.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        res = new StringBuilder(bytes.length);
        for (byte aByte : bytes) {
            res.append(String.format(Locale.ENGLISH, "%02X ", aByte));
        }
        return res.toString();
    }

    /**
     * byte[] 转 字符串  不带空格
     *
     * @param bytes 字节码
     * @return 获得字符串数据字符串
     */
    public static String ByteToStringNoSpace(byte[] bytes) {
        StringBuilder res = new StringBuilder();
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        res = new StringBuilder(bytes.length);
        for (byte aByte : bytes) {
            // No separator here: {0x0A, (byte) 0xFF} gives "0AFF".
            res.append(String.format(Locale.ENGLISH, "%02X", aByte));
        }
        return res.toString();
    }

    /**
     * {@link  #ByteToString(byte[])}
     */
    public static String int2String(int[] ints) {
        if (ints == null) {
            return "";
        }
        if (ints.length == 0) {
            return "";
        }
        // int2b keeps only the low 8 bits of each value, so {10, 255, 256} prints as "0A FF 00 ".
        return ByteToString(int2b(ints));
    }

    /**
     * {@link  #ByteToStringNoSpace(byte[])}
     */
    public static String int2StringNoSpace(int[] ints) {
        if (ints == null) {
            return "";
        }
        if (ints.length == 0) {
            return "";
        }
        // Uses the same truncation as int2String, without spaces: {10, 255} gives "0AFF".
        return ByteToStringNoSpace(int2b(ints));
    }

    /**
     * Gain byte [ ] from int.
     *
     * @param num the int
     * @return the byte [ ]
     */
    public static byte[] intToBytes(int num) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Little-endian, lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, which
            // byteToInt turns back into the int.
            b[i] = (byte) (num >> (8 * i));
        }
        return b;
    }

    /**
     * Byte to int int（小端序）.
     *
     * @param b the b
     * @return int int
     */
    public static int byteToInt(byte[] b) {
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        for (int i = 0; i < b.length; i++) {
            // The mask stops sign extension, so (byte) 0xFF adds 255 rather than -1. For example,
            // {0x78, 0x56, 0x34, 0x12} sums to 0x12345678, and an empty array gives 0.
            temp = b[i] & mask;
            res += temp << (8 * i);
        }
        return res;
    }

    /**
     * 获取 传进来 ints 字节数组
     *
     * @param bs 字节数组
     * @return int数组
     */
    public static int[] b2int(byte[] bs) {
        int[] ints = new int[bs.length];
        for (int i = 0; i < bs.length; i++) {
            // Unsigned view of each byte: (byte) 0xFF becomes 255.
            ints[i] = bs[i] & 0xff;
        }
        return ints;
    }

    /**
     * int 转 byte
     *
     * @param ints 字节数组
     * @return 字节数组
     */
    public static byte[] int2b(int[] ints) {
        byte[] bs = new byte[ints.length];
        for (int i = 0; i < bs.length; i++) {
            // The cast keeps the low 8 bits: 255 becomes (byte) -1 and 256 becomes 0.
            bs[i] = (byte) ints[i];
        }
        return bs;
    }

    /**
     * 从蓝牙数据获取UUID
     *
     * @param advertisedData 蓝牙广播数据
     * @return UUID 集合
     */
    public static List<UUID> getUUID(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        try {
            // Advertising data is a run of records. Each has a length byte counting the type byte
            // plus payload, then the type, then the payload, with multi-byte UUIDs stored
            // little-endian.
            ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
            // Stops when two or fewer bytes remain, or at a zero length byte, which ends the
            // significant part of the data.
            while (buffer.remaining() > 2) {
                byte length = buffer.get();
                if (length == 0) break;
                byte type = buffer.get();
                switch (type) {
                    case 0x02: // 部分16位UUID
                    case 0x03: // 完整的16位UUID列表
                        // length still counts the type byte, so a record of length 5 yields two
                        // 16-bit UUIDs and stops at 1. Each short goes into the Bluetooth base
                        // UUID: 0x180D becomes 0000180d-0000-1000-8000-00805f9b34fb, and negative
                        // shorts print unsigned.
                        while (length >= 2) {
                            uuids.add(UUID.fromString(String.format(
                                    Locale.ENGLISH, "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                            length -= 2;
                        }
                        break;
                    case 0x06: // 部分的128位UUID列表
                    case 0x07: // 完整的128位UUID列表
                        while (length >= 16) {
                            // The first eight little-endian bytes are the low half, so
                            // leastSigBits is read first; a record of length 17 yields one UUID.
                            long leastSigBits = buffer.getLong();
                            long mostSigBits = buffer.getLong();
                            uuids.add(new UUID(mostSigBits, leastSigBits));
                            length -= 16;
                        }
                        break;
                    // Other record types are skipped by moving past length - 1 payload bytes,
                    // since the type byte was already read.
                    default:
                        ((Buffer) buffer).position(buffer.position() + length - 1);
                        break;
                }
            }
        } catch (Exception e) {
            // A record that runs past the end throws, from an underflow or an illegal position,
            // and the UUIDs parsed before it are still returned.
            e.printStackTrace();
        }
        return uuids;
    }

    /**
     * 字节按编码转字符串
     *
     * @param data    数据
     * @param charset 字节编码
     * @return 转换字符串数据
     */
    public static String bytes2String(byte[] data, Charset charset) {
        try {
            // Decodes the bytes as text in the given charset. Null data yields an empty string.
            return new String(data, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
