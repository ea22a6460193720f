/*
 * Binds the item_spinner_deal layout, whose root is a single TextView with no children to look up.
 * inflate builds that view and bind wraps it, and getRoot returns it.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fentalor.stock.R;

public final class ItemSpinnerDealBinding implements ViewBinding {
  @NonNull
  private final TextView root;

  private ItemSpinnerDealBinding(@NonNull TextView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static ItemSpinnerDealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand only when asked; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_spinner_deal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerDealBinding bind(@NonNull View rootView) {
    // A null view fails here with a message naming rootView; a non-TextView root passes this check
    // and fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpinnerDealBinding((TextView) rootView);
  }
}
