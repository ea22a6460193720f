/*
 * Binds a merge layout that declares no identified child views, so the binding records only the
 * view it was given. inflate adds the layout's contents straight into parent and then binds
 * parent, which makes parent the root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;

/** Binds R.layout.order_detail_gtd_trade_record (a merge layout: the views go into the parent). */
public final class OrderDetailGtdTradeRecordBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private OrderDetailGtdTradeRecordBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailGtdTradeRecordBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout needs. Its return value is
    // parent itself and is ignored.
    inflater.inflate(R.layout.order_detail_gtd_trade_record, parent);
    return bind(parent);
  }

  @NonNull
  public static OrderDetailGtdTradeRecordBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new OrderDetailGtdTradeRecordBinding(rootView);
  }
}
