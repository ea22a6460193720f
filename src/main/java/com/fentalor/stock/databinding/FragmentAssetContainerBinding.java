/*
 * Holds typed references to the six child views of the asset-container layout, among them a
 * StateLayout and a plain View under slim_adapter. The inflate overloads create the tree and
 * delegate to bind. bind resolves the children in field order and fails fast on the first one it
 * cannot find; the resulting object never changes.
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
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fragment_asset_container. */
public final class FragmentAssetContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateLayout afterSearchLayout;

  @NonNull
  public final ImageView fundRecyclerView;

  @NonNull
  public final TextView historyStocks;

  @NonNull
  public final ImageView resultRecyclerView;

  @NonNull
  public final View slimAdapter;

  @NonNull
  public final TextView tvCrypto;

  private FragmentAssetContainerBinding(@NonNull LinearLayout rootView, @NonNull StateLayout afterSearchLayout, @NonNull ImageView fundRecyclerView, @NonNull TextView historyStocks, @NonNull ImageView resultRecyclerView, @NonNull View slimAdapter, @NonNull TextView tvCrypto) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.fundRecyclerView = fundRecyclerView;
    this.historyStocks = historyStocks;
    this.resultRecyclerView = resultRecyclerView;
    this.slimAdapter = slimAdapter;
    this.tvCrypto = tvCrypto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_asset_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.after_search_layout;
      // ViewBindings.findChildViewById searches only below rootView, skipping the root itself. It
      // returns null for every ID when rootView is not a ViewGroup, so such a root fails here on
      // after_search_layout.
      StateLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      // The generic lookup is assigned to ImageView, so a view with this ID of another class fails
      // with ClassCastException rather than the missing-view error.
      ImageView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.history_stocks;
      TextView historyStocks = ViewBindings.findChildViewById(rootView, id);
      if (historyStocks == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      ImageView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      // Kept as a plain View, so its class in the layout is not checked here; any view with this
      // ID satisfies the lookup.
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.tv_crypto;
      TextView tvCrypto = ViewBindings.findChildViewById(rootView, id);
      if (tvCrypto == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentAssetContainerBinding((LinearLayout) rootView, afterSearchLayout, fundRecyclerView, historyStocks, resultRecyclerView, slimAdapter, tvCrypto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
