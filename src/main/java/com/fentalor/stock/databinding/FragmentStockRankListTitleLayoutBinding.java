/*
 * Binds the fragment_stock_rank_list_title_layout tree, whose only required child is a
 * LandTitleContainer. The rank list binding calls bind on its included copy of this layout, and
 * inflate does the same for a standalone copy.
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
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;

/** Binds R.layout.fragment_stock_rank_list_title_layout. */
public final class FragmentStockRankListTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LandTitleContainer titleContainer;

  private FragmentStockRankListTitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull LandTitleContainer titleContainer) {
    this.rootView = rootView;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockRankListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockRankListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent may be null only when attachToParent is false, since the add below calls
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_stock_rank_list_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockRankListTitleLayoutBinding bind(@NonNull View rootView) {
    // There is only one lookup, so when the block is left by break, id can hold only
    // title_container, and that is the ID any failure reports.
    int id;
    missingId: {
      id = R.id.title_container;
      LandTitleContainer titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The root is cast only after the child lookup succeeds, so a wrong root type shows up as a
      // ClassCastException here rather than as a missing-ID error.
      return new FragmentStockRankListTitleLayoutBinding((LinearLayout) rootView, titleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
