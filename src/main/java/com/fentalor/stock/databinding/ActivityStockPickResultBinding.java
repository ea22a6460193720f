/*
 * Binds the stock pick result screen: a RelativeLayout root, seven directly typed children and one
 * included section wrapped in its own ActivityStockPickResultStateLayoutBinding. bind walks the
 * eight ids in order, and for the included section it hands the found view to the nested binding's
 * bind, so the whole tree below the root is checked before this object exists. Both inflate
 * overloads funnel into bind, and the result exposes the children as final public fields.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_stock_pick_result. */
public final class ActivityStockPickResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView afterSearchLayout;

  @NonNull
  public final TextView clearImage;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final StateLayout historyStocks;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final TitleBar searchResults;

  /**
   * Nested binding for the included state_layout view; its own children are reached through this
   * field rather than through fields of this class.
   */
  @NonNull
  public final ActivityStockPickResultStateLayoutBinding stateLayout;

  private ActivityStockPickResultBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView afterSearchLayout, @NonNull TextView clearImage, @NonNull TextView displayItems, @NonNull StateLayout historyStocks, @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView searchEditText, @NonNull TitleBar searchResults,
      @NonNull ActivityStockPickResultStateLayoutBinding stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.displayItems = displayItems;
    this.historyStocks = historyStocks;
    this.refreshLayout = refreshLayout;
    this.searchEditText = searchEditText;
    this.searchResults = searchResults;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockPickResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockPickResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflater only uses parent for layout params; attaching
    // happens below and is the caller's choice.
    View root = inflater.inflate(R.layout.activity_stock_pick_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockPickResultBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first and breaks on null, so after the block id names the first view
    // among the eight that could not be found.
    missingId: {
      id = R.id.after_search_layout;
      RecyclerView afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      // This search covers the whole tree below rootView, including the included state_layout
      // section, whose own binding also looks up R.id.clear_image.
      id = R.id.clear_image;
      TextView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.history_stocks;
      StateLayout historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_results;
      TitleBar searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // Found as a plain View because its typed wrapper comes from the nested binding.
      View stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming its own missing child, and
      // casts this view to RelativeLayout; failures there bypass the message built below.
      ActivityStockPickResultStateLayoutBinding binding_stateLayout = ActivityStockPickResultStateLayoutBinding.bind(stateLayout);

      return new ActivityStockPickResultBinding((RelativeLayout) rootView, afterSearchLayout, clearImage, displayItems, historyStocks, refreshLayout, searchEditText, searchResults, binding_stateLayout);
    }
    // Example: if refreshLayout is absent, the four earlier lookups succeed, id equals
    // R.id.refreshLayout, and that name ends up in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
