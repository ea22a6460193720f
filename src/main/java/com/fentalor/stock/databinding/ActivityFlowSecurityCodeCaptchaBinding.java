/*
 * Binds the activity_flow_security_code_captcha layout to six typed fields: an EditText, a
 * LinearLayout, a submit button and three text views. inflate builds the layout under an optional
 * parent and forwards the root to bind. bind looks up every id below that root and returns a
 * binding only when all six exist.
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

public final class ActivityFlowSecurityCodeCaptchaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is typed as EditText, so bind casts the lookup's generic result to it. A view of
   * another class under R.id.captcha fails there with a ClassCastException.
   */
  @NonNull
  public final EditText captcha;

  @NonNull
  public final LinearLayout layoutCaptcha;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvResendCaptcha;

  @NonNull
  public final TextView tvTitle;

  private ActivityFlowSecurityCodeCaptchaBinding(@NonNull LinearLayout rootView,
      @NonNull EditText captcha, @NonNull LinearLayout layoutCaptcha, @NonNull Button submitBtn,
      @NonNull TextView tvDesc, @NonNull TextView tvResendCaptcha, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.captcha = captcha;
    this.layoutCaptcha = layoutCaptcha;
    this.submitBtn = submitBtn;
    this.tvDesc = tvDesc;
    this.tvResendCaptcha = tvResendCaptcha;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowSecurityCodeCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowSecurityCodeCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so the addView below is the single place
    // where the root joins parent, and it runs only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.activity_flow_security_code_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlowSecurityCodeCaptchaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      // When all six views are present, the block runs through to the constructor. If tv_desc is
      // missing, the three checks before it pass and id equals R.id.tv_desc at the break, so the
      // last two views are never looked up.
      id = R.id.captcha;
      EditText captcha = ViewBindings.findChildViewById(rootView, id);
      if (captcha == null) {
        break missingId;
      }

      id = R.id.layout_captcha;
      LinearLayout layoutCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (layoutCaptcha == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_resend_captcha;
      TextView tvResendCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCaptcha == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast matches the type of the rootView field. Every view passed here was found
      // non-null, which satisfies the @NonNull fields.
      return new ActivityFlowSecurityCodeCaptchaBinding((LinearLayout) rootView, captcha,
          layoutCaptcha, submitBtn, tvDesc, tvResendCaptcha, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so a caller gets either a complete binding or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
