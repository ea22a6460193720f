/*
 * Binds a merge layout whose four TextViews are inflated straight into a caller-supplied parent,
 * which then serves as the binding's root. inflate requires that parent, attaches the merged
 * children to it, and calls bind on the parent. bind finds the four children by id and fails on
 * the first one missing. Because the parent may already hold other views, getRoot returns that
 * parent rather than a layout-owned root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_speed (a merge layout: the views go into the parent). */
public final class LayoutSpeedBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, so its type is
   * only View and no cast is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvSpeedDouble;

  @NonNull
  public final TextView tvSpeedHalf;

  @NonNull
  public final TextView tvSpeedNormal;

  @NonNull
  public final TextView tvSpeedOneAndHalf;

  private LayoutSpeedBinding(@NonNull View rootView, @NonNull TextView tvSpeedDouble, @NonNull TextView tvSpeedHalf, @NonNull TextView tvSpeedNormal, @NonNull TextView tvSpeedOneAndHalf) {
    this.rootView = rootView;
    this.tvSpeedDouble = tvSpeedDouble;
    this.tvSpeedHalf = tvSpeedHalf;
    this.tvSpeedNormal = tvSpeedNormal;
    this.tvSpeedOneAndHalf = tvSpeedOneAndHalf;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpeedBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this check makes a null parent fail
    // here with a clear message instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent, which a merge root requires; the returned
    // view is ignored because the children now live directly in parent.
    inflater.inflate(R.layout.layout_speed, parent);
    // Binding the parent works because the merged TextViews became its children; other views
    // already in the parent are not affected.
    return bind(parent);
  }

  @NonNull
  public static LayoutSpeedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go tv_speed_double, tv_speed_half, tv_speed_normal, tv_speed_one_and_half; the first
    // null breaks out with id naming it.
    missingId: {
      id = R.id.tv_speed_double;
      TextView tvSpeedDouble = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedDouble == null) {
        break missingId;
      }

      id = R.id.tv_speed_half;
      TextView tvSpeedHalf = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedHalf == null) {
        break missingId;
      }

      id = R.id.tv_speed_normal;
      TextView tvSpeedNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedNormal == null) {
        break missingId;
      }

      id = R.id.tv_speed_one_and_half;
      TextView tvSpeedOneAndHalf = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedOneAndHalf == null) {
        break missingId;
      }

      // Unlike the other bindings, no cast is applied to the root, so any View holding these four
      // children is accepted.
      return new LayoutSpeedBinding(rootView, tvSpeedDouble, tvSpeedHalf, tvSpeedNormal, tvSpeedOneAndHalf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
