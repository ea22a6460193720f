/*
 * Binds a warrant capital-flow layout with a LinearLayout root and three TextViews. inflate builds
 * the tree and bind resolves the three children by id. The binding is returned only if every child
 * is present, otherwise bind throws, naming the missing id.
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

/** Binds R.layout.layout_warrant_capflow. */
public final class LayoutWarrantCapflowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyStocks;

  @NonNull
  public final TextView tvBearInflow;

  @NonNull
  public final TextView tvBullInflow;

  private LayoutWarrantCapflowBinding(@NonNull LinearLayout rootView, @NonNull TextView historyStocks, @NonNull TextView tvBearInflow, @NonNull TextView tvBullInflow) {
    this.rootView = rootView;
    this.historyStocks = historyStocks;
    this.tvBearInflow = tvBearInflow;
    this.tvBullInflow = tvBullInflow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWarrantCapflowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no LayoutParams are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWarrantCapflowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent informs LayoutParams only; with attachToRoot false the inflater returns the root
    // itself, and addView attaches it when attachToParent is set.
    View root = inflater.inflate(R.layout.layout_warrant_capflow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWarrantCapflowBinding bind(@NonNull View rootView) {
    int id;
    // Order is history_stocks, tv_bear_inflow, tv_bull_inflow; the first null breaks out of the
    // block with id still naming it.
    missingId: {
      id = R.id.history_stocks;
      TextView historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.tv_bear_inflow;
      TextView tvBearInflow = ViewBindings.findChildViewById(rootView, id);
      if (tvBearInflow == null) {
        break missingId;
      }

      id = R.id.tv_bull_inflow;
      TextView tvBullInflow = ViewBindings.findChildViewById(rootView, id);
      if (tvBullInflow == null) {
        break missingId;
      }

      // Only reached when all three lookups succeed; a non-LinearLayout root throws
      // ClassCastException here.
      return new LayoutWarrantCapflowBinding((LinearLayout) rootView, historyStocks, tvBearInflow, tvBullInflow);
    }
    // Converts the failing int id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
