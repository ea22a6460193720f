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

/**
 * Holds the views of R.layout.fragment_login_account_pwd. The included policy layout is exposed as
 * its own binding rather than as a View.
 */
public final class FragmentLoginAccountPwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final AuthInputView fundAccountInput;

  @NonNull
  public final AuthInputView passwordInput;

  @NonNull
  public final LayoutPolicyBinding policyLayout;

  @NonNull
  public final TextView accountInputEg;

  @NonNull
  public final TextView forgetPasswordTv;

  @NonNull
  public final TextView openAccountTv;

  private FragmentLoginAccountPwdBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull AuthInputView fundAccountInput,
      @NonNull AuthInputView passwordInput, @NonNull LayoutPolicyBinding policyLayout,
      @NonNull TextView accountInputEg, @NonNull TextView forgetPasswordTv,
      @NonNull TextView openAccountTv) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.fundAccountInput = fundAccountInput;
    this.passwordInput = passwordInput;
    this.policyLayout = policyLayout;
    this.accountInputEg = accountInputEg;
    this.forgetPasswordTv = forgetPasswordTv;
    this.openAccountTv = openAccountTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentLoginAccountPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginAccountPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params. The root is added only
    // when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_login_account_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAccountPwdBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // Field names differ from the layout ids (etFundAccount, etPassword, tvAccountInputEg and so
      // on). Only the ids have to match the XML.
      id = R.id.etFundAccount;
      AuthInputView fundAccountInput = ViewBindings.findChildViewById(rootView, id);
      if (fundAccountInput == null) {
        break missingId;
      }

      id = R.id.etPassword;
      AuthInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.layoutPolicy;
      View layoutPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPolicy == null) {
        break missingId;
      }
      // The nested bind checks the include's own children and throws with its own missing id. A
      // fault inside the policy layout therefore stops here, before the later text views are
      // checked.
      LayoutPolicyBinding policyLayout = LayoutPolicyBinding.bind(layoutPolicy);

      id = R.id.tvAccountInputEg;
      TextView accountInputEg = ViewBindings.findChildViewById(rootView, id);
      if (accountInputEg == null) {
        break missingId;
      }

      id = R.id.tvForgetPassword;
      TextView forgetPasswordTv = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTv == null) {
        break missingId;
      }

      id = R.id.tvOpenAccount;
      TextView openAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (openAccountTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentLoginAccountPwdBinding((ConstraintLayout) rootView, btnLogin,
          fundAccountInput, passwordInput, policyLayout, accountInputEg, forgetPasswordTv,
          openAccountTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
