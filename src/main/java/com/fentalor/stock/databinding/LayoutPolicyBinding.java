/*
 * Inflates layout_policy under a LinearLayout root and exposes its CheckBox and the TextView next
 * to it. Both inflate overloads hand the new root to bind, which finds cb_policy and then
 * tv_policy and throws naming the first one absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_policy. */
public final class LayoutPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbPolicy;

  @NonNull
  public final TextView tvPolicy;

  private LayoutPolicyBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbPolicy, @NonNull TextView tvPolicy) {
    this.rootView = rootView;
    this.cbPolicy = cbPolicy;
    this.tvPolicy = tvPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached; a non-null parent supplies only layout params until the optional addView.
    View root = inflater.inflate(R.layout.layout_policy, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPolicyBinding bind(@NonNull View rootView) {
    // Holds the id being searched for, so the error path can name it.
    int id;
    missingId: {
      id = R.id.cb_policy;
      // Cast to CheckBox on assignment; a view of another type under cb_policy throws
      // ClassCastException.
      CheckBox cbPolicy = ViewBindings.findChildViewById(rootView, id);
      if (cbPolicy == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; both children are already known to exist.
      return new LayoutPolicyBinding((LinearLayout) rootView, cbPolicy, tvPolicy);
    }
    // E.g. with tv_policy absent the message ends in id/tv_policy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
