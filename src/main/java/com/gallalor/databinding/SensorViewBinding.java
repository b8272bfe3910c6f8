/*
 * Binds the sensor_view layout, a RelativeLayout root with six required children (four ImageViews,
 * a CircleProgressBar and a TextView), to typed final fields. Callers either inflate the layout
 * here or hand an existing tree to bind. Both routes share the same lookup-and-validate step, so
 * every returned binding holds all six views and its root.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;
import com.gallalor.views.CircleProgressBar;

public final class SensorViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivCenter;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivRectangle;

  @NonNull
  public final CircleProgressBar progress;

  @NonNull
  public final TextView tv;

  private SensorViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView ivCenter, @NonNull ImageView ivDelete, @NonNull ImageView ivRectangle,
      @NonNull CircleProgressBar progress, @NonNull TextView tv) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivCenter = ivCenter;
    this.ivDelete = ivDelete;
    this.ivRectangle = ivRectangle;
    this.progress = progress;
    this.tv = tv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SensorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, and attaching is done separately with addView. A true
    // attachToParent therefore requires a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.sensor_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is updated before each one, so the error below reports
    // the first child that is absent even if later ones are missing too.
    missingId: {
      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_center;
      ImageView ivCenter = rootView.findViewById(id);
      if (ivCenter == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_rectangle;
      ImageView ivRectangle = rootView.findViewById(id);
      if (ivRectangle == null) {
        break missingId;
      }

      id = R.id.progress;
      // findViewById returns whatever type the assignment asks for, so a view with this id that is
      // not a CircleProgressBar throws ClassCastException here instead of returning null.
      CircleProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      return new SensorViewBinding((RelativeLayout) rootView, iv, ivCenter, ivDelete, ivRectangle,
          progress, tv);
    }
    // Only reached through a break, and so only when a lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
