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
import com.fentalor.stock.module.quote.stockquote.views.ChipHandlers;
import com.fentalor.stock.module.quote.stockquote.views.ChipViewData;

/** Binds R.layout.view_stock_chip. */
public final class ViewStockChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fundRecyclerView;

  private ViewStockChipBinding(@NonNull LinearLayout rootView, @NonNull TextView fundRecyclerView) {
    this.rootView = rootView;
    this.fundRecyclerView = fundRecyclerView;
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
      id = R.id.fund_recycler_view;
      TextView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      return new ViewStockChipBinding((LinearLayout) rootView, fundRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Nullable
  private ChipViewData data;

  @Nullable
  public ChipViewData getData() {
    return data;
  }

  public void setData(@Nullable ChipViewData data) {
    this.data = data;
  }

  @Nullable
  private ChipHandlers handlers;

  @Nullable
  public ChipHandlers getHandlers() {
    return handlers;
  }

  public void setHandlers(@Nullable ChipHandlers handlers) {
    this.handlers = handlers;
  }
}
