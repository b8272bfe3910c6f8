/*
 * Wraps the empty_login_layout view tree, a LinearLayout root holding three required TextViews, in
 * a binding with typed final fields. inflate creates the tree and passes it to bind. bind checks
 * the children in field order and either returns a fully populated binding or throws.
 */
package com.gallalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallalor.R;

public final class EmptyLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvOtherWaysLogin;

  @NonNull
  public final TextView tvWanderAround;

  private EmptyLoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBack,
      @NonNull TextView tvOtherWaysLogin, @NonNull TextView tvWanderAround) {
    this.rootView = rootView;
    this.tvBack = tvBack;
    this.tvOtherWaysLogin = tvOtherWaysLogin;
    this.tvWanderAround = tvWanderAround;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached even when attachToParent is true and is then added with
    // addView below, so that path needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control leaves this block for the shared error path below, and id still
    // holds the id that failed.
    missingId: {
      id = R.id.tv_back;
      TextView tvBack = rootView.findViewById(id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_other_ways_login;
      TextView tvOtherWaysLogin = rootView.findViewById(id);
      if (tvOtherWaysLogin == null) {
        break missingId;
      }

      id = R.id.tv_wander_around;
      TextView tvWanderAround = rootView.findViewById(id);
      if (tvWanderAround == null) {
        break missingId;
      }

      return new EmptyLoginLayoutBinding((LinearLayout) rootView, tvBack, tvOtherWaysLogin,
          tvWanderAround);
    }
    // getResourceName turns the numeric id into its resource name. For example, a missing
    // tv_wander_around yields a message ending in that name rather than in a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
