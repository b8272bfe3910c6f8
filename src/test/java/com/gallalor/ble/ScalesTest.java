/*
 * Drives BleModule the way JavaScript does, through JsPlayer, against each scale SDK it registers,
 * and checks the events sent back to JS. setUp grants location permissions, reports BLE support,
 * enables the adapter, binds the aicare WBYService, resumes an activity and records every JS event
 * as its name followed by its JSON data. Scales are played from the test: advertise hands a
 * manufacturer-data scan result to every LE scan callback, while Elneria is fed through
 * ElneriaTest. SDK results come through the main looper or other threads, so every wait goes
 * through await, which idles the looper and polls the event list.
 */
package com.gallalor.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.wby.WBYService;

import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.other.ICConstant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elneria.sdk.ElneriaTest;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsEvents;
import com.gallalor.JsPlayer;
import com.gallalor.ble.impl.AiFit.AiFitBleSDK;
import com.gallalor.ble.impl.BleServerImpl;
import com.gallalor.ble.impl.icomon.IcomonBlueSDK;
import com.gallalor.react.modules.BleModule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Each scale through BleModule as the app registers it, JS played by JsPlayer: scan, connect,
 * getWeight, the scale advertising its reading to the LE scanner's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalesTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Kept as text so await can match a name prefix and JSON fragments.
     */
    private final JsEvents.Listener listener = (name, viewTag, data) -> events.add(name + " " + JsEvents.toJson(data));

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Binding WBYService by component returns the binder of a service set up here, so the
        // aicare SDK's bindService connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WBYService.class),
                Robolectric.setupService(WBYService.class).onBind(null));
        JsPlayer.context();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().onHostResume(activity);
        JsEvents.addListener(listener);
        JsPlayer.module("BleModule");
        idle();
    }

    @After
    public void tearDown() {
        JsEvents.removeListener(listener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(String event, String... parts) throws InterruptedException {
        // A wall-clock limit of 20 s, since some scales wait on real time, as aiFitScale does.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // An event matches when it starts with the name and contains every part;
            // await("scan_event", "\"code\":1", MAC) needs one scan_event whose text holds both.
            for (String e : events) {
                boolean all = e.startsWith(event);
                for (String part : parts) all &= e.contains(part);
                if (all) return;
            }
            // Once the deadline passes without a match, fails listing all events so far.
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            // Idling between polls delivers callbacks the SDKs posted to the main looper.
            idle();
            Thread.sleep(10);
        }
    }

    private static BluetoothDevice device(String name) {
        // Every scale uses this one address; only the name differs.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        return device;
    }

    /** Manufacturer-specific data under the company id, as the LE scanner hands it on. */
    private static void advertise(String name, int companyId, int... data) {
        // Length counts the type byte, two company-id bytes and the data; then comes type 0xFF,
        // manufacturer-specific data, and the company id low byte first. Three data bytes give a
        // 7-byte record with record[0] = 6.
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = (byte) 0xFF;
        record[2] = (byte) companyId;
        record[3] = (byte) (companyId >> 8);
        for (int i = 0; i < data.length; i++) record[i + 4] = (byte) data[i];
        ScanResult result = new ScanResult(device(name), ScanRecord.parseFromBytes(record), -50, 0);
        // Copied so a callback that starts or stops a scan while handling the result does not
        // change the list being walked.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        idle();
    }

    private void scanConnectWeigh(int sdkType, Runnable scale, String weight) throws InterruptedException {
        JsPlayer.call("BleModule", "scan", "[" + sdkType + "]");
        idle();
        // The scale advertises after each call, so connect and getWeight also see an
        // advertisement.
        scale.run();
        await("scan_event", "\"code\":1", MAC);
        JsPlayer.call("BleModule", "connect", "[" + sdkType + ", \"" + MAC + "\"]");
        idle();
        scale.run();
        await("connect_event", "\"code\":1", MAC);
        JsPlayer.call("BleModule", "getWeight", "[" + sdkType + ", {}]");
        idle();
        scale.run();
        // Matched as the exact weight string JS receives.
        await("get_data_event", "\"weight\":\"" + weight + "\"");
    }

    /** aicare: device type 2, 68.5 kg, read again once it has held for over 2 s (wall clock). */
    private static void aiFitScale() {
        advertise("AiFit", 0xACAC, 2, 0x02, 0xAD);
        try {
            // Real time, not looper time, because the reading must hold over 2 s by the wall
            // clock.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        advertise("AiFit", 0xACAC, 2, 0x02, 0xAD);
    }

    private static <T extends BleSDK> T sdk(int sdkType) throws Exception {
        // bleServer is private, so it is read by reflection; the cast to T is unchecked and fails
        // at the caller if sdkType maps to another SDK class.
        Field field = BleModule.class.getDeclaredField("bleServer");
        field.setAccessible(true);
        return ((BleServer) field.get(JsPlayer.module("BleModule"))).getBleSDK(sdkType);
    }

    private static Runnable elneriaScale(byte[] advertisement) {
        return () -> {
            try {
                // An advertisement sent before the Elneria SDK is scanning would go unseen.
                ElneriaTest.await(ElneriaTest::scanning);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ElneriaTest.advertise(advertisement);
        };
    }

    /** Then the next person, 60.0 kg: getWeight right after connect gives their weight, not the last one. */
    @Test
    public void elneria() throws Exception {
        scanConnectWeigh(100201, elneriaScale(ElneriaTest.weightAd()), "75.0");
        JsPlayer.call("BleModule", "disconnect", "[100201]");
        // Cleared so the second run's awaits cannot match events of the first.
        events.clear();
        scanConnectWeigh(100201, elneriaScale(ElneriaTest.advertisement(0x39, 0, 0x04, 0xB0, 0x13, 0x88, 0, 0, 1)), "60.0");
    }

    /** aicare: device type 2, 68.5 kg, read again once it has held for over 2 s (wall clock). */
    @Test
    public void aiFit() throws Exception {
        scanConnectWeigh(100301, ScalesTest::aiFitScale, "68.5");
    }

    /** aicare: the scan fails during a connect; the connect asked again starts. */
    @Test
    public void aiFitConnectsAgainAfterAFailure() throws Exception {
        JsPlayer.call("BleModule", "scan", "[100301]");
        idle();
        aiFitScale();
        await("scan_event", "\"code\":1", MAC);
        JsPlayer.call("BleModule", "connect", "[100301, \"" + MAC + "\"]");
        idle();
        // Every registered scan callback hears that the scan failed while connect is scanning.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        idle();
        await("connect_event", "\"code\":-1");
        events.clear();
        JsPlayer.call("BleModule", "connect", "[100301, \"" + MAC + "\"]");
        await("connect_event", "\"code\":0");
    }

    /** aicare made while no activity is there: cancelling its scan does nothing. */
    @Test
    public void aiFitWithoutAnActivity() {
        ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager()
                .onHostDestroy(JsPlayer.context().getCurrentActivity());
        // Built directly after the host was destroyed, so no current activity exists; scan and
        // cancelScan must not throw.
        AiFitBleSDK sdk = new AiFitBleSDK();
        sdk.onInit(RuntimeEnvironment.getApplication(), new BleServerImpl.BleHandler(new Handler(Looper.getMainLooper())));
        try {
            sdk.scan(null);
            sdk.cancelScan();
        } finally {
            // Destroyed even when scan throws.
            sdk.onDestroy();
        }
    }

    /** After cancelScan the scale's advertisement no longer reaches JS. */
    @Test
    public void cancelScanStopsElneriaAndIcomon() throws Exception {
        JsPlayer.call("BleModule", "scan", "[100201]");
        // cancelScan waits until scanning began, so it stops a running scan.
        ElneriaTest.await(ElneriaTest::scanning);
        JsPlayer.call("BleModule", "cancelScan", "[100201]");
        ElneriaTest.advertise(ElneriaTest.weightAd());
        JsPlayer.call("BleModule", "scan", "[100501]");
        idle();
        JsPlayer.call("BleModule", "cancelScan", "[100501]");
        advertise("ICOMON", 0x1C0C, 0x1B, 0x71, 1);
        // Gives other threads time to deliver a result had a scan still been running.
        Thread.sleep(500);
        idle();
        // No event may report code 1, which is what a found scale gives.
        assertTrue(events.toString(), events.stream().noneMatch(e -> e.contains("\"code\":1")));
    }

    /** Icomon: 70.25 kg, steady; its later readings (both measure steps) send nothing more. */
    @Test
    public void icomon() throws Exception {
        scanConnectWeigh(100501, () -> advertise("ICOMON", 0x1C0C, 0x1B, 0x71, 1), "70.25");
        // Cleared so only the direct calls below count.
        events.clear();
        ICWeightData data = new ICWeightData();
        data.weight_kg = 70.25;
        data.isStabilized = true;
        IcomonBlueSDK sdk = sdk(100501);
        // Fed straight to the SDK's measure callback with no device, once as a weight step and
        // once as the end step.
        sdk.onReceiveMeasureStepData(null, ICConstant.ICMeasureStep.ICMeasureStepMeasureWeightData, data);
        sdk.onReceiveMeasureStepData(null, ICConstant.ICMeasureStep.ICMeasureStepMeasureOver, data);
        assertTrue(events.toString(), events.isEmpty());
    }

    /** Icomon: the module destroyed while connect's scan runs; the scale's advertisement reaches nobody. */
    @Test
    public void icomonDestroyedWhileConnecting() throws Exception {
        JsPlayer.call("BleModule", "scan", "[100501]");
        idle();
        advertise("ICOMON", 0x1C0C, 0x1B, 0x71, 1);
        await("scan_event", "\"code\":1", MAC);
        JsPlayer.call("BleModule", "connect", "[100501, \"" + MAC + "\"]");
        ((BleModule) JsPlayer.module("BleModule")).onCatalystInstanceDestroy();
        events.clear();
        advertise("ICOMON", 0x1C0C, 0x1B, 0x71, 1);
        assertTrue(events.toString(), events.isEmpty());
    }
}
