/*
 * Wraps a share-holding pager layout with a LinearLayout root and fourteen typed children. The
 * children are an ImageView, a material TabLayout, a plain View, a FrameLayout, eight TextViews,
 * one AppCompatTextView and a ViewPager2. inflate builds the tree and bind resolves every child by
 * id, constructing the binding only when none is missing. A failed lookup stops the search and
 * raises a NullPointerException carrying that child's resource name. Fields are public and final,
 * so callers use the views directly but cannot swap them.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.fentalor.stock.R;

/** Binds R.layout.layout_share_hold_pager. */
public final class LayoutShareHoldPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageDesc;

  /**
   * The TabLayout and the ViewPager2 below are only found here, not connected; any linking between
   * them is left to the caller.
   */
  @NonNull
  public final TabLayout indicator;

  /**
   * Held as a plain View, so only the base View API is available without a cast.
   */
  @NonNull
  public final View layerStock;

  @NonNull
  public final FrameLayout layoutBottomLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGainOrLoss;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvShareTime;

  @NonNull
  public final TextView tvStockCode;

  @NonNull
  public final TextView tvStockName;

  /**
   * This is the one text child typed as AppCompatTextView rather than TextView; its lookup
   * requires that exact class or a subclass.
   */
  @NonNull
  public final AppCompatTextView tvStockPrice;

  @NonNull
  public final TextView tvWinLossType;

  @NonNull
  public final ViewPager2 viewPager2;

  private LayoutShareHoldPagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageDesc, @NonNull TabLayout indicator, @NonNull View layerStock, @NonNull FrameLayout layoutBottomLogo, @NonNull TextView tvAppName, @NonNull TextView tvDescription, @NonNull TextView tvGainOrLoss, @NonNull TextView tvNickname, @NonNull TextView tvShareTime, @NonNull TextView tvStockCode, @NonNull TextView tvStockName, @NonNull AppCompatTextView tvStockPrice, @NonNull TextView tvWinLossType, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.imageDesc = imageDesc;
    this.indicator = indicator;
    this.layerStock = layerStock;
    this.layoutBottomLogo = layoutBottomLogo;
    this.tvAppName = tvAppName;
    this.tvDescription = tvDescription;
    this.tvGainOrLoss = tvGainOrLoss;
    this.tvNickname = tvNickname;
    this.tvShareTime = tvShareTime;
    this.tvStockCode = tvStockCode;
    this.tvStockName = tvStockName;
    this.tvStockPrice = tvStockPrice;
    this.tvWinLossType = tvWinLossType;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareHoldPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root has no LayoutParams until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareHoldPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the inflated root. When
    // attachToParent is true, the manual addView then places it in the parent, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_share_hold_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareHoldPagerBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen lookups run in the order the fields are declared. Breaking out leaves id at the
    // first absent child, so a layout missing several views reports only the earliest one.
    missingId: {
      id = R.id.image_desc;
      ImageView imageDesc = ViewBindings.findChildViewById(rootView, id);
      if (imageDesc == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The generic lookup checks the class on assignment; a view with this id that is not a
      // TabLayout throws ClassCastException, not the missing-view exception.
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.layer_stock;
      View layerStock = ViewBindings.findChildViewById(rootView, id);
      if (layerStock == null) {
        break missingId;
      }

      id = R.id.layout_bottom_logo;
      FrameLayout layoutBottomLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomLogo == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_gain_or_loss;
      TextView tvGainOrLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvGainOrLoss == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_share_time;
      TextView tvShareTime = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTime == null) {
        break missingId;
      }

      id = R.id.tv_stock_code;
      TextView tvStockCode = ViewBindings.findChildViewById(rootView, id);
      if (tvStockCode == null) {
        break missingId;
      }

      id = R.id.tv_stock_name;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = R.id.tv_stock_price;
      // Because the result is assigned to AppCompatTextView, a plain TextView found under this id
      // fails the implicit cast here.
      AppCompatTextView tvStockPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStockPrice == null) {
        break missingId;
      }

      id = R.id.tv_win_loss_type;
      TextView tvWinLossType = ViewBindings.findChildViewById(rootView, id);
      if (tvWinLossType == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // All fourteen children are confirmed non-null before this line; the root must also be a
      // LinearLayout or the cast throws.
      return new LayoutShareHoldPagerBinding((LinearLayout) rootView, imageDesc, indicator, layerStock, layoutBottomLogo, tvAppName, tvDescription, tvGainOrLoss, tvNickname, tvShareTime, tvStockCode, tvStockName, tvStockPrice, tvWinLossType, viewPager2);
    }
    // getResourceName gives the package:id/entry form of the failing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
