/*
 * Binds the item_stock_detail_labels_expand layout, a ConstraintLayout root with two ImageView and
 * two TextView children required by id. inflate creates the tree and hands it to bind. bind checks
 * the four children in a fixed order and either throws naming the first missing id or builds a
 * binding whose final fields point into that tree.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class ItemStockDetailLabelsExpandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView clickableIv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView titleTv;

  private ItemStockDetailLabelsExpandBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView clickableIv, @NonNull TextView descTv, @NonNull ImageView iconIv,
      @NonNull TextView titleTv) {
    this.root = root;
    this.clickableIv = clickableIv;
    this.descTv = descTv;
    this.iconIv = iconIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStockDetailLabelsExpandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStockDetailLabelsExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach false and added afterwards, so the method always returns
    // the new root; parent only supplies LayoutParams here, and a null parent with attachToParent
    // true throws at addView.
    View root = inflater.inflate(R.layout.item_stock_detail_labels_expand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStockDetailLabelsExpandBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups stop at the first miss, so if clickable_iv and title_tv are both absent, only
      // clickable_iv is named.
      id = R.id.clickable_iv;
      // The typed assignment throws ClassCastException if clickable_iv exists but is not an
      // ImageView; the same holds for each other lookup and its declared type.
      ImageView clickableIv = ViewBindings.findChildViewById(rootView, id);
      if (clickableIv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when all four children were found; the root cast comes last, so a wrong root
      // class shows up only after the children pass.
      return new ItemStockDetailLabelsExpandBinding((ConstraintLayout) rootView, clickableIv,
          descTv, iconIv, titleTv);
    }
    // Builds the error message from the resource name of whichever id was last assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
