/*
 * Binds the intraday stock-market layout: a SmartRefreshLayout, a RecyclerView and a StateLayout,
 * plus a nested row whose root carries the slim_adapter ID and is wrapped in its own
 * LayoutOptIntradedayStockMarketRowBinding. bind resolves the three direct views first, then
 * locates the row root and delegates to the row binding's bind. The outer binding therefore holds
 * a nested binding rather than a raw view.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_intradeday_stock_market. */
public final class FragmentIntradedayStockMarketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout afterSearchLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateLayout searchEditText;

  /**
   * Holds the nested row binding rather than the view found under slim_adapter.
   */
  @NonNull
  public final LayoutOptIntradedayStockMarketRowBinding slimAdapter;

  private FragmentIntradedayStockMarketBinding(@NonNull LinearLayout rootView, @NonNull SmartRefreshLayout afterSearchLayout, @NonNull RecyclerView recyclerView, @NonNull StateLayout searchEditText, @NonNull LayoutOptIntradedayStockMarketRowBinding slimAdapter) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.recyclerView = recyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntradedayStockMarketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntradedayStockMarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_intradeday_stock_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntradedayStockMarketBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.after_search_layout;
      // Typed as SmartRefreshLayout; a view of another class under this ID throws
      // ClassCastException here.
      SmartRefreshLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      StateLayout searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // Looked up as a plain View because it is only handed on to the row binding below.
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }
      // Runs after the three direct lookups, so a missing outer view is reported before any
      // problem inside the row. Any exception the row's bind throws passes straight through,
      // skipping the message built below.
      LayoutOptIntradedayStockMarketRowBinding binding_slimAdapter = LayoutOptIntradedayStockMarketRowBinding.bind(slimAdapter);

      return new FragmentIntradedayStockMarketBinding((LinearLayout) rootView, afterSearchLayout, recyclerView, searchEditText, binding_slimAdapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
