/*
 * Binds a sort-options popup layout to a LinearLayout root with nine named children: three
 * TextViews and six views held only as plain View. inflate builds the tree, and bind then resolves
 * each child by id in a fixed order. An instance exists only when every child was found and the
 * root casts to LinearLayout. Otherwise bind throws, naming the first id it could not find.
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

/** Binds R.layout.layout_popup_opt_sort. */
public final class LayoutPopupOptSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Six of the nine children, this one included, are typed only as View. Callers get visibility,
   * selection and click handling directly, but anything subtype-specific needs a cast.
   */
  @NonNull
  public final View defaultIndicator;

  @NonNull
  public final TextView firstType;

  @NonNull
  public final View orderDefault;

  @NonNull
  public final View orderOne;

  @NonNull
  public final View orderOneIndicator;

  @NonNull
  public final View orderTwo;

  @NonNull
  public final View orderTwoIndicator;

  @NonNull
  public final TextView secondType;

  @NonNull
  public final TextView thirdType;

  private LayoutPopupOptSortBinding(@NonNull LinearLayout rootView, @NonNull View defaultIndicator, @NonNull TextView firstType, @NonNull View orderDefault, @NonNull View orderOne, @NonNull View orderOneIndicator, @NonNull View orderTwo, @NonNull View orderTwoIndicator, @NonNull TextView secondType, @NonNull TextView thirdType) {
    this.rootView = rootView;
    this.defaultIndicator = defaultIndicator;
    this.firstType = firstType;
    this.orderDefault = orderDefault;
    this.orderOne = orderOne;
    this.orderOneIndicator = orderOneIndicator;
    this.orderTwo = orderTwo;
    this.orderTwoIndicator = orderTwoIndicator;
    this.secondType = secondType;
    this.thirdType = thirdType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopupOptSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no LayoutParams until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupOptSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the inflated root itself, not the
    // parent. When asked, the root is added to the parent afterwards, and the parent is still used
    // to build LayoutParams.
    View root = inflater.inflate(R.layout.layout_popup_opt_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupOptSortBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order from default_indicator to third_type. Each failure breaks out
    // with id still set to the view just searched for, so only the first missing one is reported
    // and later ids are never tried.
    missingId: {
      id = R.id.default_indicator;
      View defaultIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultIndicator == null) {
        break missingId;
      }

      id = R.id.first_type;
      // findChildViewById is generic, so the TextView type is checked on assignment; a view with
      // this id but another class throws ClassCastException instead of breaking out.
      TextView firstType = ViewBindings.findChildViewById(rootView, id);
      if (firstType == null) {
        break missingId;
      }

      id = R.id.order_default;
      View orderDefault = ViewBindings.findChildViewById(rootView, id);
      if (orderDefault == null) {
        break missingId;
      }

      id = R.id.order_one;
      View orderOne = ViewBindings.findChildViewById(rootView, id);
      if (orderOne == null) {
        break missingId;
      }

      id = R.id.order_one_indicator;
      View orderOneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (orderOneIndicator == null) {
        break missingId;
      }

      id = R.id.order_two;
      View orderTwo = ViewBindings.findChildViewById(rootView, id);
      if (orderTwo == null) {
        break missingId;
      }

      id = R.id.order_two_indicator;
      View orderTwoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (orderTwoIndicator == null) {
        break missingId;
      }

      id = R.id.second_type;
      TextView secondType = ViewBindings.findChildViewById(rootView, id);
      if (secondType == null) {
        break missingId;
      }

      id = R.id.third_type;
      TextView thirdType = ViewBindings.findChildViewById(rootView, id);
      if (thirdType == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the root must also be a LinearLayout
      // or this cast fails.
      return new LayoutPopupOptSortBinding((LinearLayout) rootView, defaultIndicator, firstType, orderDefault, orderOne, orderOneIndicator, orderTwo, orderTwoIndicator, secondType, thirdType);
    }
    // The int id is turned back into its full resource name so the exception text identifies which
    // child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
