/*
 * Wraps an inflated fragment_warrant_overview layout and holds its seven required children: six as
 * typed views (the warrant panel views, a StockItem2 and a SmartRefreshLayout) and one as a nested
 * binding. Callers either inflate the layout through an inflate overload or pass an existing root
 * to bind, and both paths end in bind. bind finds every child by ID in a fixed order. The first ID
 * it cannot find stops binding with a NullPointerException naming that ID, so an instance exists
 * only when all seven children were found.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.view.WarrantAmountView;
import com.fentalor.stock.module.quote.market.view.WarrantCapflowView;
import com.fentalor.stock.module.quote.market.view.WarrantOutstandingView;
import com.fentalor.stock.module.quote.market.view.WarrantTopView;
import com.fentalor.stock.module.quote.warrant.view.StockItem2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_warrant_overview. */
public final class FragmentWarrantOverviewBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts its argument to RelativeLayout, so a root
   * of any other type fails with a ClassCastException before the constructor runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WarrantAmountView afterSearchLayout;

  /**
   * Holds a nested binding, not a view: bind finds the child under clear_image, passes it to
   * LayoutWarrantOverviewSearchBinding.bind and stores only the result.
   */
  @NonNull
  public final LayoutWarrantOverviewSearchBinding clearImage;

  @NonNull
  public final StockItem2 fundRecyclerView;

  @NonNull
  public final SmartRefreshLayout resultRecyclerView;

  @NonNull
  public final WarrantCapflowView searchEditText;

  @NonNull
  public final WarrantOutstandingView slimAdapter;

  @NonNull
  public final WarrantTopView stateLayout;

  private FragmentWarrantOverviewBinding(@NonNull RelativeLayout rootView, @NonNull WarrantAmountView afterSearchLayout, @NonNull LayoutWarrantOverviewSearchBinding clearImage, @NonNull StockItem2 fundRecyclerView, @NonNull SmartRefreshLayout resultRecyclerView, @NonNull WarrantCapflowView searchEditText, @NonNull WarrantOutstandingView slimAdapter, @NonNull WarrantTopView stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.resultRecyclerView = resultRecyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarrantOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarrantOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is done separately by addView, so parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_warrant_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWarrantOverviewBinding bind(@NonNull View rootView) {
    // id is written before every lookup, so when a lookup fails and control breaks out of the
    // labelled block, it still holds the missing ID for the message below.
    int id;
    missingId: {
      id = R.id.after_search_layout;
      WarrantAmountView afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.clear_image;
      View clearImageView = ViewBindings.findChildViewById(rootView, id);
      if (clearImageView == null) {
        break missingId;
      }
      LayoutWarrantOverviewSearchBinding clearImage = LayoutWarrantOverviewSearchBinding.bind(clearImageView);

      id = R.id.fund_recycler_view;
      StockItem2 fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      SmartRefreshLayout resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      WarrantCapflowView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      WarrantOutstandingView slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      WarrantTopView stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new FragmentWarrantOverviewBinding((RelativeLayout) rootView, afterSearchLayout, clearImage, fundRecyclerView, resultRecyclerView, searchEditText, slimAdapter, stateLayout);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
