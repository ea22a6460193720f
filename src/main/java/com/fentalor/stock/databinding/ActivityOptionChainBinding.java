/*
 * Collects nine required children of an option chain screen rooted in a LinearLayout into final
 * fields: a nested LinearLayout, six TextViews, two plain Views and a StateLayout. bind resolves
 * them in field order and throws on the first id it cannot find, so every field of a returned
 * binding is non-null. Both inflate overloads build the tree first and then delegate to bind.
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
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.activity_option_chain. */
public final class ActivityOptionChainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final TextView etfAdapter;

  @NonNull
  public final TextView historyStocks;

  @NonNull
  public final TextView multiFinance;

  @NonNull
  public final TextView searchRecommend;

  /**
   * Typed as plain View, so any widget class under search_results is accepted; callers that need a
   * subtype must cast it themselves.
   */
  @NonNull
  public final View searchResults;

  /**
   * Also a plain View, so unlike the TextView fields, no class mismatch under slim_adapter can
   * make bind fail.
   */
  @NonNull
  public final View slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  private ActivityOptionChainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterSearchLayout, @NonNull TextView displayItems, @NonNull TextView etfAdapter, @NonNull TextView historyStocks, @NonNull TextView multiFinance, @NonNull TextView searchRecommend, @NonNull View searchResults, @NonNull View slimAdapter, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.displayItems = displayItems;
    this.etfAdapter = etfAdapter;
    this.historyStocks = historyStocks;
    this.multiFinance = multiFinance;
    this.searchRecommend = searchRecommend;
    this.searchResults = searchResults;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptionChainBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root that has no parent; it has to be added to a container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptionChainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater uses parent only to build LayoutParams; bind must get the layout's own root,
    // which a true attach flag would replace with parent.
    View root = inflater.inflate(R.layout.activity_option_chain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptionChainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only the root's children and their subtrees; if rootView is not
      // a ViewGroup, every lookup returns null, so the exception names after_search_layout even
      // though the real problem is the root.
      id = R.id.after_search_layout;
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.etf_adapter;
      TextView etfAdapter = ViewBindings.findChildViewById(rootView, id);
      if (etfAdapter == null) {
        break missingId;
      }

      id = R.id.history_stocks;
      TextView historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.multi_finance;
      TextView multiFinance = ViewBindings.findChildViewById(rootView, id);
      if (multiFinance == null) {
        break missingId;
      }

      id = R.id.search_recommend;
      TextView searchRecommend = ViewBindings.findChildViewById(rootView, id);
      if (searchRecommend == null) {
        break missingId;
      }

      id = R.id.search_results;
      View searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new ActivityOptionChainBinding((LinearLayout) rootView, afterSearchLayout, displayItems, etfAdapter, historyStocks, multiFinance, searchRecommend, searchResults, slimAdapter, stateLayout);
    }
    // Example: a layout with every view but state_layout passes eight checks, then breaks with id
    // equal to R.id.state_layout, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
