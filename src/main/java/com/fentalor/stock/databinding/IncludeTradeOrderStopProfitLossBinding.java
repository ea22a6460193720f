/*
 * Provides final fields for the three TextViews of a layout rooted at a LinearLayout. Instances
 * come only from bind, reached directly or through either inflate overload, and bind refuses to
 * build one unless all three views are present.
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

/** Binds R.layout.include_trade_order_stop_profit_loss. */
public final class IncludeTradeOrderStopProfitLossBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvProfitUnit;

  @NonNull
  public final TextView tvLossUnit;

  @NonNull
  public final TextView tvCostUnit;

  private IncludeTradeOrderStopProfitLossBinding(@NonNull LinearLayout rootView, @NonNull TextView tvProfitUnit, @NonNull TextView tvLossUnit, @NonNull TextView tvCostUnit) {
    this.rootView = rootView;
    this.tvProfitUnit = tvProfitUnit;
    this.tvLossUnit = tvLossUnit;
    this.tvCostUnit = tvCostUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderStopProfitLossBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view with no parent, leaving it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderStopProfitLossBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching and then adding the root manually means bind always gets the
    // layout root. A true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.include_trade_order_stop_profit_loss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderStopProfitLossBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order tvProfitUnit, tvLossUnit, tvCostUnit. If both the first and last are
    // absent, only R.id.tv_profit_unit is reported, because the block is left at the first
    // failure.
    missingId: {
      id = R.id.tv_profit_unit;
      TextView tvProfitUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvProfitUnit == null) {
        break missingId;
      }

      id = R.id.tv_loss_unit;
      TextView tvLossUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvLossUnit == null) {
        break missingId;
      }

      id = R.id.tv_cost_unit;
      TextView tvCostUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCostUnit == null) {
        break missingId;
      }

      return new IncludeTradeOrderStopProfitLossBinding((LinearLayout) rootView, tvProfitUnit, tvLossUnit, tvCostUnit);
    }
    // Runs only after a break and names the missing view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
