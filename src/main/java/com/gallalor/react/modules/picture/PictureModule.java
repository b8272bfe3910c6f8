package com.gallalor.react.modules.picture;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.gallalor.react.modules.picture.customphoto.FunCamera;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@ReactModule(name = PictureModule.NAME)
public class PictureModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String TAG = "PictureModule";

    protected static final String NAME = "PictureModule";
    /**
     * Request code passed to FunCamera.capturePhoto and matched in onActivityResult to pick the
     * camera result out of other activity results.
     */
    private static final int CUSTOM_PHOTO_REQUEST = 10;

    private ReactApplicationContext reactContext;

    Gson gson = new Gson();

    /**
     * Holds the callback from the latest getCustomPhoto call until onActivityResult uses it. A
     * second call before any result replaces the first, which is then never invoked.
     */
    private Callback customPhotoSuccessCallback;

    public PictureModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration the React context would not forward activity results here, so
        // the camera callback would never fire.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void selectPicAndVideo(String type, String count, Callback successCallback) {
        // Null, empty or non-digit counts such as "-1" or "2.5" are refused before parseInt; the
        // callback is then never invoked.
        if (TextUtils.isEmpty(count) || !TextUtils.isDigitsOnly(count)) {
            Toast.makeText(reactContext, "数量有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any value other than exactly "photo", for example "Photo" or "video", opens the video
        // gallery.
        int selectType = type.equals("photo") ? PictureMimeType.ofImage() : PictureMimeType.ofVideo();
        PictureSelector.create(reactContext.getCurrentActivity())
                .openGallery(selectType)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE) // 多选
                .maxSelectNum(Integer.parseInt(count)) // 最大图片选择数量 int
                .isCompress(true)
                .compressQuality(40)
                .maxVideoSelectNum(1)
                .videoMaxSecond(60)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        // An empty selection returns without invoking the callback, unlike
                        // onCancel, which sends "".
                        if (list.size() <= 0) {
                            return;
                        }
                        Log.d(TAG, "onResult: " + gson.toJson(list));
                        List<FileBean> fileList = new ArrayList<>();
                        for (LocalMedia media : list) {
                            FileBean f = new FileBean();
                            f.setFileName(media.getFileName());
                            f.setType(media.getMimeType());
                            if (selectType == PictureMimeType.ofImage()) {
                                f.setUri("file://" + media.getCompressPath());
                            } else {
                                f.setUri("file://" + media.getRealPath());
                            }
                            fileList.add(f);
                        }
                        Log.d(TAG, "onResult: " + gson.toJson(fileList));
                        // JavaScript receives a JSON array with one entry per selected item.
                        successCallback.invoke(gson.toJson(fileList));
                    }

                    @Override
                    public void onCancel() {
                        // An empty string marks cancellation, so JavaScript can tell it apart from
                        // a JSON array.
                        successCallback.invoke("");
                    }
                });
    }

    @ReactMethod
    public void getCustomPhoto(Callback successCallback) {
        this.customPhotoSuccessCallback=successCallback;
        // Returns at once, and the photo is delivered asynchronously through onActivityResult
        // under CUSTOM_PHOTO_REQUEST.
        FunCamera.capturePhoto(reactContext.getCurrentActivity(), CUSTOM_PHOTO_REQUEST);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Emits str to JavaScript listeners of the "pictureResult" event, and does nothing when no
     * context is held.
     */
    public void sendMessage(String str) {
        if (reactContext != null) {
            Log.d(TAG, "sendMessage: " + str);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("pictureResult", str);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Only the custom camera's result is handled, and only on RESULT_OK; otherwise the stored
        // callback is not invoked.
        if (requestCode == CUSTOM_PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only the "DATA" path reaches JavaScript, while "DATA_ORIGIN" is only logged.
            String filePath = intent.getStringExtra("DATA");
            String fileOriginPath = intent.getStringExtra("DATA_ORIGIN");
            String picName = intent.getStringExtra("PIC_NAME");

            Log.e(TAG, "压缩后地址======：" + filePath);
            Log.e(TAG, "原图的地址======：" + fileOriginPath);

            List<FileBean> fileList = new ArrayList<>();
            FileBean f = new FileBean();
            f.setFileName(picName);
            // The MIME type is fixed rather than read from the intent.
            f.setType("image/jpeg");
            f.setUri("file://" + filePath);
            fileList.add(f);
            if(customPhotoSuccessCallback!=null){
                customPhotoSuccessCallback.invoke(gson.toJson(fileList));
                // A React Native callback may be invoked only once: a later result has no photo pending.
                customPhotoSuccessCallback = null;
            }
        }
    }

    /**
     * Left empty because this module has nothing to handle here, and the listener interface
     * requires the method.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

}
