/*
 * Gives typed access to the thirteen child views of the activity_fund_allot layout: a confirm
 * button, an EditText, a view under iv_refresh, a title bar and nine text views. The inflate
 * overloads create the LinearLayout root and call bind. bind resolves the ids under that root one
 * by one and returns the binding only when all thirteen exist. The private constructor assigns
 * each field once.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityFundAllotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirm;

  @NonNull
  public final EditText etInput;

  /**
   * This field is declared as a plain View, so bind accepts any view type under iv_refresh.
   * Callers that need type-specific methods must cast it themselves.
   */
  @NonNull
  public final View ivRefresh;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAccountFrom;

  @NonNull
  public final TextView tvAccountTo;

  @NonNull
  public final TextView tvAmountUnit;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvMaxLimit;

  @NonNull
  public final TextView tvMaxLimitUnit;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMoneyUnit;

  @NonNull
  public final TextView tvRightTitle;

  /**
   * With nine TextView parameters in a row, a swapped argument here or in bind compiles without
   * complaint. Keep both orders matching the field list.
   */
  private ActivityFundAllotBinding(@NonNull LinearLayout rootView, @NonNull Button btConfirm,
      @NonNull EditText etInput, @NonNull View ivRefresh, @NonNull TitleBar titleBar,
      @NonNull TextView tvAccountFrom, @NonNull TextView tvAccountTo,
      @NonNull TextView tvAmountUnit, @NonNull TextView tvCurrency, @NonNull TextView tvMaxLimit,
      @NonNull TextView tvMaxLimitUnit, @NonNull TextView tvMoney, @NonNull TextView tvMoneyUnit,
      @NonNull TextView tvRightTitle) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.etInput = etInput;
    this.ivRefresh = ivRefresh;
    this.titleBar = titleBar;
    this.tvAccountFrom = tvAccountFrom;
    this.tvAccountTo = tvAccountTo;
    this.tvAmountUnit = tvAmountUnit;
    this.tvCurrency = tvCurrency;
    this.tvMaxLimit = tvMaxLimit;
    this.tvMaxLimitUnit = tvMaxLimitUnit;
    this.tvMoney = tvMoney;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvRightTitle = tvRightTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFundAllotBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFundAllotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params suited to that
    // parent without attaching it. A null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_fund_allot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFundAllotBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      // Thirteen checks follow in this order. If both tv_currency and tv_money were missing, the
      // eighth check, for tv_currency, fails first and tv_money is never looked up.
      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      // Because the result is a plain View, this lookup checks only that the view is present, not
      // what type it is.
      View ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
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

      id = R.id.tv_amount_unit;
      TextView tvAmountUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountUnit == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_max_limit;
      TextView tvMaxLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxLimit == null) {
        break missingId;
      }

      id = R.id.tv_max_limit_unit;
      TextView tvMaxLimitUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxLimitUnit == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      TextView tvMoneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      id = R.id.tv_right_title;
      TextView tvRightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTitle == null) {
        break missingId;
      }

      // This line is reached only after all thirteen lookups returned non-null. The cast of
      // rootView is the one remaining way it can fail.
      return new ActivityFundAllotBinding((LinearLayout) rootView, btConfirm, etInput, ivRefresh,
          titleBar, tvAccountFrom, tvAccountTo, tvAmountUnit, tvCurrency, tvMaxLimit, tvMaxLimitUnit,
          tvMoney, tvMoneyUnit, tvRightTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
