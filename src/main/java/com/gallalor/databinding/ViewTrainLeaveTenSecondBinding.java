/*
 * Binds the view_train_leave_ten_second layout, whose only bound view is its LinearLayout root,
 * exposed both through getRoot and through trainSwitchView. bind performs no child lookups, so it
 * can only fail on a null view or a root of another type.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

import java.util.Objects;

public final class ViewTrainLeaveTenSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root here.
   */
  @NonNull
  public final LinearLayout trainSwitchView;

  private ViewTrainLeaveTenSecondBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout trainSwitchView) {
    this.rootView = rootView;
    this.trainSwitchView = trainSwitchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainLeaveTenSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainLeaveTenSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView below is called on it.
    View root = inflater.inflate(R.layout.view_train_leave_ten_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainLeaveTenSecondBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException carrying the message rootView when no view is passed.
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout trainSwitchView = (LinearLayout) rootView;

    return new ViewTrainLeaveTenSecondBinding((LinearLayout) rootView, trainSwitchView);
  }
}
