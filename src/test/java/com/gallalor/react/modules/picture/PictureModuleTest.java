/*
 * Drives PictureModule end to end under Robolectric, with MainActivity resumed on the React
 * context. The gallery test backs the media store with MediaStoreProvider and writes two
 * random-pixel JPEGs. It opens the picker through selectPicAndVideo, picks both photos and checks
 * the compressed files answered as JSON. A later video open answers an empty string on back. The
 * camera test uses the CameraDevice shadow to capture a 2000x1500 JPEG in CameraCaptureActivity
 * and confirms the preview. It checks that the result, passed back to MainActivity, reaches the
 * getCustomPhoto callback exactly once. Both tests poll the main looper because the picker,
 * compression and preview decoding run on background threads.
 */
package com.gallalor.react.modules.picture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gallalor.JsPlayer;
import com.gallalor.R;
import com.gallalor.activity.main.MainActivity;
import com.gallalor.react.modules.picture.customphoto.p2v.CameraCaptureActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.thread.PictureThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureModuleTest.CameraDevice.class)
public class PictureModuleTest {

    /** Robolectric's camera hands takePicture an empty JPEG: this device takes a 2000x1500 one. */
    @Implements(Camera.class)
    public static class CameraDevice extends ShadowCamera {
        /**
         * Replaces ShadowCamera.takePicture: only the jpeg callback is invoked, synchronously and
         * with a null camera. Its 2000-pixel width is what the preview and original-file
         * assertions later check.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * The resumed activity: the module starts the picker and the camera from it, and results are
     * fed back through its shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start(); // MainActivity checks for an update on start
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onHostResume makes main the current activity of the shared React context, so JsPlayer
        // calls act on it.
        JsPlayer.context().onHostResume(main);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    /** The device's media store: the photos in it, answered to queries on external files and opened by id. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Photos in id order: id n is photos.get(n - 1), both for rows answered by query and for
         * openFile.
         */
        final List<File> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // With no SQL limit argument the "offset 0" default makes it a first page; a limit
            // ending in "offset 60" yields an empty cursor.
            boolean firstPage = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, "offset 0").endsWith("offset 0");
            for (int id = 1; firstPage && id <= photos.size(); id++) {
                File photo = photos.get(id - 1);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    switch (projection[i]) {
                        case "_id": row[i] = id; break;
                        case "_data": row[i] = photo.getPath(); break;
                        case "mime_type": row[i] = "image/jpeg"; break;
                        case "width": row[i] = 1000; break;
                        case "height": row[i] = 750; break;
                        case "_size": row[i] = photo.length(); break;
                        case "_display_name": row[i] = photo.getName(); break;
                        case "bucket_id": row[i] = 1; break;
                        case "bucket_display_name": row[i] = "DCIM"; break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The uri's last segment is the 1-based id handed out by query, so id 2 opens the
            // second photo read-only.
            return ParcelFileDescriptor.open(photos.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** Runs the main looper until the condition holds: the picker loads and compresses on its own threads. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 s. It returns
        // quietly on timeout, so the assertion that follows is what fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The sleep lets background threads run in real time, while idleFor moves the paused
            // main looper's clock and runs the tasks now due.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void galleryPicksTwoCompressedPhotosOrAnswersEmptyStringOnBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the "media" authority, the media store's own, so the picker's media
        // queries and opens reach this provider.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Bitmap picture = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
            // Random pixels seeded by the name's hash make each quality-100 JPEG large and noisy,
            // so compression has something to shrink. The pixels are also the same on every run.
            picture.setPixels(new Random(name.hashCode()).ints(1000 * 750).toArray(), 0, 1000, 0, 0, 1000, 750);
            File photo = new File(main.getExternalFilesDir("DCIM"), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            store.photos.add(photo);
        }

        // an empty count is refused like any other wrong count: a toast, and no gallery
        JsPlayer.call("PictureModule", "selectPicAndVideo", "[\"photo\", \"\"]");
        assertEquals("数量有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The Result stays pending until the picker answers; result::done is polled for that
        // below.
        JsPlayer.Result result = JsPlayer.call("PictureModule", "selectPicAndVideo", "[\"photo\", \"3\"]");
        // Robolectric records started activities without launching them, so the picker is built
        // from main's next started intent.
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        idleUntil(() -> grid.getChildCount() == 3); // the camera tile, then the photos
        // each album load that answers cancels every task of the picker's IO pool: let them all answer first
        ThreadPoolExecutor io = (ThreadPoolExecutor) PictureThreadUtils.getIoPool();
        idleUntil(() -> io.getActiveCount() == 0 && io.getQueue().isEmpty());
        // A final idle delivers what the finished tasks posted to the main thread before the check
        // boxes are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the camera tile, so children 1 and 2 are the two photos, matched by name in
        // order below.
        grid.getChildAt(1).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        grid.getChildAt(2).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        // The answer arrives only after compression finishes off the main thread.
        idleUntil(result::done);

        JSONArray files = new JSONArray((String) result.args()[0]);
        assertEquals(2, files.length());
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            assertEquals(store.photos.get(i).getName(), file.getString("fileName"));
            assertEquals("image/jpeg", file.getString("type"));
            File compressed = new File(file.getString("uri").substring("file://".length()));
            assertTrue(compressed.length() < store.photos.get(i).length());
        }
        assertTrue(picker.isFinishing());

        Thread.sleep(850); // PictureSelector ignores an open within 800 ms of the last
        JsPlayer.Result cancelled = JsPlayer.call("PictureModule", "selectPicAndVideo", "[\"video\", \"1\"]");
        // Backing out of the picker without choosing answers the pending call with an empty
        // string.
        Robolectric.buildActivity(PictureSelectorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals("", cancelled.args()[0]);
    }

    @Test
    public void customPhotoIsTakenPreviewedCompressedAndAnswered() throws Exception {
        // One back-facing camera mounted at 90 degrees, registered as camera 0 for
        // CameraCaptureActivity to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        List<String> answers = new ArrayList<>();
        ((PictureModule) JsPlayer.module("PictureModule")).getCustomPhoto(args -> answers.add((String) args[0]));

        // getCustomPhoto starts the capture activity for a result. Its intent is kept to build
        // that activity and later to send its result back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // another activity's result while the photo is pending is not the photo
        Intent other = new Intent(main, PictureSelectorActivity.class);
        main.startActivityForResult(other, 188);
        shadowOf(main).receiveResult(other, Activity.RESULT_OK, new Intent());
        assertTrue(answers.isEmpty());
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, request).setup().get();
        camera.findViewById(R.id.camera_capture_record_capture_button).performClick();
        // Idling runs the work posted by the capture click, which reaches
        // CameraDevice.takePicture.
        shadowOf(Looper.getMainLooper()).idle();
        SubsamplingScaleImageView preview = camera.findViewById(R.id.camera_capture_preview_image);
        for (int i = 0; i < 100 && preview.getSWidth() == 0; i++) { // the preview decodes in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The preview shows the full 2000x1500 capture, not a scaled copy.
        assertEquals(2000, preview.getSWidth());
        camera.findViewById(R.id.camera_capture_preview_tv_confirm).performClick();

        ShadowActivity shadowCamera = shadowOf(camera);
        assertTrue(camera.isFinishing());
        Intent data = shadowCamera.getResultIntent();
        String origin = data.getStringExtra("DATA_ORIGIN");
        // DATA_ORIGIN is the capture at its full 2000-pixel width; DATA is the compressed copy at
        // 1000 pixels, half as wide.
        assertEquals(2000, BitmapFactory.decodeFile(origin).getWidth());
        assertEquals(1000, BitmapFactory.decodeFile(data.getStringExtra("DATA")).getWidth());
        // Passing the camera's result code and intent back to main under the original request lets
        // the module answer the callback.
        shadowOf(main).receiveResult(request, shadowCamera.getResultCode(), data);

        JSONObject file = new JSONArray(answers.get(0)).getJSONObject(0);
        assertEquals(new File(origin).getName(), file.getString("fileName"));
        assertEquals("image/jpeg", file.getString("type"));
        // The answered uri is the compressed DATA file, while fileName comes from the original
        // capture.
        assertEquals("file://" + data.getStringExtra("DATA"), file.getString("uri"));

        // a later result with no photo pending leaves the answered callback alone
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(1, answers.size());
    }
}
