package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.item_condition_order. */
public final class ItemConditionOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bindConditionOrder;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final View vDivider;

  private ItemConditionOrderBinding(@NonNull LinearLayout rootView, @NonNull View bindConditionOrder, @NonNull LinearLayout layoutOptions, @NonNull View vDivider) {
    this.rootView = rootView;
    this.bindConditionOrder = bindConditionOrder;
    this.layoutOptions = layoutOptions;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConditionOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConditionOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_condition_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConditionOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bind_condition_order;
      View bindConditionOrder = ViewBindings.findChildViewById(rootView, id);
      if (bindConditionOrder == null) {
        break missingId;
      }

      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ItemConditionOrderBinding((LinearLayout) rootView, bindConditionOrder, layoutOptions, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
