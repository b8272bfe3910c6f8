/*
 * Feeds raw band frames to BleAnalyzeDataBiz and checks the events it posts on the default
 * EventBus. It then connects a FakeBand through BleManager to check the frames that ClockBiz and
 * SetContactUtil write. The test object subscribes to Object, so every posted event is collected;
 * it is registered before each test and unregistered after. decode clears the list first, so it
 * returns the first event caused by that one frame, or null when the frame posted nothing.
 */
package com.clj.fastble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.clj.fastble.biz.clock.ClockBiz;
import com.clj.fastble.biz.clock.ClockModel;
import com.clj.fastble.biz.contact.ContactModel;
import com.clj.fastble.biz.contact.SetContactUtil;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.event.BandSportEvent;
import com.clj.fastble.event.BatteryEvent;
import com.clj.fastble.event.CurrentDataEvent;
import com.clj.fastble.event.FindPhoneEvent;
import com.clj.fastble.event.MusicControlEvent;
import com.clj.fastble.event.OnceKeyMeasureEvent;
import com.clj.fastble.event.RealTime.RealTimeHeartRateEvent;
import com.clj.fastble.event.Single.SingleBloodPressureEvent;
import com.clj.fastble.event.Single.SingleHeartRateEvent;
import com.clj.fastble.event.Single.SingleTemperatureEvent;
import com.clj.fastble.event.SleepEvent;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.event.measure.MeasureHeartRateEvent;
import com.clj.fastble.model.DeviceInfoEvent;
import com.clj.fastble.model.DeviceOtherInfoEvent;
import com.gallalor.ble.FakeBand;
import com.gallalor.ble.impl.biz.BleWriteCallbackImpl;

import android.bluetooth.BluetoothGatt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The band's frames: BleAnalyzeDataBiz's decoding into events, and the orders BleOrderBiz writes. */
@RunWith(RobolectricTestRunner.class)
public class BandProtocolTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private Object decode(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) bytes[i] = (byte) frame[i];
        events.clear();
        // DeviceOtherInfoEvent reports this address argument as its MAC, since its frame carries
        // no address bytes.
        BleAnalyzeDataBiz.getInstance().analyzeData("C0:11:22:33:44:55", bytes);
        return events.isEmpty() ? null : events.get(0);
    }

    @Test
    public void measurementsAreDecoded() {
        // Frames are 0xAB, 0, a length counting the bytes after it, 0xFF, the command, then data:
        // 4 covers 0xFF, 0x31, 9 and 0x90.
        assertEquals(0x90, ((SingleHeartRateEvent) decode(0xAB, 0, 4, 0xFF, 0x31, 9, 0x90)).getHeartRate());
        // Without its value byte the frame posts nothing, and neither does a frame whose first
        // byte is 0xAA instead of 0xAB.
        assertEquals(null, decode(0xAB, 0, 3, 0xFF, 0x31, 9));
        assertEquals(null, decode(0xAA, 0, 4, 0xFF, 0x31, 9, 72));

        SingleBloodPressureEvent bp = (SingleBloodPressureEvent) decode(0xAB, 0, 5, 0xFF, 0x31, 33, 120, 80);
        assertEquals(120, bp.getSystolicPressure());
        assertEquals(80, bp.getDiastolicPressure());

        OnceKeyMeasureEvent once = (OnceKeyMeasureEvent) decode(0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 121, 81);
        assertEquals(72, once.getHeartRate());
        assertEquals(98, once.getBloodOxygen());
        assertEquals(121, once.getSystolicPressure());
        assertEquals(81, once.getDiastolicPressure());

        // Temperature is whole degrees then tenths: 36 and 7 give 36.7.
        assertEquals(36.7f, ((SingleTemperatureEvent) decode(0xAB, 0, 5, 0xFF, 0x31, 129, 36, 7)).getBodyTemperature(), 0);
        assertEquals(36.5f, ((SingleTemperatureEvent) decode(0xAB, 0, 5, 0xFF, 0x31, 129, 55, 0)).getBodyTemperature(), 0);

        // A real-time heart rate of 0 posts no event.
        assertEquals(null, decode(0xAB, 0, 4, 0xFF, 0x31, 10, 0));
        assertEquals(66, ((RealTimeHeartRateEvent) decode(0xAB, 0, 4, 0xFF, 0x31, 10, 66)).getHeartRate());
        // The year byte 24 reads as 2024.
        MeasureHeartRateEvent measured = (MeasureHeartRateEvent) decode(0xAB, 0, 9, 0xFF, 0x51, 0x11, 24, 3, 5, 9, 30, 75);
        assertEquals(2024, measured.getYear());
        assertEquals(30, measured.getMinute());
        assertEquals(75, measured.getHeartRate());

        // 400 steps at 8 o'clock: immunity 5 + sqrt(400) / 2 = 15
        TimingMeasurementEvent timing = (TimingMeasurementEvent) decode(0xAB, 0, 17, 0xFF, 0x51, 0x20,
                24, 3, 5, 8, 0, 1, 0x90, 0, 0, 20, 70, 97, 118, 79);
        // Steps are 0x01 0x90, two bytes high first: 400.
        assertEquals(400, timing.getStep());
        assertEquals(15, timing.getImmunity());
        assertEquals(118, timing.getSystolicPressure());
    }

    @Test
    public void dataAndDeviceFramesAreDecoded() {
        // Steps take three bytes, 0x010203 = 66051, and kcal three more; the sleep pairs are hours
        // and minutes, so 1 h 30 min is 5,400,000 ms and 7 h 0 min is 25,200,000 ms.
        CurrentDataEvent current = (CurrentDataEvent) decode(0xAB, 0, 14, 0xFF, 0x51, 0x08, 1, 2, 3, 0, 0, 100, 1, 30, 7, 0, 80);
        assertEquals(66051, current.getStep());
        assertEquals(100, current.getKcal());
        assertEquals(5_400_000L, current.getShallowSleep());
        assertEquals(25_200_000L, current.getDeepSleep());

        // The sleep time is 0x01 0xE0, high first: 480.
        SleepEvent sleep = (SleepEvent) decode(0xAB, 0, 11, 0xFF, 0x52, 0x80, 24, 3, 5, 23, 7, 1, 0x01, 0xE0);
        assertEquals(2024, sleep.getYear());
        assertEquals(23, sleep.getHour());
        assertEquals(1, sleep.getSleepId());
        assertEquals(480, sleep.getSleepTime());

        assertEquals(85, ((BatteryEvent) decode(0xAB, 0, 5, 0xFF, 0x91, 0x80, 0, 85)).getBattery());

        // OTA bytes 1 and 5 read as 1.05; the capability getters read frame bytes 15, 16 and 18,
        // here 0x21, 0x0E and 2.
        DeviceInfoEvent info = (DeviceInfoEvent) decode(0xAB, 0, 16, 0xFF, 0x92, 0x80, 1, 5, 7, 0, 0, 0, 0, 0, 0, 0x21, 0x0E, 0, 2);
        assertEquals(1.05f, info.getOtaVersionCode(), 0.0001);
        assertEquals(7, info.getBandVersionCode());
        assertFalse(info.analyzeByte15().isCanSetStepLength());
        assertTrue(info.analyzeByte16().isHasBloodOxygen());
        assertEquals(240, info.analyzeByte18().getResolution()[0]);
        // This frame has only 11 bytes, so byte 15 does not exist and getByte15 reads -1.
        info = (DeviceInfoEvent) decode(0xAB, 0, 8, 0xFF, 0x92, 0x80, 1, 5, 7, 0x12, 0x34);
        assertEquals(0x234, info.getBandVersionCode());
        assertEquals(-1, info.getByte15());

        // The 0x9B frame's bytes 5 and 7 are returned unchanged.
        DeviceOtherInfoEvent other = (DeviceOtherInfoEvent) decode(0xAB, 0, 5, 0xFF, 0x9B, 0x05, 0, 3);
        assertEquals("C0:11:22:33:44:55", other.getMac());
        assertEquals(5, other.getInfo2Byte5());
        assertEquals(3, other.getInfo2Byte7());
        assertEquals(1, ((FindPhoneEvent) decode(0xAB, 0, 4, 0xFF, 0x7D, 0x80, 1)).getFindPhoneOpen());
        assertEquals(2, ((MusicControlEvent) decode(0xAB, 0, 4, 0xFF, 0x99, 0x80, 2)).getControl());

        // a year past this one is taken as this year; heart rates are two bytes
        BandSportEvent sport = (BandSportEvent) decode(0xAB, 0, 16, 0xFF, 0xB7, 0x80, 99, 3, 5, 9, 30,
                0, 150, 0, 140, 0, 60, 36, 50);
        // Depends on the clock: the expected year is the one in which the test runs.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), sport.getYear());
        assertEquals(150, sport.getMax1HeartRate());
        assertEquals(60, sport.getMinHeartRate());
        // The body temperature is 36 and 50 hundredths.
        assertEquals(36.5f, sport.getBodyTemperature(), 0);
    }

    /**
     * Initialises FastBle, connects a FakeBand through BleManager and lets the band accept; the
     * assertion fails unless onConnectSuccess ran exactly once.
     */
    private FakeBand connectedBand() {
        FastBle.init(RuntimeEnvironment.getApplication());
        FakeBand band = new FakeBand("C0:11:22:33:44:56", "B2");
        BleDevice device = new BleDevice(band.device);
        List<BleDevice> connected = new ArrayList<>();
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect(BleDevice bleDevice) {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connected.add(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        band.acceptConnection();
        assertEquals(1, connected.size());
        return band;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void alarmsAndContactsAreWrittenToTheBand() {
        FakeBand band = connectedBand();
        BleDevice device = new BleDevice(band.device);

        // one alarm given, eight slots written; the rest closed at 00:00, repeat 10000000
        ClockBiz.setClock(Collections.singletonList(new ClockModel(true, 7, 30, "", "01111100")), device);
        // Lets the queued writes reach the band before they are counted.
        FakeBand.idle();
        assertEquals(8, band.written.size());
        // Slot 0 is enabled at 07:30, and its repeat string 01111100 is written as 0x7C.
        assertArrayEquals(bytes(0xAB, 0, 8, 0xFF, 0x73, 0x80, 0, 1, 7, 30, 0x7C), band.written.get(0));
        // Slot 7, the last of eight, is closed with the 0x80 repeat.
        assertArrayEquals(bytes(0xAB, 0, 8, 0xFF, 0x73, 0x80, 7, 0, 0, 0, 0x80), band.written.get(7));

        // contacts: count with the SOS index, then each name and phone after the previous write
        band.written.clear();
        SetContactUtil contacts = new SetContactUtil();
        // Bo, at index 1, is the SOS contact.
        contacts.start(Arrays.asList(new ContactModel("Al", "110", false), new ContactModel("Bo", "120", true)), device);
        FakeBand.idle();
        assertEquals(5, band.written.size());
        // After sub-command 1 come the SOS index, 1, and the count, 2.
        assertArrayEquals(bytes(0xAB, 0, 5, 0xFF, 0xBF, 1, 1, 2), band.written.get(0));
        // Names use sub-command 2 and phones 3, each followed by the contact's index: five frames
        // in all, one header and two per contact.
        assertArrayEquals(bytes(0xAB, 0, 6, 0xFF, 0xBF, 2, 0, 'A', 'l'), band.written.get(1));
        assertArrayEquals(bytes(0xAB, 0, 7, 0xFF, 0xBF, 3, 1, '1', '2', '0'), band.written.get(4));
        // isStart turns false once the last phone has been written.
        assertFalse(contacts.isStart());
    }
}
