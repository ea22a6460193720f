/*
 * Gives typed access to the SearchHistoryView and SearchHotStockView of the search_fragment layout
 * under a LinearLayout root. Both inflate overloads build the root and pass it to bind. bind
 * requires both children, checking history_view before hot_stock_view, and throws naming the first
 * id it cannot find.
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
import com.fentalor.stock.module.quote.search.view.SearchHistoryView;
import com.fentalor.stock.module.quote.search.view.SearchHotStockView;

/** Binds R.layout.search_fragment. */
public final class SearchFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchHistoryView historyView;

  @NonNull
  public final SearchHotStockView hotStockView;

  private SearchFragmentBinding(@NonNull LinearLayout rootView, @NonNull SearchHistoryView historyView,
      @NonNull SearchHotStockView hotStockView) {
    this.rootView = rootView;
    this.historyView = historyView;
    this.hotStockView = hotStockView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so its layout_ attributes from XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent for layout params but never attaches here. Attaching happens below
    // only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_view;
      // findChildViewById checks only the id; this assignment enforces the class and throws
      // ClassCastException on a mismatch.
      SearchHistoryView historyView = ViewBindings.findChildViewById(rootView, id);
      if (historyView == null) {
        break missingId;
      }

      id = R.id.hot_stock_view;
      SearchHotStockView hotStockView = ViewBindings.findChildViewById(rootView, id);
      if (hotStockView == null) {
        break missingId;
      }

      return new SearchFragmentBinding((LinearLayout) rootView, historyView, hotStockView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
