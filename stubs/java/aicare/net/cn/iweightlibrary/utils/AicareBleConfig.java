/*
 * Stand-in for the aicare SDK's AicareBleConfig (not served): only the members this app calls,
 * reading a scale's advertisement by this plain rule (the real format is the maker's and can't
 * be had):
 *   - a scale advertises manufacturer-specific data under company id 0xACAC: byte 0 is the device
 *     type, the rest is its specific data;
 *   - specific data of type 9 and of other types (not 15): bytes 0-1 the weight in 0.1 kg,
 *     unsigned big-endian;
 *   - specific data of type 15 (BM15): byte 0 the agreement type, byte 1 the unit type (4 kg,
 *     5 lb, 6 st), bytes 2-3 the weight in 0.1 kg, bytes 4-5 the ADC value, byte 6 the
 *     temperature in whole degrees (signed).
 * getWeight shows a weight in kg in the unit asked for (0 kg, 1 lb = kg * 2.2046226,
 * 2 st = kg / 6.35029318) with that unit's decimals (one without a DecimalInfo).
 */
package aicare.net.cn.iweightlibrary.utils;

import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.WeightData;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class AicareBleConfig {
    public static final int COMPANY_ID = 0xACAC;

    /** The scale's advertisement as BroadData, or null when it is no scale's. */
    public static BroadData getBroadData(BluetoothDevice device, ScanRecord scanRecord) {
        byte[] data = scanRecord == null ? null : scanRecord.getManufacturerSpecificData(COMPANY_ID);
        if (data == null || data.length < 1) {
            return null;
        }
        return new BroadData(device.getName(), device.getAddress(), data[0], Arrays.copyOfRange(data, 1, data.length));
    }

    public static WeightData getWeightData(byte[] specificData) {
        WeightData weightData = new WeightData();
        weightData.setWeight(tenths(specificData, 0));
        return weightData;
    }

    public static WeightData getBm09Data(String address, byte[] specificData) {
        return getWeightData(specificData);
    }

    public static BM15Data getBm15Data(String address, byte[] specificData) {
        return new BM15Data(specificData[0], specificData[1], tenths(specificData, 2),
                (specificData[4] & 0xFF) << 8 | (specificData[5] & 0xFF), specificData[6]);
    }

    public static String getWeight(double weightKg, byte unit, DecimalInfo decimalInfo) {
        double value = weightKg;
        int decimals = 1;
        if (unit == 1) {
            value = weightKg * 2.2046226;
            decimals = decimalInfo == null ? 1 : decimalInfo.getLbDecimal();
        } else if (unit == 2) {
            value = weightKg / 6.35029318;
            decimals = decimalInfo == null ? 1 : decimalInfo.getStDecimal();
        } else if (decimalInfo != null) {
            decimals = decimalInfo.getKgDecimal();
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private static double tenths(byte[] data, int index) {
        return ((data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF)) / 10.0;
    }
}
