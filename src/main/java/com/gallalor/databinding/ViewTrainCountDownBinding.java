/*
 * Binds the view_train_count_down layout, a RelativeLayout root with a CountDownView and two
 * TextViews, to typed final fields. inflate creates the tree and calls bind. bind resolves the
 * three children in order and throws on the first one absent, so a returned binding always has
 * every field set.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;
import com.gallalor.react.views.camera.view.CountDownView;

public final class ViewTrainCountDownBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CountDownView countDownNumber;

  @NonNull
  public final TextView trainCount;

  @NonNull
  public final TextView trainTitle;

  private ViewTrainCountDownBinding(@NonNull RelativeLayout rootView,
      @NonNull CountDownView countDownNumber, @NonNull TextView trainCount,
      @NonNull TextView trainTitle) {
    this.rootView = rootView;
    this.countDownNumber = countDownNumber;
    this.trainCount = trainCount;
    this.trainTitle = trainTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainCountDownBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated standalone and is not added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, and attaching is handled by addView below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_train_count_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainCountDownBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so breaking out leaves it naming the child that was not
    // found. For example, if count_down_number and train_count exist but train_title does not, the
    // message names train_title.
    missingId: {
      id = R.id.count_down_number;
      // A view with this id that is not a CountDownView throws ClassCastException here instead of
      // yielding null.
      CountDownView countDownNumber = rootView.findViewById(id);
      if (countDownNumber == null) {
        break missingId;
      }

      id = R.id.train_count;
      TextView trainCount = rootView.findViewById(id);
      if (trainCount == null) {
        break missingId;
      }

      id = R.id.train_title;
      TextView trainTitle = rootView.findViewById(id);
      if (trainTitle == null) {
        break missingId;
      }

      return new ViewTrainCountDownBinding((RelativeLayout) rootView, countDownNumber, trainCount,
          trainTitle);
    }
    // Resolves the id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
