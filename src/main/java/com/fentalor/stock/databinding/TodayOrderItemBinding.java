/*
 * Gives typed access to every view of the today order row: its root LinearLayout, one action
 * LinearLayout, four ImageViews, sixteen TextViews and three plain Views. Rows are made through
 * either inflate overload, or an already inflated row is passed to bind. bind checks all
 * twenty-four IDs in a fixed sequence and either returns a fully populated binding or throws,
 * naming the first absent ID. Fields are final, so one binding always refers to the same row.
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

/** Binds R.layout.today_order_item. */
public final class TodayOrderItemBinding implements ViewBinding {
  /**
   * The row root, returned by getRoot. bind casts it to LinearLayout, so it is never a different
   * container class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four ImageView fields need ImageView elements, or subclasses of it, at these IDs. A
   * different widget class fails with a ClassCastException during bind.
   */
  @NonNull
  public final ImageView ivQuickAdd;

  @NonNull
  public final ImageView ivQuickSub;

  @NonNull
  public final ImageView ivTradeFlag;

  @NonNull
  public final ImageView ivTradeTypeFlag;

  /**
   * The only child field typed as LinearLayout, so the element at layout_actions must be a
   * LinearLayout or a subclass of one.
   */
  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCancelAll;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvFlag;

  @NonNull
  public final TextView tvMarket;

  @NonNull
  public final TextView tvModify;

  /**
   * tvName, tvQuote and tvShare use the same ID names as fields in other row bindings. Lookups are
   * limited to this row's views, so those shared names resolve within this layout.
   */
  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrderDetail;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTrade;

  @NonNull
  public final TextView tvTradeType;

  /**
   * The three View-typed fields accept any widget class at their IDs, since no narrower type is
   * asserted.
   */
  @NonNull
  public final View viewBadge;

  @NonNull
  public final View viewBadgeExtra;

  @NonNull
  public final View viewQuickColor;

  /**
   * The twenty-four arguments are positional. Same-typed neighbours such as tvCancel and
   * tvCancelAll would swap silently if their order in the bind call changed.
   */
  private TodayOrderItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivQuickAdd, @NonNull ImageView ivQuickSub, @NonNull ImageView ivTradeFlag, @NonNull ImageView ivTradeTypeFlag, @NonNull LinearLayout layoutActions, @NonNull TextView tvCancel, @NonNull TextView tvCancelAll, @NonNull TextView tvDetail, @NonNull TextView tvFlag, @NonNull TextView tvMarket, @NonNull TextView tvModify, @NonNull TextView tvName, @NonNull TextView tvOrderDetail, @NonNull TextView tvPrice, @NonNull TextView tvQuote, @NonNull TextView tvShare, @NonNull TextView tvStatus, @NonNull TextView tvSubtitle, @NonNull TextView tvTime, @NonNull TextView tvTrade, @NonNull TextView tvTradeType, @NonNull View viewBadge, @NonNull View viewBadgeExtra, @NonNull View viewQuickColor) {
    this.rootView = rootView;
    this.ivQuickAdd = ivQuickAdd;
    this.ivQuickSub = ivQuickSub;
    this.ivTradeFlag = ivTradeFlag;
    this.ivTradeTypeFlag = ivTradeTypeFlag;
    this.layoutActions = layoutActions;
    this.tvCancel = tvCancel;
    this.tvCancelAll = tvCancelAll;
    this.tvDetail = tvDetail;
    this.tvFlag = tvFlag;
    this.tvMarket = tvMarket;
    this.tvModify = tvModify;
    this.tvName = tvName;
    this.tvOrderDetail = tvOrderDetail;
    this.tvPrice = tvPrice;
    this.tvQuote = tvQuote;
    this.tvShare = tvShare;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
    this.tvTime = tvTime;
    this.tvTrade = tvTrade;
    this.tvTradeType = tvTradeType;
    this.viewBadge = viewBadge;
    this.viewBadgeExtra = viewBadgeExtra;
    this.viewQuickColor = viewQuickColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params sized for that parent.
    // The optional addView then attaches it, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.today_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayOrderItemBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. After a break it still holds the missing one, which
    // is how the error message knows what to report.
    int id;
    // Every lookup follows the same pattern: assign id, search, then break on null. A new view
    // must follow this pattern, be added to the constructor call in the same position, and get a
    // field.
    missingId: {
      id = R.id.iv_quick_add;
      ImageView ivQuickAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickAdd == null) {
        break missingId;
      }

      id = R.id.iv_quick_sub;
      ImageView ivQuickSub = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickSub == null) {
        break missingId;
      }

      id = R.id.iv_trade_flag;
      ImageView ivTradeFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivTradeFlag == null) {
        break missingId;
      }

      id = R.id.iv_trade_type_flag;
      ImageView ivTradeTypeFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivTradeTypeFlag == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      // Worked case: with the first five views present and tv_cancel absent, the sixth check
      // breaks out, id equals R.id.tv_cancel, and no later ID is searched.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_all;
      TextView tvCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelAll == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_flag;
      TextView tvFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvFlag == null) {
        break missingId;
      }

      id = R.id.tv_market;
      TextView tvMarket = ViewBindings.findChildViewById(rootView, id);
      if (tvMarket == null) {
        break missingId;
      }

      id = R.id.tv_modify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_order_detail;
      TextView tvOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderDetail == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_quote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_trade;
      TextView tvTrade = ViewBindings.findChildViewById(rootView, id);
      if (tvTrade == null) {
        break missingId;
      }

      id = R.id.tv_trade_type;
      TextView tvTradeType = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeType == null) {
        break missingId;
      }

      // viewBadge and viewBadgeExtra are separate IDs, so each is required on its own. A layout
      // with only view_badge still throws at view_badge_extra.
      id = R.id.view_badge;
      View viewBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewBadge == null) {
        break missingId;
      }

      id = R.id.view_badge_extra;
      View viewBadgeExtra = ViewBindings.findChildViewById(rootView, id);
      if (viewBadgeExtra == null) {
        break missingId;
      }

      id = R.id.view_quick_color;
      View viewQuickColor = ViewBindings.findChildViewById(rootView, id);
      if (viewQuickColor == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null. The root cast to LinearLayout
      // is the last check bind makes.
      return new TodayOrderItemBinding((LinearLayout) rootView, ivQuickAdd, ivQuickSub, ivTradeFlag, ivTradeTypeFlag, layoutActions, tvCancel, tvCancelAll, tvDetail, tvFlag, tvMarket, tvModify, tvName, tvOrderDetail, tvPrice, tvQuote, tvShare, tvStatus, tvSubtitle, tvTime, tvTrade, tvTradeType, viewBadge, viewBadgeExtra, viewQuickColor);
    }
    // The resource name gives the full package, type and entry form of the ID. The thrown
    // NullPointerException carries it in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
