/*
 * Inflates layout_hold_and_today_order and gives typed access to its FrameLayout container and its
 * YxSlidingTabLayout, held under a LinearLayout root. Both inflate variants end in bind, which
 * searches for the two required children in order, container first. If either is absent, bind
 * throws, naming the first id it could not find.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.layout_hold_and_today_order. */
public final class LayoutHoldAndTodayOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  private LayoutHoldAndTodayOrderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull YxSlidingTabLayout tabLayout) {
    this.rootView = rootView;
    this.container = container;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHoldAndTodayOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHoldAndTodayOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater uses parent only for layout params here; adding the view is left to the next
    // step, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_hold_and_today_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHoldAndTodayOrderBinding bind(@NonNull View rootView) {
    // Records the id currently sought; the break leaves it pointing at the missing view for the
    // error message.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // Looked up only after container was found, so when both are absent only container is
      // reported.
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutHoldAndTodayOrderBinding((LinearLayout) rootView, container, tabLayout);
    }
    // getResourceName turns the recorded id into its full resource name, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
