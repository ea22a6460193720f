/*
 * Binds a merge layout holding a CustomBanner and an action ImageView, so the binding's root is
 * the parent they were inflated into rather than a view of the layout. inflate attaches the
 * content to the parent first, then bind searches that parent for both ids and throws a
 * NullPointerException naming the first missing one.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.banner.CustomBanner;

/** Binds R.layout.layout_activity_banner (a merge layout: the views go into the parent). */
public final class LayoutActivityBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomBanner banner;

  @NonNull
  public final ImageView ivAction;

  private LayoutActivityBannerBinding(@NonNull View rootView, @NonNull CustomBanner banner, @NonNull ImageView ivAction) {
    this.rootView = rootView;
    this.banner = banner;
    this.ivAction = ivAction;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Merge content needs its parent at inflate time and is attached immediately, which is why
    // parent must not be null.
    inflater.inflate(R.layout.layout_activity_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutActivityBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      CustomBanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      // No cast here: the root is whatever parent was passed, of any View type.
      return new LayoutActivityBannerBinding(rootView, banner, ivAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
