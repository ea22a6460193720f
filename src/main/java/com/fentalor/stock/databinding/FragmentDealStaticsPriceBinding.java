/*
 * Gives typed, null-checked access to the views of the price statistics fragment layout, including
 * a pie chart, a scrolling list, and many label and value text views. Either inflate overload
 * inflates the layout and passes the root to bind, and bind can also be called alone on an
 * existing root. bind looks up each required id in a fixed order and stops at the first one that
 * is absent. The included deal title layout is wrapped in its own binding before the remaining
 * lookups continue. getRoot and refreshLayout return the same SmartRefreshLayout, which is the
 * layout's root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.behavior.appbar.AppBarLayout;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentDealStaticsPriceBinding implements ViewBinding {
  /**
   * Backs getRoot. It is the same object as refreshLayout, because bind casts the root view for
   * both.
   */
  @NonNull
  private final SmartRefreshLayout rootLayout;

  @NonNull
  public final AppBarLayout dealBar;

  /**
   * Holds a nested binding for the included title layout rather than a plain view, so its children
   * are reached through this object's own fields.
   */
  @NonNull
  public final LayoutStocksDealTitleBinding dealTab;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ConstraintLayout layoutUsUpgrade;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final HVSRecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView spinnerCount;

  @NonNull
  public final TextView tvAverageLabel;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvBuyLabel;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvCountLabel;

  @NonNull
  public final TextView tvDetailLabel;

  @NonNull
  public final TextView tvNeutral;

  @NonNull
  public final TextView tvNeutralLabel;

  @NonNull
  public final TextView tvOverview;

  @NonNull
  public final TextView tvPriceAverage;

  @NonNull
  public final TextView tvSell;

  @NonNull
  public final TextView tvSellLabel;

  @NonNull
  public final TextView tvStaticsLabel;

  @NonNull
  public final TextView tvTitleTips;

  @NonNull
  public final TextView tvUsUpgrade;

  @NonNull
  public final TextView tvVolume;

  @NonNull
  public final TextView tvVolumeLabel;

  /**
   * Private, and reached only from bind after all 26 child references have been checked. The
   * parameter order is the contract bind relies on.
   */
  private FragmentDealStaticsPriceBinding(@NonNull SmartRefreshLayout rootLayout,
      @NonNull AppBarLayout dealBar, @NonNull LayoutStocksDealTitleBinding dealTab,
      @NonNull View divider1, @NonNull View divider2,
      @NonNull ConstraintLayout layoutUsUpgrade, @NonNull PieChart pieChart,
      @NonNull HVSRecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView spinnerCount, @NonNull TextView tvAverageLabel, @NonNull TextView tvBuy,
      @NonNull TextView tvBuyLabel, @NonNull TextView tvCount, @NonNull TextView tvCountLabel,
      @NonNull TextView tvDetailLabel, @NonNull TextView tvNeutral,
      @NonNull TextView tvNeutralLabel, @NonNull TextView tvOverview,
      @NonNull TextView tvPriceAverage, @NonNull TextView tvSell, @NonNull TextView tvSellLabel,
      @NonNull TextView tvStaticsLabel, @NonNull TextView tvTitleTips,
      @NonNull TextView tvUsUpgrade, @NonNull TextView tvVolume, @NonNull TextView tvVolumeLabel) {
    this.rootLayout = rootLayout;
    this.dealBar = dealBar;
    this.dealTab = dealTab;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.layoutUsUpgrade = layoutUsUpgrade;
    this.pieChart = pieChart;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.spinnerCount = spinnerCount;
    this.tvAverageLabel = tvAverageLabel;
    this.tvBuy = tvBuy;
    this.tvBuyLabel = tvBuyLabel;
    this.tvCount = tvCount;
    this.tvCountLabel = tvCountLabel;
    this.tvDetailLabel = tvDetailLabel;
    this.tvNeutral = tvNeutral;
    this.tvNeutralLabel = tvNeutralLabel;
    this.tvOverview = tvOverview;
    this.tvPriceAverage = tvPriceAverage;
    this.tvSell = tvSell;
    this.tvSellLabel = tvSellLabel;
    this.tvStaticsLabel = tvStaticsLabel;
    this.tvTitleTips = tvTitleTips;
    this.tvUsUpgrade = tvUsUpgrade;
    this.tvVolume = tvVolume;
    this.tvVolumeLabel = tvVolumeLabel;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDealStaticsPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a container, so the caller must
    // place getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDealStaticsPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater only uses parent to build layout params.
    // Attachment happens in the branch below instead.
    View root = inflater.inflate(R.layout.fragment_deal_statics_price, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDealStaticsPriceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this labeled block skips the return and falls to the throw with id set to
    // the failed lookup. For example, a missing pie_chart leaves id equal to R.id.pie_chart.
    missingId: {
      id = R.id.deal_bar;
      AppBarLayout dealBar = ViewBindings.findChildViewById(rootView, id);
      if (dealBar == null) {
        break missingId;
      }

      id = R.id.deal_tab;
      // Looked up as a plain View because it is the root of an included layout, which is then
      // bound separately below.
      View dealTab = ViewBindings.findChildViewById(rootView, id);
      if (dealTab == null) {
        break missingId;
      }
      // Runs only after the included root has been found. Any exception thrown by the nested bind
      // propagates out of this method before the later ids are checked.
      LayoutStocksDealTitleBinding binding_dealTab = LayoutStocksDealTitleBinding.bind(dealTab);

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.layout_us_upgrade;
      ConstraintLayout layoutUsUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsUpgrade == null) {
        break missingId;
      }

      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HVSRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Taken from the root instead of by id, because findChildViewById searches only descendants
      // and the refresh layout is the root itself. A root of another type makes this cast throw
      // ClassCastException.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      // Although named like a spinner, this lookup expects a TextView. Any view type that cannot
      // be assigned to TextView would fail at this assignment.
      id = R.id.spinner_count;
      TextView spinnerCount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCount == null) {
        break missingId;
      }

      id = R.id.tv_average_label;
      TextView tvAverageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageLabel == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_buy_label;
      TextView tvBuyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyLabel == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_count_label;
      TextView tvCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCountLabel == null) {
        break missingId;
      }

      id = R.id.tv_detail_label;
      TextView tvDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLabel == null) {
        break missingId;
      }

      id = R.id.tv_neutral;
      TextView tvNeutral = ViewBindings.findChildViewById(rootView, id);
      if (tvNeutral == null) {
        break missingId;
      }

      id = R.id.tv_neutral_label;
      TextView tvNeutralLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNeutralLabel == null) {
        break missingId;
      }

      id = R.id.tv_overview;
      TextView tvOverview = ViewBindings.findChildViewById(rootView, id);
      if (tvOverview == null) {
        break missingId;
      }

      id = R.id.tv_price_average;
      TextView tvPriceAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceAverage == null) {
        break missingId;
      }

      id = R.id.tv_sell;
      TextView tvSell = ViewBindings.findChildViewById(rootView, id);
      if (tvSell == null) {
        break missingId;
      }

      id = R.id.tv_sell_label;
      TextView tvSellLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSellLabel == null) {
        break missingId;
      }

      id = R.id.tv_statics_label;
      TextView tvStaticsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStaticsLabel == null) {
        break missingId;
      }

      id = R.id.tv_title_tips;
      TextView tvTitleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTips == null) {
        break missingId;
      }

      id = R.id.tv_us_upgrade;
      TextView tvUsUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUsUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.tv_volume_label;
      TextView tvVolumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeLabel == null) {
        break missingId;
      }

      // Arguments are positional. Most are TextViews, so swapping two compiles without complaint
      // and silently binds the wrong field. The order must follow the constructor exactly.
      return new FragmentDealStaticsPriceBinding((SmartRefreshLayout) rootView, dealBar,
          binding_dealTab, divider1, divider2, layoutUsUpgrade, pieChart, recyclerView,
          refreshLayout, spinnerCount, tvAverageLabel, tvBuy, tvBuyLabel, tvCount, tvCountLabel,
          tvDetailLabel, tvNeutral, tvNeutralLabel, tvOverview, tvPriceAverage, tvSell,
          tvSellLabel, tvStaticsLabel, tvTitleTips, tvUsUpgrade, tvVolume, tvVolumeLabel);
    }
    // The numeric id is converted to its full resource name so the message points at the layout
    // entry that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
