/*
 * Binds the view_train_player_touch layout, a RelativeLayout root with three ImageButtons and two
 * Buttons, to typed final fields. Both inflate overloads funnel into bind. bind checks the five
 * children in field order and either returns a binding with all of them or throws a
 * NullPointerException naming the first one missing.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class ViewTrainPlayerTouchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backVideo;

  @NonNull
  public final ImageButton fastVideo;

  @NonNull
  public final Button trainQuit;

  @NonNull
  public final Button trainSkipExplain;

  @NonNull
  public final ImageButton videoPause;

  private ViewTrainPlayerTouchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backVideo, @NonNull ImageButton fastVideo, @NonNull Button trainQuit,
      @NonNull Button trainSkipExplain, @NonNull ImageButton videoPause) {
    this.rootView = rootView;
    this.backVideo = backVideo;
    this.fastVideo = fastVideo;
    this.trainQuit = trainQuit;
    this.trainSkipExplain = trainSkipExplain;
    this.videoPause = videoPause;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainPlayerTouchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller adds the root to a container
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainPlayerTouchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. If attachToParent is true, addView below does so, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_train_player_touch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainPlayerTouchBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first, so a break leaves id naming the missing child. For
    // example, when back_video and fast_video are found but train_quit is not, the message names
    // train_quit.
    missingId: {
      id = R.id.back_video;
      // The result is cast by assignment, so a view with this id that is not an ImageButton throws
      // ClassCastException. The same applies to the Button fields further down.
      ImageButton backVideo = rootView.findViewById(id);
      if (backVideo == null) {
        break missingId;
      }

      id = R.id.fast_video;
      ImageButton fastVideo = rootView.findViewById(id);
      if (fastVideo == null) {
        break missingId;
      }

      id = R.id.train_quit;
      Button trainQuit = rootView.findViewById(id);
      if (trainQuit == null) {
        break missingId;
      }

      id = R.id.train_skip_explain;
      Button trainSkipExplain = rootView.findViewById(id);
      if (trainSkipExplain == null) {
        break missingId;
      }

      id = R.id.video_pause;
      ImageButton videoPause = rootView.findViewById(id);
      if (videoPause == null) {
        break missingId;
      }

      return new ViewTrainPlayerTouchBinding((RelativeLayout) rootView, backVideo, fastVideo,
          trainQuit, trainSkipExplain, videoPause);
    }
    // Reached only through a break, so id is always the id of a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
