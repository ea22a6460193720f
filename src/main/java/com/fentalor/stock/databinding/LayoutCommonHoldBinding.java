/*
 * Binds a merge layout made of a title row, a RecyclerView and an empty-state View, all added into
 * a caller-supplied parent that becomes the binding's root. bind looks up each id in order; the
 * title row is wrapped in its own LayoutCommonHoldLayoutTitleBinding, so its children are checked
 * too.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_common_hold (a merge layout: the views go into the parent). */
public final class LayoutCommonHoldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LayoutCommonHoldLayoutTitleBinding layoutTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View emptyView;

  private LayoutCommonHoldBinding(@NonNull View rootView, @NonNull LayoutCommonHoldLayoutTitleBinding layoutTitle, @NonNull RecyclerView recyclerView, @NonNull View emptyView) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonHoldBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merge content must be inflated straight into its parent; bind then searches that parent.
    inflater.inflate(R.layout.layout_common_hold, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCommonHoldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_title;
      View layoutTitleView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleView == null) {
        break missingId;
      }
      // Delegates to the nested binding, which throws on its own missing ids and casts the title
      // root to LinearLayout, before the recycler and empty views are checked.
      LayoutCommonHoldLayoutTitleBinding layoutTitle = LayoutCommonHoldLayoutTitleBinding.bind(layoutTitleView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is the parent itself, so it is not cast to any layout type.
      return new LayoutCommonHoldBinding(rootView, layoutTitle, recyclerView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
