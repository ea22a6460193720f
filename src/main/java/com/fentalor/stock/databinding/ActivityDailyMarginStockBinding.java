/*
 * Binds activity_daily_margin_stock, giving access to a ViewPager, a TitleBar and a
 * YxSlidingTabLayout found under a LinearLayout root. Field names follow the layout ids rather
 * than the view types. inflate creates the tree and calls bind, which resolves all three views or
 * throws with the name of the first missing id.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.activity_daily_margin_stock. */
public final class ActivityDailyMarginStockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ViewPager because the view under after_search_layout is a pager.
   */
  @NonNull
  public final ViewPager afterSearchLayout;

  /**
   * Holds the TitleBar found under clear_image.
   */
  @NonNull
  public final TitleBar clearImage;

  /**
   * Holds the YxSlidingTabLayout found under fund_recycler_view.
   */
  @NonNull
  public final YxSlidingTabLayout fundRecyclerView;

  private ActivityDailyMarginStockBinding(@NonNull LinearLayout rootView, @NonNull ViewPager afterSearchLayout, @NonNull TitleBar clearImage, @NonNull YxSlidingTabLayout fundRecyclerView) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailyMarginStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailyMarginStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so that bind receives the layout root; attachToParent only decides whether
    // the root is then added to parent.
    View root = inflater.inflate(R.layout.activity_daily_margin_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailyMarginStockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The generic lookup is cast to the declared variable type here, so a view of a different
      // class under this id fails with ClassCastException rather than the missing-id error.
      id = R.id.after_search_layout;
      ViewPager afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.clear_image;
      TitleBar clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      YxSlidingTabLayout fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      return new ActivityDailyMarginStockBinding((LinearLayout) rootView, afterSearchLayout, clearImage, fundRecyclerView);
    }
    // Reached only through a break, while id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
