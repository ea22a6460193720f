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
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_stock_pick_result. */
public final class ActivityStockPickResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final StateLayout historyStocks;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final ActivityStockPickResultStateLayoutBinding stateLayout;

  private ActivityStockPickResultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterSearchLayout, @NonNull TextView displayItems, @NonNull StateLayout historyStocks, @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView searchEditText, @NonNull ActivityStockPickResultStateLayoutBinding stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.displayItems = displayItems;
    this.historyStocks = historyStocks;
    this.refreshLayout = refreshLayout;
    this.searchEditText = searchEditText;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockPickResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockPickResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_stock_pick_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockPickResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.after_search_layout;
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.history_stocks;
      StateLayout historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.state_layout;
      View stateLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (stateLayoutView == null) {
        break missingId;
      }
      ActivityStockPickResultStateLayoutBinding stateLayout = ActivityStockPickResultStateLayoutBinding.bind(stateLayoutView);

      return new ActivityStockPickResultBinding((LinearLayout) rootView, afterSearchLayout, displayItems, historyStocks, refreshLayout, searchEditText, stateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
