/*
 * Runs a two-step photo flow inside one container. The capture fragment and the preview fragment
 * report back through returnPath with a code, and the activity either swaps fragments or finishes.
 * A photo code opens the preview for the saved file. A retake code deletes that file and reopens
 * capture. A confirm code compresses the file into a "compress" folder under the app's external
 * pictures directory and returns the result.
 */
package com.gallalor.react.modules.picture.customphoto.p2v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gallalor.R;
import com.gallalor.databinding.ActivityCameraCaptureBinding;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;

/**
 * 自定义相机: 先显示拍照页, 拍完显示预览页, 确定后返回压缩图和原图
 */
public class CameraCaptureActivity extends AppCompatActivity implements CameraCaptureInterface {

    /** 拍照页拍到照片 */
    public static final int CODE_PHOTO = 1;
    /** 预览页确定 */
    public static final int CODE_CONFIRM = 2;
    /** 预览页返回重拍 */
    public static final int CODE_RETAKE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCameraCaptureBinding binding = ActivityCameraCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Only on first creation; after a recreation the fragment manager restores whichever page
        // was showing, and adding capture here would replace it.
        if (savedInstanceState == null) {
            show(new CaptureRecordFragment());
        }
    }

    @Override
    public void returnPath(int code, String path, String picName) {
        switch (code) {
            case CODE_PHOTO:
                show(CapturePreviewFragment.newInstance(path, picName));
                break;
            case CODE_RETAKE:
                new File(path).delete();
                show(new CaptureRecordFragment());
                break;
            case CODE_CONFIRM:
                // The result carries three extras: DATA is the path returned by the compressor,
                // DATA_ORIGIN is the original file, which stays on disk, and PIC_NAME is the name
                // given at capture.
                File compressDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "compress");
                String compressPath = SiliCompressor.with(this).compress(path, compressDir);
                Intent data = new Intent();
                data.putExtra("DATA", compressPath);
                data.putExtra("DATA_ORIGIN", path);
                data.putExtra("PIC_NAME", picName);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * replace removes the current fragment, so leaving the capture page runs its onPause and
     * releases the camera before the preview appears.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_capture_main_framelayout, fragment)
                .commit();
    }
}
