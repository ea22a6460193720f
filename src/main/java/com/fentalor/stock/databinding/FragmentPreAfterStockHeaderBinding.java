/*
 * Holds the close price text, the roc text and the sort container of the pre/after stock header
 * section. It can be inflated alone or bound from an existing view, as
 * FragmentPreAfterStockBinding does for its header child. bind checks close_price, roc and
 * sort_container in turn and throws with the first missing id.
 */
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

/** Binds R.layout.fragment_pre_after_stock_header. */
public final class FragmentPreAfterStockHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closePrice;

  @NonNull
  public final TextView roc;

  /**
   * A LinearLayout inside the header, separate from rootView, which is also a LinearLayout.
   */
  @NonNull
  public final LinearLayout sortContainer;

  private FragmentPreAfterStockHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView closePrice, @NonNull TextView roc, @NonNull LinearLayout sortContainer) {
    this.rootView = rootView;
    this.closePrice = closePrice;
    this.roc = roc;
    this.sortContainer = sortContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreAfterStockHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no attachment takes place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreAfterStockHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pre_after_stock_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreAfterStockHeaderBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, a break jumps past the return to the error path below, with id still
    // holding the id of the lookup that failed.
    missingId: {
      id = R.id.close_price;
      TextView closePrice = ViewBindings.findChildViewById(rootView, id);
      if (closePrice == null) {
        break missingId;
      }

      id = R.id.roc;
      TextView roc = ViewBindings.findChildViewById(rootView, id);
      if (roc == null) {
        break missingId;
      }

      id = R.id.sort_container;
      LinearLayout sortContainer = ViewBindings.findChildViewById(rootView, id);
      if (sortContainer == null) {
        break missingId;
      }

      return new FragmentPreAfterStockHeaderBinding((LinearLayout) rootView, closePrice, roc, sortContainer);
    }
    // The message carries the full resource name, not the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
