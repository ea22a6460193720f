/*
 * Binds item_stock_info2, a merge layout with no root of its own, so its six TextViews become
 * direct children of a caller-supplied parent. inflate adds the views into that parent and then
 * binds against the parent. As a result, getRoot returns the parent rather than a view created by
 * this layout. bind accepts any View as root, checks each id in a fixed order, and throws naming
 * the first one it cannot find.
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

/** Binds R.layout.item_stock_info2 (a merge layout: the views go into the parent). */
public final class ItemStockInfo2Binding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the merged views were added to.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRoc;

  /**
   * Reached only from bind, after all six lookups succeed.
   */
  private ItemStockInfo2Binding(@NonNull View rootView, @NonNull TextView tvChange, @NonNull TextView tvCode, @NonNull TextView tvDelay, @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvRoc) {
    this.rootView = rootView;
    this.tvChange = tvChange;
    this.tvCode = tvCode;
    this.tvDelay = tvDelay;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRoc = tvRoc;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the container passed to bind, which in the inflate path is the caller's parent.
    return rootView;
  }

  /**
   * There is no overload without a parent, because a merge layout can only be inflated into an
   * existing container.
   */
  @NonNull
  public static ItemStockInfo2Binding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so this explicit test makes a null parent fail with a
    // message naming the parameter, before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout needs; the merged views
    // end up as the parent's children.
    inflater.inflate(R.layout.item_stock_info2, parent);
    // Binds against the parent, since the merge layout creates no separate root to search from.
    return bind(parent);
  }

  @NonNull
  public static ItemStockInfo2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups go tv_change, tv_code, tv_delay, tv_name, tv_price, tv_roc. Any null breaks out with
    // id still set to that view's id.
    missingId: {
      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_roc;
      TextView tvRoc = ViewBindings.findChildViewById(rootView, id);
      if (tvRoc == null) {
        break missingId;
      }

      // No cast is made here, so any container type can be the root.
      return new ItemStockInfo2Binding(rootView, tvChange, tvCode, tvDelay, tvName, tvPrice, tvRoc);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
