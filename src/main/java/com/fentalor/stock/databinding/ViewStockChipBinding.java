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
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;

/** Binds R.layout.view_stock_chip. */
public final class ViewStockChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View data;

  @NonNull
  public final TextView fundRecyclerView;

  @NonNull
  public final StockChipView handlers;

  private ViewStockChipBinding(@NonNull LinearLayout rootView, @NonNull View data, @NonNull TextView fundRecyclerView, @NonNull StockChipView handlers) {
    this.rootView = rootView;
    this.data = data;
    this.fundRecyclerView = fundRecyclerView;
    this.handlers = handlers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStockChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_stock_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStockChipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.data;
      View data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      TextView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.handlers;
      StockChipView handlers = ViewBindings.findChildViewById(rootView, id);
      if (handlers == null) {
        break missingId;
      }

      return new ViewStockChipBinding((LinearLayout) rootView, data, fundRecyclerView, handlers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
