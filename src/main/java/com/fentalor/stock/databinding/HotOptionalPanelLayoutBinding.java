/*
 * Binds a hot_optional_panel_layout root to its three required children: a LinearLayout, a
 * RecyclerView and a plain View. Both inflate overloads inflate the layout and delegate to bind.
 * bind looks the children up by ID in turn and throws a NullPointerException carrying the resource
 * name of the first ID it cannot find.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.hot_optional_panel_layout. */
public final class HotOptionalPanelLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top-level element must be one or binding
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final View slimAdapter;

  private HotOptionalPanelLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterSearchLayout, @NonNull RecyclerView fundRecyclerView, @NonNull View slimAdapter) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.fundRecyclerView = fundRecyclerView;
    this.slimAdapter = slimAdapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HotOptionalPanelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotOptionalPanelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for that
    // container without adding the root; the explicit addView then attaches it only on request,
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.hot_optional_panel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotOptionalPanelLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.after_search_layout;
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // The local is typed only as View, so any view class carrying slim_adapter satisfies this
      // lookup.
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      return new HotOptionalPanelLayoutBinding((LinearLayout) rootView, afterSearchLayout, fundRecyclerView, slimAdapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
