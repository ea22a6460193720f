/*
 * Binds the stock quote screen: the root LinearLayout plus a content LinearLayout and a
 * StockTitleView below it. Either inflate overload produces the root and passes it to bind, which
 * returns an instance only when both children exist.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.stockdetail.StockTitleView;

/** Binds R.layout.activity_stock_quote. */
public final class ActivityStockQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final StockTitleView stockTitle;

  private ActivityStockQuoteBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull StockTitleView stockTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.stockTitle = stockTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_stock_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockQuoteBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the return straight to the error path, with id
    // set to that lookup's identifier.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.stock_title;
      StockTitleView stockTitle = ViewBindings.findChildViewById(rootView, id);
      if (stockTitle == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root; getRoot returns this same instance typed as
      // LinearLayout.
      return new ActivityStockQuoteBinding((LinearLayout) rootView, contentLayout, stockTitle);
    }
    // Example: when stock_title is absent but content_layout is found, id here is
    // R.id.stock_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
