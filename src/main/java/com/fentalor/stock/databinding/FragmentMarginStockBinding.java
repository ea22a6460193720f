/*
 * Binds the fragment_margin_stock layout: a FrameLayout root holding two ImageViews, an
 * HVSRecyclerView, an included title layout, a SmartRefreshLayout and a StateLayout. inflate
 * creates the views and passes the root to bind, which resolves each id in order. bind wraps the
 * include in a LayoutMarginStockTitleBinding and builds the holder. A missing id ends binding with
 * a NullPointerException naming that id.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentMarginStockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * Filled from the iv_back id; switchIcon likewise comes from iv_switch.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final HVSRecyclerView recyclerView;

  /**
   * The listed-screen binding maps recycler_view_title to an HVScrollLayout; here the same id is
   * an include, and this field holds its binding.
   */
  @NonNull
  public final LayoutMarginStockTitleBinding recyclerViewTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateView;

  /**
   * Called only from bind once all six children and the nested binding exist.
   */
  private FragmentMarginStockBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView backIcon,
      @NonNull ImageView switchIcon, @NonNull HVSRecyclerView recyclerView,
      @NonNull LayoutMarginStockTitleBinding recyclerViewTitle,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateView) {
    this.rootLayout = rootLayout;
    this.backIcon = backIcon;
    this.switchIcon = switchIcon;
    this.recyclerView = recyclerView;
    this.recyclerViewTitle = recyclerViewTitle;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentMarginStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarginStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides LayoutParams; attaching is done below and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_margin_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarginStockBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Order is iv_back, iv_switch, recycler_view, recycler_view_title, refreshLayout, state_view;
    // for example, if iv_switch and state_view are both absent, the message names iv_switch.
    missingId: {
      id = R.id.iv_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HVSRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_title;
      View recyclerViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTitle == null) {
        break missingId;
      }
      // The title binding is built right after the include is found, before refreshLayout and
      // state_view are checked.
      LayoutMarginStockTitleBinding binding_recyclerViewTitle = LayoutMarginStockTitleBinding.bind(recyclerViewTitle);

      // Uses the refreshLayout id, while the listed layout uses m_refreshLayout for the same
      // SmartRefreshLayout type.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentMarginStockBinding((FrameLayout) rootView, backIcon, switchIcon,
          recyclerView, binding_recyclerViewTitle, refreshLayout, stateView);
    }
    // Reached only through a break, so id names the last lookup attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
