/*
 * Binds the token-app check screen: a root LinearLayout holding a PhoneInputView, an untyped View
 * and a TextView. Both inflate overloads hand the new root to bind, which checks the three ids in
 * order and returns a binding only when each one resolves.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.PhoneInputView;

/** Binds R.layout.activity_token_app_check. */
public final class ActivityTokenAppCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhoneInputView searchEditText;

  /**
   * Typed only as View, so callers must cast it themselves before using anything beyond the View
   * API.
   */
  @NonNull
  public final View slimAdapter;

  @NonNull
  public final TextView tvCanNotVerify;

  private ActivityTokenAppCheckBinding(@NonNull LinearLayout rootView, @NonNull PhoneInputView searchEditText, @NonNull View slimAdapter, @NonNull TextView tvCanNotVerify) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.tvCanNotVerify = tvCanNotVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokenAppCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokenAppCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only informs layout params; adding to the parent is left
    // to the check below.
    View root = inflater.inflate(R.layout.activity_token_app_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokenAppCheckBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and id keeps its identifier for the error message after the
    // block.
    missingId: {
      id = R.id.search_edit_text;
      PhoneInputView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // Any view type matches here, since the target is View.
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.tv_can_not_verify;
      TextView tvCanNotVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvCanNotVerify == null) {
        break missingId;
      }

      return new ActivityTokenAppCheckBinding((LinearLayout) rootView, searchEditText, slimAdapter, tvCanNotVerify);
    }
    // Example: with search_edit_text and slim_adapter found but tv_can_not_verify absent, id is
    // R.id.tv_can_not_verify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
