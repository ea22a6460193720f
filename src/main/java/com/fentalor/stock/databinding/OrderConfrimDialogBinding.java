/*
 * Wraps the views of the R.layout.order_confrim_dialog layout in typed final fields and follows
 * the same path as the other binding. inflate hands the inflated root to bind, bind looks up each
 * required ID and only then calls the private constructor, and getRoot returns the root. The first
 * ID not found stops the lookups and throws NullPointerException with that ID's resource name, so
 * no partial instance is created. The root must be a LinearLayout.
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

public final class OrderConfrimDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBuyBtn;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView confirmBtn;

  /**
   * Typed as plain View, so the lookup accepts a view of any class with the divider_view ID. The
   * other fields' lookups fail with ClassCastException when the class does not match.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout layoutChecked;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tradeAiOrderTip;

  @NonNull
  public final TextView tradeTip1;

  @NonNull
  public final TextView tradeTip2;

  @NonNull
  public final TextView tradeTip3;

  @NonNull
  public final TextView tvContent;

  /**
   * Called only from bind. cancelBuyBtn, confirmBtn and several tip fields are all TextViews, so
   * an argument swap compiles silently; keep this order matched to bind's call.
   */
  private OrderConfrimDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelBuyBtn, @NonNull ImageView closeIv, @NonNull TextView confirmBtn,
      @NonNull View dividerView, @NonNull ImageView ivCheck, @NonNull LinearLayout layoutChecked,
      @NonNull TextView titleTv, @NonNull TextView tradeAiOrderTip, @NonNull TextView tradeTip1,
      @NonNull TextView tradeTip2, @NonNull TextView tradeTip3, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.cancelBuyBtn = cancelBuyBtn;
    this.closeIv = closeIv;
    this.confirmBtn = confirmBtn;
    this.dividerView = dividerView;
    this.ivCheck = ivCheck;
    this.layoutChecked = layoutChecked;
    this.titleTv = titleTv;
    this.tradeAiOrderTip = tradeAiOrderTip;
    this.tradeTip1 = tradeTip1;
    this.tradeTip2 = tradeTip2;
    this.tradeTip3 = tradeTip3;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderConfrimDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderConfrimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, not the
    // parent. Any requested attaching is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.order_confrim_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderConfrimDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On break, id keeps the ID that failed and control drops to the error path below. The fixed
    // lookup order decides which ID is reported when several are missing; for example, with both
    // close_iv and title_tv absent, close_iv is named.
    missingId: {
      id = R.id.cancel_buy_btn;
      TextView cancelBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBuyBtn == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.layout_checked;
      LinearLayout layoutChecked = ViewBindings.findChildViewById(rootView, id);
      if (layoutChecked == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.trade_ai_order_tip;
      TextView tradeAiOrderTip = ViewBindings.findChildViewById(rootView, id);
      if (tradeAiOrderTip == null) {
        break missingId;
      }

      id = R.id.trade_tip1;
      TextView tradeTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tradeTip1 == null) {
        break missingId;
      }

      id = R.id.trade_tip2;
      TextView tradeTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tradeTip2 == null) {
        break missingId;
      }

      id = R.id.trade_tip3;
      TextView tradeTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tradeTip3 == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // This cast is unchecked: a root that is not a LinearLayout throws ClassCastException here,
      // after all twelve child lookups succeeded.
      return new OrderConfrimDialogBinding((LinearLayout) rootView, cancelBuyBtn, closeIv,
          confirmBtn, dividerView, ivCheck, layoutChecked, titleTv, tradeAiOrderTip, tradeTip1,
          tradeTip2, tradeTip3, tvContent);
    }
    // Reached only by a break. The numeric id is resolved to its package:type/entry name, so the
    // exception reads like "Missing required view with ID: <package>:id/tv_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
