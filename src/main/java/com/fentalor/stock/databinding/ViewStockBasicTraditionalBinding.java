/*
 * Binds a merge layout of stock quote widgets that are inflated into a caller's parent, with that
 * parent serving as the root. inflate attaches the merged views to the parent and then calls bind
 * on it. bind resolves eight IDs in turn and either returns a binding with every field set or
 * throws, naming the first missing ID. Fields are final and point into the parent's hierarchy.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.stockdetail.StockPriceView;

/** Binds R.layout.view_stock_basic_traditional (a merge layout: the views go into the parent). */
public final class ViewStockBasicTraditionalBinding implements ViewBinding {
  /**
   * The caller's parent when created through inflate, so its type is only known to be a View.
   */
  @NonNull
  private final View rootView;

  /**
   * ivQuoteRefresh is typed as plain View, so any widget class at iv_quote_refresh passes the
   * lookup.
   */
  @NonNull
  public final View ivQuoteRefresh;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvPriceChange;

  /**
   * tvPriceNow must be a StockPriceView or a subclass of it. A plain TextView at tv_price_now
   * would fail when assigned in bind.
   */
  @NonNull
  public final StockPriceView tvPriceNow;

  @NonNull
  public final TextView tvStockTitle;

  @NonNull
  public final TextView tvTurnover;

  @NonNull
  public final TextView tvVolatility;

  @NonNull
  public final TextView tvVolume;

  /**
   * TextView arguments sit next to each other, so their order must match the call in bind. A swap
   * would compile and bind the wrong fields.
   */
  private ViewStockBasicTraditionalBinding(@NonNull View rootView, @NonNull View ivQuoteRefresh, @NonNull TextView tvAmount, @NonNull TextView tvPriceChange, @NonNull StockPriceView tvPriceNow, @NonNull TextView tvStockTitle, @NonNull TextView tvTurnover, @NonNull TextView tvVolatility, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.ivQuoteRefresh = ivQuoteRefresh;
    this.tvAmount = tvAmount;
    this.tvPriceChange = tvPriceChange;
    this.tvPriceNow = tvPriceNow;
    this.tvStockTitle = tvStockTitle;
    this.tvTurnover = tvTurnover;
    this.tvVolatility = tvVolatility;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockBasicTraditionalBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Guards against a null parent passed despite the annotation, since a merge layout cannot be
    // inflated without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The merged children become direct children of parent. Calling this twice on one parent adds
    // a second set, and bind then finds the first match for each ID.
    inflater.inflate(R.layout.view_stock_basic_traditional, parent);
    // Binding the parent rather than a new root is what lets the lookups reach the views the merge
    // just added.
    return bind(parent);
  }

  @NonNull
  public static ViewStockBasicTraditionalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Worked case: with iv_quote_refresh and tv_amount present but tv_price_change absent, the
      // third check breaks out, and id equals R.id.tv_price_change.
      id = R.id.iv_quote_refresh;
      View ivQuoteRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteRefresh == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_price_change;
      TextView tvPriceChange = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChange == null) {
        break missingId;
      }

      id = R.id.tv_price_now;
      StockPriceView tvPriceNow = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNow == null) {
        break missingId;
      }

      id = R.id.tv_stock_title;
      TextView tvStockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStockTitle == null) {
        break missingId;
      }

      id = R.id.tv_turnover;
      TextView tvTurnover = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnover == null) {
        break missingId;
      }

      id = R.id.tv_volatility;
      TextView tvVolatility = ViewBindings.findChildViewById(rootView, id);
      if (tvVolatility == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root is passed through unchanged, since
      // a merge layout has no root element of its own to cast.
      return new ViewStockBasicTraditionalBinding(rootView, ivQuoteRefresh, tvAmount, tvPriceChange, tvPriceNow, tvStockTitle, tvTurnover, tvVolatility, tvVolume);
    }
    // getResourceName turns the numeric ID left by the break into its full resource name, which is
    // added to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
