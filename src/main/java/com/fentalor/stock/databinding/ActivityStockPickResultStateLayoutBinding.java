/*
 * Binds the included state layout section: a RelativeLayout root holding one ImageView and one
 * LandTitleContainer. It can stand alone through inflate, or, via bind, wrap a view that another
 * binding found inside a larger tree, as ActivityStockPickResultBinding does for its state_layout
 * child.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;

/** Binds R.layout.activity_stock_pick_result_state_layout. */
public final class ActivityStockPickResultStateLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final LandTitleContainer fundRecyclerView;

  private ActivityStockPickResultStateLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clearImage, @NonNull LandTitleContainer fundRecyclerView) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockPickResultStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockPickResultStateLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params to the inflater here; the optional addView below does
    // the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_stock_pick_result_state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockPickResultStateLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Two lookups run in order; a null breaks out with id still set to the failed identifier.
    missingId: {
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      LandTitleContainer fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast, which matters when the root
      // came from another binding rather than from inflate.
      return new ActivityStockPickResultStateLayoutBinding((RelativeLayout) rootView, clearImage, fundRecyclerView);
    }
    // If only fund_recycler_view is absent, clear_image passed and id is R.id.fund_recycler_view
    // at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
