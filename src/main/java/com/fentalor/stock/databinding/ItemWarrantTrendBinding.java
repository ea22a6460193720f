/*
 * Wraps a merge layout, which has no root of its own, so the binding's root is the parent the
 * views went into. No child views are looked up, so bind only rejects a null root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;

/** Binds R.layout.item_warrant_trend (a merge layout: the views go into the parent). */
public final class ItemWarrantTrendBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemWarrantTrendBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWarrantTrendBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merge content must be inflated into a parent and attached at once; bind then wraps that
    // parent.
    inflater.inflate(R.layout.item_warrant_trend, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemWarrantTrendBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemWarrantTrendBinding(rootView);
  }
}
