/*
 * Binds the item_today_deal tree, thirteen TextViews under a LinearLayout root, into final fields
 * so callers can set text without searching again. The inflate overloads build the tree,
 * optionally attach it to a parent, and pass it to bind. bind checks each id in a fixed order and
 * either builds the binding with every field set or throws naming the first id the tree lacks.
 * Fields are never reassigned, so a binding always refers to the views of the tree it was built
 * from.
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

/** Binds R.layout.item_today_deal. */
public final class ItemTodayDealBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout; getRoot exposes it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avgPriceText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView lastPriceText;

  @NonNull
  public final TextView netBalanceText;

  @NonNull
  public final TextView qtyText;

  @NonNull
  public final TextView refPlText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView sideText;

  @NonNull
  public final TextView stockNameText;

  @NonNull
  public final TextView thirdValueText;

  /**
   * Only bind calls this, after all thirteen lookups have succeeded, so none of the fields can be
   * null.
   */
  private ItemTodayDealBinding(@NonNull LinearLayout rootView, @NonNull TextView avgPriceText, @NonNull TextView balanceText, @NonNull TextView codeText, @NonNull TextView firstValueText, @NonNull TextView labelText, @NonNull TextView lastPriceText, @NonNull TextView netBalanceText, @NonNull TextView qtyText, @NonNull TextView refPlText, @NonNull TextView secondValueText, @NonNull TextView sideText, @NonNull TextView stockNameText, @NonNull TextView thirdValueText) {
    this.rootView = rootView;
    this.avgPriceText = avgPriceText;
    this.balanceText = balanceText;
    this.codeText = codeText;
    this.firstValueText = firstValueText;
    this.labelText = labelText;
    this.lastPriceText = lastPriceText;
    this.netBalanceText = netBalanceText;
    this.qtyText = qtyText;
    this.refPlText = refPlText;
    this.secondValueText = secondValueText;
    this.sideText = sideText;
    this.stockNameText = stockNameText;
    this.thirdValueText = thirdValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root object that bind received.
    return rootView;
  }

  @NonNull
  public static ItemTodayDealBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTodayDealBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false means the parent only supplies layout params, so attachment depends
    // solely on the flag below.
    View root = inflater.inflate(R.layout.item_today_deal, parent, false);
    // A true attachToParent needs a non-null parent; otherwise addView throws a
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTodayDealBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the error path reports the view that failed.
    int id;
    // Lookups run alphabetically by id name, from avg_price_text to third_value_text. The first
    // null breaks out of this labeled block. Example: if label_text is missing, four lookups
    // succeed, the fifth breaks out with id equal to R.id.label_text, and the remaining eight are
    // skipped.
    missingId: {
      id = R.id.avg_price_text;
      TextView avgPriceText = ViewBindings.findChildViewById(rootView, id);
      if (avgPriceText == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.code_text;
      TextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.first_value_text;
      TextView firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.last_price_text;
      TextView lastPriceText = ViewBindings.findChildViewById(rootView, id);
      if (lastPriceText == null) {
        break missingId;
      }

      id = R.id.net_balance_text;
      TextView netBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (netBalanceText == null) {
        break missingId;
      }

      id = R.id.qty_text;
      TextView qtyText = ViewBindings.findChildViewById(rootView, id);
      if (qtyText == null) {
        break missingId;
      }

      id = R.id.ref_pl_text;
      TextView refPlText = ViewBindings.findChildViewById(rootView, id);
      if (refPlText == null) {
        break missingId;
      }

      id = R.id.second_value_text;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = R.id.side_text;
      TextView sideText = ViewBindings.findChildViewById(rootView, id);
      if (sideText == null) {
        break missingId;
      }

      id = R.id.stock_name_text;
      TextView stockNameText = ViewBindings.findChildViewById(rootView, id);
      if (stockNameText == null) {
        break missingId;
      }

      id = R.id.third_value_text;
      TextView thirdValueText = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueText == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type fails with ClassCastException
      // after all thirteen lookups have succeeded.
      return new ItemTodayDealBinding((LinearLayout) rootView, avgPriceText, balanceText, codeText, firstValueText, labelText, lastPriceText, netBalanceText, qtyText, refPlText, secondValueText, sideText, stockNameText, thirdValueText);
    }
    // getResourceName turns the failed numeric id into package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any of the thirteen views surfaces as a NullPointerException whose text
    // contains that view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
