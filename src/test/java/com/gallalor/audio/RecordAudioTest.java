/*
 * Drives the native audio module the way JavaScript does, through JsPlayer, and checks the JSON
 * events it sends back. Each test starts the backend, builds the React context and keeps every
 * "audio" and "compress" event, whose "code" values are compared as ordered lists. A shadowed
 * MediaRecorder writes a fixed payload on start, so the upload can be checked byte for byte.
 * Robolectric's MediaPlayer and main looper are stepped by hand to reach playback events, and
 * compression results are polled for because they arrive from background work.
 */
package com.gallalor.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JsEvents;
import com.gallalor.JsPlayer;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordAudioTest.Microphone.class)
public class RecordAudioTest {
    /**
     * Base URL of the backend, overridable with the gallalor.host property; the upload URL is
     * built by appending app/file/upload, so it must end with a slash.
     */
    private static final String HOST = System.getProperty("gallalor.host", "http://127.0.0.1:18080/");
    private static final byte[] SOUND = "ADTS frames from the microphone".getBytes(StandardCharsets.UTF_8);

    /** Robolectric's recorder writes nothing: this microphone fills the output file once recording starts. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /** Set for a stop that comes before any sound was captured: a real recorder's stop() then fails. */
        static boolean stopFails;

        @Implementation
        protected void stop() {
            // Throwing before super.stop() means the shadow's own stop logic never runs, so the
            // test can see whether the module still releases the recorder afterwards.
            if (stopFails) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }

        @Implementation
        protected void start() {
            super.start();
            // getOutputPath() is the file the module set on the recorder; FileOutputStream
            // overwrites it, so each recording holds exactly SOUND.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(SOUND);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The listener may add from a background thread while the test thread reads, so a
     * copy-on-write list is used.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        JsPlayer.context();
        // Event data arrives as a JSON string; a malformed one fails the test through the
        // unchecked exception.
        JsEvents.addListener((name, viewTag, data) -> {
            if (name.equals("audio") || name.equals("compress")) {
                try {
                    events.add(new JSONObject((String) data));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Listeners are registered statically on JsEvents, so without clearing them the next
        // test's events would also land in this instance's list.
        JsEvents.clearListeners();
        Fresco.shutDown();
        // stopFails is static and would otherwise make every later stopRecord throw.
        Microphone.stopFails = false;
    }

    private List<Integer> codes() throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject event : events) {
            codes.add(event.getInt("code"));
        }
        return codes;
    }

    private JSONObject last() {
        return events.get(events.size() - 1);
    }

    /** Runs the main looper until `count` events arrived (compression runs in the background). */
    private void awaitEvents(int count) throws Exception {
        // At most 200 rounds of 50 ms, about 10 s; on timeout it returns quietly and the following
        // assertion fails. Idling each round delivers what background work posted to the main
        // looper.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recordsUploadsAndPlaysBack() throws Exception {
        JsPlayer.call("RecordAudioModule", "startRecord", "[\"tok-9\", \"" + HOST + "app/file/upload\"]");
        JsPlayer.call("RecordAudioModule", "stopRecord", "[]");

        assertEquals(Arrays.asList(1000, 1002), codes());
        String local = last().getString("localpath");
        // The upload must carry the token given to startRecord as its authorization field.
        assertEquals("tok-9", new JSONObject(Backend.lastUpload()).getString("authorization"));
        // Downloads the file at the reported path, so the backend must have stored exactly what
        // the microphone wrote.
        okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(last().getString("path")).build()).execute();
        assertArrayEquals(SOUND, stored.body().bytes());

        // Without registered media info the shadow player cannot load this path; 500 is the
        // duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(500, 0));
        JsPlayer.call("RecordAudioModule", "startPlay", new JSONArray().put(local).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, last().getInt("code"));
        // One second passes the 500 ms duration, so completion fires and adds 1004 and 1006.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(1000, 1002, 1003, 1004, 1006), codes());

        // playing again releases the player still playing; a player that cannot load is released too
        JsPlayer.call("RecordAudioModule", "startPlay", new JSONArray().put(local).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Read before the next call, because each startPlay replaces this field.
        MediaPlayer playing = ReflectionHelpers.getField(RecordAudio.getInstance(), "mMediaPlayer");
        // This path has no media info, so loading fails and 1005 is sent.
        JsPlayer.call("RecordAudioModule", "startPlay", "[\"/nonexistent/voice.aac\"]");
        assertEquals(1005, last().getInt("code"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        MediaPlayer failed = ReflectionHelpers.getField(RecordAudio.getInstance(), "mMediaPlayer");
        // The field now holds the player that failed to load, which must be released too.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());
    }

    @Test
    public void stopRightAfterStartStillReleasesTheRecorder() throws Exception {
        Microphone.stopFails = true;
        JsPlayer.call("RecordAudioModule", "startRecord", "[\"tok-9\", \"" + HOST + "app/file/upload\"]");
        // Captured before stopRecord, which may clear or replace the field.
        MediaRecorder recorder = ReflectionHelpers.getField(RecordAudio.getInstance(), "mediaRecorder");
        JsPlayer.call("RecordAudioModule", "stopRecord", "[]");
        // Released although stop() threw, so the release must sit on a path the exception does not
        // skip.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void compressesImagesAndVideosAndReportsUnreadableVideos() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // The 3000-pixel-wide source is expected back 750 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        JsPlayer.call("RecordAudioModule", "compressImage", new JSONArray().put(photo.getPath()).toString());
        awaitEvents(2);
        assertEquals(Arrays.asList(1008, 1010), codes());
        String compressed = last().getString("newPath");
        assertEquals(750, BitmapFactory.decodeFile(compressed).getWidth());
        assertEquals(new File(compressed).length(), last().getLong("size"));
        assertEquals(photo.getPath(), last().getString("oldPath"));

        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(video, 25);
        // One picture is reused for all five frames; plane 0 interleaves three bytes per pixel, so
        // a row spans 3840 bytes.
        Picture frame = Picture.create(1280, 720, ColorSpace.RGB);
        for (int i = 0; i < 5; i++) {
            byte[] rgb = frame.getPlaneData(0);
            for (int p = 0; p < rgb.length; p++) {
                // p / 3 is the pixel, its remainder by 1280 the column and p / 3840 the row; i * 8
                // shifts the pattern per frame and -128 moves 0..255 into the signed byte range.
                // For p = 7830 in frame 2: pixel 2610, column 50 gives 10, row 2 gives 0, plus 16
                // is 26, stored as -102.
                rgb[p] = (byte) ((p / 3 % 1280 / 5 + p / 3840 / 3 + i * 8) % 256 - 128); // moving gradient
            }
            encoder.encodeNativeFrame(frame);
        }
        encoder.finish();
        JsPlayer.call("RecordAudioModule", "compressVideo", new JSONArray().put(video.getPath()).toString());
        awaitEvents(4);
        assertEquals(Arrays.asList(1008, 1010, 1011, 1013), codes());
        File reencoded = new File(last().getString("newPath"));
        assertEquals(reencoded.getName(), last().getString("filename"));
        assertEquals(reencoded.length(), last().getLong("size"));
        assertTrue(reencoded.length() < video.length());
        try (FileChannelWrapper channel = NIOUtils.readableChannel(reencoded)) {
            // cropped() trims the decoded frame to its display size; H.264 decodes whole 16-pixel
            // macroblocks and 360 is not a multiple of 16.
            Picture small = FrameGrab.createFrameGrab(channel).getNativeFrame().cropped();
            assertEquals(640, small.getWidth());
            assertEquals(360, small.getHeight());
        }

        // a photo is no video: JS hears that it failed
        JsPlayer.call("RecordAudioModule", "compressVideo", new JSONArray().put(photo.getPath()).toString());
        awaitEvents(6);
        // The same 1011 opens the attempt, but 1012 replaces 1013 when the input is no video.
        assertEquals(Arrays.asList(1008, 1010, 1011, 1013, 1011, 1012), codes());
    }

    @Test
    public void missingImageIsNeverReportedAsCompressed() throws Exception {
        JsPlayer.call("RecordAudioModule", "compressImage", "[\"/nonexistent/photo.jpg\"]");
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so the latch opens only
        // after the earlier compression task finished.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown); // runs after the compression task
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // Delivers whatever the finished task posted to the main looper before checking that
        // nothing followed 1008.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1008), codes());
    }
}
