/*
 * Binds a selectable list row whose LinearLayout root holds a CheckBox, a name TextView and a
 * plain View kept under viewNoPermission. Each inflate path ends in bind, which resolves the three
 * ids in order and throws a NullPointerException naming the first that is absent; the private
 * constructor only stores the results.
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

/** Binds R.layout.item_us_stall. */
public final class ItemUsStallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelected;

  @NonNull
  public final TextView tvName;

  /**
   * Typed as a bare View, so any widget class with this id satisfies the lookup; callers can use
   * only View methods on it without a cast.
   */
  @NonNull
  public final View viewNoPermission;

  private ItemUsStallBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelected, @NonNull TextView tvName, @NonNull View viewNoPermission) {
    this.rootView = rootView;
    this.cbSelected = cbSelected;
    this.tvName = tvName;
    this.viewNoPermission = viewNoPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUsStallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUsStallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_us_stall, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUsStallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_selected;
      CheckBox cbSelected = ViewBindings.findChildViewById(rootView, id);
      if (cbSelected == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_no_permission;
      View viewNoPermission = ViewBindings.findChildViewById(rootView, id);
      if (viewNoPermission == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new ItemUsStallBinding((LinearLayout) rootView, cbSelected, tvName, viewNoPermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
