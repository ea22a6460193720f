/*
 * Gives typed access to a trade-lock layout rooted in a LinearLayout with ten children. Two of
 * them use the app's own DialogAuthInputView and GridPasswordView classes, two are LinearLayouts
 * and six are TextViews. The inflate overloads build the tree and defer to bind. bind finds each
 * child by id in a fixed order and constructs the binding only when all ten exist. A missing child
 * stops the search and throws a NullPointerException with that child's resource name. A child of
 * the wrong class throws ClassCastException at its lookup.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.DialogAuthInputView;
import com.fentalor.stock.views.GridPasswordView;

/** Binds R.layout.layout_trade_lock. */
public final class LayoutTradeLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup for this and the next field must yield exactly these app view classes or a
   * subclass, or the assignment fails with ClassCastException.
   */
  @NonNull
  public final DialogAuthInputView etPassword;

  @NonNull
  public final GridPasswordView etPassword2fa;

  /**
   * This and layoutTradePasswordLogin are held as LinearLayouts, so child views inside them are
   * reachable only through the containers or other fields here.
   */
  @NonNull
  public final LinearLayout layoutBiometric;

  @NonNull
  public final LinearLayout layoutTradePasswordLogin;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTradeLoginConfirm;

  @NonNull
  public final TextView tvVerifyByPassword;

  private LayoutTradeLockBinding(@NonNull LinearLayout rootView, @NonNull DialogAuthInputView etPassword, @NonNull GridPasswordView etPassword2fa, @NonNull LinearLayout layoutBiometric, @NonNull LinearLayout layoutTradePasswordLogin, @NonNull TextView tvCancel, @NonNull TextView tvForgetPassword, @NonNull TextView tvPhoneNumber, @NonNull TextView tvTitle, @NonNull TextView tvTradeLoginConfirm, @NonNull TextView tvVerifyByPassword) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etPassword2fa = etPassword2fa;
    this.layoutBiometric = layoutBiometric;
    this.layoutTradePasswordLogin = layoutTradePasswordLogin;
    this.tvCancel = tvCancel;
    this.tvForgetPassword = tvForgetPassword;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvTitle = tvTitle;
    this.tvTradeLoginConfirm = tvTradeLoginConfirm;
    this.tvVerifyByPassword = tvVerifyByPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTradeLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no LayoutParams and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTradeLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root. Attaching, when asked,
    // happens by hand next, and bind always gets the LinearLayout root rather than the parent.
    View root = inflater.inflate(R.layout.layout_trade_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTradeLockBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from et_password to tv_verify_by_password in field order. Each failure breaks
    // out with id set to that child, so one run reports only the earliest of any missing views.
    missingId: {
      id = R.id.et_password;
      DialogAuthInputView etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password2fa;
      GridPasswordView etPassword2fa = ViewBindings.findChildViewById(rootView, id);
      if (etPassword2fa == null) {
        break missingId;
      }

      id = R.id.layout_biometric;
      LinearLayout layoutBiometric = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiometric == null) {
        break missingId;
      }

      id = R.id.layout_trade_password_login;
      LinearLayout layoutTradePasswordLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutTradePasswordLogin == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trade_login_confirm;
      TextView tvTradeLoginConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeLoginConfirm == null) {
        break missingId;
      }

      id = R.id.tv_verify_by_password;
      TextView tvVerifyByPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyByPassword == null) {
        break missingId;
      }

      // Every one of the ten lookups returned non-null to reach here; the root cast to
      // LinearLayout is the last check.
      return new LayoutTradeLockBinding((LinearLayout) rootView, etPassword, etPassword2fa, layoutBiometric, layoutTradePasswordLogin, tvCancel, tvForgetPassword, tvPhoneNumber, tvTitle, tvTradeLoginConfirm, tvVerifyByPassword);
    }
    // The resource name is resolved only on failure, turning the stored int id into readable text
    // for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
