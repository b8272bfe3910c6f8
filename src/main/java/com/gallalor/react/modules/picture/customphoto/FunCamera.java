package com.gallalor.react.modules.picture.customphoto;

import android.app.Activity;
import android.content.Intent;

import com.gallalor.react.modules.picture.customphoto.p2v.CameraCaptureActivity;

/**
 * 自定义相机入口: 拍照结果经 activity 的 onActivityResult 返回 (DATA, DATA_ORIGIN, PIC_NAME)
 */
public class FunCamera {

    public static void capturePhoto(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraCaptureActivity.class), requestCode);
    }
}
