/*
 * Gives callers typed fields for thirteen views of a bottom-bar merge layout, so they need no
 * repeated ID lookups. inflate adds the layout's children straight into the given parent and then
 * hands that parent to bind. bind looks up each required ID among the parent's children and either
 * builds the binding or throws. The parent therefore doubles as the root, so getRoot returns a
 * view that may also hold children that did not come from this layout.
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

/** Binds R.layout.view_stock_bottom_bar (a merge layout: the views go into the parent). */
public final class ViewStockBottomBarBinding implements ViewBinding {
  /**
   * Holds the view that bind was called with. After inflate this is the caller's parent, since a
   * merge layout has no root of its own.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View buy;

  @NonNull
  public final View dailyMargin;

  @NonNull
  public final View etfRank;

  @NonNull
  public final View favorite;

  @NonNull
  public final View monthlyReport;

  @NonNull
  public final View more;

  /**
   * Declared as TextView, so bind fails with a ClassCastException if the view with this ID is of
   * some other class.
   */
  @NonNull
  public final TextView quoteType;

  @NonNull
  public final View sell;

  @NonNull
  public final View trade;

  @NonNull
  public final View tradeClose;

  @NonNull
  public final TextView tradeText;

  @NonNull
  public final View warning;

  @NonNull
  public final View warrant;

  /**
   * Private and called only from bind after every lookup has succeeded, so each field of a built
   * binding refers to a view that was found.
   */
  private ViewStockBottomBarBinding(@NonNull View rootView, @NonNull View buy, @NonNull View dailyMargin, @NonNull View etfRank, @NonNull View favorite, @NonNull View monthlyReport, @NonNull View more, @NonNull TextView quoteType, @NonNull View sell, @NonNull View trade, @NonNull View tradeClose, @NonNull TextView tradeText, @NonNull View warning, @NonNull View warrant) {
    this.rootView = rootView;
    this.buy = buy;
    this.dailyMargin = dailyMargin;
    this.etfRank = etfRank;
    this.favorite = favorite;
    this.monthlyReport = monthlyReport;
    this.more = more;
    this.quoteType = quoteType;
    this.sell = sell;
    this.trade = trade;
    this.tradeClose = tradeClose;
    this.tradeText = tradeText;
    this.warning = warning;
    this.warrant = warrant;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockBottomBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time. This check makes a null parent fail here
    // with the message "parent" instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent, which
    // a merge layout requires. The value it returns is the parent itself, so it is not kept.
    inflater.inflate(R.layout.view_stock_bottom_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockBottomBarBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break the error path can name
    // exactly the view that was not found.
    int id;
    // Each lookup breaks out of this block on a miss and skips the return. Lookups run in declared
    // order, so when several IDs are missing only the first one is reported, here buy.
    missingId: {
      id = R.id.buy;
      // findChildViewById searches inside each direct child of rootView and never matches rootView
      // itself. If rootView is not a ViewGroup it returns null here, so bind fails on R.id.buy.
      View buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.daily_margin;
      View dailyMargin = ViewBindings.findChildViewById(rootView, id);
      if (dailyMargin == null) {
        break missingId;
      }

      id = R.id.etf_rank;
      View etfRank = ViewBindings.findChildViewById(rootView, id);
      if (etfRank == null) {
        break missingId;
      }

      id = R.id.favorite;
      View favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.monthly_report;
      View monthlyReport = ViewBindings.findChildViewById(rootView, id);
      if (monthlyReport == null) {
        break missingId;
      }

      id = R.id.more;
      View more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.quote_type;
      TextView quoteType = ViewBindings.findChildViewById(rootView, id);
      if (quoteType == null) {
        break missingId;
      }

      id = R.id.sell;
      View sell = ViewBindings.findChildViewById(rootView, id);
      if (sell == null) {
        break missingId;
      }

      id = R.id.trade;
      View trade = ViewBindings.findChildViewById(rootView, id);
      if (trade == null) {
        break missingId;
      }

      id = R.id.trade_close;
      View tradeClose = ViewBindings.findChildViewById(rootView, id);
      if (tradeClose == null) {
        break missingId;
      }

      id = R.id.trade_text;
      TextView tradeText = ViewBindings.findChildViewById(rootView, id);
      if (tradeText == null) {
        break missingId;
      }

      id = R.id.warning;
      View warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.warrant;
      View warrant = ViewBindings.findChildViewById(rootView, id);
      if (warrant == null) {
        break missingId;
      }

      return new ViewStockBottomBarBinding(rootView, buy, dailyMargin, etfRank, favorite, monthlyReport, more, quoteType, sell, trade, tradeClose, tradeText, warning, warrant);
    }
    // Turns the numeric ID into its resource name, for example one ending in id/trade_close when
    // that lookup failed. The message then names the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
