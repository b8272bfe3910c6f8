/*
 * Plays a Nordic watch against BleModule end to end under Robolectric, with NordicWatch supplying
 * the device, its advertising bytes and its GATT link, and JsEvents recording every event sent to
 * JS as "name json". BleModule's connect and disconnect lead to service starts, which Robolectric
 * only records, so runServices hands those intents to one BluetoothLeService. Most tests connect
 * through the helper, discard the frames written so far with a bare sent() call, then feed notify
 * frames. They then check both the frames the app writes back and the last matching JS event.
 */
package com.gallalor.ble.impl.ota;

import static app.nordic.NordicWatch.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.nordic.NordicWatch;
import com.facebook.react.bridge.JsEvents;
import com.gallalor.JsPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The Nordic watch (sdkType 100401) through BleModule as the app registers it: scan, connect
 * (OtaSDK → BluetoothLeService → RDNordicBLE), history and live readings, drop, disconnect, and
 * the watch driving the phone's media.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaWatchTest {
    /**
     * JSON argument array holding just the sdkType, used for scan and disconnect.
     */
    private static final String WATCH = "[100401]";
    private final List<String> events = new ArrayList<>();
    private final NordicWatch watch = new NordicWatch();
    /**
     * Created lazily by runServices and kept for the whole test, so successive intents reach one
     * instance as they would a running service.
     */
    private BluetoothLeService service;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        JsPlayer.context().onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        JsPlayer.module("BleModule");
        NordicWatch.idle(10);
        // The listener is added after setup, so events raised while the module is prepared are not
        // recorded.
        JsEvents.addListener((name, viewTag, data) -> events.add(name + " " + JsEvents.toJson(data)));
    }

    @After
    public void stop() {
        // JsEvents keeps its listeners statically, so this one is removed to stop later tests from
        // writing into this list.
        JsEvents.clearListeners();
        JsPlayer.context().destroy();
        // Draining after destroy delivers any service start made during teardown instead of
        // leaving it queued.
        runServices();
    }

    /** Plays the system's part in startService: one BluetoothLeService gets every started intent. */
    private void runServices() {
        Intent intent;
        // Each call pops one recorded intent and returns null when none are left, which ends the
        // loop; every intent gets flags 0 and startId 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.setupService(BluetoothLeService.class);
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    private void advertise(BluetoothDevice device, int uuid16) {
        // The result carries the parsed advertising record, RSSI -50 and timestamp 0, and waits on
        // the shadow scanner to be reported by the next scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(NordicWatch.advertising(uuid16)), -50, 0));
    }

    private void connect() {
        // 0x0103 is the UUID the scan accepts; the device left out in
        // scanFindsTheWatchByItsAdvertisedUuid advertises 0x180D instead.
        advertise(watch.device, 0x0103);
        JsPlayer.call("BleModule", "scan", WATCH);
        NordicWatch.idle(10);
        // The connect call leads to a service start, which runServices delivers before the watch
        // accepts the link.
        JsPlayer.call("BleModule", "connect", "[100401, \"" + NordicWatch.MAC + "\"]");
        runServices();
        watch.accept();
    }

    /** The last event JS got that contains part. */
    private String last(String part) {
        // Walking backwards makes the newest match win when an event type repeats, as with the two
        // heart-rate events in one test.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).contains(part)) {
                return events.get(i);
            }
        }
        // Failing with the full event list shows what JS got instead; callers use this throw as
        // their assertion.
        throw new AssertionError("no " + part + " in\n" + String.join("\n", events));
    }

    @Test
    public void scanFindsTheWatchByItsAdvertisedUuid() {
        // This device advertises first, yet only the watch appears in the found event, so the scan
        // filters on the advertised UUID.
        advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:66"), 0x180D);
        advertise(watch.device, 0x0103);
        JsPlayer.call("BleModule", "scan", WATCH);
        NordicWatch.idle(10);
        assertEquals(Arrays.asList("scan_event {\"code\":0,\"msg\":\"扫描开始\"}",
                "scan_event {\"code\":1,\"msg\":\"扫描到设备\",\"devices\":[{\"name\":\"RD-W1\",\"mac\":\"" + NordicWatch.MAC + "\"}]}",
                "scan_event {\"code\":2,\"msg\":\"扫描结束\"}"), events);
    }

    @Test
    public void connectBindsTheWatchSetsItsClockAndReportsADrop() {
        connect();
        // last() is the check here: it throws when no recorded event contains this text.
        last("connect_event {\"code\":1,\"msg\":\"连接成功\",\"device\":{\"name\":\"RD-W1\",\"mac\":\"" + NordicWatch.MAC + "\"}}");
        assertTrue(shadowOf(watch.gatt()).isConnected());
        // notifications on, and the clock goes out once the services are known
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, watch.notifyConfig());
        // sent() hands over the frames written since its previous call, so the first one after
        // connecting is the clock frame.
        byte[] date = watch.sent().get(0);
        assertEquals(9, date.length);
        assertEquals(0x0204, date[0] << 8 | date[1]);

        // Clearing events makes the drop report the first event recorded afterwards.
        events.clear();
        watch.drop();
        // Any service start caused by the drop is delivered before the event and the closed GATT
        // are checked.
        runServices();
        assertEquals("connect_event {\"code\":-2,\"msg\":\"设备已断开连接\",\"device\":{\"name\":\"RD-W1\",\"mac\":\"" + NordicWatch.MAC + "\"}}", events.get(0));
        assertTrue(shadowOf(watch.gatt()).isClosed());
    }

    @Test
    public void watchInfoLeadsToTheDataSync() {
        connect();
        // A bare sent() call discards the connect-time frames, so the checks below see only
        // replies to the notifications.
        watch.sent();
        // version "V1", platform 3, the dial flag set: the dial info and the firmware state are asked
        watch.notify(0x01, 0x04, 'V', '1', 3, 0x40, 0, 0, 0, 0, 0, 0);
        List<byte[]> sent = watch.sent();
        assertArrayEquals(bytes(0x01, 0x05), sent.get(0));
        assertArrayEquals(bytes(0x01, 0x07), sent.get(1));
        // complete firmware: the whole history is asked for
        watch.notify(0x01, 0x08, 0x00);
        assertArrayEquals(bytes(0x0A, 0x01, 0x0F), watch.sent().get(0));
    }

    @Test
    public void heartRateHistoryIsFetchedAndLiveReadingsForwarded() {
        connect();
        watch.sent();
        JsPlayer.call("BleModule", "getHeartRate", "[100401, {}]");
        assertArrayEquals(bytes(0x0A, 0x01, 0x03), watch.sent().get(0));
        watch.notify(0x0A, 0x01, 0x03, 0x00, 0x01);
        assertArrayEquals(bytes(0x0A, 0x05, 0x00), watch.sent().get(0));
        // Each record is seven bytes, year past 2000, month, day, hour, minute, second and rate,
        // so 24,5,1,8,30,0,72 becomes rate 72 at 2024-05-01 08:30:00, and the next record becomes
        // 75 at 09:00:00.
        watch.notify(0x0A, 0x05, 24, 5, 1, 8, 30, 0, 72, 24, 5, 1, 9, 0, 0, 75);
        last("get_data_event {\"code\":1,\"msg\":\"获取心率实时测量数据成功\",\"measureType\":200,\"data\":["
                + "{\"heartRate\":72,\"time\":\"2024-05-01 08:30:00\"},{\"heartRate\":75,\"time\":\"2024-05-01 09:00:00\"}]}");
        // A live reading 0x0A 0x0A 66 goes out as the same event type with a one-entry list; its
        // time is not checked.
        watch.notify(0x0A, 0x0A, 66);
        last("get_data_event {\"code\":1,\"msg\":\"获取心率实时测量数据成功\",\"measureType\":200,\"data\":[{\"heartRate\":66");
        // no records: the answer is an empty list
        JsPlayer.call("BleModule", "getHeartRate", "[100401, {}]");
        watch.notify(0x0A, 0x01, 0x03, 0x00, 0x00);
        last("\"measureType\":200,\"data\":[]}");
    }

    @Test
    public void bloodPressureAndSleepHistories() {
        connect();
        watch.sent();
        JsPlayer.call("BleModule", "getBloodPressure", "[100401, {}]");
        assertArrayEquals(bytes(0x0A, 0x01, 0x05), watch.sent().get(0));
        watch.notify(0x0A, 0x01, 0x05, 0x00, 0x01);
        // A blood-pressure record carries the date, then systolic and diastolic, here 128 and 82
        // at 08:30; the live frame 0x0A 0x0C carries only the two pressures.
        watch.notify(0x0A, 0x07, 24, 5, 1, 8, 30, 0, 128, 82);
        last("\"data\":[{\"diastolicPressure\":82,\"systolicPressure\":128,\"time\":\"2024-05-01 08:30:00\"}]}");
        watch.notify(0x0A, 0x0C, 135, 85);
        last("\"data\":[{\"diastolicPressure\":85,\"systolicPressure\":135,");

        watch.sent();
        JsPlayer.call("BleModule", "getSleep", "[100401, {}]");
        assertArrayEquals(bytes(0x0A, 0x01, 0x02), watch.sent().get(0));
        watch.notify(0x0A, 0x01, 0x02, 0x00, 0x01);
        // The frame's date 2024-05-02 is followed by the entries (1, 22:15) and (2, 06:40); the
        // first is reported on the day before and the second on that date, each with its first
        // byte as sleepTime.
        watch.notify(0x0A, 0x04, 24, 5, 2, 1, 22, 15, 2, 6, 40);
        last("\"data\":[{\"sleepTime\":1,\"sleep_data\":\"2024-05-01 22:15:00\"},{\"sleepTime\":2,\"sleep_data\":\"2024-05-02 06:40:00\"}]}");
    }

    @Test
    public void unusableResultsAndDevicesAreAnswered() {
        // a result without a record is a failure, and the scan goes on
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(watch.device, null, -50, 0));
        // getRemoteDevice on an address no shadow has named gives a device without a name, the
        // case the connect below refuses.
        String nameless = "C0:11:22:33:44:77";
        advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(nameless), 0x0103);
        JsPlayer.call("BleModule", "scan", WATCH);
        NordicWatch.idle(10);
        last("scan_event {\"code\":-1,");
        // a device with no known name is refused, and connect answers
        JsPlayer.call("BleModule", "connect", "[100401, \"" + nameless + "\"]");
        runServices();
        last("connect_event {\"code\":2,\"msg\":\"设备已解除绑定\"");
    }

    @Test
    public void disconnectUnbindsTheWatch() {
        connect();
        // The checks follow runServices, so the service has handled the request before the closed
        // GATT and the unbind event (code 2) are looked for.
        JsPlayer.call("BleModule", "disconnect", WATCH);
        runServices();
        assertTrue(shadowOf(watch.gatt()).isClosed());
        last("connect_event {\"code\":2,\"msg\":\"设备已解除绑定\"");
    }

    @Test
    public void watchControlsThePhonesMedia() {
        connect();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager shadow = shadowOf(audio);
        // Starting at volume 5 gives the volume-down step a known result: the music stream ends at
        // 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Frame 0x04 0x07 0x04 dispatches media-next and 0x04 0x07 0x06 volume-down; volume-down
        // is the third recorded key event, and the one at index 1 is not checked.
        watch.notify(0x04, 0x07, 0x04);
        watch.notify(0x04, 0x07, 0x06);
        List<KeyEvent> keys = shadow.getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_VOLUME_DOWN, keys.get(2).getKeyCode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
