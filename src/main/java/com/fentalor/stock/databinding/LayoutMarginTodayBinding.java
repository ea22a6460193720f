/*
 * Inflates layout_margin_today straight into a caller's parent and binds four of its views: a
 * StateLayout, a RecyclerView and two plain Views. inflate attaches the children to the parent and
 * then binds that same parent, so the parent is the root. bind finds the ids in the order
 * empty_view, hold_model, order_list, today, and fails on the first absent one.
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
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.layout_margin_today (a merge layout: the views go into the parent). */
public final class LayoutMarginTodayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StateLayout emptyView;

  /**
   * Typed only as View, so callers get no subclass methods without casting it themselves.
   */
  @NonNull
  public final View holdModel;

  @NonNull
  public final RecyclerView orderList;

  @NonNull
  public final View today;

  private LayoutMarginTodayBinding(@NonNull View rootView, @NonNull StateLayout emptyView, @NonNull View holdModel, @NonNull RecyclerView orderList, @NonNull View today) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.holdModel = holdModel;
    this.orderList = orderList;
    this.today = today;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarginTodayBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // There is no standalone root to return, so a parent is required.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's children to parent; bind relies on this to find them as parent's
    // descendants.
    inflater.inflate(R.layout.layout_margin_today, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutMarginTodayBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so a break carries the missing id out of the labeled
    // block.
    int id;
    missingId: {
      id = R.id.empty_view;
      StateLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.hold_model;
      // With the target type View the cast always succeeds; only absence can fail this step.
      View holdModel = ViewBindings.findChildViewById(rootView, id);
      if (holdModel == null) {
        break missingId;
      }

      id = R.id.order_list;
      RecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.today;
      View today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      return new LayoutMarginTodayBinding(rootView, emptyView, holdModel, orderList, today);
    }
    // Converts the recorded id to its full resource name, e.g. ending in id/order_list when the
    // list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
