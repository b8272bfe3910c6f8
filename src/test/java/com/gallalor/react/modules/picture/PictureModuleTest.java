package com.gallalor.react.modules.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gallalor.JsPlayer;
import com.gallalor.R;
import com.gallalor.activity.main.MainActivity;
import com.gallalor.react.modules.picture.customphoto.p2v.CameraCaptureActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureModuleTest.CameraDevice.class)
public class PictureModuleTest {

    /** Robolectric's camera hands takePicture an empty JPEG: this device takes a 2000x1500 one. */
    @Implements(Camera.class)
    public static class CameraDevice extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start(); // MainActivity checks for an update on start
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsPlayer.context().onHostResume(main);
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    @Test
    public void galleryAnswersFileBeansOrEmptyStringOnCancel() throws Exception {
        JsPlayer.Result result = JsPlayer.call("PictureModule", "selectPicAndVideo", "[\"photo\", \"3\"]");
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LocalMedia media = new LocalMedia();
        media.setFileName("a.jpg");
        media.setMimeType("image/jpeg");
        media.setRealPath("/sdcard/DCIM/a.jpg");
        media.setCompressPath("/sdcard/compress/a.jpg");
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));

        JSONObject file = new JSONArray((String) result.args()[0]).getJSONObject(0);
        assertEquals("a.jpg", file.getString("fileName"));
        assertEquals("image/jpeg", file.getString("type"));
        assertEquals("file:///sdcard/compress/a.jpg", file.getString("uri"));

        Thread.sleep(850); // PictureSelector ignores an open within 800 ms of the last
        JsPlayer.Result cancelled = JsPlayer.call("PictureModule", "selectPicAndVideo", "[\"video\", \"1\"]");
        PictureSelectionConfig.listener.onCancel();
        assertEquals("", cancelled.args()[0]);
    }

    @Test
    public void customPhotoIsTakenPreviewedCompressedAndAnswered() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        List<String> answers = new ArrayList<>();
        ((PictureModule) JsPlayer.module("PictureModule")).getCustomPhoto(args -> answers.add((String) args[0]));

        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, request).setup().get();
        camera.findViewById(R.id.camera_capture_record_capture_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubsamplingScaleImageView preview = camera.findViewById(R.id.camera_capture_preview_image);
        for (int i = 0; i < 100 && preview.getSWidth() == 0; i++) { // the preview decodes in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2000, preview.getSWidth());
        camera.findViewById(R.id.camera_capture_preview_tv_confirm).performClick();

        ShadowActivity shadowCamera = shadowOf(camera);
        assertTrue(camera.isFinishing());
        Intent data = shadowCamera.getResultIntent();
        String origin = data.getStringExtra("DATA_ORIGIN");
        assertEquals(2000, BitmapFactory.decodeFile(origin).getWidth());
        assertEquals(1000, BitmapFactory.decodeFile(data.getStringExtra("DATA")).getWidth());
        shadowOf(main).receiveResult(request, shadowCamera.getResultCode(), data);

        JSONObject file = new JSONArray(answers.get(0)).getJSONObject(0);
        assertEquals(new File(origin).getName(), file.getString("fileName"));
        assertEquals("image/jpeg", file.getString("type"));
        assertEquals("file://" + data.getStringExtra("DATA"), file.getString("uri"));

        // a later result with no photo pending leaves the answered callback alone
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(1, answers.size());
    }
}
