/*
 * Gives typed, null-checked access to the views of one layout whose root is a LinearLayout: two
 * RadioGroups, two plain Views and six TextViews. Both inflate overloads end in bind, which finds
 * each child by id and throws if any is absent, so a returned binding always has every field set.
 * All references are final and are assigned once by the private constructor.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.include_trade_order_layout_max_quantity. */
public final class IncludeTradeOrderLayoutMaxQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup maxBuyContainer;

  @NonNull
  public final RadioGroup maxSellContainer;

  @NonNull
  public final View trMaxBuy;

  @NonNull
  public final View trMaxSell;

  @NonNull
  public final TextView tvBuyCurrency;

  @NonNull
  public final TextView tvHoldCurrency;

  @NonNull
  public final TextView tvMaxBuy;

  @NonNull
  public final TextView tvMaxSell;

  @NonNull
  public final TextView tvSellCurrency;

  @NonNull
  public final TextView tvTerms;

  private IncludeTradeOrderLayoutMaxQuantityBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup maxBuyContainer, @NonNull RadioGroup maxSellContainer, @NonNull View trMaxBuy, @NonNull View trMaxSell, @NonNull TextView tvBuyCurrency, @NonNull TextView tvHoldCurrency, @NonNull TextView tvMaxBuy, @NonNull TextView tvMaxSell, @NonNull TextView tvSellCurrency, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.maxBuyContainer = maxBuyContainer;
    this.maxSellContainer = maxSellContainer;
    this.trMaxBuy = trMaxBuy;
    this.trMaxSell = trMaxSell;
    this.tvBuyCurrency = tvBuyCurrency;
    this.tvHoldCurrency = tvHoldCurrency;
    this.tvMaxBuy = tvMaxBuy;
    this.tvMaxSell = tvMaxSell;
    this.tvSellCurrency = tvSellCurrency;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderLayoutMaxQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root stays detached and gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderLayoutMaxQuantityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach forced to false and adds the root by hand below. The parent still
    // supplies layout parameters, while the view handed to bind is the layout root rather than the
    // parent. When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.include_trade_order_layout_max_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderLayoutMaxQuantityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. A failed lookup leaves the block with this value intact, so
    // the error names exactly the view that was not found.
    int id;
    // Labelled block that serves as one exit for every failed lookup: break jumps to the exception
    // below, and full success returns from inside. Lookups run in the order written, so if several
    // views are absent only the first in this order is reported.
    missingId: {
      id = R.id.max_buy_container;
      RadioGroup maxBuyContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxBuyContainer == null) {
        break missingId;
      }

      id = R.id.max_sell_container;
      RadioGroup maxSellContainer = ViewBindings.findChildViewById(rootView, id);
      if (maxSellContainer == null) {
        break missingId;
      }

      id = R.id.tr_max_buy;
      View trMaxBuy = ViewBindings.findChildViewById(rootView, id);
      if (trMaxBuy == null) {
        break missingId;
      }

      id = R.id.tr_max_sell;
      View trMaxSell = ViewBindings.findChildViewById(rootView, id);
      if (trMaxSell == null) {
        break missingId;
      }

      id = R.id.tv_buy_currency;
      TextView tvBuyCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyCurrency == null) {
        break missingId;
      }

      id = R.id.tv_hold_currency;
      TextView tvHoldCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldCurrency == null) {
        break missingId;
      }

      id = R.id.tv_max_buy;
      TextView tvMaxBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxBuy == null) {
        break missingId;
      }

      id = R.id.tv_max_sell;
      TextView tvMaxSell = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSell == null) {
        break missingId;
      }

      id = R.id.tv_sell_currency;
      TextView tvSellCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvSellCurrency == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Assumes the layout's root element is a LinearLayout. Any other root type throws
      // ClassCastException here, after all ten child lookups have passed.
      return new IncludeTradeOrderLayoutMaxQuantityBinding((LinearLayout) rootView, maxBuyContainer, maxSellContainer, trMaxBuy, trMaxSell, tvBuyCurrency, tvHoldCurrency, tvMaxBuy, tvMaxSell, tvSellCurrency, tvTerms);
    }
    // Reached only by a break; turns the numeric id into its resource name so the message shows
    // the id as declared.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
