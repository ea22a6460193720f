/*
 * Holds the views of the optional stock container screen: an edit button, a NotificationBar, a
 * YxSlidingTabLayout and a ScrollViewPager. bind resolves them in the order edit_button,
 * marquee_view, tab_layout, view_pager and returns a holder only when all four exist. The first
 * absent id is reported in a NullPointerException. The inflate overloads let callers go from a
 * layout inflater to a bound holder in one call.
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
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.fragment_optional_stock_container. */
public final class FragmentOptionalStockContainerBinding implements ViewBinding {
  /**
   * Returned by getRoot; because bind casts to LinearLayout, the layout's top-level view must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final NotificationBar marqueeView;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  @NonNull
  public final ScrollViewPager viewPager;

  private FragmentOptionalStockContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView editButton, @NonNull NotificationBar marqueeView, @NonNull YxSlidingTabLayout tabLayout, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.marqueeView = marqueeView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionalStockContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionalStockContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_optional_stock_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionalStockContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.marquee_view;
      // findChildViewById returns the found view as the declared local type, so a view of another
      // class under marquee_view throws ClassCastException at this assignment.
      NotificationBar marqueeView = ViewBindings.findChildViewById(rootView, id);
      if (marqueeView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentOptionalStockContainerBinding((LinearLayout) rootView, editButton, marqueeView, tabLayout, viewPager);
    }
    // Reached only by a break, after id was set to the id of the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
