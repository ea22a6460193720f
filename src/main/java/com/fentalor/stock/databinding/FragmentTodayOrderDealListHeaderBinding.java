/*
 * Binds fragment_today_order_deal_list_header, which has no child fields. The deal binding calls
 * bind on its included copy, and inflate makes a standalone one.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_today_order_deal_list_header. */
public final class FragmentTodayOrderDealListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentTodayOrderDealListHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayOrderDealListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodayOrderDealListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_today_order_deal_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayOrderDealListHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would be stored silently; the check
    // reports the null argument by name at once instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a LinearLayout throws ClassCastException here.
    return new FragmentTodayOrderDealListHeaderBinding((LinearLayout) rootView);
  }
}
