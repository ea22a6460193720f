/*
 * Binds a layout rooted at a LinearLayout that holds four LinearLayout rows and one TextView, and
 * exposes each as a final field. Callers get an instance from inflate or bind. inflate only
 * creates the view tree and hands it to bind, which performs every lookup and is the single place
 * where a missing view is detected.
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

/** Binds R.layout.include_trade_order_layout_quantity. */
public final class IncludeTradeOrderLayoutQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowShortcut1;

  @NonNull
  public final LinearLayout rowShortcut2;

  @NonNull
  public final LinearLayout rowShortcut3;

  @NonNull
  public final LinearLayout rowShortcut4;

  @NonNull
  public final TextView tvLookup;

  private IncludeTradeOrderLayoutQuantityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowShortcut1, @NonNull LinearLayout rowShortcut2, @NonNull LinearLayout rowShortcut3, @NonNull LinearLayout rowShortcut4, @NonNull TextView tvLookup) {
    this.rootView = rootView;
    this.rowShortcut1 = rowShortcut1;
    this.rowShortcut2 = rowShortcut2;
    this.rowShortcut3 = rowShortcut3;
    this.rowShortcut4 = rowShortcut4;
    this.tvLookup = tvLookup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderLayoutQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderLayoutQuantityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the parent's layout parameters on
    // the root. It also makes sure bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.include_trade_order_layout_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderLayoutQuantityBinding bind(@NonNull View rootView) {
    int id;
    // Each of the five lookups either yields a view or breaks out. Because id is updated before
    // every lookup, a break for rowShortcut3, for example, leaves id as R.id.row_shortcut3 for the
    // message below.
    missingId: {
      id = R.id.row_shortcut1;
      LinearLayout rowShortcut1 = ViewBindings.findChildViewById(rootView, id);
      if (rowShortcut1 == null) {
        break missingId;
      }

      id = R.id.row_shortcut2;
      LinearLayout rowShortcut2 = ViewBindings.findChildViewById(rootView, id);
      if (rowShortcut2 == null) {
        break missingId;
      }

      id = R.id.row_shortcut3;
      LinearLayout rowShortcut3 = ViewBindings.findChildViewById(rootView, id);
      if (rowShortcut3 == null) {
        break missingId;
      }

      id = R.id.row_shortcut4;
      LinearLayout rowShortcut4 = ViewBindings.findChildViewById(rootView, id);
      if (rowShortcut4 == null) {
        break missingId;
      }

      id = R.id.tv_lookup;
      TextView tvLookup = ViewBindings.findChildViewById(rootView, id);
      if (tvLookup == null) {
        break missingId;
      }

      // The root itself is cast, not looked up, so a non-LinearLayout root fails with
      // ClassCastException rather than the missing-view error.
      return new IncludeTradeOrderLayoutQuantityBinding((LinearLayout) rootView, rowShortcut1, rowShortcut2, rowShortcut3, rowShortcut4, tvLookup);
    }
    // Only reached after a break; the resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
