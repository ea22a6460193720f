/*
 * Inflates layout_opt_stock_menu straight into a caller's parent and binds seven of its views,
 * including a RecyclerView and a LinearLayout container. inflate attaches the layout's children
 * and then binds the parent, which serves as the root. bind resolves the ids in a set order, from
 * after_search_layout through tv_sort_type, and throws at the first one absent. Fields are
 * assigned once in the private constructor.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_opt_stock_menu (a merge layout: the views go into the parent). */
public final class LayoutOptStockMenuBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final RecyclerView fundRecyclerView;

  /**
   * A TextView in this layout even though the id is shared with other layouts where it has a
   * different type.
   */
  @NonNull
  public final TextView searchEditText;

  /**
   * Plain View, so any view under slim_adapter binds here without a type check.
   */
  @NonNull
  public final View slimAdapter;

  @NonNull
  public final TextView tvLastPrice;

  @NonNull
  public final TextView tvSortType;

  private LayoutOptStockMenuBinding(@NonNull View rootView, @NonNull LinearLayout afterSearchLayout, @NonNull ImageView clearImage, @NonNull RecyclerView fundRecyclerView, @NonNull TextView searchEditText, @NonNull View slimAdapter, @NonNull TextView tvLastPrice, @NonNull TextView tvSortType) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.tvLastPrice = tvLastPrice;
    this.tvSortType = tvSortType;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOptStockMenuBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent is required because the children have nowhere else to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches directly; bind then finds the new children among parent's descendants.
    inflater.inflate(R.layout.layout_opt_stock_menu, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutOptStockMenuBinding bind(@NonNull View rootView) {
    // Set before each lookup; a break leaves the failing id in place.
    int id;
    missingId: {
      id = R.id.after_search_layout;
      // Cast on assignment, so a view of another type under after_search_layout throws
      // ClassCastException rather than giving null.
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.tv_last_price;
      TextView tvLastPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPrice == null) {
        break missingId;
      }

      id = R.id.tv_sort_type;
      // The last lookup; getting past it means all seven views exist with compatible types.
      TextView tvSortType = ViewBindings.findChildViewById(rootView, id);
      if (tvSortType == null) {
        break missingId;
      }

      // The root is passed uncast because it is the parent, which may be any View.
      return new LayoutOptStockMenuBinding(rootView, afterSearchLayout, clearImage, fundRecyclerView, searchEditText, slimAdapter, tvLastPrice, tvSortType);
    }
    // Produces a message such as one ending in id/tv_last_price when that view alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
