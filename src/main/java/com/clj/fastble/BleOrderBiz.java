package com.clj.fastble;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.model.DateModel;

import java.nio.charset.StandardCharsets;

/**
 * 向手环发送指令。帧格式与手环回复的帧相同（见 BleAnalyzeDataBiz）：
 * 0xAB, 0x00, 后续字节数, 0xFF, 指令, 0x80, 数据...
 * 年份只发后两位，如 2024 发 24。
 */
public class BleOrderBiz {

    private static final int CMD_ONCE_KEY_MEASURE = 0x32;
    private static final int CMD_SLEEP = 0x52;
    private static final int CMD_ALERT_CLOCK = 0x73;
    private static final int CMD_TIME_SYNC = 0x93;
    private static final int CMD_CONTACT = 0xBF;
    private static final int CONTACT_NUM = 0x01;
    private static final int CONTACT_NAME = 0x02;
    private static final int CONTACT_PHONE = 0x03;

    /**
     * 同步手机时间：年 月 日 时 分 秒
     */
    public static void setTimeSync(BleDevice bleDevice, BleWriteCallback callback) {
        DateModel date = new DateModel(System.currentTimeMillis());
        write(bleDevice, order(CMD_TIME_SYNC, 0x80, date.year - 2000, date.month, date.day, date.hour, date.minute, date.second), callback);
    }

    /**
     * 一键测量（心率、血氧、血压）
     * @param type 1 开始  0 停止
     */
    public static void setOnceKeyMeasure(int type, BleDevice bleDevice, BleWriteCallback callback) {
        write(bleDevice, order(CMD_ONCE_KEY_MEASURE, 0x80, type), callback);
    }

    /**
     * 同步从 millis 起的睡眠数据：年 月 日 时 分，手环逐条以 0x52 帧回复
     */
    public static void syncSleepData(long millis, BleDevice bleDevice, BleWriteCallback callback) {
        DateModel date = new DateModel(millis);
        write(bleDevice, order(CMD_SLEEP, 0x80, date.year - 2000, date.month, date.day, date.hour, date.minute), callback);
    }

    /**
     * 设置闹钟
     * @param index 闹钟序号
     * @param open 1 开  0 关
     * @param repeat 重复，由 bit2Byte 得到
     */
    public static void setAlertClock(int index, int open, int hour, int minute, byte repeat, BleDevice bleDevice, BleWriteCallback callback) {
        write(bleDevice, order(CMD_ALERT_CLOCK, 0x80, index, open, hour, minute, repeat & 0xFF), callback);
    }

    /**
     * 设置紧急联系人序号和联系人数量
     */
    public static void setContactNum(int sos, int size, BleDevice bleDevice, BleWriteCallback callback) {
        write(bleDevice, order(CMD_CONTACT, CONTACT_NUM, sos, size), callback);
    }

    /**
     * 发送联系人姓名（UTF-8）
     */
    public static void sendContactName(int index, String name, BleDevice bleDevice, BleWriteCallback callback) {
        write(bleDevice, withText(order(CMD_CONTACT, CONTACT_NAME, index), name), callback);
    }

    /**
     * 发送联系人电话
     */
    public static void sendContactPhone(int index, String phone, BleDevice bleDevice, BleWriteCallback callback) {
        write(bleDevice, withText(order(CMD_CONTACT, CONTACT_PHONE, index), phone), callback);
    }

    /**
     * 8 位 0/1 字符串转成一个字节，第一位为最高位，"10000000" 得 0x80
     */
    public static byte bit2Byte(String bit) {
        return (byte) Integer.parseInt(bit, 2);
    }

    private static byte[] order(int cmd, int... data) {
        byte[] order = new byte[5 + data.length];
        order[0] = (byte) 0xAB;
        order[1] = 0x00;
        order[2] = (byte) (order.length - 3);
        order[3] = (byte) 0xFF;
        order[4] = (byte) cmd;
        for (int i = 0; i < data.length; i++) {
            order[5 + i] = (byte) data[i];
        }
        return order;
    }

    private static byte[] withText(byte[] order, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[order.length + bytes.length];
        System.arraycopy(order, 0, result, 0, order.length);
        System.arraycopy(bytes, 0, result, order.length, bytes.length);
        result[2] = (byte) (result.length - 3);
        return result;
    }

    private static void write(BleDevice bleDevice, byte[] order, BleWriteCallback callback) {
        BleManager.getInstance().write(bleDevice, FastBle.SERVICE_UUID, FastBle.WRITE_CHARACTERISTIC_UUID, order, callback);
    }
}
