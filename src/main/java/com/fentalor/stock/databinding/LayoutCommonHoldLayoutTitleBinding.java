/*
 * Binds the title row of a holdings list: a LinearLayout root holding a LandTitleContainer and
 * five TextView headers. It can be inflated alone or bound to an existing root, as
 * LayoutCommonHoldBinding does when it finds the row inside its merge content. bind resolves six
 * ids in a set order and throws a NullPointerException with the resource name of the first one
 * absent.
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
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;

/** Binds R.layout.layout_common_hold_layout_title. */
public final class LayoutCommonHoldLayoutTitleBinding implements ViewBinding {
  /**
   * Root of the title row; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Custom container found by title_container; its class must be LandTitleContainer or a subclass,
   * else the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LandTitleContainer titleContainer;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvNameTitle;

  @NonNull
  public final TextView tvPriceTitle;

  @NonNull
  public final TextView tvTodayProfit;

  @NonNull
  public final TextView tvValueTitle;

  private LayoutCommonHoldLayoutTitleBinding(@NonNull LinearLayout rootView, @NonNull LandTitleContainer titleContainer, @NonNull TextView tvBalanceTitle, @NonNull TextView tvNameTitle, @NonNull TextView tvPriceTitle, @NonNull TextView tvTodayProfit, @NonNull TextView tvValueTitle) {
    this.rootView = rootView;
    this.titleContainer = titleContainer;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvNameTitle = tvNameTitle;
    this.tvPriceTitle = tvPriceTitle;
    this.tvTodayProfit = tvTodayProfit;
    this.tvValueTitle = tvValueTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonHoldLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonHoldLayoutTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies LayoutParams here; the returned View is this row, attached
    // afterwards by addView when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.layout_common_hold_layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonHoldLayoutTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id the error reports when several are missing: title_container is
    // checked first, tv_value_title last.
    missingId: {
      id = R.id.title_container;
      LandTitleContainer titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tv_balance_title;
      TextView tvBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_name_title;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_price_title;
      TextView tvPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTitle == null) {
        break missingId;
      }

      id = R.id.tv_today_profit;
      TextView tvTodayProfit = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayProfit == null) {
        break missingId;
      }

      id = R.id.tv_value_title;
      TextView tvValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a LinearLayout, including a
      // root passed in from another layout's lookup.
      return new LayoutCommonHoldLayoutTitleBinding((LinearLayout) rootView, titleContainer, tvBalanceTitle, tvNameTitle, tvPriceTitle, tvTodayProfit, tvValueTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
