/*
 * Binds a merge layout whose two views, a TabLayout and a ViewPager2, are inflated directly into a
 * parent supplied by the caller. inflate adds the layout's children to parent and then binds
 * against parent itself, so the binding's root is that parent rather than a view created here.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.fentalor.stock.R;
import com.google.android.material.tabs.TabLayout;

/** Binds R.layout.common_banner (a merge layout: the views go into the parent). */
public final class CommonBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TabLayout dotsIndicator;

  @NonNull
  public final ViewPager2 viewPager2;

  private CommonBannerBinding(@NonNull View rootView, @NonNull TabLayout dotsIndicator, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless overload, because the merge layout's children need a container to be
   * added to.
   */
  @NonNull
  public static CommonBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the children to parent, which is why
    // parent, not the returned view, is what gets bound.
    inflater.inflate(R.layout.common_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dots_indicator;
      TabLayout dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // rootView is stored without a cast, since the container receiving the merged views can be
      // any view type.
      return new CommonBannerBinding(rootView, dotsIndicator, viewPager2);
    }
    // Example: if dots_indicator is missing from the parent's descendants, the message names that
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
