/*
 * Wraps the activity_fund_account_forget_password layout with three typed child views: a confirm
 * button, an AuthInputView and a service text view. inflate creates the layout, optionally adds it
 * to a parent, then calls bind. bind resolves the three ids under the root in order and throws on
 * the first one that is absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;

public final class ActivityFundAccountForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final AuthInputView fundAccount;

  @NonNull
  public final TextView tvService;

  /**
   * Stores the views that bind has already checked. Because the constructor is private, nothing
   * else can create instances.
   */
  private ActivityFundAccountForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmBtn, @NonNull AuthInputView fundAccount, @NonNull TextView tvService) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.fundAccount = fundAccount;
    this.tvService = tvService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFundAccountForgetPasswordBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFundAccountForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, even when a parent is given. The parent only informs
    // the root's layout params, and the addView below attaches the root when requested.
    View root = inflater.inflate(R.layout.activity_fund_account_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFundAccountForgetPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.fund_account;
      // AuthInputView is an app view class, and bind casts the lookup's generic result to it. A
      // different view class under R.id.fund_account throws a ClassCastException.
      AuthInputView fundAccount = ViewBindings.findChildViewById(rootView, id);
      if (fundAccount == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      return new ActivityFundAccountForgetPasswordBinding((LinearLayout) rootView, confirmBtn,
          fundAccount, tvService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
