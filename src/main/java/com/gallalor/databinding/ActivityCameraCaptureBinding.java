/*
 * Wraps the activity_camera_capture layout in a binding whose root FrameLayout is exposed twice:
 * privately through getRoot and publicly as cameraCaptureMainFramelayout, both the same object.
 * The inflate overloads inflate the layout and hand its root to bind, which only null-checks and
 * casts it, since no views are looked up by ID.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class ActivityCameraCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraCaptureMainFramelayout;

  private ActivityCameraCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraCaptureMainFramelayout) {
    this.rootView = rootView;
    this.cameraCaptureMainFramelayout = cameraCaptureMainFramelayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root instead of parent, so bind gets the
    // FrameLayout; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraCaptureBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout cameraCaptureMainFramelayout = (FrameLayout) rootView;

    return new ActivityCameraCaptureBinding((FrameLayout) rootView, cameraCaptureMainFramelayout);
  }
}
