package com.gallalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JsEvents;
import com.gallalor.activity.main.MainActivity;
import com.gallalor.app.framework.ReactNativeController;
import com.gallalor.app.global.Global;
import com.gallalor.app.global.ReactExceptionHandler;
import com.gallalor.model.UpdateBean;
import com.gallalor.utils.AppInfoUtil;
import com.google.gson.Gson;
import com.gallalor.react.modules.MyTimingModule;
import com.gallalor.views.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Listeners are static, so one added in an earlier test would otherwise still collect this
        // test's events.
        JsEvents.clearListeners();
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.version");
        // Fresco keeps static state across tests, and shutting it down leaves it uninitialised for
        // the next one.
        Fresco.shutDown();
    }

    @Test
    public void aNewerVersionOnTheBackendRaisesTheUpdateDialog() throws Exception {
        // 1.1.0 is above the installed 1.0.0, so the dialog must show the served description and
        // the update button.
        serveVersion("1.1.0", "http://127.0.0.1:18080/app/download/gallalor.apk");
        Dialog dialog = updateDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(dialog.getContext().getString(R.string.update_sure),
            ((TextView) dialog.findViewById(R.id.positive)).getText().toString());
    }

    @Test
    public void aFailedDownloadToastsAndClosesTheProgressDialog() throws Exception {
        serveVersion("1.1.0", "http://127.0.0.1:1/app/download/gallalor.apk"); // a closed port
        updateDialog().findViewById(R.id.positive).performClick();
        // After the click, the latest dialog is the download's progress dialog, which must be
        // closed once the failure toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 100 × 50 ms, about 5 s, for the toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            runFor(50);
        }
        assertEquals("更新失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    @Test
    public void theCurrentVersionRaisesNoDialog() throws Exception {
        serveVersion("1.0.0", "http://127.0.0.1:18080/app/download/gallalor.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check gets 1500 ms to answer; because 1.0.0 equals the installed version, no dialog
        // may appear.
        runFor(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timingIsServedByMyTimingModuleAndFiresTimers() {
        assertTrue(JsPlayer.module("Timing") instanceof MyTimingModule);
        List<String> fired = new ArrayList<>();
        JsEvents.addListener((name, viewTag, data) -> {
            if (name.equals("callTimers")) {
                fired.add(JsEvents.toJson(data));
            }
        });
        // Timer 5 fires once after 200 ms, and timer 6 repeats every 100 ms; the arguments are id,
        // duration, scheduling time and repeat.
        JsPlayer.call("Timing", "createTimer", "[5, 200, 0, false]");
        JsPlayer.call("Timing", "createTimer", "[6, 100, 0, true]");
        // At 150 ms, only timer 6 has fired, once, at 100 ms.
        idle(150);
        assertEquals(List.of("[6]"), fired);
        idle(100);
        // both due at 200 ms: one callTimers with both ids
        assertEquals(2, fired.size());
        // The order of ids within one event is not fixed, so either order passes.
        assertTrue(fired.get(1).equals("[5,6]") || fired.get(1).equals("[6,5]"));
        JsPlayer.call("Timing", "deleteTimer", "[6]");
        // Timer 5 was one-shot and timer 6 is deleted, so 300 ms more brings no event.
        idle(300);
        assertEquals(2, fired.size());
    }

    @Test
    public void aModuleExceptionReachesReactExceptionHandlerWhichShowsItsDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An exception handed to the context, as JsPlayer.call does for a throwing method, must
        // raise an alert once the looper runs.
        JsPlayer.context().handleException(new IllegalStateException("module failed"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aModuleExceptionBeforeTheContextExistsShowsNoDialog() {
        // With a null argument, the handler must neither throw nor show a dialog.
        new ReactExceptionHandler(null).handleException(new IllegalStateException("module failed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionsCompareSegmentBySegment() {
        // installed: 1.0.0
        assertTrue(AppInfoUtil.checkVersion(version("2.0")));
        assertTrue(AppInfoUtil.checkVersion(version("1.0.1")));
        // 0 < 1 decides the result at the first segment, even though 10 is larger than 0 further
        // on.
        assertFalse(AppInfoUtil.checkVersion(version("0.9.10")));
        // 1.0 is not newer than 1.0.0, because a missing segment does not count as larger.
        assertFalse(AppInfoUtil.checkVersion(version("1.0")));
    }

    @Test
    public void theNavigationBarOverrideIsHonoured() {
        // A qemu.hw.mainkeys of 0 means there is a navigation bar, and 1 means there is none.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(Global.hasNavBar(RuntimeEnvironment.getApplication()));
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(Global.hasNavBar(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void reactNativeControllerTellsWhenTheContextIsReady() {
        boolean[] ready = {false};
        new ReactNativeController(false).setOnReactContextInitializedListener(() -> ready[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready[0]);
    }

    /** Starts MainActivity and runs the looper until the update check raises its dialog. */
    private static Dialog updateDialog() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 100 rounds of 50 ms, about 5 s, and returns null if no dialog came.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            runFor(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    private static UpdateBean version(String version) {
        // Only the version field is set; the other UpdateBean fields are left unset by Gson.
        return new Gson().fromJson("{\"version\":\"" + version + "\"}", UpdateBean.class);
    }

    private static void serveVersion(String version, String url) throws Exception {
        File file = File.createTempFile("version", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{\"version\":\"" + version + "\",\"forced\":false,\"description\":\"修复若干问题\","
            + "\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
        // The property holds the file's path, and tearDown clears it so later tests do not see
        // this version.
        System.setProperty("backend.version", file.getPath());
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs what falls due, so timers fire without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the backend answers on OkHttp's threads. */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            // idle runs only what is due now, and the real sleep gives background threads time to
            // post their answers to the looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
