/*
 * Wraps the inflated activity_biometric_login layout and gives typed references to its verify
 * button, account text and change-login-way text. Callers get an instance from inflate, which
 * builds the view tree and then calls bind, or from bind on a tree that is already inflated. bind
 * looks up each required view by id and throws if any is absent, so every public field is non-null
 * once construction succeeds.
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

/** Binds R.layout.activity_biometric_login. */
public final class ActivityBiometricLoginBinding implements ViewBinding {
  /**
   * Top of the view tree and the value getRoot returns; bind casts the passed root to
   * LinearLayout, so a layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnVerify;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvChangeLoginWay;

  private ActivityBiometricLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView btnVerify, @NonNull TextView tvAccount, @NonNull TextView tvChangeLoginWay) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.tvAccount = tvAccount;
    this.tvChangeLoginWay = tvChangeLoginWay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBiometricLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBiometricLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root rather than the
    // parent; the optional attach happens just after.
    View root = inflater.inflate(R.layout.activity_biometric_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBiometricLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view; if
    // tv_account is absent, tv_change_login_way is never searched and the message names
    // tv_account.
    missingId: {
      id = R.id.btn_verify;
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_change_login_way;
      TextView tvChangeLoginWay = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLoginWay == null) {
        break missingId;
      }

      return new ActivityBiometricLoginBinding((LinearLayout) rootView, btnVerify, tvAccount, tvChangeLoginWay);
    }
    // getResourceName gives the full package:type/name form of the id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
