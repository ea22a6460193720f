/*
 * Puts the views of layout_deep_agree directly into a caller's parent and returns typed references
 * to six of them. inflate adds the layout's children to the parent and then calls bind on that
 * same parent, so the parent becomes the binding's root. bind looks up each required id in a fixed
 * order and stops at the first one that is absent. All references are set once in the private
 * constructor and stay fixed afterwards.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.fentalor.stock.module.quote.stockquote.views.DepthChartView;

/** Binds R.layout.layout_deep_agree (a merge layout: the views go into the parent). */
public final class LayoutDeepAgreeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView afterSearchLayout;

  @NonNull
  public final DepthChartView clearImage;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final ImageView searchEditText;

  @NonNull
  public final StateLayout slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  private LayoutDeepAgreeBinding(@NonNull View rootView, @NonNull TextView afterSearchLayout, @NonNull DepthChartView clearImage, @NonNull RecyclerView fundRecyclerView, @NonNull ImageView searchEditText, @NonNull StateLayout slimAdapter, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeepAgreeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The layout has no root of its own, so it can only be inflated into an existing group.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the children to parent, so bind can then find them among
    // parent's descendants.
    inflater.inflate(R.layout.layout_deep_agree, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutDeepAgreeBinding bind(@NonNull View rootView) {
    // Holds the id being searched for, so that after a break it names exactly the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.after_search_layout;
      // The generic result is cast on assignment, so a view with this id that is not a TextView
      // fails here with ClassCastException rather than giving null.
      TextView afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.clear_image;
      DepthChartView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      ImageView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      StateLayout slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new LayoutDeepAgreeBinding(rootView, afterSearchLayout, clearImage, fundRecyclerView, searchEditText, slimAdapter, stateLayout);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form, so a
    // missing clear_image produces a message ending in id/clear_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
