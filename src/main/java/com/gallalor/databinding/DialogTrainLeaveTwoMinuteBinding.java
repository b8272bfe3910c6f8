/*
 * Wraps the dialog_train_leave_two_minute layout: a LinearLayout root with two Buttons and two
 * TextViews found by ID. bind finds those four views in order and throws a NullPointerException
 * naming the first one missing; the inflate overloads inflate the layout detached, attach it if
 * asked, and delegate to bind. trainSwitchView is not looked up but is the root itself, so
 * rootView and trainSwitchView always refer to the same LinearLayout.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class DialogTrainLeaveTwoMinuteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTrainDialogLeft;

  @NonNull
  public final Button btnTrainDialogRight;

  @NonNull
  public final TextView trainDialogDesc;

  @NonNull
  public final TextView trainDialogTitle;

  /**
   * Same object as the private rootView, so changes through this field affect the whole dialog
   * root.
   */
  @NonNull
  public final LinearLayout trainSwitchView;

  private DialogTrainLeaveTwoMinuteBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTrainDialogLeft, @NonNull Button btnTrainDialogRight,
      @NonNull TextView trainDialogDesc, @NonNull TextView trainDialogTitle,
      @NonNull LinearLayout trainSwitchView) {
    this.rootView = rootView;
    this.btnTrainDialogLeft = btnTrainDialogLeft;
    this.btnTrainDialogRight = btnTrainDialogRight;
    this.trainDialogDesc = trainDialogDesc;
    this.trainDialogTitle = trainDialogTitle;
    this.trainSwitchView = trainSwitchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrainLeaveTwoMinuteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrainLeaveTwoMinuteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not parent; a null parent
    // combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_train_leave_two_minute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrainLeaveTwoMinuteBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_train_dialog_left;
      Button btnTrainDialogLeft = rootView.findViewById(id);
      if (btnTrainDialogLeft == null) {
        break missingId;
      }

      id = R.id.btn_train_dialog_right;
      Button btnTrainDialogRight = rootView.findViewById(id);
      if (btnTrainDialogRight == null) {
        break missingId;
      }

      id = R.id.train_dialog_desc;
      TextView trainDialogDesc = rootView.findViewById(id);
      if (trainDialogDesc == null) {
        break missingId;
      }

      id = R.id.train_dialog_title;
      TextView trainDialogTitle = rootView.findViewById(id);
      if (trainDialogTitle == null) {
        break missingId;
      }

      // No ID lookup here: the root is cast, so a root that is not a LinearLayout throws
      // ClassCastException after the two buttons and two texts are found.
      LinearLayout trainSwitchView = (LinearLayout) rootView;

      return new DialogTrainLeaveTwoMinuteBinding((LinearLayout) rootView, btnTrainDialogLeft,
          btnTrainDialogRight, trainDialogDesc, trainDialogTitle, trainSwitchView);
    }
    // Example: with both buttons found but train_dialog_desc missing, id holds
    // R.id.train_dialog_desc and the message names it; train_dialog_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
