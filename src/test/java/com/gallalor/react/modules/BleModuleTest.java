/*
 * Exercises BleModule for the wristband through JsPlayer calls, with FakeBand answering through
 * the Bluetooth shadows and JsEvents recording each event sent to JS as "name json". The band
 * advertises in setUp, and the React host is resumed with a ComponentActivity. FakeBand.idleFor
 * lets timed work run, such as the 10 s scan window and the connect retries. Most tests scan,
 * connect and check the frames in band.written and the event sequence, usually a start event, a
 * result and an end event with code 2. getDeviceInfo is the promise form, checked for its resolved
 * value and for each reject code.
 */
package com.gallalor.react.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.activity.ComponentActivity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.clj.fastble.model.DateModel;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JsEvents;
import com.gallalor.JsPlayer;
import com.gallalor.ble.FakeBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** BleModule as JS reaches it, with the wristband (sdkType 100101) played through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BleModuleTest {

    private static final String MAC = "C0:11:22:33:44:66";
    /**
     * JSON argument array holding just the sdkType, used by scan, disconnect and the cancel calls.
     */
    private static final String BAND = "[100101]";
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new band in each setUp, so state set by one test, such as refuseNotification, does not
     * carry into the next.
     */
    private FakeBand band;

    /**
     * The app's React instance manager, used to resume the host before each test, to destroy it
     * after, and to end the host in getDeviceInfoRejects.
     */
    private static ReactInstanceManager manager() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        band = new FakeBand(MAC, "B2 band");
        band.advertise();
        JsPlayer.context();
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // A resumed host with a live activity is the normal case; getDeviceInfoRejects ends it to
        // get code 105.
        manager().onHostResume(activity);
        JsEvents.addListener((name, viewTag, data) -> events.add(name + " " + ((JavaOnlyMap) data).toJson()));
    }

    @After
    public void tearDown() {
        JsEvents.clearListeners();
        // The listener is removed first, so nothing raised while the manager is destroyed is
        // recorded.
        manager().destroy();
    }

    private String event(int index) {
        return events.get(index);
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    private void scanAndConnect() {
        JsPlayer.call("BleModule", "scan", BAND);
        // 10 s lets the scan run to its end, while a plain idle only delivers the start event, as
        // scanFindsTheAdvertisedBand shows.
        FakeBand.idleFor(10_000);
        JsPlayer.call("BleModule", "connect", "[100101, \"" + MAC + "\"]");
        band.acceptConnection();
        // Clearing the connect events lets each test count its own events from index 0.
        events.clear();
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        // The cast keeps the low eight bits, so values such as 0xAB and 0xFF become negative
        // bytes, the same values the band receives.
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void scanFindsTheAdvertisedBand() {
        JsPlayer.call("BleModule", "scan", BAND);
        FakeBand.idle();
        assertEquals(1, events.size());
        assertTrue(event(0), event(0).startsWith("scan_event {") && event(0).contains("\"code\":0"));

        FakeBand.idleFor(10_000);
        assertEquals(3, events.size());
        assertTrue(event(1), event(1).contains("\"code\":1") && event(1).contains("\"name\":\"B2 band\"") && event(1).contains("\"mac\":\"" + MAC + "\""));
        assertTrue(event(2), event(2).contains("\"code\":2"));
    }

    @Test
    public void connectSetsTheBandClock() {
        JsPlayer.call("BleModule", "scan", BAND);
        FakeBand.idleFor(10_000);
        events.clear();
        JsPlayer.call("BleModule", "connect", "[100101, \"" + MAC + "\"]");
        band.acceptConnection();

        assertEquals(3, events.size());
        assertTrue(event(0), event(0).startsWith("connect_event") && event(0).contains("\"code\":0"));
        assertTrue(event(1), event(1).contains("\"code\":1") && event(1).contains("\"mac\":\"" + MAC + "\""));
        assertTrue(event(2), event(2).contains("\"code\":2"));
        // The year goes out as an offset from 2000, and only the first ten of the twelve bytes are
        // compared, leaving the last two unchecked.
        DateModel now = new DateModel(System.currentTimeMillis());
        byte[] clock = band.written.get(0);
        assertEquals(12, clock.length);
        assertArrayEquals(bytes(0xAB, 0, 9, 0xFF, 0x93, 0x80, now.year - 2000, now.month, now.day, now.hour), java.util.Arrays.copyOf(clock, 10));

        JsPlayer.call("BleModule", "disconnect", BAND);
        FakeBand.idle();
        assertTrue(last(), last().startsWith("connect_event") && last().contains("\"code\":-2"));
    }

    @Test
    public void connectFailsWhenTheBandNeverAnswers() {
        JsPlayer.call("BleModule", "scan", BAND);
        FakeBand.idleFor(10_000);
        events.clear();
        JsPlayer.call("BleModule", "connect", "[100101, \"" + MAC + "\"]");
        // FastBle.init: 30 s per attempt, then 3 more attempts 5 s apart
        FakeBand.idleFor(4 * 35_000);
        assertEquals(3, events.size());
        assertTrue(event(1), event(1).contains("\"code\":-1"));
        assertTrue(event(2), event(2).contains("\"code\":2"));
    }

    @Test
    public void heartRateAndBloodPressureComeFromTheOneKeyMeasurement() {
        scanAndConnect();
        JsPlayer.call("BleModule", "getHeartRate", "[100101, {}]");
        FakeBand.idle();
        assertTrue(band.notifying);
        // written.get(0) is the clock frame from connecting, so the measurement start is the
        // second write, sent with notification already on.
        assertArrayEquals(bytes(0xAB, 0, 4, 0xFF, 0x32, 0x80, 1), band.written.get(1));
        // From the reply 72, 98, 121, 81 the heart-rate fetch reports 72; getBloodPressure below
        // takes 121 and 81 from the same kind of reply.
        band.send(0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 121, 81);
        assertEquals(3, events.size());
        assertTrue(event(1), event(1).startsWith("get_data_event") && event(1).contains("\"heartRate\":72") && event(1).contains("\"measureType\":200"));
        assertTrue(event(2), event(2).contains("\"code\":2"));

        JsPlayer.call("BleModule", "getBloodPressure", "[100101, {}]");
        FakeBand.idle();
        band.send(0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 121, 81);
        // Events 0 to 2 belong to the heart-rate fetch, so 3 is this fetch's start and 4 its data.
        assertTrue(event(4), event(4).contains("\"systolicPressure\":121") && event(4).contains("\"diastolicPressure\":81"));
    }

    @Test
    public void sleepHistoryOfTheLastWeek() {
        scanAndConnect();
        JsPlayer.call("BleModule", "getSleep", "[100101, {}]");
        FakeBand.idle();
        DateModel weekAgo = new DateModel(System.currentTimeMillis() - 7 * 24 * 3600_000L);
        // The request asks from seven days back, down to the minute, with the year again as an
        // offset from 2000.
        assertArrayEquals(bytes(0xAB, 0, 8, 0xFF, 0x52, 0x80, weekAgo.year - 2000, weekAgo.month, weekAgo.day, weekAgo.hour, weekAgo.minute), band.written.get(1));

        // Bytes 0x70 0x80 read together are 28800 s, eight hours; from the sleep start 2024-3-5
        // 23:7 that gives the wakeup 2024-03-06 07:07.
        band.send(0xAB, 0, 11, 0xFF, 0x52, 0x80, 24, 3, 5, 23, 7, 1, 0x70, 0x80);
        band.send(0xAB, 0, 11, 0xFF, 0x52, 0x80, 24, 3, 6, 1, 0, 2, 0, 60); // sleep id 2: left out
        // Records are held until the wait below, so only the start event exists at this point.
        assertEquals(1, events.size());
        FakeBand.idleFor(10_000);
        // sleepTime is written without zero padding while wakeupTime is padded; the date of the
        // sleep-id-2 record, 2024-3-6, must not appear.
        assertTrue(event(1), event(1).contains("\"sleepTime\":\"2024-3-5 23:7\"") && event(1).contains("\"sleepDuration\":28800")
                && event(1).contains("\"wakeupTime\":\"2024-03-06 07:07\"") && !event(1).contains("2024-3-6"));
        assertTrue(event(2), event(2).contains("\"code\":2"));

        // a second fetch delivers only what the band sends this time
        events.clear();
        JsPlayer.call("BleModule", "getSleep", "[100101, {}]");
        FakeBand.idle();
        band.send(0xAB, 0, 11, 0xFF, 0x52, 0x80, 24, 3, 7, 22, 0, 1, 0x70, 0x80);
        FakeBand.idleFor(10_000);
        assertTrue(event(1), event(1).contains("2024-3-7 22:0") && !event(1).contains("2024-3-5"));
    }

    @Test
    public void cancelStopsTheScanAndTheMeasurement() {
        JsPlayer.call("BleModule", "scan", BAND);
        // Cancelling ends the scan at once with code 2, without waiting out the 10 s window.
        JsPlayer.call("BleModule", "cancelScan", BAND);
        assertTrue(last(), last().startsWith("scan_event") && last().contains("\"code\":2"));

        JsPlayer.call("BleModule", "connect", "[100101, \"" + MAC + "\"]");
        band.acceptConnection();
        JsPlayer.call("BleModule", "getBloodPressure", "[100101, {}]");
        FakeBand.idle();
        JsPlayer.call("BleModule", "cancelGetBleData", BAND);
        FakeBand.idle();
        // The stop frame differs from the start frame only in its last byte, 0 instead of 1.
        assertArrayEquals(bytes(0xAB, 0, 4, 0xFF, 0x32, 0x80, 0), band.written.get(band.written.size() - 1));

        // a sleep fetch asked for while the heart rate is measured stops the measurement first
        JsPlayer.call("BleModule", "getHeartRate", "[100101, {}]");
        FakeBand.idle();
        // The count taken before getSleep marks where the sleep fetch's writes begin, so the first
        // of them is the one checked.
        int written = band.written.size();
        JsPlayer.call("BleModule", "getSleep", "[100101, {}]");
        FakeBand.idle();
        assertArrayEquals(bytes(0xAB, 0, 4, 0xFF, 0x32, 0x80, 0), band.written.get(written));
    }

    @Test
    public void aRefusedNotificationFailsTheFetch() {
        scanAndConnect();
        // With the notification refused, the fetch reports code -1 and still ends with code 2.
        band.refuseNotification = true;
        JsPlayer.call("BleModule", "getHeartRate", "[100101, {}]");
        FakeBand.idle();
        assertEquals(3, events.size());
        assertTrue(event(1), event(1).startsWith("get_data_event") && event(1).contains("\"code\":-1"));
        assertTrue(event(2), event(2).contains("\"code\":2"));
    }

    /** Made off the main thread, as the bridge may make it, the module answers a call at once. */
    @Test
    public void aModuleMadeOffTheMainThreadScansAtOnce() throws Exception {
        BleModule[] made = new BleModule[1];
        // Joining the thread makes made[0], set on that thread, visible here.
        Thread thread = new Thread(() -> made[0] = new BleModule(JsPlayer.context()));
        thread.start();
        thread.join();
        try {
            // scan is called directly rather than through JsPlayer, and the start event is already
            // recorded when it returns.
            made[0].scan(100101);
            assertTrue(last(), last().startsWith("scan_event") && last().contains("\"code\":0"));
        } finally {
            // This module is separate from the bridge's, so it is destroyed here.
            made[0].onCatalystInstanceDestroy();
        }
    }

    @Test
    public void getDeviceInfoResolvesWithTheMeasurement() {
        JsPlayer.call("BleModule", "scan", BAND);
        FakeBand.idleFor(10_000);
        // The promise stays open through the connection and resolves with the measurement the band
        // then sends.
        JsPlayer.Result result = JsPlayer.call("BleModule", "getDeviceInfo", "[100101, \"" + MAC + "\"]");
        band.acceptConnection();
        band.send(0xAB, 0, 7, 0xFF, 0x32, 0x80, 72, 98, 121, 81);
        assertNull(result.rejectCode());
        assertTrue(String.valueOf(result.resolved()), ((JavaOnlyMap) result.resolved()).toJson().contains("\"systolicPressure\":121"));
    }

    @Test
    public void getDeviceInfoRejects() {
        // Each case builds on the state left by the one before: 999 is an unknown sdkType (101);
        // the band is not yet scanned (103); after a scan a dropped link gives 104; with the
        // device scanned, denying fine location gives 102; ending the host activity gives 105.
        assertEquals("101", JsPlayer.call("BleModule", "getDeviceInfo", "[999, \"" + MAC + "\"]").rejectCode());
        // not scanned: not in the device pool
        assertEquals("103", JsPlayer.call("BleModule", "getDeviceInfo", "[100101, \"" + MAC + "\"]").rejectCode());

        JsPlayer.call("BleModule", "scan", BAND);
        FakeBand.idleFor(10_000);
        JsPlayer.Result dropped = JsPlayer.call("BleModule", "getDeviceInfo", "[100101, \"" + MAC + "\"]");
        band.acceptConnection();
        band.dropConnection();
        assertEquals("104", dropped.rejectCode());

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("102", JsPlayer.call("BleModule", "getDeviceInfo", "[100101, \"" + MAC + "\"]").rejectCode());

        manager().onHostDestroy(JsPlayer.context().getCurrentActivity());
        assertEquals("105", JsPlayer.call("BleModule", "getDeviceInfo", "[100101, \"" + MAC + "\"]").rejectCode());
    }

    @Test
    public void scanWithoutLocationPermissionSendsAFailEvent() {
        // Denying only the coarse permission is enough: scan sends a single fail event and no
        // start event.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        JsPlayer.call("BleModule", "scan", BAND);
        assertEquals(1, events.size());
        assertTrue(event(0), event(0).startsWith("scan_event") && event(0).contains("\"code\":-1"));
    }
}
