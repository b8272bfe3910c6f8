/*
 * Wraps the camera_fragment_capture_preview layout: a FrameLayout root holding a
 * SubsamplingScaleImageView, a back ImageView, a confirm TextView and a VideoView. The inflate
 * overloads inflate the layout detached, attach it to parent only on request, and pass the root to
 * bind. bind finds the four views by ID in declaration order and constructs the binding once all
 * are present; a missing view aborts with a NullPointerException naming its resource, so callers
 * never receive a binding with a null field.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gallalor.R;

public final class CameraFragmentCapturePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SubsamplingScaleImageView cameraCapturePreviewImage;

  @NonNull
  public final ImageView cameraCapturePreviewIvBack;

  @NonNull
  public final TextView cameraCapturePreviewTvConfirm;

  @NonNull
  public final VideoView cameraCapturePreviewVideo;

  private CameraFragmentCapturePreviewBinding(@NonNull FrameLayout rootView,
      @NonNull SubsamplingScaleImageView cameraCapturePreviewImage,
      @NonNull ImageView cameraCapturePreviewIvBack,
      @NonNull TextView cameraCapturePreviewTvConfirm,
      @NonNull VideoView cameraCapturePreviewVideo) {
    this.rootView = rootView;
    this.cameraCapturePreviewImage = cameraCapturePreviewImage;
    this.cameraCapturePreviewIvBack = cameraCapturePreviewIvBack;
    this.cameraCapturePreviewTvConfirm = cameraCapturePreviewTvConfirm;
    this.cameraCapturePreviewVideo = cameraCapturePreviewVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraFragmentCapturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraFragmentCapturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent, which is what
    // bind must receive; when attachToParent is true parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.camera_fragment_capture_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraFragmentCapturePreviewBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error below.
    int id;
    // Each failed lookup breaks out here with id still set to the ID just tried; for example, a
    // missing camera_capture_preview_video after the other three succeed leaves id at
    // R.id.camera_capture_preview_video.
    missingId: {
      id = R.id.camera_capture_preview_image;
      SubsamplingScaleImageView cameraCapturePreviewImage = rootView.findViewById(id);
      if (cameraCapturePreviewImage == null) {
        break missingId;
      }

      id = R.id.camera_capture_preview_iv_back;
      ImageView cameraCapturePreviewIvBack = rootView.findViewById(id);
      if (cameraCapturePreviewIvBack == null) {
        break missingId;
      }

      id = R.id.camera_capture_preview_tv_confirm;
      TextView cameraCapturePreviewTvConfirm = rootView.findViewById(id);
      if (cameraCapturePreviewTvConfirm == null) {
        break missingId;
      }

      id = R.id.camera_capture_preview_video;
      VideoView cameraCapturePreviewVideo = rootView.findViewById(id);
      if (cameraCapturePreviewVideo == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only now, so a root of another type throws
      // ClassCastException after all four lookups pass.
      return new CameraFragmentCapturePreviewBinding((FrameLayout) rootView,
          cameraCapturePreviewImage, cameraCapturePreviewIvBack, cameraCapturePreviewTvConfirm,
          cameraCapturePreviewVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
