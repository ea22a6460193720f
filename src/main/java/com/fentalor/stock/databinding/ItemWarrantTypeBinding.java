/*
 * Wraps the views of a merge layout by holding the parent they were added to; with no child
 * fields, bind has nothing to look up and throws only on a null root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;

/** Binds R.layout.item_warrant_type (a merge layout: the views go into the parent). */
public final class ItemWarrantTypeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemWarrantTypeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWarrantTypeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merge content cannot stand alone, so it is inflated straight into the parent, and the
    // parent, not a new view, becomes the binding's root.
    inflater.inflate(R.layout.item_warrant_type, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemWarrantTypeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemWarrantTypeBinding(rootView);
  }
}
