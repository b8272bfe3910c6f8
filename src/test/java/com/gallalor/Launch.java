package com.gallalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import aicare.net.cn.iweightlibrary.wby.WBYService;

import com.gallalor.activity.main.MainActivity;
import com.gallalor.audio.RecordAudioTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/**
 * Starts the app as Android would (MainApplication from the manifest, MainActivity to resumed) with the backend
 * stand-in running, then plays JS's part: each call in the system property calls, e.g.
 * -Dcalls='AppModule.getAppInfo();HttpCache.getCacheSize()', is made on the module of that name with the JSON
 * arguments in the brackets. Between calls the main looper runs on for -Dwait milliseconds (default 2000). Events and
 * results are printed. The microphone is RecordAudioTest's (Robolectric's recorder writes nothing). Not a test: surefire's default patterns don't pick it up; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordAudioTest.Microphone.class)
public class Launch {
    private final Map<String, Service> services = new HashMap<>();

    @Test
    public void launch() throws Exception {
        Backend.start();
        // Robolectric creates no service on bindService: the aicare scale service's binder is handed over as Android would
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WBYService.class),
            Robolectric.setupService(WBYService.class).onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        runFor(Long.getLong("wait", 2000));
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            int dot = call.indexOf('.');
            int open = call.indexOf('(');
            if (dot < 0 || open < dot || !call.endsWith(")")) {
                throw new IllegalArgumentException("a call is Module.method(json arguments): " + call);
            }
            System.out.println("call " + call);
            JsPlayer.call(call.substring(0, dot), call.substring(dot + 1, open),
                "[" + call.substring(open + 1, call.length() - 1) + "]");
            runFor(Long.getLong("wait", 2000));
        }
    }

    /** Lets the main looper (and its clock) run on while background threads answer. */
    private void runFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            Thread.sleep(50);
        }
    }

    /** Plays the system's part in startService: each started service is created once and gets its intents. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.setupService((Class<Service>) Class.forName(name)));
            }
            services.get(name).onStartCommand(intent, 0, 1);
        }
    }
}
