/*
 * Binds the search_hot_stock merge layout, whose one identified view, a RadioGroup, is inflated
 * straight into the given parent. inflate attaches the contents and binds parent as the root. bind
 * throws, naming stock_container, if no such view is found below the root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.search_hot_stock (a merge layout: the views go into the parent). */
public final class SearchHotStockBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioGroup stockContainer;

  private SearchHotStockBinding(@NonNull View rootView, @NonNull RadioGroup stockContainer) {
    this.rootView = rootView;
    this.stockContainer = stockContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHotStockBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The merged contents become parent's children here. The returned view is parent and is not
    // used.
    inflater.inflate(R.layout.search_hot_stock, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchHotStockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stock_container;
      RadioGroup stockContainer = ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      return new SearchHotStockBinding(rootView, stockContainer);
    }
    // Runs only after the stock_container lookup returned null, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
