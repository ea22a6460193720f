/*
 * Gives typed access to an EditText, a TitleBar and a TextView in the activity_update_profile
 * layout. inflate creates the tree and passes its root to bind. bind resolves the three views by
 * id in field order and returns a binding only when all are found. The first missing id ends the
 * lookup with a NullPointerException that names it.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_update_profile. */
public final class ActivityUpdateProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etProfile;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCount;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityUpdateProfileBinding(@NonNull LinearLayout rootView, @NonNull EditText etProfile, @NonNull TitleBar titleBar, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.etProfile = etProfile;
    this.titleBar = titleBar;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached and added explicitly afterwards; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_update_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateProfileBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it still names the view whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.et_profile;
      // findChildViewById is generic: the declared variable type decides the cast, so a view of
      // another class under et_profile throws ClassCastException here.
      EditText etProfile = ViewBindings.findChildViewById(rootView, id);
      if (etProfile == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The last lookup. Its order only matters for which id is reported when several views are
      // missing.
      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ActivityUpdateProfileBinding((LinearLayout) rootView, etProfile, titleBar, tvCount);
    }
    // Example: if only tv_count is absent, the first two lookups pass, id is R.id.tv_count, and
    // the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
