/*
 * Inflates layout_lock under a ConstraintLayout root and exposes three TextViews: btnBiometric,
 * btnPassword and tvName. The inflate overloads create the view tree, optionally attach it, and
 * always pass the new root to bind. bind requires all three ids, checks them in the order
 * biometric, password, name, and throws on the first one missing.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_lock. */
public final class LayoutLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBiometric;

  @NonNull
  public final TextView btnPassword;

  @NonNull
  public final TextView tvName;

  private LayoutLockBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBiometric, @NonNull TextView btnPassword, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnBiometric = btnBiometric;
    this.btnPassword = btnPassword;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching; parent, when given, still supplies layout params,
    // and attachment happens only below if requested.
    View root = inflater.inflate(R.layout.layout_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLockBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that a break leaves the failing id here.
    int id;
    missingId: {
      id = R.id.btn_biometric;
      // Each lookup casts to TextView on assignment, so a view of an unrelated type under this id
      // throws ClassCastException instead of null.
      TextView btnBiometric = ViewBindings.findChildViewById(rootView, id);
      if (btnBiometric == null) {
        break missingId;
      }

      id = R.id.btn_password;
      TextView btnPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnPassword == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast requires the inflated root to be a
      // ConstraintLayout.
      return new LayoutLockBinding((ConstraintLayout) rootView, btnBiometric, btnPassword, tvName);
    }
    // Builds the message from the resource name of the id recorded at the failed lookup, e.g.
    // id/btn_password when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
