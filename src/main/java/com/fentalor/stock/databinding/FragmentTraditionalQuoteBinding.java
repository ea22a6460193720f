/*
 * Binds fragment_traditional_quote, a LinearLayout root holding eleven required children: three
 * ViewStubs, four custom stock detail views, a recycler view, an ObservableScrollView and two
 * views typed only as View. inflate builds the tree and calls bind, which checks each ID in the
 * order the fields are declared and throws on the first absent one. The binding keeps references
 * only; it does not inflate the stubs.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView;
import com.fentalor.stock.module.quote.view.stockdetail.StockBasicTraditionalView;
import com.fentalor.stock.module.quote.view.stockdetail.StockDealTraditionalView;
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraPankouTraditionalView;
import com.fentalor.stock.module.quote.view.stockdetail.StockChartTraditionalView;

/** Binds R.layout.fragment_traditional_quote. */
public final class FragmentTraditionalQuoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ViewStub replaces itself in its parent when inflated, so this reference then points at a
   * detached stub; the inflated view must be taken from inflate's return value or from its
   * inflated ID.
   */
  @NonNull
  public final ViewStub brokerBmpStub;

  @NonNull
  public final StockChartTraditionalView clearImage;

  @NonNull
  public final StockDealTraditionalView dealView;

  @NonNull
  public final StockBasicTraditionalView displayItems;

  @NonNull
  public final ViewStub etfAdapter;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final ObservableScrollView historyStocks;

  @NonNull
  public final StockExtraPankouTraditionalView resultRecyclerView;

  /**
   * Typed only as View, so no widget-specific methods are available on it without a cast.
   */
  @NonNull
  public final View searchAdapter;

  @NonNull
  public final ViewStub searchRecommend;

  @NonNull
  public final View searchResults;

  private FragmentTraditionalQuoteBinding(@NonNull LinearLayout rootView, @NonNull ViewStub brokerBmpStub, @NonNull StockChartTraditionalView clearImage, @NonNull StockDealTraditionalView dealView, @NonNull StockBasicTraditionalView displayItems, @NonNull ViewStub etfAdapter, @NonNull RecyclerView fundRecyclerView, @NonNull ObservableScrollView historyStocks, @NonNull StockExtraPankouTraditionalView resultRecyclerView, @NonNull View searchAdapter, @NonNull ViewStub searchRecommend, @NonNull View searchResults) {
    this.rootView = rootView;
    this.brokerBmpStub = brokerBmpStub;
    this.clearImage = clearImage;
    this.dealView = dealView;
    this.displayItems = displayItems;
    this.etfAdapter = etfAdapter;
    this.fundRecyclerView = fundRecyclerView;
    this.historyStocks = historyStocks;
    this.resultRecyclerView = resultRecyclerView;
    this.searchAdapter = searchAdapter;
    this.searchRecommend = searchRecommend;
    this.searchResults = searchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTraditionalQuoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTraditionalQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true, parent cannot be null, since it is used directly for addView
    // below.
    View root = inflater.inflate(R.layout.fragment_traditional_quote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTraditionalQuoteBinding bind(@NonNull View rootView) {
    int id;
    // A label on a plain block lets each failed lookup leave with break instead of needing a
    // nested if or a return per view, and id keeps the ID that failed.
    missingId: {
      id = R.id.broker_bmp_stub;
      // The stubs must still be in the tree when bind runs. An already inflated stub has left its
      // parent, so binding after that would stop here or at one of the other stub IDs.
      ViewStub brokerBmpStub = ViewBindings.findChildViewById(rootView, id);
      if (brokerBmpStub == null) {
        break missingId;
      }

      id = R.id.clear_image;
      StockChartTraditionalView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.deal_view;
      StockDealTraditionalView dealView = ViewBindings.findChildViewById(rootView, id);
      if (dealView == null) {
        break missingId;
      }

      id = R.id.display_items;
      StockBasicTraditionalView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.etf_adapter;
      ViewStub etfAdapter = ViewBindings.findChildViewById(rootView, id);
      if (etfAdapter == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.history_stocks;
      ObservableScrollView historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      StockExtraPankouTraditionalView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_adapter;
      // The result is assigned only to View, so a view of any widget type under search_adapter
      // satisfies this lookup.
      View searchAdapter = ViewBindings.findChildViewById(rootView, id);
      if (searchAdapter == null) {
        break missingId;
      }

      id = R.id.search_recommend;
      ViewStub searchRecommend = ViewBindings.findChildViewById(rootView, id);
      if (searchRecommend == null) {
        break missingId;
      }

      id = R.id.search_results;
      View searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; every argument is
      // non-null here because each lookup was checked.
      return new FragmentTraditionalQuoteBinding((LinearLayout) rootView, brokerBmpStub, clearImage, dealView, displayItems, etfAdapter, fundRecyclerView, historyStocks, resultRecyclerView, searchAdapter, searchRecommend, searchResults);
    }
    // If every view through history_stocks was found but result_recycler_view was not, id still
    // holds result_recycler_view and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
