/*
 * Binds the train-switch layout, whose root view is itself a LinearLayout, and exposes that one
 * view both as the root and as trainSwitchView. Callers either inflate the layout through one of
 * the two inflate overloads or pass an already inflated view to bind.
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

public final class ViewTrainSwitchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout trainSwitchView;

  private ViewTrainSwitchViewBinding(@NonNull LinearLayout rootView,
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
  public static ViewTrainSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; attaching is done separately below, so the
    // returned root is always the layout's own root view.
    View root = inflater.inflate(R.layout.view_train_switch_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainSwitchViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout trainSwitchView = (LinearLayout) rootView;

    return new ViewTrainSwitchViewBinding((LinearLayout) rootView, trainSwitchView);
  }
}
