/*
 * Binds the activity_fund_allocate_apply_result layout: a complete button, two image views, a
 * TableLayout, a title bar and six text views, eleven children in all below a LinearLayout root.
 * The inflate overloads produce the root and delegate to bind, which walks the eleven ids in
 * declaration order. The fields are public and final, so callers read them directly but cannot
 * reassign them.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityFundAllocateApplyResultBinding implements ViewBinding {
  /**
   * This field is private and reached only through getRoot, which returns it as a LinearLayout
   * rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btComplete;

  @NonNull
  public final ImageView ivCenterIcon;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Because this field is declared as TableLayout, bind requires the view with id layout_info to
   * be a TableLayout or a subclass of it.
   */
  @NonNull
  public final TableLayout layoutInfo;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAccountFrom;

  @NonNull
  public final TextView tvAccountTo;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvRightTitle;

  @NonNull
  public final TextView tvTip;

  /**
   * Six TextView parameters sit side by side, so swapping two of them here or in the call in bind
   * would still compile and silently mix up the text views. Keep both in the field order.
   */
  private ActivityFundAllocateApplyResultBinding(@NonNull LinearLayout rootView,
      @NonNull Button btComplete, @NonNull ImageView ivCenterIcon, @NonNull ImageView ivIcon,
      @NonNull TableLayout layoutInfo, @NonNull TitleBar titleBar, @NonNull TextView tvAccountFrom,
      @NonNull TextView tvAccountTo, @NonNull TextView tvFee, @NonNull TextView tvMoney,
      @NonNull TextView tvRightTitle, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btComplete = btComplete;
    this.ivCenterIcon = ivCenterIcon;
    this.ivIcon = ivIcon;
    this.layoutInfo = layoutInfo;
    this.titleBar = titleBar;
    this.tvAccountFrom = tvAccountFrom;
    this.tvAccountTo = tvAccountTo;
    this.tvFee = tvFee;
    this.tvMoney = tvMoney;
    this.tvRightTitle = tvRightTitle;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFundAllocateApplyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFundAllocateApplyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the addView below does that. If attachToParent is true,
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_fund_allocate_apply_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFundAllocateApplyResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      // Each lookup searches the views below rootView, so a view nested at any depth is found.
      id = R.id.bt_complete;
      Button btComplete = ViewBindings.findChildViewById(rootView, id);
      if (btComplete == null) {
        break missingId;
      }

      id = R.id.iv_center_icon;
      ImageView ivCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_info;
      TableLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_account_from;
      TextView tvAccountFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountFrom == null) {
        break missingId;
      }

      id = R.id.tv_account_to;
      TextView tvAccountTo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTo == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_right_title;
      TextView tvRightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTitle == null) {
        break missingId;
      }

      // This is the last of eleven checks. For example, if only tv_tip is missing, ten lookups
      // succeed first and the message names tv_tip.
      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new ActivityFundAllocateApplyResultBinding((LinearLayout) rootView, btComplete,
          ivCenterIcon, ivIcon, layoutInfo, titleBar, tvAccountFrom, tvAccountTo, tvFee, tvMoney,
          tvRightTitle, tvTip);
    }
    // The full package:type/entry name of the failing id is appended to the fixed prefix of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
