/*
 * Holds typed references to every view of the option analysis layout: two mirrored sets of views,
 * a nested calculator binding, a container and a bottom text. Callers inflate or bind once and
 * then reach the views through the public fields. bind looks up 19 ids in declaration order and
 * throws at the first one that is absent, naming it. The calculator part is bound through
 * FragmentOptionAnalyzeLayoutCalculatorBinding, so a child missing inside it also makes this bind
 * fail.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.option.OptionProfitLossView;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fragment_option_analyze. */
public final class FragmentOptionAnalyzeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First field of the buy-prefixed set: an OptionProfitLossView, a StateLayout and six TextViews,
   * mirrored one for one by the sell-prefixed set below.
   */
  @NonNull
  public final TextView buyAdvantageTipTv;

  /**
   * Custom view found at buy_analyze_view; its sell-side counterpart is sellAnalyzeView.
   */
  @NonNull
  public final OptionProfitLossView buyAnalyzeView;

  /**
   * A StateLayout found at buy_chart_state_view, separate from buyAnalyzeView; the sell side keeps
   * its own in sellChartStateView.
   */
  @NonNull
  public final StateLayout buyChartStateView;

  @NonNull
  public final TextView buyContractUnitTv;

  @NonNull
  public final TextView buyDeficiencyTipTv;

  @NonNull
  public final TextView buyOptionTypeTv;

  @NonNull
  public final TextView buyOverlayTv;

  @NonNull
  public final TextView buyPriceTypeTv;

  /**
   * Nested binding built from the view found at layout_calculator; the calculator views are
   * reached through its fields, not through fields here.
   */
  @NonNull
  public final FragmentOptionAnalyzeLayoutCalculatorBinding layoutCalculator;

  /**
   * Plain LinearLayout found at layout_loss_profit; it is bound by id only, with no nested
   * binding.
   */
  @NonNull
  public final LinearLayout layoutLossProfit;

  /**
   * First field of the sell-prefixed set, typed to match its buy-side counterpart.
   */
  @NonNull
  public final TextView sellAdvantageTipTv;

  @NonNull
  public final OptionProfitLossView sellAnalyzeView;

  @NonNull
  public final StateLayout sellChartStateView;

  @NonNull
  public final TextView sellContractUnitTv;

  @NonNull
  public final TextView sellDeficiencyTipTv;

  @NonNull
  public final TextView sellOptionTypeTv;

  @NonNull
  public final TextView sellOverlayTv;

  @NonNull
  public final TextView sellPriceTypeTv;

  /**
   * Bound last, after both sets and the calculator.
   */
  @NonNull
  public final TextView tvBottomDesc;

  /**
   * Takes the root plus all 19 looked-up views in the same order bind finds them; it is private,
   * so bind is the only way to create an instance.
   */
  private FragmentOptionAnalyzeBinding(@NonNull LinearLayout rootView, @NonNull TextView buyAdvantageTipTv, @NonNull OptionProfitLossView buyAnalyzeView, @NonNull StateLayout buyChartStateView, @NonNull TextView buyContractUnitTv, @NonNull TextView buyDeficiencyTipTv, @NonNull TextView buyOptionTypeTv, @NonNull TextView buyOverlayTv, @NonNull TextView buyPriceTypeTv, @NonNull FragmentOptionAnalyzeLayoutCalculatorBinding layoutCalculator, @NonNull LinearLayout layoutLossProfit, @NonNull TextView sellAdvantageTipTv, @NonNull OptionProfitLossView sellAnalyzeView, @NonNull StateLayout sellChartStateView, @NonNull TextView sellContractUnitTv, @NonNull TextView sellDeficiencyTipTv, @NonNull TextView sellOptionTypeTv, @NonNull TextView sellOverlayTv, @NonNull TextView sellPriceTypeTv, @NonNull TextView tvBottomDesc) {
    this.rootView = rootView;
    this.buyAdvantageTipTv = buyAdvantageTipTv;
    this.buyAnalyzeView = buyAnalyzeView;
    this.buyChartStateView = buyChartStateView;
    this.buyContractUnitTv = buyContractUnitTv;
    this.buyDeficiencyTipTv = buyDeficiencyTipTv;
    this.buyOptionTypeTv = buyOptionTypeTv;
    this.buyOverlayTv = buyOverlayTv;
    this.buyPriceTypeTv = buyPriceTypeTv;
    this.layoutCalculator = layoutCalculator;
    this.layoutLossProfit = layoutLossProfit;
    this.sellAdvantageTipTv = sellAdvantageTipTv;
    this.sellAnalyzeView = sellAnalyzeView;
    this.sellChartStateView = sellChartStateView;
    this.sellContractUnitTv = sellContractUnitTv;
    this.sellDeficiencyTipTv = sellDeficiencyTipTv;
    this.sellOptionTypeTv = sellOptionTypeTv;
    this.sellOverlayTv = sellOverlayTv;
    this.sellPriceTypeTv = sellPriceTypeTv;
    this.tvBottomDesc = tvBottomDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionAnalyzeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionAnalyzeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false leaves attaching to the branch below; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_option_analyze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionAnalyzeBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break leaves id at the failing lookup and the
    // exception after the block names it; e.g. if buy_overlay_tv is absent, the message names it
    // and no sell-side id is searched.
    missingId: {
      id = R.id.buy_advantage_tip_tv;
      TextView buyAdvantageTipTv = ViewBindings.findChildViewById(rootView, id);
      if (buyAdvantageTipTv == null) {
        break missingId;
      }

      // Found by id only; the generic findChildViewById returns this declared type, so a different
      // view type at this id fails with ClassCastException rather than a missing-id exception.
      id = R.id.buy_analyze_view;
      OptionProfitLossView buyAnalyzeView = ViewBindings.findChildViewById(rootView, id);
      if (buyAnalyzeView == null) {
        break missingId;
      }

      id = R.id.buy_chart_state_view;
      StateLayout buyChartStateView = ViewBindings.findChildViewById(rootView, id);
      if (buyChartStateView == null) {
        break missingId;
      }

      id = R.id.buy_contract_unit_tv;
      TextView buyContractUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (buyContractUnitTv == null) {
        break missingId;
      }

      id = R.id.buy_deficiency_tip_tv;
      TextView buyDeficiencyTipTv = ViewBindings.findChildViewById(rootView, id);
      if (buyDeficiencyTipTv == null) {
        break missingId;
      }

      id = R.id.buy_option_type_tv;
      TextView buyOptionTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (buyOptionTypeTv == null) {
        break missingId;
      }

      id = R.id.buy_overlay_tv;
      TextView buyOverlayTv = ViewBindings.findChildViewById(rootView, id);
      if (buyOverlayTv == null) {
        break missingId;
      }

      id = R.id.buy_price_type_tv;
      TextView buyPriceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (buyPriceTypeTv == null) {
        break missingId;
      }

      // Found as a plain View first so that the null check can report layout_calculator itself
      // before the nested bind inspects its children.
      id = R.id.layout_calculator;
      View layoutCalculatorView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCalculatorView == null) {
        break missingId;
      }
      // This nested bind throws its own exception if any of the calculator's children is missing,
      // before the lookups below run.
      FragmentOptionAnalyzeLayoutCalculatorBinding layoutCalculator = FragmentOptionAnalyzeLayoutCalculatorBinding.bind(layoutCalculatorView);

      id = R.id.layout_loss_profit;
      LinearLayout layoutLossProfit = ViewBindings.findChildViewById(rootView, id);
      if (layoutLossProfit == null) {
        break missingId;
      }

      // Sell-side lookups run only after every buy-side lookup and the calculator have succeeded.
      id = R.id.sell_advantage_tip_tv;
      TextView sellAdvantageTipTv = ViewBindings.findChildViewById(rootView, id);
      if (sellAdvantageTipTv == null) {
        break missingId;
      }

      id = R.id.sell_analyze_view;
      OptionProfitLossView sellAnalyzeView = ViewBindings.findChildViewById(rootView, id);
      if (sellAnalyzeView == null) {
        break missingId;
      }

      id = R.id.sell_chart_state_view;
      StateLayout sellChartStateView = ViewBindings.findChildViewById(rootView, id);
      if (sellChartStateView == null) {
        break missingId;
      }

      id = R.id.sell_contract_unit_tv;
      TextView sellContractUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (sellContractUnitTv == null) {
        break missingId;
      }

      id = R.id.sell_deficiency_tip_tv;
      TextView sellDeficiencyTipTv = ViewBindings.findChildViewById(rootView, id);
      if (sellDeficiencyTipTv == null) {
        break missingId;
      }

      id = R.id.sell_option_type_tv;
      TextView sellOptionTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (sellOptionTypeTv == null) {
        break missingId;
      }

      id = R.id.sell_overlay_tv;
      TextView sellOverlayTv = ViewBindings.findChildViewById(rootView, id);
      if (sellOverlayTv == null) {
        break missingId;
      }

      id = R.id.sell_price_type_tv;
      TextView sellPriceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (sellPriceTypeTv == null) {
        break missingId;
      }

      // Last lookup; success here means every required view is present.
      id = R.id.tv_bottom_desc;
      TextView tvBottomDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDesc == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws; the arguments follow the
      // constructor's order exactly.
      return new FragmentOptionAnalyzeBinding((LinearLayout) rootView, buyAdvantageTipTv, buyAnalyzeView, buyChartStateView, buyContractUnitTv, buyDeficiencyTipTv, buyOptionTypeTv, buyOverlayTv, buyPriceTypeTv, layoutCalculator, layoutLossProfit, sellAdvantageTipTv, sellAnalyzeView, sellChartStateView, sellContractUnitTv, sellDeficiencyTipTv, sellOptionTypeTv, sellOverlayTv, sellPriceTypeTv, tvBottomDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
