/*
 * Wraps the banners layout, exposing its LinearLayout root and the single CommBanner child found
 * by ID.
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
import com.fentalor.stock.banner.CommBanner;

/** Binds R.layout.fragment_banners. */
public final class FragmentBannersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommBanner banner;

  private FragmentBannersBinding(@NonNull LinearLayout rootView, @NonNull CommBanner banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBannersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBannersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_banners, parent, false);
    // Attaching after inflation, not through the inflater, means the value returned and later
    // bound is always the inflated root, never parent; parent must be non-null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBannersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      // With one required child, a null here is the only way to reach the throw below, whose
      // message then always names R.id.banner.
      CommBanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a LinearLayout.
      return new FragmentBannersBinding((LinearLayout) rootView, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
