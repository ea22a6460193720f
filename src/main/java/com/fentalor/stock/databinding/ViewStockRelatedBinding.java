/*
 * Gives typed access to five text views of a merge layout after inflate has added its children to
 * the caller's parent. bind finds each ID among the parent's children, in the order tv_change,
 * tv_name, tv_price, tv_roc, tv_time, and throws, naming the first absent one.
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

/** Binds R.layout.view_stock_related (a merge layout: the views go into the parent). */
public final class ViewStockRelatedBinding implements ViewBinding {
  /**
   * The parent from inflate, or the view passed to bind. getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRoc;

  @NonNull
  public final TextView tvTime;

  /**
   * Called only at the end of bind, so every field holds a view that was found.
   */
  private ViewStockRelatedBinding(@NonNull View rootView, @NonNull TextView tvChange, @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvRoc, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvChange = tvChange;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvRoc = tvRoc;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockRelatedBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Null is rejected up front with the message "parent", as merge inflation needs a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, the inflater attaches the children to it and returns parent
    // again.
    inflater.inflate(R.layout.view_stock_related, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockRelatedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_change;
      // Only the root's direct children and their descendants are searched, so the root's own ID
      // never matches.
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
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

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ViewStockRelatedBinding(rootView, tvChange, tvName, tvPrice, tvRoc, tvTime);
    }
    // Gives a readable message, for example one ending in id/tv_roc, instead of the raw integer
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
