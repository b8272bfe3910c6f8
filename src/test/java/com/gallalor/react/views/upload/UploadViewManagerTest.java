/*
 * Runs the upload view manager's upload command against a local test server started by Backend,
 * and checks both the events that reach JavaScript and what the server stored. Each event passes
 * through a JsEvents listener into a list, and the first finish or failure releases a latch that
 * upload waits on for up to 20 s. The host comes from a system property and defaults to a loopback
 * port.
 */
package com.gallalor.react.views.upload;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JsEvents;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.view.ReactViewGroup;
import com.gallalor.JsPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadViewManagerTest {
    private static final String HOST = System.getProperty("gallalor.host", "http://127.0.0.1:18080/");

    /**
     * Events may be appended by whichever thread runs the upload while the test thread reads them
     * after the latch, so the list tolerates concurrent use.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * A count of one means only the first finish or failure releases the wait; a failure from a
     * replaced upload would end it early, which the last test rules out.
     */
    private final CountDownLatch ended = new CountDownLatch(1);
    private ViewManager manager;
    private ReactViewGroup view;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        JsEvents.addListener((name, viewTag, data) -> {
            events.add(name + " " + viewTag + " " + JsEvents.toJson(data));
            if (name.equals(UploadViewManager.ONFINISHED) || name.equals(UploadViewManager.ONFAIL)) {
                ended.countDown();
            }
        });
        manager = JsPlayer.viewManager("AndroidUploadView");
        // Tag 21 is the viewTag that appears in every recorded event string.
        view = (ReactViewGroup) manager.createView(21, new ThemedReactContext(JsPlayer.context(), RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        JsEvents.clearListeners();
        Fresco.shutDown();
    }

    @SuppressWarnings("unchecked")
    private void upload(String url, String params) throws Exception {
        manager.receiveCommand(view, "upload", JavaOnlyArray.from(new JSONArray("[\"" + url + "\"," + params + "]")));
        assertTrue(ended.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void uploadPostsTokenFieldsAndFilesAndReportsProgress() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        // 64 KiB of zero bytes, whose length is checked again after downloading the stored file.
        Files.write(file.toPath(), new byte[64 * 1024]);
        upload(HOST + "app/file/upload", "{\"token\":\"tok-1\",\"userId\":\"42\",\"files\":[{\"uri\":\"file://" + file + "\"}]}");

        assertEquals("onFinished 21 null", events.get(events.size() - 1));
        // Progress reaches 100 just before the finish event, which carries null data.
        assertEquals("onUpLoadProgress 21 {\"progress\":100}", events.get(events.size() - 2));
        JSONObject stored = new JSONObject(Backend.lastUpload());
        // The server's record shows the token as authorization, the form fields under fields and
        // the stored file URLs under data.
        assertEquals("tok-1", stored.getString("authorization"));
        assertEquals("1.0.0", stored.getString("version"));
        assertEquals("42", stored.getJSONObject("fields").getString("userId"));
        String url = stored.getJSONArray("data").getString(0);
        assertTrue(url, url.endsWith("report.txt"));
        // Fetches the stored file through the URL the server returned, with a fresh OkHttp client,
        // and checks all 65536 bytes come back.
        okhttp3.Response got = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        assertEquals(64 * 1024, got.body().bytes().length);
    }

    @Test
    public void unreachableServerReportsOnFail() throws Exception {
        // Nothing is expected to listen on loopback port 9, so the connection fails and only
        // onFail ends the wait.
        upload("http://127.0.0.1:9/app/file/upload", "{\"userId\":\"42\"}");
        assertEquals("onFail 21 null", events.get(events.size() - 1));
    }

    @Test
    public void errorStatusReportsOnFail() throws Exception {
        upload(HOST + "app/missing", "{\"userId\":\"42\"}"); // no such endpoint: 404
        assertEquals("onFail 21 null", events.get(events.size() - 1));
    }

    @Test
    public void aSecondUploadReplacesTheRunningOneAndFinishes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.bin");
        Files.write(file.toPath(), new byte[1024 * 1024]);
        String params = "{\"files\":[{\"uri\":\"file://" + file + "\"}]}";
        // The first upload of 1 MiB is fired without waiting, so it is still running when the
        // second starts.
        manager.receiveCommand(view, "upload", JavaOnlyArray.from(new JSONArray("[\"" + HOST + "app/file/upload\"," + params + "]")));
        upload(HOST + "app/file/upload", params);

        assertEquals("onFinished 21 null", events.get(events.size() - 1));
        // The replaced upload must not report a failure either.
        assertTrue(events.stream().noneMatch(e -> e.startsWith(UploadViewManager.ONFAIL)));
    }
}
