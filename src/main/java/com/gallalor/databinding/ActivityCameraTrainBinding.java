/*
 * Wraps the activity_camera_train layout, whose FrameLayout root holds a CameraTrainMutualView and
 * a SensorView. The inflate overloads inflate the layout and pass its root to bind. bind looks
 * each view up by ID and builds the binding only when both exist; otherwise it throws a
 * NullPointerException naming the first missing ID. The root is stored twice, as rootView and as
 * container.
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
import com.gallalor.react.views.camera.CameraTrainMutualView;
import com.gallalor.views.SensorView;

public final class ActivityCameraTrainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CameraTrainMutualView cameraTrainMutualView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SensorView sensorView;

  private ActivityCameraTrainBinding(@NonNull FrameLayout rootView,
      @NonNull CameraTrainMutualView cameraTrainMutualView, @NonNull FrameLayout container,
      @NonNull SensorView sensorView) {
    this.rootView = rootView;
    this.cameraTrainMutualView = cameraTrainMutualView;
    this.container = container;
    this.sensorView = sensorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraTrainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraTrainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, not parent, which bind
    // needs; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_camera_train, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraTrainBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error below.
    int id;
    missingId: {
      id = R.id.camera_train_mutual_view;
      CameraTrainMutualView cameraTrainMutualView = rootView.findViewById(id);
      if (cameraTrainMutualView == null) {
        break missingId;
      }

      // container is not looked up by ID: it is the root cast to FrameLayout, so a non-FrameLayout
      // root throws ClassCastException here.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.sensor_view;
      SensorView sensorView = rootView.findViewById(id);
      if (sensorView == null) {
        break missingId;
      }

      return new ActivityCameraTrainBinding((FrameLayout) rootView, cameraTrainMutualView,
          container, sensorView);
    }
    // Example: if sensor_view is absent, id was last set to R.id.sensor_view and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
