/*
 * Wraps the camera_fragment_capture_record layout: a FrameLayout root holding five ImageViews, a
 * CaptureButton, an AutoFitTextureView, an info TextView and a plain View. The inflate overloads
 * inflate the layout detached, optionally add it to parent, and hand the root to bind. bind
 * resolves the nine views by ID in a fixed order and builds the binding only when every one is
 * found; the first missing ID stops the search and is reported in a NullPointerException. The
 * resulting fields are final, so a binding keeps the same views for its lifetime.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;
import com.gallalor.react.modules.picture.customphoto.widget.AutoFitTextureView;
import com.gallalor.react.modules.picture.customphoto.widget.CaptureButton;

public final class CameraFragmentCaptureRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cameraCaptureRecordBtnBack;

  @NonNull
  public final CaptureButton cameraCaptureRecordCaptureButton;

  @NonNull
  public final ImageView cameraCaptureRecordFocusView;

  @NonNull
  public final ImageView cameraCaptureRecordIvSplash;

  @NonNull
  public final ImageView cameraCaptureRecordIvSwitch;

  /**
   * Typed as AutoFitTextureView, so the view with this ID must be that class or a subclass;
   * findViewById's generic result is cast on assignment and a different class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final AutoFitTextureView cameraCaptureRecordSurfaceView;

  @NonNull
  public final TextView cameraCaptureRecordTvInfo;

  /**
   * Typed as plain View, so the layout may use any view class for this ID; callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View cameraCaptureRecordViewNavigation;

  @NonNull
  public final ImageView photoAlbum;

  private CameraFragmentCaptureRecordBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cameraCaptureRecordBtnBack,
      @NonNull CaptureButton cameraCaptureRecordCaptureButton,
      @NonNull ImageView cameraCaptureRecordFocusView,
      @NonNull ImageView cameraCaptureRecordIvSplash,
      @NonNull ImageView cameraCaptureRecordIvSwitch,
      @NonNull AutoFitTextureView cameraCaptureRecordSurfaceView,
      @NonNull TextView cameraCaptureRecordTvInfo, @NonNull View cameraCaptureRecordViewNavigation,
      @NonNull ImageView photoAlbum) {
    this.rootView = rootView;
    this.cameraCaptureRecordBtnBack = cameraCaptureRecordBtnBack;
    this.cameraCaptureRecordCaptureButton = cameraCaptureRecordCaptureButton;
    this.cameraCaptureRecordFocusView = cameraCaptureRecordFocusView;
    this.cameraCaptureRecordIvSplash = cameraCaptureRecordIvSplash;
    this.cameraCaptureRecordIvSwitch = cameraCaptureRecordIvSwitch;
    this.cameraCaptureRecordSurfaceView = cameraCaptureRecordSurfaceView;
    this.cameraCaptureRecordTvInfo = cameraCaptureRecordTvInfo;
    this.cameraCaptureRecordViewNavigation = cameraCaptureRecordViewNavigation;
    this.photoAlbum = photoAlbum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraFragmentCaptureRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraFragmentCaptureRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root rather than parent, so bind sees the
    // FrameLayout; parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.camera_fragment_capture_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraFragmentCaptureRecordBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error below.
    int id;
    // All nine lookups share this block; each null breaks out with id naming the view just tried,
    // so the constructor runs only with every view present.
    missingId: {
      id = R.id.camera_capture_record_btn_back;
      ImageView cameraCaptureRecordBtnBack = rootView.findViewById(id);
      if (cameraCaptureRecordBtnBack == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_capture_button;
      CaptureButton cameraCaptureRecordCaptureButton = rootView.findViewById(id);
      if (cameraCaptureRecordCaptureButton == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_focus_view;
      ImageView cameraCaptureRecordFocusView = rootView.findViewById(id);
      if (cameraCaptureRecordFocusView == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_iv_splash;
      ImageView cameraCaptureRecordIvSplash = rootView.findViewById(id);
      if (cameraCaptureRecordIvSplash == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_iv_switch;
      ImageView cameraCaptureRecordIvSwitch = rootView.findViewById(id);
      if (cameraCaptureRecordIvSwitch == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_surface_view;
      AutoFitTextureView cameraCaptureRecordSurfaceView = rootView.findViewById(id);
      if (cameraCaptureRecordSurfaceView == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_tv_info;
      TextView cameraCaptureRecordTvInfo = rootView.findViewById(id);
      if (cameraCaptureRecordTvInfo == null) {
        break missingId;
      }

      id = R.id.camera_capture_record_view_navigation;
      View cameraCaptureRecordViewNavigation = rootView.findViewById(id);
      if (cameraCaptureRecordViewNavigation == null) {
        break missingId;
      }

      id = R.id.photo_album;
      ImageView photoAlbum = rootView.findViewById(id);
      if (photoAlbum == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup, so a wrong root type throws
      // ClassCastException rather than the missing-view error.
      return new CameraFragmentCaptureRecordBinding((FrameLayout) rootView,
          cameraCaptureRecordBtnBack, cameraCaptureRecordCaptureButton,
          cameraCaptureRecordFocusView, cameraCaptureRecordIvSplash, cameraCaptureRecordIvSwitch,
          cameraCaptureRecordSurfaceView, cameraCaptureRecordTvInfo,
          cameraCaptureRecordViewNavigation, photoAlbum);
    }
    // Example: if the first six lookups succeed and camera_capture_record_tv_info is absent, id
    // holds R.id.camera_capture_record_tv_info, and the exception message ends with that
    // resource's name, leaving the last two views unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
