/*
 * Holds typed references to the views of the custom-quantity layout: a nested row, four quantity
 * text views and an add image. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up each required child by ID and only then calls the private constructor, so every
 * public field is non-null once an instance exists.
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

/** Binds R.layout.include_trade_order_custom_quantity. */
public final class IncludeTradeOrderCustomQuantityBinding implements ViewBinding {
  /**
   * This is the view that was passed to bind, meaning the inflated layout itself rather than a
   * looked-up child.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This row is found by ID below the root, so it is a separate LinearLayout from rootView.
   */
  @NonNull
  public final LinearLayout layoutRootCustomQuantity;

  @NonNull
  public final TextView tvQuantity1;

  @NonNull
  public final TextView tvQuantity2;

  @NonNull
  public final TextView tvQuantity3;

  @NonNull
  public final TextView tvQuantity4;

  @NonNull
  public final ImageView ivAddCustomQuantity;

  private IncludeTradeOrderCustomQuantityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutRootCustomQuantity, @NonNull TextView tvQuantity1, @NonNull TextView tvQuantity2, @NonNull TextView tvQuantity3, @NonNull TextView tvQuantity4, @NonNull ImageView ivAddCustomQuantity) {
    this.rootView = rootView;
    this.layoutRootCustomQuantity = layoutRootCustomQuantity;
    this.tvQuantity1 = tvQuantity1;
    this.tvQuantity2 = tvQuantity2;
    this.tvQuantity3 = tvQuantity3;
    this.tvQuantity4 = tvQuantity4;
    this.ivAddCustomQuantity = ivAddCustomQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderCustomQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderCustomQuantityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false so the inflater never attaches, and the returned root stays the layout's own
    // view. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.include_trade_order_custom_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderCustomQuantityBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it still names the missing view.
    int id;
    missingId: {
      id = R.id.layout_root_custom_quantity;
      LinearLayout layoutRootCustomQuantity = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootCustomQuantity == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several views are missing only the first one is
      // reported.
      id = R.id.tv_quantity_1;
      TextView tvQuantity1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity1 == null) {
        break missingId;
      }

      id = R.id.tv_quantity_2;
      TextView tvQuantity2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity2 == null) {
        break missingId;
      }

      id = R.id.tv_quantity_3;
      TextView tvQuantity3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity3 == null) {
        break missingId;
      }

      id = R.id.tv_quantity_4;
      TextView tvQuantity4 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity4 == null) {
        break missingId;
      }

      id = R.id.iv_add_custom_quantity;
      ImageView ivAddCustomQuantity = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCustomQuantity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new IncludeTradeOrderCustomQuantityBinding((LinearLayout) rootView, layoutRootCustomQuantity, tvQuantity1, tvQuantity2, tvQuantity3, tvQuantity4, ivAddCustomQuantity);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
