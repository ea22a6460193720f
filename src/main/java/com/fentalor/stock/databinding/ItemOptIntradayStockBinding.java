/*
 * Binds the item_opt_intraday_stock tree, eight TextViews under a LinearLayout root, into final
 * fields. Both inflate overloads end in bind. bind looks up each id in a fixed order and builds
 * the binding only if every view exists; otherwise it throws with the first missing id's resource
 * name. Because lookups are limited to the given root, ids such as tv_name or tv_code that other
 * layouts also use only match views inside this tree.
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

/** Binds R.layout.item_opt_intraday_stock. */
public final class ItemOptIntradayStockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChg;

  @NonNull
  public final TextView tvChgAmount;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvLeverageRatio;

  @NonNull
  public final TextView tvMinDeposit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  /**
   * Called only from bind, after all eight lookups have returned non-null, so every field is set
   * and never reassigned.
   */
  private ItemOptIntradayStockBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChg, @NonNull TextView tvChgAmount, @NonNull TextView tvCode, @NonNull TextView tvLabel, @NonNull TextView tvLeverageRatio, @NonNull TextView tvMinDeposit, @NonNull TextView tvName, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvChg = tvChg;
    this.tvChgAmount = tvChgAmount;
    this.tvCode = tvCode;
    this.tvLabel = tvLabel;
    this.tvLeverageRatio = tvLeverageRatio;
    this.tvMinDeposit = tvMinDeposit;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the root exactly as passed to bind.
    return rootView;
  }

  @NonNull
  public static ItemOptIntradayStockBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the null parent never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptIntradayStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false; the parent only supplies layout params, and the flag below
    // controls attachment.
    View root = inflater.inflate(R.layout.item_opt_intraday_stock, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptIntradayStockBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so it is the value in scope when the block is left early.
    int id;
    // Lookups run in the order tv_chg, tv_chg_amount, tv_code, tv_label, tv_leverage_ratio,
    // tv_min_deposit, tv_name, tv_price. The first null breaks out and the rest are skipped. For
    // example, a missing tv_label leaves id at R.id.tv_label, and the last four are never
    // searched.
    missingId: {
      id = R.id.tv_chg;
      TextView tvChg = ViewBindings.findChildViewById(rootView, id);
      if (tvChg == null) {
        break missingId;
      }

      id = R.id.tv_chg_amount;
      TextView tvChgAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvChgAmount == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_leverage_ratio;
      TextView tvLeverageRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvLeverageRatio == null) {
        break missingId;
      }

      id = R.id.tv_min_deposit;
      TextView tvMinDeposit = ViewBindings.findChildViewById(rootView, id);
      if (tvMinDeposit == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout, even after all lookups
      // succeed.
      return new ItemOptIntradayStockBinding((LinearLayout) rootView, tvChg, tvChgAmount, tvCode, tvLabel, tvLeverageRatio, tvMinDeposit, tvName, tvPrice);
    }
    // getResourceName turns the failed id into its package:type/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
