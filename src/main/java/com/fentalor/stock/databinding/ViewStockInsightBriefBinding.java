/*
 * Binds three views of a merge layout, a text view, a RecyclerView and a ViewFlipper, after
 * inflate has placed the layout's children into the caller's parent. bind searches the parent's
 * children for each ID in turn and throws, naming the first one not found.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_insight_brief (a merge layout: the views go into the parent). */
public final class ViewStockInsightBriefBinding implements ViewBinding {
  /**
   * Points at the parent used for inflation, not at a view of this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView clearImage;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final ViewFlipper slimAdapter;

  private ViewStockInsightBriefBinding(@NonNull View rootView, @NonNull TextView clearImage, @NonNull RecyclerView fundRecyclerView, @NonNull ViewFlipper slimAdapter) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.slimAdapter = slimAdapter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockInsightBriefBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects null explicitly. A merge layout has no root of its own and must be inflated into a
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_stock_insight_brief, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockInsightBriefBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as clear_image, fund_recycler_view, slim_adapter, and the first miss breaks out
    // with id still set to it.
    missingId: {
      id = R.id.clear_image;
      // Only the root's children are searched, so a root that is not a ViewGroup yields null here
      // and bind fails on clear_image.
      TextView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // Cast to ViewFlipper, so a view of another class here throws ClassCastException.
      ViewFlipper slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      return new ViewStockInsightBriefBinding(rootView, clearImage, fundRecyclerView, slimAdapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
