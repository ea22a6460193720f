/*
 * Finds the tab strip and the pager of the all-order layout under its LinearLayout root and keeps
 * them as fields. The inflate overloads inflate without attaching, add the root to the parent when
 * asked, and hand it to bind, which fails with the resource name of the first view it cannot find.
 */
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
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.activity_all_order. */
public final class ActivityAllOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final YxSlidingTabLayout searchEditText;

  @NonNull
  public final ScrollViewPager viewPager;

  private ActivityAllOrderBinding(@NonNull LinearLayout rootView, @NonNull YxSlidingTabLayout searchEditText, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards gives the root the parent's layout params, while
    // bind still receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_all_order, parent, false);
    // attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllOrderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of the labeled block leaves id naming the
    // missing view.
    missingId: {
      id = R.id.search_edit_text;
      YxSlidingTabLayout searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityAllOrderBinding((LinearLayout) rootView, searchEditText, viewPager);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
