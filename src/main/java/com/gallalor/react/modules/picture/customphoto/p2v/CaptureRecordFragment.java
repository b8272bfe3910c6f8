/*
 * Runs a live camera preview with the legacy Camera API and takes one still photo per tap. The
 * camera opens in onResume and is released in onPause. Whichever of two events comes second starts
 * the preview: openCamera finding the texture ready, or the texture callback finding the camera
 * open. So the order in which they become ready does not matter. A capture writes the JPEG bytes
 * under a time-stamped name in the app's external pictures directory and reports the file to the
 * host activity.
 */
package com.gallalor.react.modules.picture.customphoto.p2v;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallalor.R;
import com.gallalor.databinding.CameraFragmentCaptureRecordBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照页: 相机预览, 点击拍照按钮拍照并保存原图
 */
public class CaptureRecordFragment extends BaseFragment implements TextureView.SurfaceTextureListener {
    private static final String TAG = "CaptureRecordFragment";

    private CameraFragmentCaptureRecordBinding binding;
    private Camera camera;
    /**
     * Kept across release and reopen, so onResume reopens whichever camera was last chosen.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The user's flash choice lives here rather than only in the camera, so each newly opened
     * camera gets it reapplied.
     */
    private boolean flashOn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CameraFragmentCaptureRecordBinding.inflate(inflater, container, false);
        // The fragment listens for the texture itself so the preview can start once the surface
        // exists, even if the camera opened first.
        binding.cameraCaptureRecordSurfaceView.setSurfaceTextureListener(this);
        binding.cameraCaptureRecordCaptureButton.setOnClickListener(v -> takePicture());
        binding.cameraCaptureRecordBtnBack.setOnClickListener(v -> finish());
        binding.cameraCaptureRecordIvSwitch.setOnClickListener(v -> {
            // With a single camera the tap does nothing. Otherwise the old instance is stopped and
            // released before the other one opens, and openCamera restarts the preview on the
            // existing texture.
            if (Camera.getNumberOfCameras() > 1) {
                cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                releaseCamera();
                openCamera();
            }
        });
        binding.cameraCaptureRecordIvSplash.setOnClickListener(v -> {
            flashOn = !flashOn;
            binding.cameraCaptureRecordIvSplash.setImageResource(flashOn ? R.drawable.camera_flash_on : R.drawable.camera_flash_off);
            // With no open camera only the flag and icon change; the next openCamera applies the
            // flag.
            if (camera != null) {
                setFlash(camera.getParameters());
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Runs whenever the fragment leaves the foreground, including when the activity replaces
        // it with the preview page; onResume opens the camera again.
        releaseCamera();
        super.onPause();
    }

    /**
     * Opens cameraId and sets rotation, flash and the view's aspect ratio, then starts the preview
     * if the texture is ready. On failure the field stays null, an error text is shown, and
     * capture and flash changes skip the camera because they test that field.
     */
    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera: ", e);
            binding.cameraCaptureRecordTvInfo.setText(R.string.camera_capture_open_failed);
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Camera.Parameters parameters = camera.getParameters();
        // 照片按相机安装角度旋转, 竖屏预览
        parameters.setRotation(info.orientation);
        setFlash(parameters);
        Camera.Size size = parameters.getPreviewSize();
        // Preview sizes are landscape, so width and height are swapped for a portrait view: a
        // 1920x1080 preview makes the view keep a 1080:1920 ratio.
        binding.cameraCaptureRecordSurfaceView.setAspectRatio(size.height, size.width);
        if (binding.cameraCaptureRecordSurfaceView.isAvailable()) {
            startPreview(binding.cameraCaptureRecordSurfaceView.getSurfaceTexture());
        }
    }

    /**
     * A mode is set only if the camera lists it as supported. On a camera without flash the list
     * is null, and the parameters are written back without a flash mode. This method writes
     * through the camera field, so a camera must be open.
     */
    private void setFlash(Camera.Parameters parameters) {
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
        camera.setParameters(parameters);
    }

    private void startPreview(SurfaceTexture surfaceTexture) {
        try {
            camera.setPreviewTexture(surfaceTexture);
            // The preview is fixed at 90 degrees to match the portrait layout; it does not follow
            // device rotation.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            // A failure to attach the texture is only logged, and the preview stays blank.
            Log.e(TAG, "startPreview: ", e);
        }
    }

    private void releaseCamera() {
        // The null check makes a second call do nothing, for example a switch followed by onPause.
        // Clearing the field is how the other methods know the camera is gone.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap cannot start another capture while this one is running. It is
        // re-enabled only when saving fails, because on success the activity replaces this
        // fragment.
        binding.cameraCaptureRecordCaptureButton.setEnabled(false);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> {
            // The name is IMG_ followed by the current milliseconds and .jpg. The same name is
            // passed to the preview and finally returned to the caller.
            String picName = "IMG_" + System.currentTimeMillis() + ".jpg";
            File file = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), picName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "takePicture: ", e);
                binding.cameraCaptureRecordTvInfo.setText(R.string.camera_capture_save_failed);
                binding.cameraCaptureRecordCaptureButton.setEnabled(true);
                return;
            }
            ((CameraCaptureInterface) requireActivity()).returnPath(CameraCaptureActivity.CODE_PHOTO, file.getPath(), picName);
        });
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // If the camera is not open yet, openCamera starts the preview itself once it finds the
        // texture available.
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
