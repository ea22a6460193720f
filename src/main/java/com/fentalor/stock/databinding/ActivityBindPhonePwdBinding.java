/*
 * Binds six views of the phone-and-password layout, from the title bar to the confirm button, as
 * public fields next to the private LinearLayout root. The inflate methods inflate unattached, add
 * the root to the parent on request and pass it to bind. bind looks the views up in field order,
 * and the first missing one aborts binding with its resource name.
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
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_bind_phone_pwd. */
public final class ActivityBindPhonePwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvPhone;

  /**
   * captchaEt and passwordEt are both AuthInputView; only their ids distinguish them.
   */
  @NonNull
  public final AuthInputView captchaEt;

  @NonNull
  public final TextView resendSmsTv;

  @NonNull
  public final AuthInputView passwordEt;

  @NonNull
  public final Button confirmBtn;

  private ActivityBindPhonePwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvPhone, @NonNull AuthInputView captchaEt, @NonNull TextView resendSmsTv, @NonNull AuthInputView passwordEt, @NonNull Button confirmBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvPhone = tvPhone;
    this.captchaEt = captchaEt;
    this.resendSmsTv = resendSmsTv;
    this.passwordEt = passwordEt;
    this.confirmBtn = confirmBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhonePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root without a parent; the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindPhonePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent serves only for layout params; attaching by hand keeps root as the layout root
    // that bind receives.
    View root = inflater.inflate(R.layout.activity_bind_phone_pwd, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhonePwdBinding bind(@NonNull View rootView) {
    int id;
    // Break-out label: id is written before each lookup, so the code after the block knows which
    // view was absent.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.captcha_et;
      AuthInputView captchaEt = ViewBindings.findChildViewById(rootView, id);
      if (captchaEt == null) {
        break missingId;
      }

      id = R.id.resend_sms_tv;
      TextView resendSmsTv = ViewBindings.findChildViewById(rootView, id);
      if (resendSmsTv == null) {
        break missingId;
      }

      id = R.id.password_et;
      AuthInputView passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      // The constructor is private, so this return is the only place a binding is created; both
      // inflate methods reach it through bind.
      return new ActivityBindPhonePwdBinding((LinearLayout) rootView, titleBar, tvPhone, captchaEt, resendSmsTv, passwordEt, confirmBtn);
    }
    // Every break follows an assignment to id, so the name resolved here is always one of the six
    // looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
