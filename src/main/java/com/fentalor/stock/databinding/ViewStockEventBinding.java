/*
 * Binds the two views of a merge layout, a text view and a ViewFlipper, after inflate has put the
 * layout's children into the supplied parent. bind resolves both IDs among the parent's children
 * and throws with the resource name of the first one missing.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_event (a merge layout: the views go into the parent). */
public final class ViewStockEventBinding implements ViewBinding {
  /**
   * The parent given to inflate, or whichever view was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ViewFlipper marqueeView;

  private ViewStockEventBinding(@NonNull View rootView, @NonNull TextView closeButton, @NonNull ViewFlipper marqueeView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.marqueeView = marqueeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockEventBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails with the message "parent", because a merge layout needs a parent to attach its
    // children to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_stock_event, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockEventBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks past the return, so close_button is reported before marquee_view when both are
    // absent.
    missingId: {
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.marquee_view;
      // Throws ClassCastException if the view under this ID is not a ViewFlipper.
      ViewFlipper marqueeView = ViewBindings.findChildViewById(rootView, id);
      if (marqueeView == null) {
        break missingId;
      }

      return new ViewStockEventBinding(rootView, closeButton, marqueeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
