/*
 * Wraps the alivc_view_control layout, a ConstraintLayout root with a bottom LinearLayout, two
 * ImageViews, a SeekBar and a progress TextView. The inflate overloads inflate it detached,
 * optionally add it to a parent, and hand the root to bind. bind looks up the five views by ID in
 * a fixed order and either returns a binding holding all of them or throws a NullPointerException
 * that names the first ID not found.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class AlivcViewControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout clBottom;

  @NonNull
  public final ImageView ivPlayState;

  @NonNull
  public final ImageView ivScreenChange;

  @NonNull
  public final SeekBar seek;

  @NonNull
  public final TextView tvCurrentProgress;

  private AlivcViewControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout clBottom, @NonNull ImageView ivPlayState,
      @NonNull ImageView ivScreenChange, @NonNull SeekBar seek,
      @NonNull TextView tvCurrentProgress) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.ivPlayState = ivPlayState;
    this.ivScreenChange = ivScreenChange;
    this.seek = seek;
    this.tvCurrentProgress = tvCurrentProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlivcViewControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlivcViewControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns this layout's root, not parent;
    // attaching afterwards by hand keeps that root as the value bound.
    View root = inflater.inflate(R.layout.alivc_view_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlivcViewControlBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error below.
    int id;
    // The lookup order decides which ID is reported when several are missing: with seek and
    // tv_current_progress both absent, only seek is named, since the block exits at the first
    // null.
    missingId: {
      id = R.id.cl_bottom;
      LinearLayout clBottom = rootView.findViewById(id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.iv_play_state;
      ImageView ivPlayState = rootView.findViewById(id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.iv_screen_change;
      ImageView ivScreenChange = rootView.findViewById(id);
      if (ivScreenChange == null) {
        break missingId;
      }

      id = R.id.seek;
      SeekBar seek = rootView.findViewById(id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.tv_current_progress;
      TextView tvCurrentProgress = rootView.findViewById(id);
      if (tvCurrentProgress == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens last, so a wrong root type surfaces as
      // ClassCastException only after all five views are found.
      return new AlivcViewControlBinding((ConstraintLayout) rootView, clBottom, ivPlayState,
          ivScreenChange, seek, tvCurrentProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
