/*
 * Binds the view_train_coach_explanate layout, a FrameLayout root containing a required video
 * player view, to typed final fields. With a single lookup, bind checks that child directly
 * instead of looping through a labelled block, and it exposes the root both through getRoot and
 * through coachContainer.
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
import com.gallalor.react.views.video.AliyunVideoView;

public final class ViewTrainCoachExplanateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, cast to FrameLayout in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout coachContainer;

  @NonNull
  public final AliyunVideoView videoPlayer;

  private ViewTrainCoachExplanateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout coachContainer, @NonNull AliyunVideoView videoPlayer) {
    this.rootView = rootView;
    this.coachContainer = coachContainer;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainCoachExplanateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainCoachExplanateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only through addView below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_train_coach_explanate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainCoachExplanateBinding bind(@NonNull View rootView) {
    // A cast, not a lookup, so it throws ClassCastException rather than the missing-view error if
    // the root has another type.
    FrameLayout coachContainer = (FrameLayout) rootView;

    // With only one required child, the failing id is known, so R.id.video_player is used directly
    // in the error below.
    AliyunVideoView videoPlayer = rootView.findViewById(R.id.video_player);
    if (videoPlayer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.video_player);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewTrainCoachExplanateBinding((FrameLayout) rootView, coachContainer, videoPlayer);
  }
}
