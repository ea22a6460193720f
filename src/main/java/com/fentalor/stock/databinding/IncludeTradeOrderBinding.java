/*
 * Binds the root of include_trade_order to typed fields for its many child views, so callers can
 * reach each input, label, toggle and nested section without their own ID lookups. Both inflate
 * overloads inflate the layout and hand the root to bind. bind walks a fixed list of IDs one by
 * one and stops at the first missing view with a NullPointerException that names it. Most fields
 * hold the view found under their own ID, and several hold bindings of included sections built
 * from the found view. A few fields are not separate lookups. eom is the same view as
 * etSmartEntrustPrice, and tvExpireDate and tvExpiryDate are both found under tv_expiry_date.
 * Three TextView fields come from getEditText() on the trigger, take and stop inputs.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TradeCountInputView;
import com.fentalor.stock.views.TradeInputViewV3;

/** Binds R.layout.include_trade_order. */
public final class IncludeTradeOrderBinding implements ViewBinding {
  /**
   * The root of the inflated form, returned by getRoot; bind casts its argument to LinearLayout,
   * so the layout's top element must be a LinearLayout or bind fails with a ClassCastException
   * before the constructor runs.
   */
  @NonNull
  private final LinearLayout rootView;


  /**
   * Held as a LinearLayout, not a Button or TextView. Whatever carries btn_submit in the layout
   * must be a LinearLayout or a subclass, because the generic lookup in bind is cast to this type
   * when assigned to the local.
   */
  @NonNull
  public final LinearLayout btnSubmit;

  @NonNull
  public final TextView cal;

  @NonNull
  public final CheckBox cbFixedQuantity;

  @NonNull
  public final CheckBox cbOrderByAmount;

  @NonNull
  public final CheckBox ccj;

  @NonNull
  public final TextView cik;

  /**
   * Not found by an ID of its own; bind sets it to the very object it found under
   * et_smart_entrust_price. eom and etSmartEntrustPrice are therefore two references to one
   * TextView, and a change made through either shows in both.
   */
  @NonNull
  public final TextView eom;

  @NonNull
  public final TextView etAfterPrice;


  /**
   * A TradeInputViewV3 like inputPrice, inputTriggerPrice and limitPriceInput, whereas
   * inputAmount, inputQuantity and the et_price_* fields are TradeCountInputView. Code that moves
   * a view between the two groups must change the field, the constructor parameter and the local
   * in bind together.
   */
  @NonNull
  public final TradeInputViewV3 etTriggerPrice;

  /**
   * Declared as plain View, so bind accepts any view class under exd, and callers have only View
   * methods without a cast. The same holds for the other View-typed fields, such as
   * rbPercentTrigger, the tr_* rows other than trTradeType, and the layout_* containers declared
   * as View.
   */
  @NonNull
  public final View exd;

  @NonNull
  public final TextView hnb;

  @NonNull
  public final CheckBox ime;

  @NonNull
  public final TradeCountInputView inputAmount;

  @NonNull
  public final TradeInputViewV3 inputOutsidePrice;

  @NonNull
  public final TradeInputViewV3 inputPrice;

  @NonNull
  public final TradeCountInputView inputQuantity;

  @NonNull
  public final TradeInputViewV3 inputTargetPrice;

  @NonNull
  public final TradeInputViewV3 inputTrailAmount;

  @NonNull
  public final TradeInputViewV3 inputTrailRatio;

  @NonNull
  public final TradeInputViewV3 inputTriggerPrice;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPopup;

  @NonNull
  public final ImageView ivStopSurplusHelp;

  @NonNull
  public final CheckBox kzz;

  /**
   * layoutBcanUpgrade, layoutDailyMarginAmount, layoutPopularToggle and layoutPreAfter are typed
   * LinearLayout, whereas layoutStopSurplusPrice, layoutSmart and the other later layout_* fields
   * are plain View; the declared type is what bind enforces for each ID.
   */
  @NonNull
  public final LinearLayout layoutBcanUpgrade;

  @NonNull
  public final LinearLayout layoutDailyMarginAmount;

  /**
   * A nested binding rather than a view: bind finds the included section under layout_funds and
   * stores what IncludeTradeOrderLayoutFundsBinding.bind builds from it, and the found View itself
   * is kept in no field.
   */
  @NonNull
  public final IncludeTradeOrderLayoutFundsBinding layoutFunds;

  /**
   * Built the same way from the view under layout_max_quantity. Like layoutFunds, layoutQuantity,
   * qgt, tqa, modifyInfo, layoutStopProfitLoss and layoutCustomQuantity, it is a binding object
   * that exists only if its included view was found.
   */
  @NonNull
  public final IncludeTradeOrderLayoutMaxQuantityBinding layoutMaxQuantity;

  @NonNull
  public final LinearLayout layoutPopularToggle;

  @NonNull
  public final LinearLayout layoutPreAfter;

  @NonNull
  public final IncludeTradeOrderLayoutQuantityBinding layoutQuantity;

  @NonNull
  public final TextView leverageText;

  @NonNull
  public final CheckBox percentSwitch;


  @NonNull
  public final IncludeTradeOrderQgtBinding qgt;

  /**
   * Held as View, as is rbPriceTrigger. Among the fields only rbTradeByQuantity, cashButton,
   * marginButton and cbTradeType are typed RadioButton, so only they offer RadioButton methods
   * here without a cast.
   */
  @NonNull
  public final View rbPercentTrigger;

  @NonNull
  public final View rbPriceTrigger;

  @NonNull
  public final RadioButton rbTradeByQuantity;

  /**
   * One of five RadioGroup fields, with rgAllowType, rgSession, rgTriggerPriceType and
   * trTradeType; bind checks only that a RadioGroup exists under each ID, not which buttons it
   * holds.
   */
  @NonNull
  public final RadioGroup rgAllow;

  @NonNull
  public final RadioGroup rgAllowType;

  @NonNull
  public final RadioGroup rgSession;

  @NonNull
  public final RadioGroup rgTriggerPriceType;

  @NonNull
  public final IncludeTradeOrderTqaBinding tqa;

  @NonNull
  public final View trDailyMarginRatio;

  @NonNull
  public final View trSmartTriggerPriceType;

  @NonNull
  public final View trTotalPriceOrUnit;

  /**
   * Unlike the other tr_* fields, which are plain View, this one is a RadioGroup, so the view
   * under tr_trade_type must be a RadioGroup for bind to succeed.
   */
  @NonNull
  public final RadioGroup trTradeType;

  @NonNull
  public final CheckBox triggerChkTriggerPrice;

  @NonNull
  public final CheckBox triggerSwitch;

  /**
   * Every tv_* field is a TextView and a required lookup, so renaming an ID in the layout without
   * changing its lookup in bind makes bind throw for that ID.
   */
  @NonNull
  public final TextView tvBcanCheck;

  @NonNull
  public final TextView tvCurrencyUnit;

  @NonNull
  public final TextView tvFundAllocation;

  @NonNull
  public final TextView tvMarketCheck;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderMode;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvOutside;

  @NonNull
  public final TextView tvPriceCheckTip;

  @NonNull
  public final TextView tvPriceType;

  @NonNull
  public final TextView tvQuantityMode;

  @NonNull
  public final TextView tvSmartOrderLicenseTip;

  @NonNull
  public final TextView tvSmartTriggerPriceTip;

  @NonNull
  public final TextView tvTimeInForce;

  @NonNull
  public final TextView tvUsOptionQuantityTip;

  /**
   * Filled in bind from etPriceTrigger.getEditText() after that input was found, not from an ID,
   * so it holds whatever view that input returns from getEditText().
   */
  @NonNull
  public final TextView tzw;

  @NonNull
  public final TextView vw;

  @NonNull
  public final TextView xiu;

  @NonNull
  public final TextView xjb;

  @NonNull
  public final TextView tvEstimatedQuantity;

  @NonNull
  public final TextView tvMarginAmount;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvNightPlateTimeTip;

  /**
   * btnBuy and btnSell are TextView, not Button, so only TextView methods are available on them
   * without a cast.
   */
  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView btnSell;

  /**
   * Holds the same view as tvExpiryDate, because bind looks both up under tv_expiry_date, while
   * tvExpireDateLabel comes from its own ID, tv_expire_date_label.
   */
  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvExpireDateLabel;

  /**
   * cashButton and marginButton are separate RadioButton fields; bind only requires that both
   * exist, and any grouping between them comes from the layout, not from this class.
   */
  @NonNull
  public final RadioButton cashButton;

  @NonNull
  public final RadioButton marginButton;



  /**
   * amountInput, triggerInput, etStopSurplusPrice, etStopLossPrice and etTradeAmount are
   * TradeCountInputView fields, each found under its own ID in bind in this same order.
   */
  @NonNull
  public final TradeCountInputView amountInput;


  @NonNull
  public final TradeCountInputView triggerInput;

  @NonNull
  public final TradeCountInputView etStopSurplusPrice;

  @NonNull
  public final TradeCountInputView etStopLossPrice;

  @NonNull
  public final TradeCountInputView etTradeAmount;

  @NonNull
  public final TradeInputViewV3 limitPriceInput;

  @NonNull
  public final TextView tvModifyPreAfter;

  @NonNull
  public final TextView etTriggerValue;

  /**
   * Shared with eom, so changing this view's type or ID also changes what eom refers to.
   */
  @NonNull
  public final TextView etSmartEntrustPrice;

  @NonNull
  public final TextView tvTriggerTitle;

  @NonNull
  public final TextView holdNavButton;

  @NonNull
  public final LinearLayout layoutTriggerPrice;

  @NonNull
  public final LinearLayout layoutUnlock;

  @NonNull
  public final CheckBox percentCheck;

  @NonNull
  public final CheckBox cbTriggerPrice;

  /**
   * Typed RadioButton, while the other cb_* fields, such as cbTriggerPrice, cbPercent,
   * cbSmartCondition, cbMoneyMode, cbFixedQuantity and cbOrderByAmount, are CheckBox; the view
   * under cb_trade_type must therefore be a RadioButton.
   */
  @NonNull
  public final RadioButton cbTradeType;

  @NonNull
  public final CheckBox cbPercent;

  @NonNull
  public final CheckBox cbSmartCondition;

  @NonNull
  public final TextView tvEstimateUnit;

  @NonNull
  public final TextView tvTriggerType;

  @NonNull
  public final TextView tvTriggerCondition;

  @NonNull
  public final TextView tvTotalUnit;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvMoneyAmount;

  @NonNull
  public final TextView tvMoneyUnit;

  @NonNull
  public final TextView tvCountTitle;

  @NonNull
  public final TextView btnMaxQuantity;

  @NonNull
  public final TextView tvTriggerValueTitle;

  @NonNull
  public final TextView tvTriggerUnit;

  @NonNull
  public final TextView tvTriggerPriceUnit;

  @NonNull
  public final TextView tvStopPriceUnit;

  @NonNull
  public final TextView tvSmartEntrustPriceType;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final TextView tvPreAfterTitle;

  @NonNull
  public final TextView tvPreAfterTip;

  @NonNull
  public final TextView tvLimitPriceUnit;

  @NonNull
  public final TextView tvExpiryType;

  /**
   * Found under tv_expiry_date a second time in bind, after tvExpireDate. On an unchanged view
   * tree both lookups return the same TextView, so text set through either field updates one view.
   */
  @NonNull
  public final TextView tvExpiryDate;

  @NonNull
  public final TextView tvConditionLabel;

  @NonNull
  public final TextView tvAvailableUnit;

  /**
   * Like etTriggerValue, etSmartEntrustPrice and etSmartTriggerPrice, held as a plain TextView
   * rather than one of the input view types, so TradeInputViewV3 or TradeCountInputView methods
   * are not reachable through it.
   */
  @NonNull
  public final TextView etPricePercent;

  @NonNull
  public final TextView etSmartTriggerPrice;

  @NonNull
  public final View trMoneyType;

  @NonNull
  public final View trUnitType;

  @NonNull
  public final View layoutStopSurplusPrice;

  @NonNull
  public final View layoutStopLossPrice;

  @NonNull
  public final View trSubOrderType;

  @NonNull
  public final View layoutSmart;

  @NonNull
  public final View trExpireDate;

  @NonNull
  public final View layoutExpiryDate;

  @NonNull
  public final View layoutEtPrice;



  @NonNull
  public final TradeCountInputView etStopOrderPrice;

  /**
   * Besides being stored here, its getEditText() result is stored in tzw; etPriceTake and
   * etPriceStop likewise feed two other TextView fields.
   */
  @NonNull
  public final TradeCountInputView etPriceTrigger;

  @NonNull
  public final TradeCountInputView etPriceTake;

  @NonNull
  public final TradeCountInputView etPriceStop;

  @NonNull
  public final CheckBox cbMoneyMode;

  @NonNull
  public final TradeInputViewV3 trailValueInput;



  /**
   * Set in bind from etPriceStop.getEditText(), not from an ID lookup.
   */
  @NonNull
  public final TextView qns;

  @NonNull
  public final TextView zl;

  @NonNull
  public final TextView cdp;

  @NonNull
  public final IncludeTradeOrderModifyInfoBinding modifyInfo;

  @NonNull
  public final IncludeTradeOrderCustomQuantityBinding layoutCustomQuantity;

  /**
   * Declared after layoutCustomQuantity, yet the constructor takes layoutStopProfitLoss first and
   * bind passes it first. The two have different types, so swapping them in the call would not
   * compile.
   */
  @NonNull
  public final IncludeTradeOrderStopProfitLossBinding layoutStopProfitLoss;

  /**
   * Private, so instances come only from bind. It stores each argument as given without checking
   * it, and relies on bind having found every view or thrown first. Adding a view means adding a
   * field, a parameter here, a lookup in bind and an argument in the same position in bind's
   * constructor call.
   */
  private IncludeTradeOrderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSubmit, @NonNull TextView cal, @NonNull CheckBox cbFixedQuantity, @NonNull CheckBox cbOrderByAmount, @NonNull CheckBox ccj, @NonNull TextView cik, @NonNull TextView eom, @NonNull TextView etAfterPrice, @NonNull TradeInputViewV3 etTriggerPrice, @NonNull View exd, @NonNull TextView hnb, @NonNull CheckBox ime, @NonNull TradeCountInputView inputAmount, @NonNull TradeInputViewV3 inputOutsidePrice, @NonNull TradeInputViewV3 inputPrice, @NonNull TradeCountInputView inputQuantity, @NonNull TradeInputViewV3 inputTargetPrice, @NonNull TradeInputViewV3 inputTrailAmount, @NonNull TradeInputViewV3 inputTrailRatio, @NonNull TradeInputViewV3 inputTriggerPrice, @NonNull ImageView ivBack, @NonNull ImageView ivPopup, @NonNull ImageView ivStopSurplusHelp, @NonNull CheckBox kzz, @NonNull LinearLayout layoutBcanUpgrade, @NonNull LinearLayout layoutDailyMarginAmount, @NonNull IncludeTradeOrderLayoutFundsBinding layoutFunds, @NonNull IncludeTradeOrderLayoutMaxQuantityBinding layoutMaxQuantity, @NonNull LinearLayout layoutPopularToggle, @NonNull LinearLayout layoutPreAfter, @NonNull IncludeTradeOrderLayoutQuantityBinding layoutQuantity, @NonNull TextView leverageText, @NonNull CheckBox percentSwitch, @NonNull IncludeTradeOrderQgtBinding qgt, @NonNull View rbPercentTrigger, @NonNull View rbPriceTrigger, @NonNull RadioButton rbTradeByQuantity, @NonNull RadioGroup rgAllow, @NonNull RadioGroup rgAllowType, @NonNull RadioGroup rgSession, @NonNull RadioGroup rgTriggerPriceType, @NonNull IncludeTradeOrderTqaBinding tqa, @NonNull View trDailyMarginRatio, @NonNull View trSmartTriggerPriceType, @NonNull View trTotalPriceOrUnit, @NonNull RadioGroup trTradeType, @NonNull CheckBox triggerChkTriggerPrice, @NonNull CheckBox triggerSwitch, @NonNull TextView tvBcanCheck, @NonNull TextView tvCurrencyUnit, @NonNull TextView tvFundAllocation, @NonNull TextView tvMarketCheck, @NonNull TextView tvOrderAmount, @NonNull TextView tvOrderMode, @NonNull TextView tvOrderType, @NonNull TextView tvOutside, @NonNull TextView tvPriceCheckTip, @NonNull TextView tvPriceType, @NonNull TextView tvQuantityMode, @NonNull TextView tvSmartOrderLicenseTip, @NonNull TextView tvSmartTriggerPriceTip, @NonNull TextView tvTimeInForce, @NonNull TextView tvUsOptionQuantityTip, @NonNull TextView tzw, @NonNull TextView vw, @NonNull TextView xiu, @NonNull TextView xjb, @NonNull TextView tvEstimatedQuantity, @NonNull TextView tvMarginAmount, @NonNull TextView tvTotalAmount, @NonNull TextView tvNightPlateTimeTip, @NonNull TextView btnBuy, @NonNull TextView btnSell, @NonNull TextView tvExpireDate, @NonNull TextView tvExpireDateLabel, @NonNull RadioButton cashButton, @NonNull RadioButton marginButton, @NonNull TradeCountInputView amountInput, @NonNull TradeCountInputView triggerInput, @NonNull TradeCountInputView etStopSurplusPrice, @NonNull TradeCountInputView etStopLossPrice, @NonNull TradeCountInputView etTradeAmount, @NonNull TradeInputViewV3 limitPriceInput, @NonNull TextView tvModifyPreAfter, @NonNull TextView etTriggerValue, @NonNull TextView etSmartEntrustPrice, @NonNull TextView tvTriggerTitle, @NonNull TextView holdNavButton, @NonNull LinearLayout layoutTriggerPrice, @NonNull LinearLayout layoutUnlock, @NonNull CheckBox percentCheck, @NonNull CheckBox cbTriggerPrice, @NonNull RadioButton cbTradeType, @NonNull CheckBox cbPercent, @NonNull CheckBox cbSmartCondition, @NonNull TextView tvEstimateUnit, @NonNull TextView tvTriggerType, @NonNull TextView tvTriggerCondition, @NonNull TextView tvTotalUnit, @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalCount, @NonNull TextView tvMoneyAmount, @NonNull TextView tvMoneyUnit, @NonNull TextView tvCountTitle, @NonNull TextView btnMaxQuantity, @NonNull TextView tvTriggerValueTitle, @NonNull TextView tvTriggerUnit, @NonNull TextView tvTriggerPriceUnit, @NonNull TextView tvStopPriceUnit, @NonNull TextView tvSmartEntrustPriceType, @NonNull TextView tvPriceUnit, @NonNull TextView tvPreAfterTitle, @NonNull TextView tvPreAfterTip, @NonNull TextView tvLimitPriceUnit, @NonNull TextView tvExpiryType, @NonNull TextView tvExpiryDate, @NonNull TextView tvConditionLabel, @NonNull TextView tvAvailableUnit, @NonNull TextView etPricePercent, @NonNull TextView etSmartTriggerPrice, @NonNull View trMoneyType, @NonNull View trUnitType, @NonNull View layoutStopSurplusPrice, @NonNull View layoutStopLossPrice, @NonNull View trSubOrderType, @NonNull View layoutSmart, @NonNull View trExpireDate, @NonNull View layoutExpiryDate, @NonNull View layoutEtPrice, @NonNull TradeCountInputView etStopOrderPrice, @NonNull TradeCountInputView etPriceTrigger, @NonNull TradeCountInputView etPriceTake, @NonNull TradeCountInputView etPriceStop, @NonNull CheckBox cbMoneyMode, @NonNull TradeInputViewV3 trailValueInput, @NonNull TextView qns, @NonNull TextView zl, @NonNull TextView cdp, @NonNull IncludeTradeOrderModifyInfoBinding modifyInfo, @NonNull IncludeTradeOrderStopProfitLossBinding layoutStopProfitLoss, @NonNull IncludeTradeOrderCustomQuantityBinding layoutCustomQuantity) {
    // Assignments are one per field and matched by name, so their order does not matter; only the
    // parameter order has to match the call in bind.
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.cal = cal;
    this.cbFixedQuantity = cbFixedQuantity;
    this.cbOrderByAmount = cbOrderByAmount;
    this.ccj = ccj;
    this.cik = cik;
    this.eom = eom;
    this.etAfterPrice = etAfterPrice;
    this.etTriggerPrice = etTriggerPrice;
    this.exd = exd;
    this.hnb = hnb;
    this.ime = ime;
    this.inputAmount = inputAmount;
    this.inputOutsidePrice = inputOutsidePrice;
    this.inputPrice = inputPrice;
    this.inputQuantity = inputQuantity;
    this.inputTargetPrice = inputTargetPrice;
    this.inputTrailAmount = inputTrailAmount;
    this.inputTrailRatio = inputTrailRatio;
    this.inputTriggerPrice = inputTriggerPrice;
    this.ivBack = ivBack;
    this.ivPopup = ivPopup;
    this.ivStopSurplusHelp = ivStopSurplusHelp;
    this.kzz = kzz;
    this.layoutBcanUpgrade = layoutBcanUpgrade;
    this.layoutDailyMarginAmount = layoutDailyMarginAmount;
    this.layoutFunds = layoutFunds;
    this.layoutMaxQuantity = layoutMaxQuantity;
    this.layoutPopularToggle = layoutPopularToggle;
    this.layoutPreAfter = layoutPreAfter;
    this.layoutQuantity = layoutQuantity;
    this.leverageText = leverageText;
    this.percentSwitch = percentSwitch;
    this.qgt = qgt;
    this.rbPercentTrigger = rbPercentTrigger;
    this.rbPriceTrigger = rbPriceTrigger;
    this.rbTradeByQuantity = rbTradeByQuantity;
    this.rgAllow = rgAllow;
    this.rgAllowType = rgAllowType;
    this.rgSession = rgSession;
    this.rgTriggerPriceType = rgTriggerPriceType;
    this.tqa = tqa;
    this.trDailyMarginRatio = trDailyMarginRatio;
    this.trSmartTriggerPriceType = trSmartTriggerPriceType;
    this.trTotalPriceOrUnit = trTotalPriceOrUnit;
    this.trTradeType = trTradeType;
    this.triggerChkTriggerPrice = triggerChkTriggerPrice;
    this.triggerSwitch = triggerSwitch;
    this.tvBcanCheck = tvBcanCheck;
    this.tvCurrencyUnit = tvCurrencyUnit;
    this.tvFundAllocation = tvFundAllocation;
    this.tvMarketCheck = tvMarketCheck;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderMode = tvOrderMode;
    this.tvOrderType = tvOrderType;
    this.tvOutside = tvOutside;
    this.tvPriceCheckTip = tvPriceCheckTip;
    this.tvPriceType = tvPriceType;
    this.tvQuantityMode = tvQuantityMode;
    this.tvSmartOrderLicenseTip = tvSmartOrderLicenseTip;
    this.tvSmartTriggerPriceTip = tvSmartTriggerPriceTip;
    this.tvTimeInForce = tvTimeInForce;
    this.tvUsOptionQuantityTip = tvUsOptionQuantityTip;
    this.tzw = tzw;
    this.vw = vw;
    this.xiu = xiu;
    this.xjb = xjb;
    this.tvEstimatedQuantity = tvEstimatedQuantity;
    this.tvMarginAmount = tvMarginAmount;
    this.tvTotalAmount = tvTotalAmount;
    this.tvNightPlateTimeTip = tvNightPlateTimeTip;
    this.btnBuy = btnBuy;
    this.btnSell = btnSell;
    this.tvExpireDate = tvExpireDate;
    this.tvExpireDateLabel = tvExpireDateLabel;
    this.cashButton = cashButton;
    this.marginButton = marginButton;
    this.amountInput = amountInput;
    this.triggerInput = triggerInput;
    this.etStopSurplusPrice = etStopSurplusPrice;
    this.etStopLossPrice = etStopLossPrice;
    this.etTradeAmount = etTradeAmount;
    this.limitPriceInput = limitPriceInput;
    this.tvModifyPreAfter = tvModifyPreAfter;
    this.etTriggerValue = etTriggerValue;
    this.etSmartEntrustPrice = etSmartEntrustPrice;
    this.tvTriggerTitle = tvTriggerTitle;
    this.holdNavButton = holdNavButton;
    this.layoutTriggerPrice = layoutTriggerPrice;
    this.layoutUnlock = layoutUnlock;
    this.percentCheck = percentCheck;
    this.cbTriggerPrice = cbTriggerPrice;
    this.cbTradeType = cbTradeType;
    this.cbPercent = cbPercent;
    this.cbSmartCondition = cbSmartCondition;
    this.tvEstimateUnit = tvEstimateUnit;
    this.tvTriggerType = tvTriggerType;
    this.tvTriggerCondition = tvTriggerCondition;
    this.tvTotalUnit = tvTotalUnit;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalCount = tvTotalCount;
    this.tvMoneyAmount = tvMoneyAmount;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvCountTitle = tvCountTitle;
    this.btnMaxQuantity = btnMaxQuantity;
    this.tvTriggerValueTitle = tvTriggerValueTitle;
    this.tvTriggerUnit = tvTriggerUnit;
    this.tvTriggerPriceUnit = tvTriggerPriceUnit;
    this.tvStopPriceUnit = tvStopPriceUnit;
    this.tvSmartEntrustPriceType = tvSmartEntrustPriceType;
    this.tvPriceUnit = tvPriceUnit;
    this.tvPreAfterTitle = tvPreAfterTitle;
    this.tvPreAfterTip = tvPreAfterTip;
    this.tvLimitPriceUnit = tvLimitPriceUnit;
    this.tvExpiryType = tvExpiryType;
    this.tvExpiryDate = tvExpiryDate;
    this.tvConditionLabel = tvConditionLabel;
    this.tvAvailableUnit = tvAvailableUnit;
    this.etPricePercent = etPricePercent;
    this.etSmartTriggerPrice = etSmartTriggerPrice;
    this.trMoneyType = trMoneyType;
    this.trUnitType = trUnitType;
    this.layoutStopSurplusPrice = layoutStopSurplusPrice;
    this.layoutStopLossPrice = layoutStopLossPrice;
    this.trSubOrderType = trSubOrderType;
    this.layoutSmart = layoutSmart;
    this.trExpireDate = trExpireDate;
    this.layoutExpiryDate = layoutExpiryDate;
    this.layoutEtPrice = layoutEtPrice;
    this.etStopOrderPrice = etStopOrderPrice;
    this.etPriceTrigger = etPriceTrigger;
    this.etPriceTake = etPriceTake;
    this.etPriceStop = etPriceStop;
    this.cbMoneyMode = cbMoneyMode;
    this.trailValueInput = trailValueInput;
    this.qns = qns;
    this.zl = zl;
    this.cdp = cdp;
    this.modifyInfo = modifyInfo;
    this.layoutCustomQuantity = layoutCustomQuantity;
    this.layoutStopProfitLoss = layoutStopProfitLoss;
  }

  /**
   * Returns the same LinearLayout reference bind was given; it is the view to add to a hierarchy
   * after the parameterless inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no layout parameters
   * from a container until the caller adds it somewhere.
   */
  @NonNull
  public static IncludeTradeOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here so that this method decides attachment itself. parent is
    // still passed so the inflater can create layout parameters for the root. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.include_trade_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, and every step writes it before calling findChildViewById, so
    // after a break it names the view that was missing. findChildViewById searches only the root's
    // descendants, not the root itself.
    int id;
    missingId: {

      // Lookups run in this fixed order and stop at the first null. When several IDs are missing,
      // only the earliest in this sequence is reported, so reordering steps changes which one
      // appears in the exception.
      id = R.id.btn_submit;
      LinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cal;
      TextView cal = ViewBindings.findChildViewById(rootView, id);
      if (cal == null) {
        break missingId;
      }

      id = R.id.cb_fixed_quantity;
      CheckBox cbFixedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (cbFixedQuantity == null) {
        break missingId;
      }

      id = R.id.cb_order_by_amount;
      CheckBox cbOrderByAmount = ViewBindings.findChildViewById(rootView, id);
      if (cbOrderByAmount == null) {
        break missingId;
      }

      id = R.id.ccj;
      CheckBox ccj = ViewBindings.findChildViewById(rootView, id);
      if (ccj == null) {
        break missingId;
      }

      id = R.id.cik;
      TextView cik = ViewBindings.findChildViewById(rootView, id);
      if (cik == null) {
        break missingId;
      }

      id = R.id.et_after_price;
      TextView etAfterPrice = ViewBindings.findChildViewById(rootView, id);
      if (etAfterPrice == null) {
        break missingId;
      }


      // Each lookup is generic, so the declared type of the local decides the cast. A view of
      // another class under et_trigger_price fails with ClassCastException here, not with the
      // missing-ID exception.
      id = R.id.et_trigger_price;
      TradeInputViewV3 etTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (etTriggerPrice == null) {
        break missingId;
      }

      // exd is read as View, so this step only requires that some view carries the ID.
      id = R.id.exd;
      View exd = ViewBindings.findChildViewById(rootView, id);
      if (exd == null) {
        break missingId;
      }

      id = R.id.hnb;
      TextView hnb = ViewBindings.findChildViewById(rootView, id);
      if (hnb == null) {
        break missingId;
      }

      id = R.id.ime;
      CheckBox ime = ViewBindings.findChildViewById(rootView, id);
      if (ime == null) {
        break missingId;
      }

      id = R.id.input_amount;
      TradeCountInputView inputAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAmount == null) {
        break missingId;
      }

      id = R.id.input_outside_price;
      TradeInputViewV3 inputOutsidePrice = ViewBindings.findChildViewById(rootView, id);
      if (inputOutsidePrice == null) {
        break missingId;
      }

      id = R.id.input_price;
      TradeInputViewV3 inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.input_quantity;
      TradeCountInputView inputQuantity = ViewBindings.findChildViewById(rootView, id);
      if (inputQuantity == null) {
        break missingId;
      }

      id = R.id.input_target_price;
      TradeInputViewV3 inputTargetPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputTargetPrice == null) {
        break missingId;
      }

      id = R.id.input_trail_amount;
      TradeInputViewV3 inputTrailAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputTrailAmount == null) {
        break missingId;
      }

      id = R.id.input_trail_ratio;
      TradeInputViewV3 inputTrailRatio = ViewBindings.findChildViewById(rootView, id);
      if (inputTrailRatio == null) {
        break missingId;
      }

      id = R.id.input_trigger_price;
      TradeInputViewV3 inputTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputTriggerPrice == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_popup;
      ImageView ivPopup = ViewBindings.findChildViewById(rootView, id);
      if (ivPopup == null) {
        break missingId;
      }

      id = R.id.iv_stop_surplus_help;
      ImageView ivStopSurplusHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivStopSurplusHelp == null) {
        break missingId;
      }

      id = R.id.kzz;
      CheckBox kzz = ViewBindings.findChildViewById(rootView, id);
      if (kzz == null) {
        break missingId;
      }

      id = R.id.layout_bcan_upgrade;
      LinearLayout layoutBcanUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (layoutBcanUpgrade == null) {
        break missingId;
      }

      id = R.id.layout_daily_margin_amount;
      LinearLayout layoutDailyMarginAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDailyMarginAmount == null) {
        break missingId;
      }

      // The found view is checked for null and then handed to
      // IncludeTradeOrderLayoutFundsBinding.bind; the View local itself is not stored, only the
      // binding built from it.
      id = R.id.layout_funds;
      View layoutFundsView = ViewBindings.findChildViewById(rootView, id);
      if (layoutFundsView == null) {
        break missingId;
      }
      IncludeTradeOrderLayoutFundsBinding layoutFunds = IncludeTradeOrderLayoutFundsBinding.bind(layoutFundsView);

      id = R.id.layout_max_quantity;
      View layoutMaxQuantityView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaxQuantityView == null) {
        break missingId;
      }
      IncludeTradeOrderLayoutMaxQuantityBinding layoutMaxQuantity = IncludeTradeOrderLayoutMaxQuantityBinding.bind(layoutMaxQuantityView);

      id = R.id.layout_popular_toggle;
      LinearLayout layoutPopularToggle = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopularToggle == null) {
        break missingId;
      }

      id = R.id.layout_pre_after;
      LinearLayout layoutPreAfter = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreAfter == null) {
        break missingId;
      }

      id = R.id.layout_quantity;
      View layoutQuantityView = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuantityView == null) {
        break missingId;
      }
      IncludeTradeOrderLayoutQuantityBinding layoutQuantity = IncludeTradeOrderLayoutQuantityBinding.bind(layoutQuantityView);

      id = R.id.leverage_text;
      TextView leverageText = ViewBindings.findChildViewById(rootView, id);
      if (leverageText == null) {
        break missingId;
      }

      id = R.id.percent_switch;
      CheckBox percentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (percentSwitch == null) {
        break missingId;
      }


      // Same two-step pattern as layout_funds: check that the included view exists, then build its
      // binding. Any exception thrown inside IncludeTradeOrderQgtBinding.bind propagates from this
      // call, not from the missing-ID throw at the end.
      id = R.id.qgt;
      View qgtView = ViewBindings.findChildViewById(rootView, id);
      if (qgtView == null) {
        break missingId;
      }
      IncludeTradeOrderQgtBinding qgt = IncludeTradeOrderQgtBinding.bind(qgtView);

      // Read as View, so any view class under rb_percent_trigger satisfies this step; the same
      // applies to rb_price_trigger next.
      id = R.id.rb_percent_trigger;
      View rbPercentTrigger = ViewBindings.findChildViewById(rootView, id);
      if (rbPercentTrigger == null) {
        break missingId;
      }

      id = R.id.rb_price_trigger;
      View rbPriceTrigger = ViewBindings.findChildViewById(rootView, id);
      if (rbPriceTrigger == null) {
        break missingId;
      }

      // The only RadioButton lookup before cash_button; rb_percent_trigger and rb_price_trigger
      // just above were read as View.
      id = R.id.rb_trade_by_quantity;
      RadioButton rbTradeByQuantity = ViewBindings.findChildViewById(rootView, id);
      if (rbTradeByQuantity == null) {
        break missingId;
      }

      // Each of the four rg_* lookups needs a RadioGroup; tr_trade_type later is the fifth
      // RadioGroup lookup.
      id = R.id.rg_allow;
      RadioGroup rgAllow = ViewBindings.findChildViewById(rootView, id);
      if (rgAllow == null) {
        break missingId;
      }

      id = R.id.rg_allow_type;
      RadioGroup rgAllowType = ViewBindings.findChildViewById(rootView, id);
      if (rgAllowType == null) {
        break missingId;
      }

      id = R.id.rg_session;
      RadioGroup rgSession = ViewBindings.findChildViewById(rootView, id);
      if (rgSession == null) {
        break missingId;
      }

      id = R.id.rg_trigger_price_type;
      RadioGroup rgTriggerPriceType = ViewBindings.findChildViewById(rootView, id);
      if (rgTriggerPriceType == null) {
        break missingId;
      }

      id = R.id.tqa;
      View tqaView = ViewBindings.findChildViewById(rootView, id);
      if (tqaView == null) {
        break missingId;
      }
      IncludeTradeOrderTqaBinding tqa = IncludeTradeOrderTqaBinding.bind(tqaView);

      id = R.id.tr_daily_margin_ratio;
      View trDailyMarginRatio = ViewBindings.findChildViewById(rootView, id);
      if (trDailyMarginRatio == null) {
        break missingId;
      }

      id = R.id.tr_smart_trigger_price_type;
      View trSmartTriggerPriceType = ViewBindings.findChildViewById(rootView, id);
      if (trSmartTriggerPriceType == null) {
        break missingId;
      }

      id = R.id.tr_total_price_or_unit;
      View trTotalPriceOrUnit = ViewBindings.findChildViewById(rootView, id);
      if (trTotalPriceOrUnit == null) {
        break missingId;
      }

      id = R.id.tr_trade_type;
      RadioGroup trTradeType = ViewBindings.findChildViewById(rootView, id);
      if (trTradeType == null) {
        break missingId;
      }

      id = R.id.trigger_chk_trigger_price;
      CheckBox triggerChkTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (triggerChkTriggerPrice == null) {
        break missingId;
      }

      id = R.id.trigger_switch;
      CheckBox triggerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (triggerSwitch == null) {
        break missingId;
      }

      id = R.id.tv_bcan_check;
      TextView tvBcanCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvBcanCheck == null) {
        break missingId;
      }

      id = R.id.tv_currency_unit;
      TextView tvCurrencyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencyUnit == null) {
        break missingId;
      }

      id = R.id.tv_fund_allocation;
      TextView tvFundAllocation = ViewBindings.findChildViewById(rootView, id);
      if (tvFundAllocation == null) {
        break missingId;
      }

      id = R.id.tv_market_check;
      TextView tvMarketCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketCheck == null) {
        break missingId;
      }

      id = R.id.tv_order_amount;
      TextView tvOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tv_order_mode;
      TextView tvOrderMode = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderMode == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_outside;
      TextView tvOutside = ViewBindings.findChildViewById(rootView, id);
      if (tvOutside == null) {
        break missingId;
      }

      id = R.id.tv_price_check_tip;
      TextView tvPriceCheckTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceCheckTip == null) {
        break missingId;
      }

      id = R.id.tv_price_type;
      TextView tvPriceType = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceType == null) {
        break missingId;
      }

      id = R.id.tv_quantity_mode;
      TextView tvQuantityMode = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantityMode == null) {
        break missingId;
      }

      id = R.id.tv_smart_order_license_tip;
      TextView tvSmartOrderLicenseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartOrderLicenseTip == null) {
        break missingId;
      }

      id = R.id.tv_smart_trigger_price_tip;
      TextView tvSmartTriggerPriceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartTriggerPriceTip == null) {
        break missingId;
      }

      id = R.id.tv_time_in_force;
      TextView tvTimeInForce = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeInForce == null) {
        break missingId;
      }

      id = R.id.tv_us_option_quantity_tip;
      TextView tvUsOptionQuantityTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUsOptionQuantityTip == null) {
        break missingId;
      }

      id = R.id.vw;
      TextView vw = ViewBindings.findChildViewById(rootView, id);
      if (vw == null) {
        break missingId;
      }

      id = R.id.xiu;
      TextView xiu = ViewBindings.findChildViewById(rootView, id);
      if (xiu == null) {
        break missingId;
      }

      id = R.id.xjb;
      TextView xjb = ViewBindings.findChildViewById(rootView, id);
      if (xjb == null) {
        break missingId;
      }

      id = R.id.tv_estimated_quantity;
      TextView tvEstimatedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedQuantity == null) {
        break missingId;
      }

      id = R.id.tv_margin_amount;
      TextView tvMarginAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMarginAmount == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tv_night_plate_time_tip;
      TextView tvNightPlateTimeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNightPlateTimeTip == null) {
        break missingId;
      }

      // btn_buy and btn_sell are TextView lookups, while btn_submit earlier is read as a
      // LinearLayout; each must match its declared type for bind to succeed.
      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btn_sell;
      TextView btnSell = ViewBindings.findChildViewById(rootView, id);
      if (btnSell == null) {
        break missingId;
      }

      // the form's one expiry date (tv_expiry_date), which the picker fills
      id = R.id.tv_expiry_date;
      // The lookup above uses tv_expiry_date, the same ID as the tvExpiryDate step further down. A
      // missing tv_expiry_date is therefore reported at this step, before tv_expire_date_label is
      // tried.
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_expire_date_label;
      TextView tvExpireDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDateLabel == null) {
        break missingId;
      }

      // cash_button and margin_button are each required; if either is missing, bind throws even
      // though the other RadioButton was found.
      id = R.id.cash_button;
      RadioButton cashButton = ViewBindings.findChildViewById(rootView, id);
      if (cashButton == null) {
        break missingId;
      }

      id = R.id.margin_button;
      RadioButton marginButton = ViewBindings.findChildViewById(rootView, id);
      if (marginButton == null) {
        break missingId;
      }



      // Required like every other view here. No lookup in bind is optional, so a layout variant
      // without amount_input cannot be bound by this class.
      id = R.id.amount_input;
      TradeCountInputView amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }


      id = R.id.trigger_input;
      TradeCountInputView triggerInput = ViewBindings.findChildViewById(rootView, id);
      if (triggerInput == null) {
        break missingId;
      }

      id = R.id.et_stop_surplus_price;
      TradeCountInputView etStopSurplusPrice = ViewBindings.findChildViewById(rootView, id);
      if (etStopSurplusPrice == null) {
        break missingId;
      }

      id = R.id.et_stop_loss_price;
      TradeCountInputView etStopLossPrice = ViewBindings.findChildViewById(rootView, id);
      if (etStopLossPrice == null) {
        break missingId;
      }

      id = R.id.et_trade_amount;
      TradeCountInputView etTradeAmount = ViewBindings.findChildViewById(rootView, id);
      if (etTradeAmount == null) {
        break missingId;
      }

      // Read as TradeInputViewV3, the same type as the input_* price lookups earlier, while the
      // surrounding amount and stop inputs are TradeCountInputView.
      id = R.id.limit_price_input;
      TradeInputViewV3 limitPriceInput = ViewBindings.findChildViewById(rootView, id);
      if (limitPriceInput == null) {
        break missingId;
      }

      id = R.id.tv_modify_pre_after;
      TextView tvModifyPreAfter = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyPreAfter == null) {
        break missingId;
      }

      id = R.id.et_trigger_value;
      TextView etTriggerValue = ViewBindings.findChildViewById(rootView, id);
      if (etTriggerValue == null) {
        break missingId;
      }

      // Once this lookup passes its null check, the same object is also taken as eom, so eom is
      // set only after et_smart_entrust_price has been found.
      id = R.id.et_smart_entrust_price;
      TextView etSmartEntrustPrice = ViewBindings.findChildViewById(rootView, id);
      if (etSmartEntrustPrice == null) {
        break missingId;
      }
      // The custom price's other name.
      TextView eom = etSmartEntrustPrice;

      id = R.id.tv_trigger_title;
      TextView tvTriggerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerTitle == null) {
        break missingId;
      }

      id = R.id.hold_nav_button;
      TextView holdNavButton = ViewBindings.findChildViewById(rootView, id);
      if (holdNavButton == null) {
        break missingId;
      }

      // layout_trigger_price and layout_unlock are read as LinearLayout, so a different container
      // type under either ID fails this cast.
      id = R.id.layout_trigger_price;
      LinearLayout layoutTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutTriggerPrice == null) {
        break missingId;
      }

      id = R.id.layout_unlock;
      LinearLayout layoutUnlock = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnlock == null) {
        break missingId;
      }

      id = R.id.percent_check;
      CheckBox percentCheck = ViewBindings.findChildViewById(rootView, id);
      if (percentCheck == null) {
        break missingId;
      }

      id = R.id.cb_trigger_price;
      CheckBox cbTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (cbTriggerPrice == null) {
        break missingId;
      }

      // Read into a RadioButton local, so the view under cb_trade_type must be a RadioButton even
      // though the cb_* lookups around it expect CheckBox.
      id = R.id.cb_trade_type;
      RadioButton cbTradeType = ViewBindings.findChildViewById(rootView, id);
      if (cbTradeType == null) {
        break missingId;
      }

      id = R.id.cb_percent;
      CheckBox cbPercent = ViewBindings.findChildViewById(rootView, id);
      if (cbPercent == null) {
        break missingId;
      }

      id = R.id.cb_smart_condition;
      CheckBox cbSmartCondition = ViewBindings.findChildViewById(rootView, id);
      if (cbSmartCondition == null) {
        break missingId;
      }

      // The run of TextView lookups from here to et_smart_trigger_price only checks that each ID
      // exists and holds a TextView; nothing in bind reads or sets their text.
      id = R.id.tv_estimate_unit;
      TextView tvEstimateUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateUnit == null) {
        break missingId;
      }

      id = R.id.tv_trigger_type;
      TextView tvTriggerType = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerType == null) {
        break missingId;
      }

      id = R.id.tv_trigger_condition;
      TextView tvTriggerCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerCondition == null) {
        break missingId;
      }

      id = R.id.tv_total_unit;
      TextView tvTotalUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUnit == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_count;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tv_money_amount;
      TextView tvMoneyAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      TextView tvMoneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      id = R.id.tv_count_title;
      TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.btn_max_quantity;
      TextView btnMaxQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnMaxQuantity == null) {
        break missingId;
      }

      id = R.id.tv_trigger_value_title;
      TextView tvTriggerValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerValueTitle == null) {
        break missingId;
      }

      id = R.id.tv_trigger_unit;
      TextView tvTriggerUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerUnit == null) {
        break missingId;
      }

      id = R.id.tv_trigger_price_unit;
      TextView tvTriggerPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerPriceUnit == null) {
        break missingId;
      }

      id = R.id.tv_stop_price_unit;
      TextView tvStopPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvStopPriceUnit == null) {
        break missingId;
      }

      id = R.id.tv_smart_entrust_price_type;
      TextView tvSmartEntrustPriceType = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartEntrustPriceType == null) {
        break missingId;
      }

      id = R.id.tv_price_unit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      id = R.id.tv_pre_after_title;
      TextView tvPreAfterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreAfterTitle == null) {
        break missingId;
      }

      id = R.id.tv_pre_after_tip;
      TextView tvPreAfterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPreAfterTip == null) {
        break missingId;
      }

      id = R.id.tv_limit_price_unit;
      TextView tvLimitPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitPriceUnit == null) {
        break missingId;
      }

      id = R.id.tv_expiry_type;
      TextView tvExpiryType = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryType == null) {
        break missingId;
      }

      // Second lookup of tv_expiry_date. On an unchanged tree it returns the view already held for
      // tvExpireDate, so the two fields end up referring to one TextView.
      id = R.id.tv_expiry_date;
      TextView tvExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDate == null) {
        break missingId;
      }

      id = R.id.tv_condition_label;
      TextView tvConditionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionLabel == null) {
        break missingId;
      }

      id = R.id.tv_available_unit;
      TextView tvAvailableUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableUnit == null) {
        break missingId;
      }

      id = R.id.et_price_percent;
      TextView etPricePercent = ViewBindings.findChildViewById(rootView, id);
      if (etPricePercent == null) {
        break missingId;
      }

      id = R.id.et_smart_trigger_price;
      TextView etSmartTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (etSmartTriggerPrice == null) {
        break missingId;
      }

      // From here to layout_et_price each lookup is held as plain View, so these steps only check
      // that some view exists under each ID.
      id = R.id.tr_money_type;
      View trMoneyType = ViewBindings.findChildViewById(rootView, id);
      if (trMoneyType == null) {
        break missingId;
      }

      id = R.id.tr_unit_type;
      View trUnitType = ViewBindings.findChildViewById(rootView, id);
      if (trUnitType == null) {
        break missingId;
      }

      id = R.id.layout_stop_surplus_price;
      View layoutStopSurplusPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopSurplusPrice == null) {
        break missingId;
      }

      id = R.id.layout_stop_loss_price;
      View layoutStopLossPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopLossPrice == null) {
        break missingId;
      }

      id = R.id.tr_sub_order_type;
      View trSubOrderType = ViewBindings.findChildViewById(rootView, id);
      if (trSubOrderType == null) {
        break missingId;
      }

      id = R.id.layout_smart;
      View layoutSmart = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmart == null) {
        break missingId;
      }

      id = R.id.tr_expire_date;
      View trExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (trExpireDate == null) {
        break missingId;
      }

      id = R.id.layout_expiry_date;
      View layoutExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpiryDate == null) {
        break missingId;
      }

      id = R.id.layout_et_price;
      View layoutEtPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutEtPrice == null) {
        break missingId;
      }



      // etStopOrderPrice and the three et_price_* inputs after it are TradeCountInputView; only
      // those three are used again below.
      id = R.id.et_stop_order_price;
      TradeCountInputView etStopOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (etStopOrderPrice == null) {
        break missingId;
      }

      id = R.id.et_price_trigger;
      TradeCountInputView etPriceTrigger = ViewBindings.findChildViewById(rootView, id);
      if (etPriceTrigger == null) {
        break missingId;
      }

      id = R.id.et_price_take;
      TradeCountInputView etPriceTake = ViewBindings.findChildViewById(rootView, id);
      if (etPriceTake == null) {
        break missingId;
      }

      // getEditText() is called on the trigger, take and stop inputs only after all three lookups
      // have passed their null checks, so it never runs on a missing input. Its results are stored
      // in three TextView fields.
      id = R.id.et_price_stop;
      TradeCountInputView etPriceStop = ViewBindings.findChildViewById(rootView, id);
      if (etPriceStop == null) {
        break missingId;
      }
      // The trigger, take-profit and stop-loss inputs' other names.
      TextView tzw = etPriceTrigger.getEditText();
      TextView zl = etPriceTake.getEditText();
      TextView qns = etPriceStop.getEditText();

      // Looked up after the getEditText() calls above, so a missing cb_money_mode is reported only
      // after those calls have already run.
      id = R.id.cb_money_mode;
      CheckBox cbMoneyMode = ViewBindings.findChildViewById(rootView, id);
      if (cbMoneyMode == null) {
        break missingId;
      }

      // Another TradeInputViewV3, like inputTrailAmount and inputTrailRatio found earlier, each
      // with its own ID and field.
      id = R.id.trail_value_input;
      TradeInputViewV3 trailValueInput = ViewBindings.findChildViewById(rootView, id);
      if (trailValueInput == null) {
        break missingId;
      }



      id = R.id.cdp;
      TextView cdp = ViewBindings.findChildViewById(rootView, id);
      if (cdp == null) {
        break missingId;
      }

      // The last three steps each bind an included section, in this order: modify_info,
      // layout_stop_profit_loss, then layout_custom_quantity. This matches the order of the final
      // three constructor parameters.
      id = R.id.modify_info;
      View modifyInfoView = ViewBindings.findChildViewById(rootView, id);
      if (modifyInfoView == null) {
        break missingId;
      }
      IncludeTradeOrderModifyInfoBinding modifyInfo = IncludeTradeOrderModifyInfoBinding.bind(modifyInfoView);

      id = R.id.layout_stop_profit_loss;
      View layoutStopProfitLossView = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopProfitLossView == null) {
        break missingId;
      }
      IncludeTradeOrderStopProfitLossBinding layoutStopProfitLoss = IncludeTradeOrderStopProfitLossBinding.bind(layoutStopProfitLossView);

      // Last lookup; once it succeeds, every required view has been found and the constructor call
      // below cannot reach the missing-ID path.
      id = R.id.layout_custom_quantity;
      View layoutCustomQuantityView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomQuantityView == null) {
        break missingId;
      }
      IncludeTradeOrderCustomQuantityBinding layoutCustomQuantity = IncludeTradeOrderCustomQuantityBinding.bind(layoutCustomQuantityView);

      // Arguments are positional and must line up with the constructor signature. Many
      // neighbouring parameters share the TextView type, so swapping two of them still compiles
      // and would put a view in the wrong field.
      return new IncludeTradeOrderBinding((LinearLayout) rootView, btnSubmit, cal, cbFixedQuantity, cbOrderByAmount, ccj, cik, eom, etAfterPrice, etTriggerPrice, exd, hnb, ime, inputAmount, inputOutsidePrice, inputPrice, inputQuantity, inputTargetPrice, inputTrailAmount, inputTrailRatio, inputTriggerPrice, ivBack, ivPopup, ivStopSurplusHelp, kzz, layoutBcanUpgrade, layoutDailyMarginAmount, layoutFunds, layoutMaxQuantity, layoutPopularToggle, layoutPreAfter, layoutQuantity, leverageText, percentSwitch, qgt, rbPercentTrigger, rbPriceTrigger, rbTradeByQuantity, rgAllow, rgAllowType, rgSession, rgTriggerPriceType, tqa, trDailyMarginRatio, trSmartTriggerPriceType, trTotalPriceOrUnit, trTradeType, triggerChkTriggerPrice, triggerSwitch, tvBcanCheck, tvCurrencyUnit, tvFundAllocation, tvMarketCheck, tvOrderAmount, tvOrderMode, tvOrderType, tvOutside, tvPriceCheckTip, tvPriceType, tvQuantityMode, tvSmartOrderLicenseTip, tvSmartTriggerPriceTip, tvTimeInForce, tvUsOptionQuantityTip, tzw, vw, xiu, xjb, tvEstimatedQuantity, tvMarginAmount, tvTotalAmount, tvNightPlateTimeTip, btnBuy, btnSell, tvExpireDate, tvExpireDateLabel, cashButton, marginButton, amountInput, triggerInput, etStopSurplusPrice, etStopLossPrice, etTradeAmount, limitPriceInput, tvModifyPreAfter, etTriggerValue, etSmartEntrustPrice, tvTriggerTitle, holdNavButton, layoutTriggerPrice, layoutUnlock, percentCheck, cbTriggerPrice, cbTradeType, cbPercent, cbSmartCondition, tvEstimateUnit, tvTriggerType, tvTriggerCondition, tvTotalUnit, tvTotalPrice, tvTotalCount, tvMoneyAmount, tvMoneyUnit, tvCountTitle, btnMaxQuantity, tvTriggerValueTitle, tvTriggerUnit, tvTriggerPriceUnit, tvStopPriceUnit, tvSmartEntrustPriceType, tvPriceUnit, tvPreAfterTitle, tvPreAfterTip, tvLimitPriceUnit, tvExpiryType, tvExpiryDate, tvConditionLabel, tvAvailableUnit, etPricePercent, etSmartTriggerPrice, trMoneyType, trUnitType, layoutStopSurplusPrice, layoutStopLossPrice, trSubOrderType, layoutSmart, trExpireDate, layoutExpiryDate, layoutEtPrice, etStopOrderPrice, etPriceTrigger, etPriceTake, etPriceStop, cbMoneyMode, trailValueInput, qns, zl, cdp, modifyInfo, layoutStopProfitLoss, layoutCustomQuantity);
    }
    // Reached only through a break, with id holding the ID that was not found; getResourceName
    // turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
