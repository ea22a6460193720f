/*
 * Binds the multi-asset layout: ten children of a LinearLayout root, one of which, under
 * fund_recycler_view, is itself wrapped by FragmentMultiAssetFundRecyclerViewBinding. bind walks
 * the IDs in field order and stops on the first absent view. When it reaches fund_recycler_view,
 * it hands that view to the nested binding's bind, which checks its own eleven children before the
 * outer walk resumes. The outer binding owns the nested binding, and both expose their views as
 * public final fields.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentalor.stock.views.NotificationBar;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_multi_asset. */
public final class FragmentMultiAssetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTypeIv;

  @NonNull
  public final ImageView cryptosAccountTypeIv;

  @NonNull
  public final TextView displayItems;

  /**
   * Nested binding for the view under fund_recycler_view; its views are reached through its own
   * fields.
   */
  @NonNull
  public final FragmentMultiAssetFundRecyclerViewBinding fundRecyclerView;

  @NonNull
  public final NotificationBar historyStocks;

  @NonNull
  public final ImageView ivSwitchTradeAccount;

  @NonNull
  public final TextView resultRecyclerView;

  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final SmartRefreshLayout searchResults;

  @NonNull
  public final TextView tvDormantLabel;

  private FragmentMultiAssetBinding(@NonNull LinearLayout rootView, @NonNull TextView accountTypeIv, @NonNull ImageView cryptosAccountTypeIv, @NonNull TextView displayItems, @NonNull FragmentMultiAssetFundRecyclerViewBinding fundRecyclerView, @NonNull NotificationBar historyStocks, @NonNull ImageView ivSwitchTradeAccount, @NonNull TextView resultRecyclerView, @NonNull TextView searchEditText, @NonNull SmartRefreshLayout searchResults, @NonNull TextView tvDormantLabel) {
    this.rootView = rootView;
    this.accountTypeIv = accountTypeIv;
    this.cryptosAccountTypeIv = cryptosAccountTypeIv;
    this.displayItems = displayItems;
    this.fundRecyclerView = fundRecyclerView;
    this.historyStocks = historyStocks;
    this.ivSwitchTradeAccount = ivSwitchTradeAccount;
    this.resultRecyclerView = resultRecyclerView;
    this.searchEditText = searchEditText;
    this.searchResults = searchResults;
    this.tvDormantLabel = tvDormantLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is never an attach target for the inflater; attaching is done manually so bind always
    // receives the inflated LinearLayout.
    View root = inflater.inflate(R.layout.fragment_multi_asset, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiAssetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.account_type_iv;
      TextView accountTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeIv == null) {
        break missingId;
      }

      id = R.id.cryptos_account_type_iv;
      ImageView cryptosAccountTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (cryptosAccountTypeIv == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      // Fetched as a plain View because its typing and child checks are left to the nested
      // binding.
      View fundRecyclerViewView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerViewView == null) {
        break missingId;
      }
      // A failure inside the nested bind throws its own missing-view error naming the inner ID,
      // and this happens before history_stocks and the later IDs are checked. A nested root that
      // is not a LinearLayout fails its cast with ClassCastException.
      FragmentMultiAssetFundRecyclerViewBinding fundRecyclerView = FragmentMultiAssetFundRecyclerViewBinding.bind(fundRecyclerViewView);

      id = R.id.history_stocks;
      NotificationBar historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.iv_switch_trade_account;
      ImageView ivSwitchTradeAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchTradeAccount == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      TextView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Typed as SmartRefreshLayout; a different class under this ID throws ClassCastException
      // instead of the missing-view error.
      id = R.id.search_results;
      SmartRefreshLayout searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.tv_dormant_label;
      TextView tvDormantLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDormantLabel == null) {
        break missingId;
      }

      // Reached only after all ten outer lookups and the nested bind have succeeded.
      return new FragmentMultiAssetBinding((LinearLayout) rootView, accountTypeIv, cryptosAccountTypeIv, displayItems, fundRecyclerView, historyStocks, ivSwitchTradeAccount, resultRecyclerView, searchEditText, searchResults, tvDormantLabel);
    }
    // Because id is reset before every outer lookup, a break after the nested bind still reports
    // an outer ID; e.g. missing tv_dormant_label alone yields a message ending in
    // id/tv_dormant_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
