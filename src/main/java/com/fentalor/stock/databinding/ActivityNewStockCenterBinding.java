/*
 * Exposes the refresh container, the sliding tab strip and the pager of a stock-listing screen
 * whose root is a LinearLayout. Lookups happen once, in bind, which inflate calls after building
 * the tree, and the results are stored in final fields. A caller that already owns an inflated
 * root can call bind with it directly.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_new_stock_center. */
public final class ActivityNewStockCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  @NonNull
  public final ScrollViewPager viewPager;

  private ActivityNewStockCenterBinding(@NonNull LinearLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull YxSlidingTabLayout tabLayout, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewStockCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewStockCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached even when attaching, because inflate with attach on would return parent
    // instead of this layout's root; the add below attaches it afterwards.
    View root = inflater.inflate(R.layout.activity_new_stock_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewStockCenterBinding bind(@NonNull View rootView) {
    int id;
    // Checks refreshLayout, tab_layout and view_pager in that order; if both of the last two are
    // missing, the error names only tab_layout.
    missingId: {
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityNewStockCenterBinding((LinearLayout) rootView, refreshLayout, tabLayout, viewPager);
    }
    // Throwing NullPointerException with the resource name makes a layout that lacks a required id
    // fail at bind time, not at the first use of a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
