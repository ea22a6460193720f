/*
 * Binds a small header layout whose LinearLayout root holds one TextView, tvTime. It can be
 * inflated on its own, or made by bind from a view already in another tree, as
 * ActivityOrderDetailSimpleBinding does. bind returns only when tv_time is found under the root.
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

/** Binds R.layout.activity_order_detail_simple_time_header. */
public final class ActivityOrderDetailSimpleTimeHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTime;

  private ActivityOrderDetailSimpleTimeHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // When reached through ActivityOrderDetailSimpleBinding, this is the view found there under
    // time_header.
    return rootView;
  }

  @NonNull
  public static ActivityOrderDetailSimpleTimeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderDetailSimpleTimeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_order_detail_simple_time_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderDetailSimpleTimeHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tv_time must be a descendant; a root that itself carries that id is not found by this
      // lookup.
      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ActivityOrderDetailSimpleTimeHeaderBinding((LinearLayout) rootView, tvTime);
    }
    // id can only be R.id.tv_time here, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
