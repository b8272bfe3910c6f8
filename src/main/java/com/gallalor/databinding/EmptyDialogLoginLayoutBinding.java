/*
 * Wraps the empty_dialog_login_layout view tree, a LinearLayout root with two required children,
 * in a binding with typed final fields. Both inflate overloads end in bind, and bind builds the
 * instance only after every child lookup succeeds, so the fields are never null.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class EmptyDialogLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvOtherWaysLogin;

  private EmptyDialogLoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView tvBack,
      @NonNull TextView tvOtherWaysLogin) {
    this.rootView = rootView;
    this.tvBack = tvBack;
    this.tvOtherWaysLogin = tvOtherWaysLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDialogLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyDialogLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent only supplies layout parameters for the root, and
    // attaching happens below, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.empty_dialog_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyDialogLoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, if only tv_back is found, the message names tv_other_ways_login.
    missingId: {
      id = R.id.tv_back;
      ImageView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_other_ways_login;
      TextView tvOtherWaysLogin = rootView.findViewById(id);
      if (tvOtherWaysLogin == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new EmptyDialogLoginLayoutBinding((LinearLayout) rootView, tvBack, tvOtherWaysLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
