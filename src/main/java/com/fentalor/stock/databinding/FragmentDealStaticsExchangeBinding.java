/*
 * Gives typed, null-checked access to the views of the exchange statistics fragment layout.
 * Callers use either inflate overload, which inflates the layout and hands the root to bind, or
 * call bind directly on an already inflated root. bind looks up each required child by id and
 * passes them to the private constructor. Once built, the object only holds these references, and
 * getRoot returns the same SmartRefreshLayout that refreshLayout exposes.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.hvscroll.HVScrollLayout;
import com.fentalor.stock.views.hvscroll.HVScrolllView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentDealStaticsExchangeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind stores the same root object here and in refreshLayout, because the
   * layout's root is itself the refresh layout.
   */
  @NonNull
  private final SmartRefreshLayout rootLayout;

  @NonNull
  public final Group groupUpgrade;

  @NonNull
  public final HVScrolllView hvsTitleScrollview;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final HVSRecyclerView recyclerView;

  @NonNull
  public final HVScrollLayout recyclerViewTitle;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvUpgradeNow;

  @NonNull
  public final TextView tvUsUpgrade;

  @NonNull
  public final View viewShapeGuide;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private FragmentDealStaticsExchangeBinding(@NonNull SmartRefreshLayout rootLayout,
      @NonNull Group groupUpgrade, @NonNull HVScrolllView hvsTitleScrollview,
      @NonNull TextView nameTv, @NonNull HVSRecyclerView recyclerView,
      @NonNull HVScrollLayout recyclerViewTitle, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView tvUpdateTime, @NonNull TextView tvUpgradeNow,
      @NonNull TextView tvUsUpgrade, @NonNull View viewShapeGuide) {
    this.rootLayout = rootLayout;
    this.groupUpgrade = groupUpgrade;
    this.hvsTitleScrollview = hvsTitleScrollview;
    this.nameTv = nameTv;
    this.recyclerView = recyclerView;
    this.recyclerViewTitle = recyclerViewTitle;
    this.refreshLayout = refreshLayout;
    this.tvUpdateTime = tvUpdateTime;
    this.tvUpgradeNow = tvUpgradeNow;
    this.tvUsUpgrade = tvUsUpgrade;
    this.viewShapeGuide = viewShapeGuide;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDealStaticsExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params from a container and the root stays
    // detached, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDealStaticsExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when attachToParent is false, so the inflater can build layout
    // params for the root from it. Attaching is then done by hand below rather than by the
    // inflater.
    View root = inflater.inflate(R.layout.fragment_deal_statics_exchange, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDealStaticsExchangeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break skips the return and falls through to the throw below, with id still holding the
    // lookup that failed. For example, if name_tv is absent, id equals R.id.name_tv and the
    // message names that resource.
    missingId: {
      id = R.id.group_upgrade;
      Group groupUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (groupUpgrade == null) {
        break missingId;
      }

      id = R.id.hvs_title_scrollview;
      HVScrolllView hvsTitleScrollview = ViewBindings.findChildViewById(rootView, id);
      if (hvsTitleScrollview == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HVSRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_title;
      HVScrollLayout recyclerViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTitle == null) {
        break missingId;
      }

      // This is not looked up by id because findChildViewById searches only the root's
      // descendants, and the refresh layout is the root itself. The cast throws ClassCastException
      // if the layout's root has a different type.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.tv_update_time;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_now;
      TextView tvUpgradeNow = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeNow == null) {
        break missingId;
      }

      id = R.id.tv_us_upgrade;
      TextView tvUsUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUsUpgrade == null) {
        break missingId;
      }

      id = R.id.view_shape_guide;
      View viewShapeGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewShapeGuide == null) {
        break missingId;
      }

      // Arguments are positional and several share the TextView type, so their order must match
      // the constructor's parameter list exactly. Swapped TextViews still compile.
      return new FragmentDealStaticsExchangeBinding((SmartRefreshLayout) rootView, groupUpgrade,
          hvsTitleScrollview, nameTv, recyclerView, recyclerViewTitle, refreshLayout, tvUpdateTime,
          tvUpgradeNow, tvUsUpgrade, viewShapeGuide);
    }
    // getResourceName turns the numeric id into its full resource name, so the message says which
    // layout entry is missing rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
