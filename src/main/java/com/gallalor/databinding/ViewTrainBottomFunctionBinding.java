/*
 * Binds the view_train_bottom_function layout, a RelativeLayout root with three required Buttons,
 * to typed final fields. inflate builds the tree and delegates to bind. bind exposes the root both
 * through getRoot and through bottomFunctionContainer, and then checks the three buttons in order.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class ViewTrainBottomFunctionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout as rootView, not to a separate child.
   */
  @NonNull
  public final RelativeLayout bottomFunctionContainer;

  @NonNull
  public final Button btnQuitTrain;

  @NonNull
  public final Button btnSwitchCoach;

  @NonNull
  public final Button btnTrainCount;

  private ViewTrainBottomFunctionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomFunctionContainer, @NonNull Button btnQuitTrain,
      @NonNull Button btnSwitchCoach, @NonNull Button btnTrainCount) {
    this.rootView = rootView;
    this.bottomFunctionContainer = bottomFunctionContainer;
    this.btnQuitTrain = btnQuitTrain;
    this.btnSwitchCoach = btnSwitchCoach;
    this.btnTrainCount = btnTrainCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainBottomFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainBottomFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. If attachToParent is true, addView below does it,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_train_bottom_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainBottomFunctionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up, so this line cannot break out of the block. A root
      // of another type throws ClassCastException before any button is checked.
      RelativeLayout bottomFunctionContainer = (RelativeLayout) rootView;

      // Only the three buttons can fail. id tracks whichever is being checked, so the message
      // names the first missing one, for example btn_switch_coach when btn_quit_train is present.
      id = R.id.btn_quit_train;
      Button btnQuitTrain = rootView.findViewById(id);
      if (btnQuitTrain == null) {
        break missingId;
      }

      id = R.id.btn_switch_coach;
      Button btnSwitchCoach = rootView.findViewById(id);
      if (btnSwitchCoach == null) {
        break missingId;
      }

      id = R.id.btn_train_count;
      Button btnTrainCount = rootView.findViewById(id);
      if (btnTrainCount == null) {
        break missingId;
      }

      return new ViewTrainBottomFunctionBinding((RelativeLayout) rootView, bottomFunctionContainer,
          btnQuitTrain, btnSwitchCoach, btnTrainCount);
    }
    // Reached only after a break, when id holds the missing button's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
