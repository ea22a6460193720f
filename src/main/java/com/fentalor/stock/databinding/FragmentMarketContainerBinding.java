/*
 * Binds the market-container layout, exposing a message icon, a NotificationBar, a
 * YxSlidingTabLayout and a ScrollViewPager under a LinearLayout root. bind resolves them in that
 * order and constructs the holder only when all four exist. The two inflate overloads differ only
 * in whether a parent supplies layout parameters and receives the root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.YxSlidingTabLayout;

/** Binds R.layout.fragment_market_container. */
public final class FragmentMarketContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final NotificationBar marqueeView;

  @NonNull
  public final YxSlidingTabLayout tabLayout;

  @NonNull
  public final ScrollViewPager viewPager;

  private FragmentMarketContainerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMessage, @NonNull NotificationBar marqueeView, @NonNull YxSlidingTabLayout tabLayout, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.ivMessage = ivMessage;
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
  public static FragmentMarketContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarketContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Returning root rather than the inflater's attach result matters: with attach true the
    // inflater would return parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.fragment_market_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarketContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks to the shared error path with id already pointing at the view just
    // tried.
    missingId: {
      id = R.id.iv_message;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.marquee_view;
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
      // For a layout missing only view_pager, the first three lookups succeed and id is
      // R.id.view_pager when the block ends.
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentMarketContainerBinding((LinearLayout) rootView, ivMessage, marqueeView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than returning null, so callers never see a binding with
    // an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
