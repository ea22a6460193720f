/*
 * Binds the fragment_login_phone_pwd layout: a ConstraintLayout root with a login Button, an
 * AuthInputView for the password, a PhoneInputView for the number, an included policy layout and
 * one TextView. inflate creates the views and passes the root to bind, which resolves each id in
 * turn. bind wraps the include in a LayoutPolicyBinding and builds the holder. The first id not
 * found is reported in a NullPointerException.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;

public final class FragmentLoginPhonePwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  /**
   * Filled from the etPassword id, as in the account-password binding, so both screens expose the
   * password field under the same name.
   */
  @NonNull
  public final AuthInputView passwordInput;

  /**
   * A PhoneInputView, a different type from the AuthInputView used for the password.
   */
  @NonNull
  public final PhoneInputView etPhoneNumber;

  @NonNull
  public final LayoutPolicyBinding policyLayout;

  @NonNull
  public final TextView tvForgetPassword;

  /**
   * Called only from bind after every child and the nested binding exist.
   */
  private FragmentLoginPhonePwdBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull AuthInputView passwordInput,
      @NonNull PhoneInputView etPhoneNumber, @NonNull LayoutPolicyBinding policyLayout,
      @NonNull TextView tvForgetPassword) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.passwordInput = passwordInput;
    this.etPhoneNumber = etPhoneNumber;
    this.policyLayout = policyLayout;
    this.tvForgetPassword = tvForgetPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPhonePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only; attaching happens below, and parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_phone_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPhonePwdBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Order is btnLogin, etPassword, etPhoneNumber, layoutPolicy, tvForgetPassword; for example,
    // if etPhoneNumber and tvForgetPassword are both missing, the message names etPhoneNumber.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      AuthInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      PhoneInputView etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutPolicy;
      View layoutPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPolicy == null) {
        break missingId;
      }
      // Built as soon as the include is found, before tvForgetPassword is checked.
      LayoutPolicyBinding policyLayout = LayoutPolicyBinding.bind(layoutPolicy);

      id = R.id.tvForgetPassword;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentLoginPhonePwdBinding((ConstraintLayout) rootView, btnLogin, passwordInput,
          etPhoneNumber, policyLayout, tvForgetPassword);
    }
    // Reached only through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
