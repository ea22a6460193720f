/*
 * Holds typed references to the eight child views of the fund-password login layout: two
 * AuthInputView inputs, five TextViews and a plain View under status_bar_view. inflate creates the
 * tree, and bind resolves each child by ID in the declared order, throwing on the first absent
 * one. A caller therefore either gets every reference non-null or no binding at all, and the
 * references are fixed at construction.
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
import com.fentalor.stock.views.AuthInputView;

/** Binds R.layout.fragment_fund_pwd_login. */
public final class FragmentFundPwdLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AuthInputView accountInput;

  @NonNull
  public final TextView fundCodeText;

  @NonNull
  public final TextView helpButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final AuthInputView passwordInput;

  @NonNull
  public final TextView resetPasswordButton;

  @NonNull
  public final TextView showDialogButton;

  /**
   * Only View is required, so any view class with this ID is accepted.
   */
  @NonNull
  public final View statusBarView;

  private FragmentFundPwdLoginBinding(@NonNull LinearLayout rootView, @NonNull AuthInputView accountInput, @NonNull TextView fundCodeText, @NonNull TextView helpButton, @NonNull TextView loginButton, @NonNull AuthInputView passwordInput, @NonNull TextView resetPasswordButton, @NonNull TextView showDialogButton, @NonNull View statusBarView) {
    this.rootView = rootView;
    this.accountInput = accountInput;
    this.fundCodeText = fundCodeText;
    this.helpButton = helpButton;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.resetPasswordButton = resetPasswordButton;
    this.showDialogButton = showDialogButton;
    this.statusBarView = statusBarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFundPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFundPwdLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, which may be null here, is used only for layout parameters.
    View root = inflater.inflate(R.layout.fragment_fund_pwd_login, parent, false);
    if (attachToParent) {
      // Manual attach after inflation; parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFundPwdLoginBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups guard the constructor. For instance, a layout lacking only
    // reset_password_button breaks after five successful lookups, leaving id equal to
    // R.id.reset_password_button for the message below.
    missingId: {
      id = R.id.account_input;
      AuthInputView accountInput = ViewBindings.findChildViewById(rootView, id);
      if (accountInput == null) {
        break missingId;
      }

      id = R.id.fund_code_text;
      TextView fundCodeText = ViewBindings.findChildViewById(rootView, id);
      if (fundCodeText == null) {
        break missingId;
      }

      id = R.id.help_button;
      TextView helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password_input;
      AuthInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      TextView resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.show_dialog_button;
      TextView showDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (showDialogButton == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      // findChildViewById searches the root's children and their subtrees, not the root itself, so
      // the root's own ID never matches here.
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      // All eight children are non-null at this point, matching the @NonNull fields; the cast
      // assumes the layout root is a LinearLayout.
      return new FragmentFundPwdLoginBinding((LinearLayout) rootView, accountInput, fundCodeText, helpButton, loginButton, passwordInput, resetPasswordButton, showDialogButton, statusBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
