/*
 * Binds the fragment_login_account_pwd layout, whose ConstraintLayout root holds a Button, two
 * AuthInputView fields, three TextViews and an included policy layout. inflate creates the views
 * and passes the root to bind, which resolves each id in order and builds the holder. The included
 * layout is found as a plain View and wrapped in its own LayoutPolicyBinding, which is exposed as
 * policyLayout. A missing id ends binding with a NullPointerException naming that id.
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

public final class FragmentLoginAccountPwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final AuthInputView etFundAccount;

  @NonNull
  public final AuthInputView passwordInput;

  /**
   * A binding object rather than a View; the included layout's root is the view with the
   * layoutPolicy id.
   */
  @NonNull
  public final LayoutPolicyBinding policyLayout;

  @NonNull
  public final TextView tvAccountInputEg;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvOpenAccount;

  /**
   * Called only from bind once all seven children have been resolved.
   */
  private FragmentLoginAccountPwdBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull AuthInputView etFundAccount,
      @NonNull AuthInputView passwordInput, @NonNull LayoutPolicyBinding policyLayout,
      @NonNull TextView tvAccountInputEg, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvOpenAccount) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.etFundAccount = etFundAccount;
    this.passwordInput = passwordInput;
    this.policyLayout = policyLayout;
    this.tvAccountInputEg = tvAccountInputEg;
    this.tvForgetPassword = tvForgetPassword;
    this.tvOpenAccount = tvOpenAccount;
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
    // The parent supplies LayoutParams, but attaching is done below so the inflater returns this
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_login_account_pwd, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAccountPwdBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves id set to the lookup that failed; for example, with etPassword and
    // tvOpenAccount both absent, the message names etPassword, because it is checked first.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      // passwordInput is the one field named apart from its id (etPassword). Only the ids have to
      // match the XML.
      id = R.id.etFundAccount;
      AuthInputView etFundAccount = ViewBindings.findChildViewById(rootView, id);
      if (etFundAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      AuthInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.layoutPolicy;
      // Fetched as a plain View, since its concrete type is whatever root the included layout
      // declares.
      View layoutPolicy = ViewBindings.findChildViewById(rootView, id);
      if (layoutPolicy == null) {
        break missingId;
      }
      // The nested binding is built right away, before tvAccountInputEg and the later ids are
      // checked.
      LayoutPolicyBinding policyLayout = LayoutPolicyBinding.bind(layoutPolicy);

      id = R.id.tvAccountInputEg;
      TextView tvAccountInputEg = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountInputEg == null) {
        break missingId;
      }

      id = R.id.tvForgetPassword;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tvOpenAccount;
      TextView tvOpenAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenAccount == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentLoginAccountPwdBinding((ConstraintLayout) rootView, btnLogin,
          etFundAccount, passwordInput, policyLayout, tvAccountInputEg, tvForgetPassword,
          tvOpenAccount);
    }
    // Reached only through a break, so id names the last lookup tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
