/*
 * Binds an order detail screen rooted in a LinearLayout: a RecyclerView, a SmartRefreshLayout, a
 * StateLayout, a TitleBar, and a time header that is itself an included layout. bind checks the
 * ids in field order, and for the header it hands the found view to
 * ActivityOrderDetailSimpleTimeHeaderBinding.bind, so the header arrives as a nested binding. A
 * missing view at either level ends in a NullPointerException instead of a partial binding.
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
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_order_detail_simple. */
public final class ActivityOrderDetailSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * A nested binding, not a view; its getRoot is the view found under time_header, and tvTime is
   * reached through it.
   */
  @NonNull
  public final ActivityOrderDetailSimpleTimeHeaderBinding timeHeader;

  @NonNull
  public final TitleBar titleBar;

  private ActivityOrderDetailSimpleBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout, @NonNull ActivityOrderDetailSimpleTimeHeaderBinding timeHeader, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
    this.timeHeader = timeHeader;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_order_detail_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.time_header;
      // Looked up as a plain View because its children are resolved by the nested binding, not
      // here.
      View timeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (timeHeaderView == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming tv_time if that child is
      // absent, and ClassCastException if the header root is not a LinearLayout; neither is caught
      // here.
      ActivityOrderDetailSimpleTimeHeaderBinding timeHeader = ActivityOrderDetailSimpleTimeHeaderBinding.bind(timeHeaderView);

      // Checked only after the header binds, so a header missing tv_time is reported even when
      // title_bar is missing too.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityOrderDetailSimpleBinding((LinearLayout) rootView, recyclerView, refreshLayout, stateLayout, timeHeader, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
