/*
 * Inflates layout_opt_intradeday_stock_market_row under a LinearLayout root and exposes an
 * ImageView, clearImage, and a TextView, slimAdapter. Both inflate overloads route the new root
 * through bind, which looks up clear_image before slim_adapter and throws on the first one that is
 * absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_opt_intradeday_stock_market_row. */
public final class LayoutOptIntradedayStockMarketRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView here, while other layouts reuse the clear_image id for other view types, so the
   * type comes from this layout alone.
   */
  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final TextView slimAdapter;

  private LayoutOptIntradedayStockMarketRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearImage, @NonNull TextView slimAdapter) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.slimAdapter = slimAdapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOptIntradedayStockMarketRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOptIntradedayStockMarketRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, if given, is used only for layout params during inflation; attaching is done
    // separately below when asked.
    View root = inflater.inflate(R.layout.layout_opt_intradeday_stock_market_row, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOptIntradedayStockMarketRowBinding bind(@NonNull View rootView) {
    // Records which id is being sought so the exception below can name it.
    int id;
    missingId: {
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // Cast to TextView on assignment; a view of another type under slim_adapter throws
      // ClassCastException.
      TextView slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; both children were already found.
      return new LayoutOptIntradedayStockMarketRowBinding((LinearLayout) rootView, clearImage, slimAdapter);
    }
    // The message ends with the resource name of the first missing id, e.g. id/slim_adapter when
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
