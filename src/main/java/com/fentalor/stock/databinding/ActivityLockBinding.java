/*
 * Binds activity_lock, whose LinearLayout root holds a single LockLayout. inflate builds the tree
 * and passes it to bind, which resolves lock_layout or throws naming it.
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
import com.fentalor.stock.module.trade.views.LockLayout;

/** Binds R.layout.activity_lock. */
public final class ActivityLockBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LockLayout lockLayout;

  private ActivityLockBinding(@NonNull LinearLayout rootView, @NonNull LockLayout lockLayout) {
    this.rootView = rootView;
    this.lockLayout = lockLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the layout root comes back; addView attaches it when asked.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is only one lookup, so the exception can only name lock_layout.
      id = R.id.lock_layout;
      LockLayout lockLayout = ViewBindings.findChildViewById(rootView, id);
      if (lockLayout == null) {
        break missingId;
      }

      return new ActivityLockBinding((LinearLayout) rootView, lockLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
