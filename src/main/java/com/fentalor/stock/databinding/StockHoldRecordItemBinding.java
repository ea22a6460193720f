/*
 * Gives typed access to every view of the stock holding record row: its root LinearLayout, three
 * inner LinearLayouts, two plain Views and sixteen TextViews. Callers either inflate the row,
 * optionally adding it to a parent, or hand an existing row to bind. bind resolves twenty-one IDs
 * one after another and stops at the first that is missing, so a returned binding always has every
 * field set. The references are final and tied to the one row they were bound from, so a recycled
 * row needs a fresh bind or a kept binding.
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

/** Binds R.layout.stock_hold_record_item. */
public final class StockHoldRecordItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a LinearLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so the lookup for this ID succeeds whatever widget class the layout
   * uses for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View hiddenAction;

  /**
   * The LinearLayout fields require the matching layout elements to be LinearLayout or a subclass.
   * Any other class fails when the lookup result is assigned in bind.
   */
  @NonNull
  public final LinearLayout layoutDetail;

  @NonNull
  public final LinearLayout layoutOperation;

  @NonNull
  public final LinearLayout layoutTodayProfit;

  /**
   * Every TextView field below is looked up by the snake_case form of its name, for example
   * tvHoldProfitV by R.id.tv_hold_profit_v.
   */
  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvCostPrice;

  @NonNull
  public final TextView tvHoldAmount;

  @NonNull
  public final TextView tvHoldProfitPercent;

  @NonNull
  public final TextView tvHoldProfitV;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvMarketValue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNow;

  @NonNull
  public final TextView tvOpWarrant;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvSell;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTodayProfit;

  @NonNull
  public final TextView tvTodayProfitPercent;

  /**
   * Arguments are matched by position only. Since sixteen of them are TextViews, reordering the
   * call in bind would still compile but would show values in the wrong cells.
   */
  private StockHoldRecordItemBinding(@NonNull LinearLayout rootView, @NonNull View divider, @NonNull View hiddenAction, @NonNull LinearLayout layoutDetail, @NonNull LinearLayout layoutOperation, @NonNull LinearLayout layoutTodayProfit, @NonNull TextView tvBuy, @NonNull TextView tvCode, @NonNull TextView tvCostPrice, @NonNull TextView tvHoldAmount, @NonNull TextView tvHoldProfitPercent, @NonNull TextView tvHoldProfitV, @NonNull TextView tvLabel, @NonNull TextView tvMarketValue, @NonNull TextView tvName, @NonNull TextView tvNow, @NonNull TextView tvOpWarrant, @NonNull TextView tvQuote, @NonNull TextView tvSell, @NonNull TextView tvShare, @NonNull TextView tvTodayProfit, @NonNull TextView tvTodayProfitPercent) {
    this.rootView = rootView;
    this.divider = divider;
    this.hiddenAction = hiddenAction;
    this.layoutDetail = layoutDetail;
    this.layoutOperation = layoutOperation;
    this.layoutTodayProfit = layoutTodayProfit;
    this.tvBuy = tvBuy;
    this.tvCode = tvCode;
    this.tvCostPrice = tvCostPrice;
    this.tvHoldAmount = tvHoldAmount;
    this.tvHoldProfitPercent = tvHoldProfitPercent;
    this.tvHoldProfitV = tvHoldProfitV;
    this.tvLabel = tvLabel;
    this.tvMarketValue = tvMarketValue;
    this.tvName = tvName;
    this.tvNow = tvNow;
    this.tvOpWarrant = tvOpWarrant;
    this.tvQuote = tvQuote;
    this.tvSell = tvSell;
    this.tvShare = tvShare;
    this.tvTodayProfit = tvTodayProfit;
    this.tvTodayProfitPercent = tvTodayProfitPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockHoldRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockHoldRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params, but attaching waits for addView below. That way the
    // inflated root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.stock_hold_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockHoldRecordItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break and can be used
    // to build the error message.
    int id;
    // The twenty-one lookups run in the declared order, and each null check breaks out at once.
    // Views after the first missing one are never searched for.
    missingId: {
      id = R.id.divider;
      // Each lookup searches the views under rootView. A matching ID elsewhere in the window is
      // not considered, so the same ID names used by other row layouts do not clash.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.hidden_action;
      View hiddenAction = ViewBindings.findChildViewById(rootView, id);
      if (hiddenAction == null) {
        break missingId;
      }

      id = R.id.layout_detail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.layout_operation;
      LinearLayout layoutOperation = ViewBindings.findChildViewById(rootView, id);
      if (layoutOperation == null) {
        break missingId;
      }

      id = R.id.layout_today_profit;
      LinearLayout layoutTodayProfit = ViewBindings.findChildViewById(rootView, id);
      if (layoutTodayProfit == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      // Worked case: if the first six lookups succeed and tv_code is absent, id stays R.id.tv_code
      // after the break, and the thrown message names that ID rather than any later missing one.
      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_cost_price;
      TextView tvCostPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCostPrice == null) {
        break missingId;
      }

      id = R.id.tv_hold_amount;
      TextView tvHoldAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldAmount == null) {
        break missingId;
      }

      id = R.id.tv_hold_profit_percent;
      TextView tvHoldProfitPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldProfitPercent == null) {
        break missingId;
      }

      id = R.id.tv_hold_profit_v;
      TextView tvHoldProfitV = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldProfitV == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_market_value;
      TextView tvMarketValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketValue == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_now;
      TextView tvNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNow == null) {
        break missingId;
      }

      id = R.id.tv_op_warrant;
      TextView tvOpWarrant = ViewBindings.findChildViewById(rootView, id);
      if (tvOpWarrant == null) {
        break missingId;
      }

      id = R.id.tv_quote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tv_sell;
      TextView tvSell = ViewBindings.findChildViewById(rootView, id);
      if (tvSell == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_today_profit;
      TextView tvTodayProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayProfit == null) {
        break missingId;
      }

      id = R.id.tv_today_profit_percent;
      TextView tvTodayProfitPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayProfitPercent == null) {
        break missingId;
      }

      // Only reached when all twenty-one views were found. The unchecked cast to LinearLayout is
      // the last way bind can fail.
      return new StockHoldRecordItemBinding((LinearLayout) rootView, divider, hiddenAction, layoutDetail, layoutOperation, layoutTodayProfit, tvBuy, tvCode, tvCostPrice, tvHoldAmount, tvHoldProfitPercent, tvHoldProfitV, tvLabel, tvMarketValue, tvName, tvNow, tvOpWarrant, tvQuote, tvSell, tvShare, tvTodayProfit, tvTodayProfitPercent);
    }
    // A NullPointerException is thrown, not a checked exception, so callers do not need a try
    // block. A wrong layout still stops the app at the point of binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
