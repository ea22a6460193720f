/*
 * Binds two switch rows and one navigation row of the asset protection layout, found by id under a
 * LinearLayout root. inflate creates the view, adds it to a parent if asked, and delegates to
 * bind. bind returns a binding only when clear_image, lock_interval and sw_biometric are all
 * present.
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
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.CommonSettingItemSwitchView;

/** Binds R.layout.activity_asset_protect. */
public final class ActivityAssetProtectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * clearImage and swBiometric share the type CommonSettingItemSwitchView, so only their ids tell
   * them apart.
   */
  @NonNull
  public final CommonSettingItemSwitchView clearImage;

  @NonNull
  public final CommonNextItemView lockInterval;

  @NonNull
  public final CommonSettingItemSwitchView swBiometric;

  private ActivityAssetProtectBinding(@NonNull LinearLayout rootView, @NonNull CommonSettingItemSwitchView clearImage, @NonNull CommonNextItemView lockInterval, @NonNull CommonSettingItemSwitchView swBiometric) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.lockInterval = lockInterval;
    this.swBiometric = swBiometric;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetProtectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to its own hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetProtectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_asset_protect, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetProtectBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for missing views: any null lookup breaks out with id
    // set to the id of that view.
    missingId: {
      id = R.id.clear_image;
      CommonSettingItemSwitchView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.lock_interval;
      CommonNextItemView lockInterval = ViewBindings.findChildViewById(rootView, id);
      if (lockInterval == null) {
        break missingId;
      }

      id = R.id.sw_biometric;
      CommonSettingItemSwitchView swBiometric = ViewBindings.findChildViewById(rootView, id);
      if (swBiometric == null) {
        break missingId;
      }

      // The cast to LinearLayout relies on the layout's top element being one.
      return new ActivityAssetProtectBinding((LinearLayout) rootView, clearImage, lockInterval, swBiometric);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix and the resource name; if the navigation row is absent,
    // it ends in id/lock_interval.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
