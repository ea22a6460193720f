/*
 * Binds six views of the bind-email layout: a button, three AuthInputView inputs and two text
 * views, all under a LinearLayout root. The two inflate overloads inflate without attaching,
 * attach when asked and call bind. bind walks the six ids in the order the fields are declared and
 * stops at the first absent one with a NullPointerException naming it.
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

/** Binds R.layout.activity_bind_email. */
public final class ActivityBindEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btConfirm;

  /**
   * The three inputs share the AuthInputView type, so ids swapped in the layout would still bind,
   * just to the wrong fields.
   */
  @NonNull
  public final AuthInputView etCaptcha;

  @NonNull
  public final AuthInputView etEmail;

  @NonNull
  public final AuthInputView etLoginPassword;

  @NonNull
  public final TextView resendSmsTv;

  @NonNull
  public final TextView tvCantGetCode;

  private ActivityBindEmailBinding(@NonNull LinearLayout rootView, @NonNull Button btConfirm, @NonNull AuthInputView etCaptcha, @NonNull AuthInputView etEmail, @NonNull AuthInputView etLoginPassword, @NonNull TextView resendSmsTv, @NonNull TextView tvCantGetCode) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.etCaptcha = etCaptcha;
    this.etEmail = etEmail;
    this.etLoginPassword = etLoginPassword;
    this.resendSmsTv = resendSmsTv;
    this.tvCantGetCode = tvCantGetCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the unattached case, in which the caller adds the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is false here so the returned view is the inflated root, not the parent; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_bind_email, parent, false);
    if (attachToParent) {
      // A NullPointerException follows if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindEmailBinding bind(@NonNull View rootView) {
    int id;
    // The one id variable is rewritten before each lookup, so after a break it still names the
    // failed view. A view of the wrong class fails instead with a ClassCastException at the
    // assignment.
    missingId: {
      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.et_captcha;
      AuthInputView etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.et_email;
      AuthInputView etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      AuthInputView etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.resend_sms_tv;
      TextView resendSmsTv = ViewBindings.findChildViewById(rootView, id);
      if (resendSmsTv == null) {
        break missingId;
      }

      id = R.id.tv_cant_get_code;
      TextView tvCantGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCantGetCode == null) {
        break missingId;
      }

      // With all six views present the binding is built; the cast requires a LinearLayout as the
      // layout's top element.
      return new ActivityBindEmailBinding((LinearLayout) rootView, btConfirm, etCaptcha, etEmail, etLoginPassword, resendSmsTv, tvCantGetCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: without tv_cant_get_code, the first five lookups pass and the message names that
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
