/*
 * Wraps the views of the R.layout.order_confirm_item layout in one object with a typed, final
 * field per view ID, so callers reach each view without their own lookups. Control runs from
 * either inflate overload to bind, which looks up every required ID in the given root and only
 * then calls the private constructor. bind can also be called directly on a view inflated
 * elsewhere. Construction is all or nothing: the first ID not found stops the lookups and throws
 * NullPointerException naming that ID, so no partly filled instance is returned. The fields are
 * assigned once, and the instance holds no other state.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class OrderConfirmItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and is set only by the constructor. bind calls the
   * constructor only after every lookup returned a non-null view, so each field is non-null on any
   * instance.
   */
  @NonNull
  public final TextView addonOrderTitle;

  /**
   * This is the only ConstraintLayout among the fields. The view carrying addon_order_title_layout
   * must be a ConstraintLayout or a subclass, or bind fails with ClassCastException when it
   * assigns the lookup result.
   */
  @NonNull
  public final ConstraintLayout addonOrderTitleLayout;

  @NonNull
  public final LinearLayout addonValidDateLayout;

  @NonNull
  public final LinearLayout addonValidTypeLayout;

  @NonNull
  public final LinearLayout allowPreAfterLayout;

  @NonNull
  public final TextView dialogAddonValidDateTv;

  @NonNull
  public final TextView dialogAddonValidTypeTv;

  @NonNull
  public final TextView dialogAllowPreAfter;

  @NonNull
  public final TextView dialogBrokerNameTv;

  @NonNull
  public final TextView dialogEntrustCountTv;

  @NonNull
  public final TextView dialogEntrustPriceTv;

  @NonNull
  public final LinearLayout dialogLayoutSubOrderType;

  @NonNull
  public final TextView dialogOrderMoney;

  @NonNull
  public final TextView dialogOrderTypeTitleTv;

  @NonNull
  public final TextView dialogOrderTypeTv;

  @NonNull
  public final TextView dialogStockNameTv;

  @NonNull
  public final TextView dialogStockTypeTv;

  @NonNull
  public final TextView dialogStopLossPriceTv;

  @NonNull
  public final TextView dialogSubOrderTypeTv;

  @NonNull
  public final TextView dialogTakeProfitPriceTv;

  @NonNull
  public final TextView expiryDateTypeTv;

  @NonNull
  public final LinearLayout layoutExpiryDateType;

  @NonNull
  public final LinearLayout layoutGreyBroker;

  @NonNull
  public final LinearLayout layoutStopLossTriggerPrice;

  @NonNull
  public final LinearLayout layoutStopSurplusTriggerPrice;

  @NonNull
  public final LinearLayout layoutTriggerCondition;

  @NonNull
  public final LinearLayout layoutTriggerPrice;

  @NonNull
  public final TextView marginCountTv;

  @NonNull
  public final TextView marginMoneyTv;

  @NonNull
  public final LinearLayout orderDailyMarginInitMoneyLayout;

  @NonNull
  public final TextView orderDailyMarginInitMoneyTv;

  @NonNull
  public final LinearLayout orderPriceLayout;

  @NonNull
  public final TextView orderPriceTitleTv;

  @NonNull
  public final LinearLayout stopLossPriceLayout;

  @NonNull
  public final LinearLayout takeProfitPriceLayout;

  @NonNull
  public final LinearLayout tradePositionLayout;

  @NonNull
  public final TextView tradePositionTv;

  @NonNull
  public final TextView tvStopLossEntrustPriceTitle;

  @NonNull
  public final TextView tvStopLossTriggerPrice;

  @NonNull
  public final TextView tvStopSurplusTriggerPrice;

  @NonNull
  public final TextView tvTitlePreAfter;

  @NonNull
  public final TextView tvTriggerCondition;

  @NonNull
  public final TextView tvTriggerPrice;

  @NonNull
  public final LinearLayout validDateLayout;

  @NonNull
  public final TextView validDateTv;

  /**
   * Only bind calls this. Many parameters share a type, TextView or LinearLayout, so swapping two
   * of them here or in the call in bind still compiles but wires a field to the wrong view. Keep
   * the parameter list, the assignments and the argument list in the same order.
   */
  private OrderConfirmItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addonOrderTitle, @NonNull ConstraintLayout addonOrderTitleLayout,
      @NonNull LinearLayout addonValidDateLayout, @NonNull LinearLayout addonValidTypeLayout,
      @NonNull LinearLayout allowPreAfterLayout, @NonNull TextView dialogAddonValidDateTv,
      @NonNull TextView dialogAddonValidTypeTv, @NonNull TextView dialogAllowPreAfter,
      @NonNull TextView dialogBrokerNameTv, @NonNull TextView dialogEntrustCountTv,
      @NonNull TextView dialogEntrustPriceTv, @NonNull LinearLayout dialogLayoutSubOrderType,
      @NonNull TextView dialogOrderMoney, @NonNull TextView dialogOrderTypeTitleTv,
      @NonNull TextView dialogOrderTypeTv, @NonNull TextView dialogStockNameTv,
      @NonNull TextView dialogStockTypeTv, @NonNull TextView dialogStopLossPriceTv,
      @NonNull TextView dialogSubOrderTypeTv, @NonNull TextView dialogTakeProfitPriceTv,
      @NonNull TextView expiryDateTypeTv, @NonNull LinearLayout layoutExpiryDateType,
      @NonNull LinearLayout layoutGreyBroker, @NonNull LinearLayout layoutStopLossTriggerPrice,
      @NonNull LinearLayout layoutStopSurplusTriggerPrice,
      @NonNull LinearLayout layoutTriggerCondition, @NonNull LinearLayout layoutTriggerPrice,
      @NonNull TextView marginCountTv, @NonNull TextView marginMoneyTv,
      @NonNull LinearLayout orderDailyMarginInitMoneyLayout,
      @NonNull TextView orderDailyMarginInitMoneyTv, @NonNull LinearLayout orderPriceLayout,
      @NonNull TextView orderPriceTitleTv, @NonNull LinearLayout stopLossPriceLayout,
      @NonNull LinearLayout takeProfitPriceLayout, @NonNull LinearLayout tradePositionLayout,
      @NonNull TextView tradePositionTv, @NonNull TextView tvStopLossEntrustPriceTitle,
      @NonNull TextView tvStopLossTriggerPrice, @NonNull TextView tvStopSurplusTriggerPrice,
      @NonNull TextView tvTitlePreAfter, @NonNull TextView tvTriggerCondition,
      @NonNull TextView tvTriggerPrice, @NonNull LinearLayout validDateLayout,
      @NonNull TextView validDateTv) {
    // These are plain reference copies: the binding holds the same view objects as the hierarchy,
    // so changes made through a field show on screen.
    this.rootView = rootView;
    this.addonOrderTitle = addonOrderTitle;
    this.addonOrderTitleLayout = addonOrderTitleLayout;
    this.addonValidDateLayout = addonValidDateLayout;
    this.addonValidTypeLayout = addonValidTypeLayout;
    this.allowPreAfterLayout = allowPreAfterLayout;
    this.dialogAddonValidDateTv = dialogAddonValidDateTv;
    this.dialogAddonValidTypeTv = dialogAddonValidTypeTv;
    this.dialogAllowPreAfter = dialogAllowPreAfter;
    this.dialogBrokerNameTv = dialogBrokerNameTv;
    this.dialogEntrustCountTv = dialogEntrustCountTv;
    this.dialogEntrustPriceTv = dialogEntrustPriceTv;
    this.dialogLayoutSubOrderType = dialogLayoutSubOrderType;
    this.dialogOrderMoney = dialogOrderMoney;
    this.dialogOrderTypeTitleTv = dialogOrderTypeTitleTv;
    this.dialogOrderTypeTv = dialogOrderTypeTv;
    this.dialogStockNameTv = dialogStockNameTv;
    this.dialogStockTypeTv = dialogStockTypeTv;
    this.dialogStopLossPriceTv = dialogStopLossPriceTv;
    this.dialogSubOrderTypeTv = dialogSubOrderTypeTv;
    this.dialogTakeProfitPriceTv = dialogTakeProfitPriceTv;
    this.expiryDateTypeTv = expiryDateTypeTv;
    this.layoutExpiryDateType = layoutExpiryDateType;
    this.layoutGreyBroker = layoutGreyBroker;
    this.layoutStopLossTriggerPrice = layoutStopLossTriggerPrice;
    this.layoutStopSurplusTriggerPrice = layoutStopSurplusTriggerPrice;
    this.layoutTriggerCondition = layoutTriggerCondition;
    this.layoutTriggerPrice = layoutTriggerPrice;
    this.marginCountTv = marginCountTv;
    this.marginMoneyTv = marginMoneyTv;
    this.orderDailyMarginInitMoneyLayout = orderDailyMarginInitMoneyLayout;
    this.orderDailyMarginInitMoneyTv = orderDailyMarginInitMoneyTv;
    this.orderPriceLayout = orderPriceLayout;
    this.orderPriceTitleTv = orderPriceTitleTv;
    this.stopLossPriceLayout = stopLossPriceLayout;
    this.takeProfitPriceLayout = takeProfitPriceLayout;
    this.tradePositionLayout = tradePositionLayout;
    this.tradePositionTv = tradePositionTv;
    this.tvStopLossEntrustPriceTitle = tvStopLossEntrustPriceTitle;
    this.tvStopLossTriggerPrice = tvStopLossTriggerPrice;
    this.tvStopSurplusTriggerPrice = tvStopSurplusTriggerPrice;
    this.tvTitlePreAfter = tvTitlePreAfter;
    this.tvTriggerCondition = tvTriggerCondition;
    this.tvTriggerPrice = tvTriggerPrice;
    this.validDateLayout = validDateLayout;
    this.validDateTv = validDateTv;
  }

  /**
   * This satisfies ViewBinding, whose callers use getRoot without knowing the concrete class; the
   * narrowed LinearLayout return type spares callers of this class a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root exactly as passed to bind. After inflate(inflater) it has no parent, so the
    // caller must attach it, for example as an activity's content view or a dialog's view.
    return rootView;
  }

  @NonNull
  public static OrderConfirmItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToParent false, so the inflated root gets no layout params from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderConfirmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater.inflate returns the parent
    // instead of the inflated view, and bind would then search and cast the wrong view. A given
    // parent still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.order_confirm_item, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so if a required ID is missing, the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated view, not only one from inflate. rootView must be a LinearLayout
   * because of the cast at the end, and it must contain every required ID.
   */
  @NonNull
  public static OrderConfirmItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared before the labeled block, so it still holds the failing ID after a break. The
    // success path returns from inside the block, so the statements after it run only when some
    // lookup returned null.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so the error names only the
      // first missing ID. For example, if both layout_grey_broker and margin_count_tv were absent,
      // the message would name layout_grey_broker.
      id = R.id.addon_order_title;
      // The result type comes from the variable it is assigned to. A view with this ID but of
      // another class causes a ClassCastException at this assignment instead of a null, so it
      // never reaches the missing-ID error.
      TextView addonOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonOrderTitle == null) {
        break missingId;
      }

      id = R.id.addon_order_title_layout;
      ConstraintLayout addonOrderTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (addonOrderTitleLayout == null) {
        break missingId;
      }

      // Each step repeats three parts: set id, look up, break on null. A new view needs all three
      // plus a field, a constructor parameter and an argument. id must be set before the lookup so
      // that the error names the right view.
      id = R.id.addon_valid_date_layout;
      LinearLayout addonValidDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (addonValidDateLayout == null) {
        break missingId;
      }

      id = R.id.addon_valid_type_layout;
      LinearLayout addonValidTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (addonValidTypeLayout == null) {
        break missingId;
      }

      id = R.id.allow_pre_after_layout;
      LinearLayout allowPreAfterLayout = ViewBindings.findChildViewById(rootView, id);
      if (allowPreAfterLayout == null) {
        break missingId;
      }

      id = R.id.dialog_addon_valid_date_tv;
      TextView dialogAddonValidDateTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogAddonValidDateTv == null) {
        break missingId;
      }

      id = R.id.dialog_addon_valid_type_tv;
      TextView dialogAddonValidTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogAddonValidTypeTv == null) {
        break missingId;
      }

      id = R.id.dialog_allow_pre_after;
      TextView dialogAllowPreAfter = ViewBindings.findChildViewById(rootView, id);
      if (dialogAllowPreAfter == null) {
        break missingId;
      }

      id = R.id.dialog_broker_name_tv;
      TextView dialogBrokerNameTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogBrokerNameTv == null) {
        break missingId;
      }

      id = R.id.dialog_entrust_count_tv;
      TextView dialogEntrustCountTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogEntrustCountTv == null) {
        break missingId;
      }

      id = R.id.dialog_entrust_price_tv;
      TextView dialogEntrustPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogEntrustPriceTv == null) {
        break missingId;
      }

      id = R.id.dialog_layout_sub_order_type;
      LinearLayout dialogLayoutSubOrderType = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayoutSubOrderType == null) {
        break missingId;
      }

      id = R.id.dialog_order_money;
      TextView dialogOrderMoney = ViewBindings.findChildViewById(rootView, id);
      if (dialogOrderMoney == null) {
        break missingId;
      }

      id = R.id.dialog_order_type_title_tv;
      TextView dialogOrderTypeTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogOrderTypeTitleTv == null) {
        break missingId;
      }

      id = R.id.dialog_order_type_tv;
      TextView dialogOrderTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogOrderTypeTv == null) {
        break missingId;
      }

      id = R.id.dialog_stock_name_tv;
      TextView dialogStockNameTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogStockNameTv == null) {
        break missingId;
      }

      id = R.id.dialog_stock_type_tv;
      TextView dialogStockTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogStockTypeTv == null) {
        break missingId;
      }

      id = R.id.dialog_stop_loss_price_tv;
      TextView dialogStopLossPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogStopLossPriceTv == null) {
        break missingId;
      }

      id = R.id.dialog_sub_order_type_tv;
      TextView dialogSubOrderTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubOrderTypeTv == null) {
        break missingId;
      }

      id = R.id.dialog_take_profit_price_tv;
      TextView dialogTakeProfitPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTakeProfitPriceTv == null) {
        break missingId;
      }

      id = R.id.expiry_date_type_tv;
      TextView expiryDateTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateTypeTv == null) {
        break missingId;
      }

      id = R.id.layout_expiry_date_type;
      LinearLayout layoutExpiryDateType = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpiryDateType == null) {
        break missingId;
      }

      id = R.id.layout_grey_broker;
      LinearLayout layoutGreyBroker = ViewBindings.findChildViewById(rootView, id);
      if (layoutGreyBroker == null) {
        break missingId;
      }

      id = R.id.layout_stop_loss_trigger_price;
      LinearLayout layoutStopLossTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopLossTriggerPrice == null) {
        break missingId;
      }

      id = R.id.layout_stop_surplus_trigger_price;
      LinearLayout layoutStopSurplusTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopSurplusTriggerPrice == null) {
        break missingId;
      }

      id = R.id.layout_trigger_condition;
      LinearLayout layoutTriggerCondition = ViewBindings.findChildViewById(rootView, id);
      if (layoutTriggerCondition == null) {
        break missingId;
      }

      id = R.id.layout_trigger_price;
      LinearLayout layoutTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutTriggerPrice == null) {
        break missingId;
      }

      id = R.id.margin_count_tv;
      TextView marginCountTv = ViewBindings.findChildViewById(rootView, id);
      if (marginCountTv == null) {
        break missingId;
      }

      id = R.id.margin_money_tv;
      TextView marginMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (marginMoneyTv == null) {
        break missingId;
      }

      id = R.id.order_daily_margin_init_money_layout;
      LinearLayout orderDailyMarginInitMoneyLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderDailyMarginInitMoneyLayout == null) {
        break missingId;
      }

      id = R.id.order_daily_margin_init_money_tv;
      TextView orderDailyMarginInitMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (orderDailyMarginInitMoneyTv == null) {
        break missingId;
      }

      id = R.id.order_price_layout;
      LinearLayout orderPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderPriceLayout == null) {
        break missingId;
      }

      id = R.id.order_price_title_tv;
      TextView orderPriceTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (orderPriceTitleTv == null) {
        break missingId;
      }

      id = R.id.stop_loss_price_layout;
      LinearLayout stopLossPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopLossPriceLayout == null) {
        break missingId;
      }

      id = R.id.take_profit_price_layout;
      LinearLayout takeProfitPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (takeProfitPriceLayout == null) {
        break missingId;
      }

      id = R.id.trade_position_layout;
      LinearLayout tradePositionLayout = ViewBindings.findChildViewById(rootView, id);
      if (tradePositionLayout == null) {
        break missingId;
      }

      id = R.id.trade_position_tv;
      TextView tradePositionTv = ViewBindings.findChildViewById(rootView, id);
      if (tradePositionTv == null) {
        break missingId;
      }

      id = R.id.tv_stop_loss_entrust_price_title;
      TextView tvStopLossEntrustPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStopLossEntrustPriceTitle == null) {
        break missingId;
      }

      id = R.id.tv_stop_loss_trigger_price;
      TextView tvStopLossTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStopLossTriggerPrice == null) {
        break missingId;
      }

      id = R.id.tv_stop_surplus_trigger_price;
      TextView tvStopSurplusTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvStopSurplusTriggerPrice == null) {
        break missingId;
      }

      id = R.id.tv_title_pre_after;
      TextView tvTitlePreAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePreAfter == null) {
        break missingId;
      }

      id = R.id.tv_trigger_condition;
      TextView tvTriggerCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerCondition == null) {
        break missingId;
      }

      id = R.id.tv_trigger_price;
      TextView tvTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerPrice == null) {
        break missingId;
      }

      id = R.id.valid_date_layout;
      LinearLayout validDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (validDateLayout == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means every required view was found.
      id = R.id.valid_date_tv;
      TextView validDateTv = ViewBindings.findChildViewById(rootView, id);
      if (validDateTv == null) {
        break missingId;
      }

      // The root is cast without a check, so passing a non-LinearLayout view to bind throws
      // ClassCastException here, after all child lookups succeeded. The arguments follow the
      // constructor's parameter order exactly.
      return new OrderConfirmItemBinding((LinearLayout) rootView, addonOrderTitle,
          addonOrderTitleLayout, addonValidDateLayout, addonValidTypeLayout, allowPreAfterLayout,
          dialogAddonValidDateTv, dialogAddonValidTypeTv, dialogAllowPreAfter, dialogBrokerNameTv,
          dialogEntrustCountTv, dialogEntrustPriceTv, dialogLayoutSubOrderType, dialogOrderMoney,
          dialogOrderTypeTitleTv, dialogOrderTypeTv, dialogStockNameTv, dialogStockTypeTv,
          dialogStopLossPriceTv, dialogSubOrderTypeTv, dialogTakeProfitPriceTv, expiryDateTypeTv,
          layoutExpiryDateType, layoutGreyBroker, layoutStopLossTriggerPrice,
          layoutStopSurplusTriggerPrice, layoutTriggerCondition, layoutTriggerPrice, marginCountTv,
          marginMoneyTv, orderDailyMarginInitMoneyLayout, orderDailyMarginInitMoneyTv,
          orderPriceLayout, orderPriceTitleTv, stopLossPriceLayout, takeProfitPriceLayout,
          tradePositionLayout, tradePositionTv, tvStopLossEntrustPriceTitle, tvStopLossTriggerPrice,
          tvStopSurplusTriggerPrice, tvTitlePreAfter, tvTriggerCondition, tvTriggerPrice,
          validDateLayout, validDateTv);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name in the
    // form package:type/entry, so the message is readable rather than a number. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Produces, for example, "Missing required view with ID: <package>:id/dialog_order_money" when
    // that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
