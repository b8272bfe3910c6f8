/*
 * Shows the saved photo and hands the user's choice back to the hosting activity. The file path
 * and picture name travel in the fragment arguments, and both buttons pass them back unchanged
 * with either the retake or the confirm code.
 */
package com.gallalor.react.modules.picture.customphoto.p2v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.gallalor.databinding.CameraFragmentCapturePreviewBinding;

/**
 * 预览刚拍的照片: 确定或返回重拍
 */
public class CapturePreviewFragment extends BaseFragment {

    private static final String PATH = "path";
    private static final String PIC_NAME = "picName";

    /**
     * Arguments are used instead of constructor fields so that a fragment recreated by the system
     * still finds its path and name.
     */
    public static CapturePreviewFragment newInstance(String path, String picName) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(PIC_NAME, picName);
        CapturePreviewFragment fragment = new CapturePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CameraFragmentCapturePreviewBinding binding = CameraFragmentCapturePreviewBinding.inflate(inflater, container, false);
        String path = requireArguments().getString(PATH);
        String picName = requireArguments().getString(PIC_NAME);
        // 只拍照, 视频预览不用
        binding.cameraCapturePreviewVideo.setVisibility(View.GONE);
        binding.cameraCapturePreviewImage.setImage(ImageSource.uri(path));
        // The host must implement CameraCaptureInterface; any other activity makes this cast throw
        // a ClassCastException.
        CameraCaptureInterface capture = (CameraCaptureInterface) requireActivity();
        binding.cameraCapturePreviewIvBack.setOnClickListener(v -> capture.returnPath(CameraCaptureActivity.CODE_RETAKE, path, picName));
        binding.cameraCapturePreviewTvConfirm.setOnClickListener(v -> capture.returnPath(CameraCaptureActivity.CODE_CONFIRM, path, picName));
        return binding.getRoot();
    }
}
