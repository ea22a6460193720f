/*
 * Binds the fund recycler-view layout, exposing eleven views inside a LinearLayout root: two
 * RecyclerViews, two ImageViews, five TextViews and two plain Views. It serves both as a
 * standalone binding through inflate and as a nested one, since FragmentMultiAssetBinding passes
 * the view it finds under fund_recycler_view straight to bind. bind resolves the IDs in field
 * order, so the first absent view decides the error, and it builds the holder only once all are
 * present.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_multi_asset_fund_recycler_view. */
public final class FragmentMultiAssetFundRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain View, so no class is checked for asset_content.
   */
  @NonNull
  public final View assetContent;

  @NonNull
  public final RecyclerView assetRecyclerView;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView functionRecyclerView;

  @NonNull
  public final ImageView ivHideAssets;

  @NonNull
  public final TextView moneyTypeTv;

  @NonNull
  public final TextView tvAssetsAnalysis;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvCashBalance;

  @NonNull
  public final TextView tvCash;

  private FragmentMultiAssetFundRecyclerViewBinding(@NonNull LinearLayout rootView, @NonNull View assetContent, @NonNull RecyclerView assetRecyclerView, @NonNull ImageView clearImage, @NonNull View dividerView, @NonNull RecyclerView functionRecyclerView, @NonNull ImageView ivHideAssets, @NonNull TextView moneyTypeTv, @NonNull TextView tvAssetsAnalysis, @NonNull TextView tvTotal, @NonNull TextView tvCashBalance, @NonNull TextView tvCash) {
    this.rootView = rootView;
    this.assetContent = assetContent;
    this.assetRecyclerView = assetRecyclerView;
    this.clearImage = clearImage;
    this.dividerView = dividerView;
    this.functionRecyclerView = functionRecyclerView;
    this.ivHideAssets = ivHideAssets;
    this.moneyTypeTv = moneyTypeTv;
    this.tvAssetsAnalysis = tvAssetsAnalysis;
    this.tvTotal = tvTotal;
    this.tvCashBalance = tvCashBalance;
    this.tvCash = tvCash;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiAssetFundRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiAssetFundRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout parameters come from parent when one is given, but the inflater never attaches; that
    // is done below.
    View root = inflater.inflate(R.layout.fragment_multi_asset_fund_recycler_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiAssetFundRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.asset_content;
      View assetContent = ViewBindings.findChildViewById(rootView, id);
      if (assetContent == null) {
        break missingId;
      }

      id = R.id.asset_recycler_view;
      RecyclerView assetRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (assetRecyclerView == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.function_recycler_view;
      RecyclerView functionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (functionRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_hide_assets;
      ImageView ivHideAssets = ViewBindings.findChildViewById(rootView, id);
      if (ivHideAssets == null) {
        break missingId;
      }

      id = R.id.money_type_tv;
      TextView moneyTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (moneyTypeTv == null) {
        break missingId;
      }

      id = R.id.tv_assets_analysis;
      TextView tvAssetsAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetsAnalysis == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // tv_cash_balance is checked before tv_cash, so if both are missing the message names
      // tv_cash_balance.
      id = R.id.tv_cash_balance;
      TextView tvCashBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCashBalance == null) {
        break missingId;
      }

      id = R.id.tv_cash;
      TextView tvCash = ViewBindings.findChildViewById(rootView, id);
      if (tvCash == null) {
        break missingId;
      }

      // All eleven references are non-null here; the cast of rootView to LinearLayout is the last
      // check and throws ClassCastException for any other root class.
      return new FragmentMultiAssetFundRecyclerViewBinding((LinearLayout) rootView, assetContent, assetRecyclerView, clearImage, dividerView, functionRecyclerView, ivHideAssets, moneyTypeTv, tvAssetsAnalysis, tvTotal, tvCashBalance, tvCash);
    }
    // For example, if only money_type_tv is missing, six lookups succeed first and the message
    // ends in id/money_type_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
