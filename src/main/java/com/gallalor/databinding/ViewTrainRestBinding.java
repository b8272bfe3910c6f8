/*
 * Binds the view_train_rest layout, a RelativeLayout root with a CountDownView, an ImageView and
 * two TextViews, to typed final fields. inflate builds the tree and calls bind. bind exposes the
 * root both through getRoot and through coachContainer, then checks the four children in order and
 * throws on the first one absent.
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
import com.gallalor.react.views.camera.view.CountDownView;

public final class ViewTrainRestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same RelativeLayout as rootView, assigned from the root in bind rather than looked up.
   */
  @NonNull
  public final RelativeLayout coachContainer;

  @NonNull
  public final CountDownView countDown;

  @NonNull
  public final ImageView restNextImage;

  @NonNull
  public final TextView restNextTrainTitle;

  @NonNull
  public final TextView trainTitle;

  private ViewTrainRestBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout coachContainer, @NonNull CountDownView countDown,
      @NonNull ImageView restNextImage, @NonNull TextView restNextTrainTitle,
      @NonNull TextView trainTitle) {
    this.rootView = rootView;
    this.coachContainer = coachContainer;
    this.countDown = countDown;
    this.restNextImage = restNextImage;
    this.restNextTrainTitle = restNextTrainTitle;
    this.trainTitle = trainTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainRestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainRestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters, and the root is attached by addView below. That
    // path requires a non-null parent.
    View root = inflater.inflate(R.layout.view_train_rest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainRestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, so this step cannot break out of the block and
      // leaves id unset. A root of another type throws ClassCastException here.
      RelativeLayout coachContainer = (RelativeLayout) rootView;

      // From here, id is set before each lookup, so the exception below names the first missing
      // child. For example, if count_down and rest_next_image exist but rest_next_train_title does
      // not, the message names rest_next_train_title.
      id = R.id.count_down;
      CountDownView countDown = rootView.findViewById(id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.rest_next_image;
      ImageView restNextImage = rootView.findViewById(id);
      if (restNextImage == null) {
        break missingId;
      }

      id = R.id.rest_next_train_title;
      TextView restNextTrainTitle = rootView.findViewById(id);
      if (restNextTrainTitle == null) {
        break missingId;
      }

      id = R.id.train_title;
      TextView trainTitle = rootView.findViewById(id);
      if (trainTitle == null) {
        break missingId;
      }

      return new ViewTrainRestBinding((RelativeLayout) rootView, coachContainer, countDown,
          restNextImage, restNextTrainTitle, trainTitle);
    }
    // Only reachable after a break, and every break follows an assignment to id, so id is always
    // set here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
