/*
 * Binds fragment_today_order_container: a RadioGroup, two tab views held as plain View, and a
 * FrameLayout container. bind resolves them in the order container, deal_tab, order_tab, rg_tab
 * and fails on the first missing one. inflate only builds the tree and delegates to bind.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_today_order_container. */
public final class FragmentTodayOrderContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Typed as plain View, so callers get no widget-specific methods from this field without a cast.
   */
  @NonNull
  public final View dealTab;

  @NonNull
  public final View orderTab;

  @NonNull
  public final RadioGroup rgTab;

  private FragmentTodayOrderContainerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull View dealTab, @NonNull View orderTab, @NonNull RadioGroup rgTab) {
    this.rootView = rootView;
    this.container = container;
    this.dealTab = dealTab;
    this.orderTab = orderTab;
    this.rgTab = rgTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayOrderContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodayOrderContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached; it joins parent only through the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_today_order_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayOrderContainerBinding bind(@NonNull View rootView) {
    int id;
    // Every break in this block lands on the throw after it; only the return at its end exits
    // normally.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deal_tab;
      View dealTab = ViewBindings.findChildViewById(rootView, id);
      if (dealTab == null) {
        break missingId;
      }

      id = R.id.order_tab;
      View orderTab = ViewBindings.findChildViewById(rootView, id);
      if (orderTab == null) {
        break missingId;
      }

      id = R.id.rg_tab;
      RadioGroup rgTab = ViewBindings.findChildViewById(rootView, id);
      if (rgTab == null) {
        break missingId;
      }

      return new FragmentTodayOrderContainerBinding((LinearLayout) rootView, container, dealTab, orderTab, rgTab);
    }
    // Because id is overwritten before each lookup, this reads the ID that failed, for example
    // deal_tab if container was found but deal_tab was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
