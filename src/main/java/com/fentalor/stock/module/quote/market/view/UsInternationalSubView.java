/*
 * Subscription form for an equity offering. setData fills it from an EcmInfo, an optional existing
 * record and the capital account, and a radio group lets the user enter either a share quantity or
 * a money amount. Each edit passes through AmountTextWatcher, which updates the reference value,
 * the fee line and the rule tips, then reports canSubmit to the EcmSubViewListener. Whether the
 * rule tip is visible decides if submitting is allowed. applyEcm and modifyEcm convert the input
 * into a quantity and a fund and post them. ApplyEcmObserver and ModifyEcmObserver handle the
 * replies through the package-level activity field, showNotEnoughDialog and addToOptionalIfNeeded.
 */
package com.fentalor.stock.module.quote.market.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.dialog.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.DecimalTextWatcher;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.quote.domainmodel.model.Stock;

import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;
import app.util.CommonUtils;
import app.util.DecimalUtil;

import java.util.concurrent.TimeUnit;

import app.model.OptStockManager;

public class UsInternationalSubView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Currency name for ecmInfo's money type. setData sets it, it is appended to every displayed
     * amount, and it is null until then.
     */
    private String currencyUnit;
    private AppCompatTextView mStockNameTv;
    private TextView mStockCodeTv;

    private TextView mCrashUseUnitTv;
    private EditText mSubMoneyEt;
    private ImageView mFQAImage;
    private TextView mReferenceValueTv;
    private TextView mCommissionOriginalTv;
    private TextView mDiscountCommissionTv;
    private TextView mAvailValueTv;
    private TextView mRechargeTv;
    /**
     * Visible only while the input breaks an offer rule; canSubmit reads this visibility.
     */
    private LinearLayout mTipsLayout;
    /**
     * Block for the offer's reminder, hidden when the reminder is empty.
     */
    private LinearLayout mEcmTipsLayout;
    private TextView mEcmTipsCrashNotEnoughTv;
    private TextView mTipsTv;

    /**
     * Default hint with the minimum and the step, shown whenever the rule tip is hidden.
     */
    private TextView mStallTipsTv;
    private RadioGroup mSubscriptRadioGroup;
    private RadioButton mStockNumRb;
    private RadioButton mMoneyAmountRb;
    private TextView mSubMoneyKeyTv;
    private TextView mRefKeyTv;

    private CheckBox mAgreementCheckBox;

    private TextView mAgreementTv;

    private ImageView mSubMoneyImage;
    /**
     * Offer rules and prices. It is null until setData, and several methods return early while it
     * is null.
     */
    private EcmInfo ecmInfo;
    /**
     * Existing subscription, or null when there is none. When present, the shortfall dialog counts
     * its total amount toward the available money.
     */
    private ECMRecordInfo ecmRecord;
    private CaptitalAccountInfo captitalAccount;


    /**
     * The constructor's context cast to Activity. It is package-visible so the reply observers can
     * open pages and finish the activity.
     */
    Activity activity;
    private EcmSubViewListener ecmSubViewListener;

    public UsInternationalSubView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsInternationalSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view must be inflated with an Activity context; applyEcm and modifyEcm further cast
        // it to RxAppCompatActivity.
        activity = (Activity) context;
        initView(context);
    }

    private void updateKindlyReminder() {
        String reminder = ecmInfo.getKindlyReminder();
        // The reminder is rendered as HTML; an empty or null reminder hides the whole block.
        if (TextUtils.isEmpty(reminder)) {
            mEcmTipsLayout.setVisibility(GONE);
        } else {
            mEcmTipsLayout.setVisibility(VISIBLE);
            mTipsTv.setText(Html.fromHtml(reminder));
        }
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.us_stock_mode_layout, this);
        mStockNameTv = findViewById(R.id.stock_name_tv);
        mStockCodeTv = findViewById(R.id.stock_code_tv);
        mCrashUseUnitTv = findViewById(R.id.tv_crash_use_unit);
        mSubMoneyEt = findViewById(R.id.ecm_sub_money);
        mFQAImage = findViewById(R.id.mFQAImage);
        mReferenceValueTv = findViewById(R.id.mReferenceValueTv);
        mCommissionOriginalTv = findViewById(R.id.tv_commission_charge_original);
        mDiscountCommissionTv = findViewById(R.id.tv_commission_charge_discount);
        mAvailValueTv = findViewById(R.id.tv_avail_value);
        mRechargeTv = findViewById(R.id.tv_go_recharge);
        mEcmTipsLayout = findViewById(R.id.mEcmTipsLayout);
        mTipsLayout = findViewById(R.id.ecm_tips_layout);
        mEcmTipsCrashNotEnoughTv = findViewById(R.id.mEcmTipsCrashNotEnoughTv);
        mTipsTv = findViewById(R.id.mTipsTv);

        mStallTipsTv = findViewById(R.id.mStallTipsTv);
        mSubscriptRadioGroup = findViewById(R.id.mSubscriptRadioGroup);
        mStockNumRb = findViewById(R.id.mStockNumRb);
        mMoneyAmountRb = findViewById(R.id.mMoneyAmountRb);
        mSubMoneyKeyTv = findViewById(R.id.tv_sub_money_key);
        mRefKeyTv = findViewById(R.id.mRefKeyTv);
        mAgreementCheckBox = findViewById(R.id.checkbox_agreement);

        mAgreementTv = findViewById(R.id.tv_agreement);

        mSubMoneyImage = findViewById(R.id.mSubMoneyImage);
        // The listener is attached before the default check so the change goes through
        // onCheckedChanged. No EcmSubViewListener is set yet, so nothing is reported.
        mAgreementCheckBox.setOnCheckedChangeListener(this);
        mAgreementCheckBox.setChecked(true);
        mAgreementTv.setOnClickListener(this);
        mRechargeTv.setOnClickListener(this);
        // Every edit reruns the reference value, fee and tip updates through this watcher.
        mSubMoneyEt.addTextChangedListener(new AmountTextWatcher(0, Integer.MAX_VALUE, mSubMoneyEt));
        mSubscriptRadioGroup.setOnCheckedChangeListener(this);
        // Both modes stay disabled until setData supplies the offer rules that the mode setup
        // reads.
        mMoneyAmountRb.setEnabled(false);
        mStockNumRb.setEnabled(false);
    }

    /**
     * Shows the rule tip when the input breaks the offer's limits, and the stall tip otherwise.
     * Null or empty input only shows the stall tip. Input that is not a decimal counts as 0, which
     * is below any positive minimum.
     */
    private void updateTips(String inputString) {
        if (ecmInfo == null) {
            mTipsLayout.setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(inputString)) {
            mTipsLayout.setVisibility(GONE);
            mStallTipsTv.setVisibility(VISIBLE);
            return;
        }
        double inputDouble = 0L;
        if (!TextUtils.isEmpty(inputString) && CommonUtils.isDecimal(inputString)) {
            inputDouble = Double.parseDouble(inputString);
        }
        if (mMoneyAmountRb.isChecked()) {
            String message = String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                    CommonUtils.formatNumber(2, ecmInfo.getLeastAmount()),
                    CommonUtils.formatNumber(2, ecmInfo.getIncrementalAmount()))
                    + getResources().getString(R.string.comma) + getResources().getString(R.string.input_num_over_avaiable_cash_tips);
            // Money mode checks cash first. Input above the available money, or a minimum that
            // already exceeds it, shows the rule text with the over-available suffix.
            if (inputDouble > ecmInfo.getAvaiableUseMoney() || ecmInfo.getLeastAmount() > ecmInfo.getAvaiableUseMoney()) {
                mTipsLayout.setVisibility(VISIBLE);
                mStallTipsTv.setVisibility(GONE);
                mEcmTipsCrashNotEnoughTv.setText(message);
            } else if (inputDouble < ecmInfo.getLeastAmount() ||
                    (ecmInfo.getIncrementalAmount() != 0 &&
                            (DecimalUtil.subtract(inputDouble, ecmInfo.getLeastAmount()) % ecmInfo.getIncrementalAmount() != 0))) {
                // Reached when the input is below the minimum or off the step. With least 1000 and
                // increment 500, an input of 2000 passes because 1000 % 500 is 0. An input of 1200
                // fails because 200 % 500 is 200. An increment of 0 turns the step check off.
                mTipsLayout.setVisibility(VISIBLE);
                mStallTipsTv.setVisibility(GONE);
                mEcmTipsCrashNotEnoughTv.setText(String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                        CommonUtils.formatNumber(2, ecmInfo.getLeastAmount()),
                        CommonUtils.formatNumber(2, ecmInfo.getIncrementalAmount())));
            } else {
                mTipsLayout.setVisibility(GONE);
                mStallTipsTv.setVisibility(VISIBLE);
            }
        } else if (mStockNumRb.isChecked()) {
            // Quantity mode applies the same minimum-plus-step rule to shares, without a cash
            // check. For example, least 100 and increment 100 accept 300 and reject 250.
            if (inputDouble < ecmInfo.getLeastQuantity() || (ecmInfo.getIncrementalQuantity() != 0 &&
                    (DecimalUtil.subtract(inputDouble, ecmInfo.getLeastQuantity()) % ecmInfo.getIncrementalQuantity() != 0))) {
                mTipsLayout.setVisibility(VISIBLE);
                mStallTipsTv.setVisibility(GONE);
                mEcmTipsCrashNotEnoughTv.setText(String.format(getContext().getResources().getString(R.string.international_sub_least_stock_tips),
                        CommonUtils.formatNumber(0, ecmInfo.getLeastQuantity()),
                        CommonUtils.formatNumber(0, ecmInfo.getIncrementalQuantity())));
            } else {
                mTipsLayout.setVisibility(GONE);
                mStallTipsTv.setVisibility(VISIBLE);
            }
        }
    }

    // Reference amount: quantity * max price * 1.2
    private double calcAmount(double number, double priceMax) {
        // Example: 100 shares at a maximum price of 10 give 100 * 10 * 1.2 = 1200.
        return DecimalUtil.multiply(DecimalUtil.multiply(number, priceMax), 1.2);
    }


    /**
     * Shows how far the account falls short of the subscription. price is the fund as text; it is
     * parsed back and the ECM fee is added to give the total. The shortfall is the total minus the
     * available money.
     */
    final void showNotEnoughDialog(String price) {
        MaterialDialog dialog = DialogUtils.createLayoutDialog(activity, R.layout.ipo_balance_not_enough_dialog, false, false);
        GapLayout gapTotalIpo = (GapLayout) dialog.findViewById(R.id.gap_subscribe_total_money);
        GapLayout gapFinanceMoney = (GapLayout) dialog.findViewById(R.id.gap_finance_interest);
        GapLayout gapAvaiableMoney = (GapLayout) dialog.findViewById(R.id.gap_available_money);
        GapLayout gapNotEnough = (GapLayout) dialog.findViewById(R.id.gap_margin_money);
        // The finance interest row is always hidden in this dialog.
        gapFinanceMoney.setVisibility(View.GONE);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_btn);
        TextView deposit = (TextView) dialog.findViewById(R.id.confirm_btn);
        if (ecmInfo == null || captitalAccount == null) {
            return;
        }
        // Example: a price of "1200.0" with a fee of 10 gives a total of 1210.
        double totalMoney = DecimalUtil.add(Double.parseDouble(price), ecmInfo.getEcmFee());
        double avaMoney;
        // With no existing record, the IPO balance alone is available.
        if (ecmRecord == null) {
            avaMoney = Double.parseDouble(captitalAccount.getYxIpoBalance());
        } else {
            // When changing an existing subscription, its total amount is added back. A balance of
            // 500 plus a record of 300 gives 800 available, so the dialog shows a shortfall of
            // 1210 - 800 = 410.
            avaMoney = DecimalUtil.add(Double.parseDouble(captitalAccount.getYxIpoBalance()), ecmRecord.getTotalAmount());
        }
        gapTotalIpo.setKey(getResources().getString(R.string.subscribe_total_money));
        gapTotalIpo.setValue1(CommonUtils.formatPlain(2, totalMoney) + currencyUnit);
        gapAvaiableMoney.setValue1(CommonUtils.formatPlain(2, avaMoney) + currencyUnit);

        gapNotEnough.setValue1(CommonUtils.formatPlain(2, DecimalUtil.subtract(totalMoney, avaMoney)) + currencyUnit);
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        deposit.setOnClickListener(v -> onDepositClick(dialog, v));
    }



    /**
     * Adds the offer's stock to the watch list unless it is already there or the list is full, and
     * returns true only when it added the stock. ApplyEcmObserver uses the result to extend its
     * success toast. Requires ecmInfo to be set.
     */
    final boolean addToOptionalIfNeeded() {
        String optExchange = TradeDisplayUtils.getMarketFromCode(Integer.valueOf(ecmInfo.getExchangeType()));
        Stock stock = Stock.newStock(TradeDisplayUtils.getMarketFromCode(Integer.valueOf(ecmInfo.getExchangeType())), ecmInfo.getStockCode());
        OptStockManager mgr = SingleManager.getOptStockManager();
        if (!(mgr.isOptional(stock) || mgr.isOptionalFull())) {
            int mkt = 0;
            // The market text maps to the list's market number: hk to 1, us to 2, hs to 3, and
            // anything else stays 0.
            switch (optExchange) {
                case "hk":
                    mkt = 1;
                    break;
                case "hs":
                    mkt = 3;
                    break;
                case "us":
                    mkt = 2;
                    break;
                default:
                    break;
            }
            mgr.addStock(mkt, stock);
            return true;
        }
        return false;
    }


    /**
     * Shows the current fee in the original-fee view. When a different original fee is supplied,
     * the current fee moves to the discount view and the original fee is struck through in the
     * cancel color. For example, original 20 and fee 10 show 10.00 as the discount and 20.00
     * struck through. Equal values hide the discount view.
     */
    private void updateCommissionText() {
        if (ecmInfo == null) {
            return;
        }
        String commissionFeeOrig = ecmInfo.getEcmFeeOriginal();
        double commissionFee = ecmInfo.getEcmFee();
        // The color is reset first because an earlier call may have left the struck-through cancel
        // color.
        mCommissionOriginalTv.setTextColor(getResources().getColor(R.color.dark_default_text_color));
        mCommissionOriginalTv.setText(String.format(getResources().getString(R.string.num_unit),
                CommonUtils.formatPlain(2, commissionFee), currencyUnit));
        // Double.valueOf is unboxed for the comparison, so the values are compared as numbers.
        if (!TextUtils.isEmpty(commissionFeeOrig) && Double.valueOf(commissionFeeOrig) != commissionFee) {
            mDiscountCommissionTv.setVisibility(VISIBLE);
            mDiscountCommissionTv.setText(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatPlain(2, commissionFee), currencyUnit));
            mCommissionOriginalTv.setTextColor(getResources().getColor(R.color.textColorCancel));
            SpannableString ss = new SpannableString(String.format(getResources().getString(R.string.num_unit),
                    CommonUtils.formatStringNumber(2, commissionFeeOrig), currencyUnit));
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mCommissionOriginalTv.setText(ss);
        } else {
            mDiscountCommissionTv.setVisibility(GONE);
        }
    }

    /**
     * Deposit button of the shortfall dialog: opens the deposit page, then closes the dialog.
     */
    private void onDepositClick(MaterialDialog dialog, View v) {
        CommonWebViewActivity.openWithTitle(activity, getResources().getString(R.string.op_deposit),
                com.yx.basic.common.ServerUrls.buildApiUrl("/transaction/open-account-sg/deposit.html#/"));
        dialog.dismiss();
    }

    class AmountTextWatcher extends DecimalTextWatcher {
        public AmountTextWatcher(int decimals, int decimalsBeforePoint, EditText editText) {
            super(decimals, decimalsBeforePoint, editText);
        }

        /**
         * Runs after the base DecimalTextWatcher has handled the text. It then refreshes the
         * reference value, fee line, tips and submit state, in that order. canSubmit must come
         * after updateTips because it reads the tip's visibility.
         */
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Before setData there are no rules, so edits change nothing else.
            if (ecmInfo == null) return;
            String inputString = mSubMoneyEt.getText().toString().trim();
            double amount = 0;
            // Non-decimal text, including empty text, counts as 0 for the reference value.
            if (CommonUtils.isDecimal(inputString)) {
                amount = Double.parseDouble(inputString);
            }
            if (mMoneyAmountRb.isChecked()) {
                // Money mode shows the share count the amount buys; for example, 1000 at a maximum
                // price of 10 gives 83 shares.
                double stockNum = calcQuantity(amount, ecmInfo.getPriceMax());
                mReferenceValueTv.setText(String.format(getResources().getString(R.string.num_unit),
                        CommonUtils.formatNumber(0, stockNum), getResources().getString(R.string.stock_unit)));
                // The fee line gets the raw text so buildFeeSpan can apply its own minimum check.
                ecmSubViewListener.onFeeChanged(buildFeeSpan(inputString, ecmInfo.getEcmFee()));
            } else {
                // Quantity mode shows the reference money from calcAmount, with "--" as the
                // formatting fallback.
                String format = CommonUtils.formatOrDefault(2, calcAmount(amount, ecmInfo.getPriceMax()), "--");
                mReferenceValueTv.setText(String.format(getResources().getString(R.string.num_unit),
                        format, currencyUnit));
                ecmSubViewListener.onFeeChanged(buildFeeSpan(inputString, ecmInfo.getEcmFee()));
            }
            updateTips(inputString);
            if (ecmSubViewListener != null) {
                ecmSubViewListener.onAgreementChanged(canSubmit());
            }

        }
    }

    // Reference quantity: amount / max price / 1.2, never below zero
    private int calcQuantity(double number, double priceMax) {
        // Example: 1000 / 10 / 1.2 = 83.33, which the int cast truncates to 83; a negative result
        // becomes 0.
        double quantity = DecimalUtil.divide(DecimalUtil.divide(number, priceMax), 1.2);
        return (int) (quantity < 0 ? 0 : quantity);
    }

    /**
     * Switches the form to share quantity input. Clearing the text fires AmountTextWatcher, which
     * resets the tips, fee line and submit state for the new mode. It reads ecmInfo for the stall
     * tip, so it only runs after setData has enabled the radio buttons.
     */
    private void setStockNumMode() {
        mFQAImage.setVisibility(View.VISIBLE);
        mSubMoneyImage.setVisibility(View.GONE);
        mSubMoneyEt.setText("");
        mSubMoneyEt.setHint(getContext().getResources().getString(R.string.please_input_stock_num));
        mSubMoneyKeyTv.setText(getResources().getString(R.string.subscribe_shares_num));
        mCrashUseUnitTv.setText(getResources().getString(R.string.stock_unit));
        mRefKeyTv.setText(getResources().getString(R.string.reference_money_amount));
        mReferenceValueTv.setText("");
        // The info icon opens the reference explanation dialog; throttleFirst ignores repeat taps
        // within 500 ms.
        RxView.clicks(mFQAImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                ((TextView) DialogUtils.showTitledDialog(activity, getResources().getString(R.string.declare), getResources().getString(R.string.ecm_us_refrence_tips), null).findViewById(R.id.tv_content)).setGravity(Gravity.LEFT);
            }
        });
        mStallTipsTv.setText(String.format(getContext().getResources().getString(R.string.international_sub_least_stock_tips),
                CommonUtils.formatNumber(0, ecmInfo.getLeastQuantity()),
                CommonUtils.formatNumber(0, ecmInfo.getIncrementalQuantity())));
    }

    /**
     * Mirror of setStockNumMode for money input: the unit becomes the currency, the reference
     * shows a share count, and the other info icon is used.
     */
    private void setMoneyAmountMode() {
        mFQAImage.setVisibility(View.GONE);
        mSubMoneyImage.setVisibility(View.VISIBLE);
        mSubMoneyEt.setText("");
        mSubMoneyEt.setHint(getContext().getResources().getString(R.string.please_input_sub_money));
        mSubMoneyKeyTv.setText(getResources().getString(R.string.subscribe_money));
        // currencyUnit must already be set; setData sets it before checking a radio button.
        mCrashUseUnitTv.setText(currencyUnit);
        mRefKeyTv.setText(getResources().getString(R.string.reference_stock_num));
        mReferenceValueTv.setText("");
        RxView.clicks(mSubMoneyImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                ((TextView) DialogUtils.showTitledDialog(activity, getResources().getString(R.string.declare), getResources().getString(R.string.ecm_us_refrence_tips), null).findViewById(R.id.tv_content)).setGravity(Gravity.LEFT);
            }
        });
        mStallTipsTv.setText(String.format(getContext().getResources().getString(R.string.international_sub_us_lease_money),
                CommonUtils.formatNumber(2, ecmInfo.getLeastAmount()),
                CommonUtils.formatNumber(2, ecmInfo.getIncrementalAmount())));
    }

    private static void dismissDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Builds the agreement sentence from ecm_us_sub_tips with the chevron-wrapped prospectus
     * label. When the offer has an app link with a name, it also adds a separator and that name in
     * chevrons. Each label is found with indexOf, colored and made clickable. A tap opens a .pdf
     * link in PdfActivity and any other link in the web view; an empty link does nothing.
     */
    private void setupProspectusLink() {
        // These defaults leave the separator and the app-link name empty when there is no named
        // app link, so the format still gets three arguments.
        String ecmAppendix = "";
        String prosPostfix = "";
        String ecmTips = "";
        if (ecmInfo.getEcmAppLinkDto() != null && !TextUtils.isEmpty(ecmInfo.getEcmAppLinkDto().getName())) {
            prosPostfix = activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron);
            ecmAppendix = "、";
            ecmTips = String.format(activity.getString(R.string.ecm_us_sub_tips),
                    activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron),
                    ecmAppendix,
                    prosPostfix);
        } else {
            ecmTips = String.format(activity.getString(R.string.ecm_us_sub_tips),
                    activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron),
                    ecmAppendix,
                    prosPostfix);
        }
        SpannableString spannableString = new SpannableString(ecmTips);
        // The span bounds are the first occurrence of the prospectus label in the formatted
        // sentence.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textColorPrimary)),
                ecmTips.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)),
                ecmTips.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)) + (activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String link = ecmInfo.getProspectusLink();
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                if (link.endsWith(".pdf")) {
                    PdfActivity.openWithTitle(activity, "", link);
                } else {
                    CommonWebViewActivity.openWithTitle(activity, "", link);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The links keep the color set above but show no underline.
                ds.setUnderlineText(false);
            }
        }, ecmTips.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)),
                ecmTips.indexOf(activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)) +
                        (activity.getString(R.string.left_chevron) + activity.getString(R.string.prospectus) + activity.getString(R.string.right_chevron)).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (ecmInfo.getEcmAppLinkDto() != null && !TextUtils.isEmpty(ecmInfo.getEcmAppLinkDto().getName())) {
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.textColorPrimary)),
                    ecmTips.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)),
                    ecmTips.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)) + (activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)).length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String link = ecmInfo.getEcmAppLinkDto().getLink();
                    if (TextUtils.isEmpty(link)) {
                        return;
                    }
                    if (link.endsWith(".pdf")) {
                        PdfActivity.openWithTitle(activity, "", link);
                    } else {
                        CommonWebViewActivity.openWithTitle(activity, "", link);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, ecmTips.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)),
                    ecmTips.indexOf(activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)) +
                            (activity.getString(R.string.left_chevron) + ecmInfo.getEcmAppLinkDto().getName() + activity.getString(R.string.right_chevron)).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mAgreementTv.setText(spannableString);
        mAgreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod is needed for taps on a ClickableSpan to register; the transparent
        // highlight hides the press background.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Posts a new subscription from the current input; non-decimal input returns without a
     * request. Quantity mode sends the input as the quantity, calcAmount as the fund, and type 1.
     * Money mode sends calcQuantity's share count, the input as the fund, and type 2. For example,
     * money input 1000 at a maximum price of 10 sends fund 1000.0 and quantity 83.0. The request
     * is bound to the activity's lifecycle.
     */
    public void applyEcm(String ecmId, String custSignature, boolean retry) {
        String inputString = mSubMoneyEt.getText().toString().trim();
        if (!CommonUtils.isDecimal(inputString)) {
            return;
        }
        double numberAmount = 0;
        double fund = 0;
        int subscribeType = 1;
        if (mStockNumRb.isChecked()) {
            numberAmount = Double.parseDouble(inputString);
            fund = calcAmount(Double.parseDouble(inputString), ecmInfo.getPriceMax());
            subscribeType = 1;
        } else {
            numberAmount = calcQuantity(Double.parseDouble(inputString), ecmInfo.getPriceMax());
            fund = Double.parseDouble(inputString);
            subscribeType = 2;
        }
        // The observer keeps ecmId, custSignature and fund so it can repeat this call after a
        // trade-token prompt or show the shortfall.
        new IPOLoader().postEcmApply(fund + "", numberAmount + "", ecmId, custSignature, "3", retry, subscribeType)
                .compose(((RxAppCompatActivity) activity).bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ApplyEcmObserver(this, ecmId, custSignature,fund));
    }

    /**
     * Fills the form from the offer, an optional existing record and the account; a null ecmInfo
     * leaves the view unchanged. Order matters: currencyUnit and the rule fields are set before a
     * radio button is checked. The check runs the mode setup, which reads them and clears the
     * input, so the record's value is written after it. RadioGroup.check does nothing when that
     * button is already checked, so a repeat call in the same mode skips the mode setup.
     */
    public void setData(EcmInfo ecmInfo, ECMRecordInfo ecmRecordInfo, CaptitalAccountInfo captitalAccount) {
        if (ecmInfo == null) {
            return;
        }
        this.ecmInfo = ecmInfo;
        this.ecmRecord = ecmRecordInfo;
        this.captitalAccount = captitalAccount;
        this.currencyUnit = YxUtils.getCurrencyName(getContext(),this.ecmInfo.getMoneyType());
        mMoneyAmountRb.setEnabled(true);
        mStockNumRb.setEnabled(true);
        mStockNameTv.setText(CommonUtils.dashIfEmpty(this.ecmInfo.getStockName()));
        mStockCodeTv.setText(String.format("(%s %s)", CommonUtils.dashIfEmpty(this.ecmInfo.getStockCode()), CommonUtils.dashIfEmpty(this.ecmInfo.getListExchanges())));
        if (ecmRecordInfo != null) {
            // A subscription choice of 1 restores quantity mode with a whole share count; any
            // other value restores money mode with two decimals.
            if (ecmRecordInfo.getSubscripSelect() == 1) {
                mSubscriptRadioGroup.check(R.id.mStockNumRb);
                mSubMoneyEt.setText(CommonUtils.formatPlain(0, ecmRecordInfo.getApplyQuantity()));
            } else {
                mSubscriptRadioGroup.check(R.id.mMoneyAmountRb);
                mSubMoneyEt.setText(CommonUtils.formatPlain(2, ecmRecordInfo.getApplyAmount()));
            }
        } else {
            mSubscriptRadioGroup.check(R.id.mMoneyAmountRb);
        }
        // Puts the cursor at the end of whatever text the mode setup or the record left.
        mSubMoneyEt.setSelection(mSubMoneyEt.getText().length());
        // Passing null hides the rule tip and shows the stall tip, overriding what the watcher
        // showed for a restored value.
        updateTips(null);
        updateCommissionText();
        updateKindlyReminder();
        showAvailableCash(this.ecmInfo.getAvaiableUseMoney());
        setupProspectusLink();
    }

    public EcmSubViewListener getmIEcmSubView() {
        return ecmSubViewListener;
    }

    /**
     * Checks run in order. Empty input shows a prompt for the current mode, and an unchecked
     * agreement shows the statement. Non-decimal input or a missing ecmInfo fail without a
     * message. A value below the minimum or off the step shows the rule. Passing every check still
     * returns false when no EcmSubViewListener is set.
     */
    public boolean validateInput(TextView errorLabel) {
        String inputString = mSubMoneyEt.getText().toString().trim();
        if (TextUtils.isEmpty(inputString)) {
            if (mMoneyAmountRb.isChecked()) {
                DialogUtils.showErrorToast(getResources().getString(R.string.please_input_sub_money));
            } else {
                DialogUtils.showErrorToast(getResources().getString(R.string.please_input_stock_num));
            }
            return false;
        }
        if (!mAgreementCheckBox.isChecked()) {
            DialogUtils.showErrorToastRes(R.string.apply_statement);
            return false;
        }
        if (!CommonUtils.isDecimal(inputString)) {
            return false;
        }
        if (ecmInfo == null) {
            return false;
        }
        if (mMoneyAmountRb.isChecked()) {
            double inputDouble = Double.parseDouble(inputString);
            if (inputDouble < ecmInfo.getLeastAmount() || (ecmInfo.getIncrementalAmount() != 0 &&
                    (inputDouble - ecmInfo.getLeastAmount()) % ecmInfo.getIncrementalAmount() != 0)) {
                DialogUtils.showErrorToast(String.format(getResources().getString(R.string.international_sub_us_lease_money),
                        CommonUtils.formatNumber(2, ecmInfo.getLeastAmount()),
                        CommonUtils.formatNumber(2, ecmInfo.getIncrementalAmount())));
                return false;
            }

        } else {
            double inputDouble = Double.parseDouble(inputString);
            if (inputDouble < ecmInfo.getLeastQuantity() || (ecmInfo.getIncrementalQuantity() != 0 &&
                    (inputDouble - ecmInfo.getLeastQuantity()) % ecmInfo.getIncrementalQuantity() != 0)) {
                DialogUtils.showErrorToast(String.format(getResources().getString(R.string.international_sub_least_stock_tips),
                        CommonUtils.formatNumber(0, ecmInfo.getLeastQuantity()),
                        CommonUtils.formatNumber(0, ecmInfo.getIncrementalQuantity())));
                return false;
            }
        }
        return ecmSubViewListener != null ? true : false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each mode switch reconfigures the labels and clears the input; other ids are ignored.
        switch (checkedId) {
            case R.id.mStockNumRb:
                setStockNumMode();
                break;
            case R.id.mMoneyAmountRb:
                setMoneyAmountMode();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (activity == null) return;
        switch (view.getId()) {
            case R.id.tv_agreement:
                // Tapping the agreement text toggles the checkbox, which reports through
                // onCheckedChanged(CompoundButton, boolean).
                if (mAgreementCheckBox.isChecked()) {
                    mAgreementCheckBox.setChecked(false);
                } else {
                    mAgreementCheckBox.setChecked(true);

                }
                break;
            case R.id.tv_go_recharge:
                // Opens the same deposit page as the shortfall dialog's deposit button.
                CommonWebViewActivity.openWithTitle(activity, activity.getResources().getString(R.string.op_deposit), com.yx.basic.common.ServerUrls.buildApiUrl("/transaction/open-account-sg/deposit.html#/"));
                break;
        }
    }

    /**
     * Builds the total payable line for the listener. Input that is empty, not a decimal, below
     * the mode's minimum, or sent before setData counts as 0 with no fee, so the total reads 0.
     * Quantity mode adds the fee to calcAmount's reference money, and money mode adds it to the
     * entered amount. For example, 100 shares at a maximum price of 10 with a fee of 5 give 1205.
     */
    public SpannableString buildFeeSpan(String numberString, double commissionFee) {
        if (mStockNumRb.isChecked()) {
            if (TextUtils.isEmpty(numberString) || ecmInfo == null || !CommonUtils.isDecimal(numberString) || Double.parseDouble(numberString) < ecmInfo.getLeastQuantity()) {
                commissionFee = 0;
                numberString = "0";
            }
        } else {
            if (TextUtils.isEmpty(numberString) || ecmInfo == null || !CommonUtils.isDecimal(numberString) || Double.parseDouble(numberString) < ecmInfo.getLeastAmount()) {
                commissionFee = 0;
                numberString = "0";
            }
        }
        double fund;
        // ecmInfo can only be null here after numberString was reset to "0". That case takes the
        // money branch and gives 0 plus the zeroed fee.
        if (mStockNumRb.isChecked() && ecmInfo != null) {
            fund = DecimalUtil.add(calcAmount(Double.parseDouble(numberString), ecmInfo.getPriceMax()), commissionFee);
        } else {
            fund = DecimalUtil.add(Double.parseDouble(numberString), commissionFee);
        }
        String feeString = String.format(getResources().getString(R.string.total_subscribe_fee), CommonUtils.formatNumber(2, fund), currencyUnit);
        // Styling relies on the formatted line having a space before the number and a decimal
        // point. Text before the first space is 12sp, the integer part 20sp, the point and two
        // decimals 16sp, and the rest 12sp. Without a point the line is returned unstyled.
        int pointPos = feeString.indexOf(".");
        SpannableString feeSpan = new SpannableString(feeString);
        if (pointPos != -1) {
            feeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_default_text_color)), 0, feeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), 0, feeString.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_20)), feeString.indexOf(" "), pointPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_16)), pointPos, pointPos + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            feeSpan.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_12)), pointPos + 3, feeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return feeSpan;
    }

    /**
     * onAgreementChanged receives canSubmit(), not just the checkbox state; onFeeChanged receives
     * buildFeeSpan's total line after every edit.
     */
    public interface EcmSubViewListener {
        void onAgreementChanged(boolean checked);

        void onFeeChanged(SpannableString data);
    }


    /**
     * Set this before setData: checking a radio button there clears the input, and the watcher
     * then calls onFeeChanged on this listener.
     */
    public void setmIEcmSubView(EcmSubViewListener ecmSubViewListener) {
        this.ecmSubViewListener = ecmSubViewListener;
    }

    /**
     * setData calls this with the offer's available money, using "0" as the formatting fallback.
     */
    public void showAvailableCash(double cash) {
        String availStr = String.format(getResources().getString(R.string.available_cash) + " %s %s", CommonUtils.formatOrDefault(2, Double.valueOf(cash), "0"), currencyUnit);
        mAvailValueTv.setText(availStr);
    }

    /**
     * True only when the agreement is checked and updateTips has hidden the rule tip; it does not
     * rerun the rule checks.
     */
    public boolean canSubmit() {
        if (mAgreementCheckBox.isChecked() && mTipsLayout.getVisibility() != VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same conversion as applyEcm, but posts a change to the existing subscription
     * identified by batch and orderId. Non-decimal input returns without a request.
     * ModifyRetryCallback calls this again with retry false after the trade password prompt.
     */
    public void modifyEcm(String batch, String orderId, boolean retry) {
        String inputString = mSubMoneyEt.getText().toString().trim();
        if (!CommonUtils.isDecimal(inputString)) {
            return;
        }
        double numberAmount = 0;
        double fund = 0;
        int subscribeType = 1;
        if (mStockNumRb.isChecked()) {
            numberAmount = Double.parseDouble(inputString);
            fund = calcAmount(Double.parseDouble(inputString), ecmInfo.getPriceMax());
            subscribeType = 1;
        } else {
            numberAmount = calcQuantity(Double.parseDouble(inputString), ecmInfo.getPriceMax());
            fund = Double.parseDouble(inputString);
            subscribeType = 2;
        }
        new IPOLoader().postEcmModify(batch, fund + "", numberAmount + "", orderId, retry, subscribeType)
                .compose(((RxAppCompatActivity) activity).bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ModifyEcmObserver(this,batch, orderId,fund));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Agreement changes, including the toggle from tapping the agreement text, report
        // canSubmit again when a listener is set.
        if (ecmSubViewListener != null) {
            ecmSubViewListener.onAgreementChanged(canSubmit());
        }
    }


}
