/*
 * Binds the view_camera_train layout to typed fields. Its RelativeLayout root holds two
 * FrameLayouts, three TextViews, an ImageView, a nested switch-view binding, a video player and a
 * camera preview. bind resolves each child in a fixed order and stops at the first missing one.
 * The switch view is the only child wrapped in its own binding instead of being stored as a raw
 * view. The root is exposed twice, through getRoot and through cameraContainer.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;
import com.gallalor.react.views.camera.view.CameraPreview;
import com.gallalor.react.views.video.AliyunVideoView;

public final class ViewCameraTrainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bigWindowContainer;

  /**
   * Same object as rootView, because bind assigns the root itself here rather than looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout cameraContainer;

  @NonNull
  public final FrameLayout smallWindowContainer;

  @NonNull
  public final TextView trainCount;

  @NonNull
  public final TextView trainErrorTip;

  @NonNull
  public final ImageView trainSuccessTip;

  /**
   * Built by passing the train_switch_view child to ViewTrainSwitchViewBinding.bind, so it is a
   * binding object, not a View.
   */
  @NonNull
  public final ViewTrainSwitchViewBinding trainSwitchView;

  @NonNull
  public final TextView trainTitle;

  @NonNull
  public final AliyunVideoView videoPlayer;

  @NonNull
  public final CameraPreview viewFinder;

  private ViewCameraTrainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bigWindowContainer, @NonNull RelativeLayout cameraContainer,
      @NonNull FrameLayout smallWindowContainer, @NonNull TextView trainCount,
      @NonNull TextView trainErrorTip, @NonNull ImageView trainSuccessTip,
      @NonNull ViewTrainSwitchViewBinding trainSwitchView, @NonNull TextView trainTitle,
      @NonNull AliyunVideoView videoPlayer, @NonNull CameraPreview viewFinder) {
    this.rootView = rootView;
    this.bigWindowContainer = bigWindowContainer;
    this.cameraContainer = cameraContainer;
    this.smallWindowContainer = smallWindowContainer;
    this.trainCount = trainCount;
    this.trainErrorTip = trainErrorTip;
    this.trainSuccessTip = trainSuccessTip;
    this.trainSwitchView = trainSwitchView;
    this.trainTitle = trainTitle;
    this.videoPlayer = videoPlayer;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCameraTrainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCameraTrainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses the parent for layout parameters. Attaching is done by addView below,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_camera_train, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCameraTrainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out leaves id pointing at the first missing
    // child for the exception message.
    missingId: {
      id = R.id.big_window_container;
      FrameLayout bigWindowContainer = rootView.findViewById(id);
      if (bigWindowContainer == null) {
        break missingId;
      }

      // This step performs no lookup and leaves id unchanged, so it never breaks out of the block.
      // It throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout cameraContainer = (RelativeLayout) rootView;

      id = R.id.small_window_container;
      FrameLayout smallWindowContainer = rootView.findViewById(id);
      if (smallWindowContainer == null) {
        break missingId;
      }

      id = R.id.train_count;
      TextView trainCount = rootView.findViewById(id);
      if (trainCount == null) {
        break missingId;
      }

      id = R.id.train_error_tip;
      TextView trainErrorTip = rootView.findViewById(id);
      if (trainErrorTip == null) {
        break missingId;
      }

      id = R.id.train_success_tip;
      ImageView trainSuccessTip = rootView.findViewById(id);
      if (trainSuccessTip == null) {
        break missingId;
      }

      id = R.id.train_switch_view;
      // Fetched as a plain View because it is handed to the nested binding rather than stored
      // directly.
      View trainSwitchView = rootView.findViewById(id);
      if (trainSwitchView == null) {
        break missingId;
      }
      // Runs before train_title, video_player and viewFinder are checked, so the nested bind
      // happens even when a later lookup then fails. Any exception it throws propagates unchanged,
      // since nothing here catches it.
      ViewTrainSwitchViewBinding binding_trainSwitchView = ViewTrainSwitchViewBinding.bind(trainSwitchView);

      id = R.id.train_title;
      TextView trainTitle = rootView.findViewById(id);
      if (trainTitle == null) {
        break missingId;
      }

      id = R.id.video_player;
      AliyunVideoView videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      CameraPreview viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      return new ViewCameraTrainBinding((RelativeLayout) rootView, bigWindowContainer,
          cameraContainer, smallWindowContainer, trainCount, trainErrorTip, trainSuccessTip,
          binding_trainSwitchView, trainTitle, videoPlayer, viewFinder);
    }
    // Converts the failing id to its resource name so the NullPointerException message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
