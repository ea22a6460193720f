/*
 * Holds typed references to the three currency text views of the funds layout. inflate builds the
 * view tree and hands it to bind, which finds each view by ID. bind throws NullPointerException
 * naming the first one absent, so a built instance never holds a null field.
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

/** Binds R.layout.include_trade_order_layout_funds. */
public final class IncludeTradeOrderLayoutFundsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCashCurrency;

  @NonNull
  public final TextView tvFundsCurrency;

  @NonNull
  public final TextView tvPowerCurrency;

  private IncludeTradeOrderLayoutFundsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCashCurrency, @NonNull TextView tvFundsCurrency, @NonNull TextView tvPowerCurrency) {
    this.rootView = rootView;
    this.tvCashCurrency = tvCashCurrency;
    this.tvFundsCurrency = tvFundsCurrency;
    this.tvPowerCurrency = tvPowerCurrency;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderLayoutFundsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderLayoutFundsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view itself; a non-null parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.include_trade_order_layout_funds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderLayoutFundsBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so a break leaves the missing view's ID here for the message.
    int id;
    missingId: {
      id = R.id.tv_cash_currency;
      TextView tvCashCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCurrency == null) {
        break missingId;
      }

      id = R.id.tv_funds_currency;
      TextView tvFundsCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvFundsCurrency == null) {
        break missingId;
      }

      // Each lookup is tried only after the earlier ones succeed, so the error names the first
      // missing view in this order.
      id = R.id.tv_power_currency;
      TextView tvPowerCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerCurrency == null) {
        break missingId;
      }

      // Casts the root, which throws ClassCastException unless the layout's top view is a
      // LinearLayout.
      return new IncludeTradeOrderLayoutFundsBinding((LinearLayout) rootView, tvCashCurrency, tvFundsCurrency, tvPowerCurrency);
    }
    // The resource name, not the raw integer ID, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
