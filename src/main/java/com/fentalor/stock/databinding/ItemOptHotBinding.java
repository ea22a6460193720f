/*
 * Binds the item_opt_hot tree, which has two ImageViews and three TextViews under a LinearLayout
 * root. inflate creates the tree, optionally adds it to a parent, and hands it to bind. bind
 * resolves each view by id in a fixed order and returns a binding only if all five exist;
 * otherwise it throws with the missing id's name.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.item_opt_hot. */
public final class ItemOptHotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelay;

  @NonNull
  public final ImageView ivOpt;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvRoc;

  /**
   * Private, so a half-filled binding cannot be built; bind calls it only after every lookup has
   * succeeded.
   */
  private ItemOptHotBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelay, @NonNull ImageView ivOpt, @NonNull TextView tvName, @NonNull TextView tvReason, @NonNull TextView tvRoc) {
    this.rootView = rootView;
    this.ivDelay = ivDelay;
    this.ivOpt = ivOpt;
    this.tvName = tvName;
    this.tvReason = tvReason;
    this.tvRoc = tvRoc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptHotBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params; attaching is
    // left to the check below.
    View root = inflater.inflate(R.layout.item_opt_hot, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptHotBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the return to the throw below, carrying that lookup's id
    // in id. Example: with iv_delay and iv_opt present but tv_name absent, the message names
    // tv_name, and tv_reason and tv_roc are not checked.
    missingId: {
      id = R.id.iv_delay;
      ImageView ivDelay = ViewBindings.findChildViewById(rootView, id);
      if (ivDelay == null) {
        break missingId;
      }

      id = R.id.iv_opt;
      ImageView ivOpt = ViewBindings.findChildViewById(rootView, id);
      if (ivOpt == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_roc;
      TextView tvRoc = ViewBindings.findChildViewById(rootView, id);
      if (tvRoc == null) {
        break missingId;
      }

      // The unchecked cast needs a LinearLayout root; any other root type fails with
      // ClassCastException.
      return new ItemOptHotBinding((LinearLayout) rootView, ivDelay, ivOpt, tvName, tvReason, tvRoc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that does not match this class as a NullPointerException whose text carries
    // the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
