/*
 * Binds the item_stock_gold_value layout, a ConstraintLayout root with four required TextView
 * children. inflate builds the tree and passes its root to bind. bind looks the children up in a
 * fixed order, throws naming the first missing id, and otherwise constructs the binding. The root
 * is stored twice, as the private root and the public rootLayout.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class ItemStockGoldValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView rateLabel;

  @NonNull
  public final TextView valueGrade;

  @NonNull
  public final TextView valueLabel;

  @NonNull
  public final TextView valueRate;

  /**
   * Holds the same object as root, since bind takes both from rootView; it gives direct field
   * access to the view that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private ItemStockGoldValueBinding(@NonNull ConstraintLayout root, @NonNull TextView rateLabel,
      @NonNull TextView valueGrade, @NonNull TextView valueLabel, @NonNull TextView valueRate,
      @NonNull ConstraintLayout rootLayout) {
    this.root = root;
    this.rateLabel = rateLabel;
    this.valueGrade = valueGrade;
    this.valueLabel = valueLabel;
    this.valueRate = valueRate;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStockGoldValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockGoldValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and attached by hand only on request, so a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_stock_gold_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockGoldValueBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The order is rate_label, value_grade, value_label, value_rate, and the first miss ends the
      // search. With value_grade and value_rate both absent, the message names value_grade.
      id = R.id.rate_label;
      TextView rateLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.value_grade;
      TextView valueGrade = ViewBindings.findChildViewById(rootView, id);
      if (valueGrade == null) {
        break missingId;
      }

      id = R.id.value_label;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      id = R.id.value_rate;
      TextView valueRate = ViewBindings.findChildViewById(rootView, id);
      if (valueRate == null) {
        break missingId;
      }

      // The cast comes only after all four children were found, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than being masked by a
      // missing-child error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // rootView is cast a second time for root, so root and rootLayout end up as the same
      // instance.
      return new ItemStockGoldValueBinding((ConstraintLayout) rootView, rateLabel, valueGrade,
          valueLabel, valueRate, rootLayout);
    }
    // Resolves the id that caused the break into its resource name, so the exception text
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
