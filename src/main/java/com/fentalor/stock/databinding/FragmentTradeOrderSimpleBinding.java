/*
 * Binds fragment_trade_order_simple, whose root is a CoordinatorLayout holding an app bar with a
 * collapsing toolbar, a nested scroll view, an included trade order layout, a sliding tab layout
 * and a view pager. inflate builds the tree and calls bind, which finds seven children in order
 * and fails with the first missing ID. The included trade order layout becomes a nested
 * IncludeTradeOrderBinding. All fields are final and set once.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.fentalor.stock.R;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** Binds R.layout.fragment_trade_order_simple. */
public final class FragmentTradeOrderSimpleBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout roots of the neighbouring bindings, this root is a CoordinatorLayout,
   * and getRoot returns that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView tvStock;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Nested binding for the include with ID trade_order; the include's views are reached through
   * this field.
   */
  @NonNull
  public final IncludeTradeOrderBinding tradeOrder;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentTradeOrderSimpleBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull TextView tvStock, @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull NestedScrollView nestedScrollView, @NonNull IncludeTradeOrderBinding tradeOrder, @NonNull YxSlidingTabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.tvStock = tvStock;
    this.collapsingToolbar = collapsingToolbar;
    this.nestedScrollView = nestedScrollView;
    this.tradeOrder = tradeOrder;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTradeOrderSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTradeOrderSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trade_order_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTradeOrderSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app_bar_layout, tv_stock, collapsing_toolbar, nested_scroll_view,
    // trade_order, tab_layout, view_pager, and that order decides which ID a failure names.
    missingId: {
      id = R.id.app_bar_layout;
      // Each lookup searches the whole subtree under rootView, so views nested inside the app bar
      // are found directly from the root.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.tv_stock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.trade_order;
      View tradeOrderView = ViewBindings.findChildViewById(rootView, id);
      if (tradeOrderView == null) {
        break missingId;
      }
      // Any exception from IncludeTradeOrderBinding.bind propagates out of this method unchanged,
      // past the missing-ID handler below.
      IncludeTradeOrderBinding tradeOrder = IncludeTradeOrderBinding.bind(tradeOrderView);

      id = R.id.tab_layout;
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast is the last step, so a root that is not a CoordinatorLayout is reported only
      // after all seven children were found.
      return new FragmentTradeOrderSimpleBinding((CoordinatorLayout) rootView, appBarLayout, tvStock, collapsingToolbar, nestedScrollView, tradeOrder, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
