/*
 * Wraps a layout whose root LinearLayout is the only view it exposes; with no child fields, bind
 * does no lookups and only checks and casts the root.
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

/** Binds R.layout.activity_token_app_connect_fund_recycler_view. */
public final class ActivityTokenAppConnectFundRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityTokenAppConnectFundRecyclerViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokenAppConnectFundRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokenAppConnectFundRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Only layout params come from parent here; attachToParent true adds the root below and then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_token_app_connect_fund_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokenAppConnectFundRecyclerViewBinding bind(@NonNull View rootView) {
    // With no child lookups nothing else dereferences rootView, and casting null succeeds in Java,
    // so without this check a binding holding a null root could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityTokenAppConnectFundRecyclerViewBinding((LinearLayout) rootView);
  }
}
