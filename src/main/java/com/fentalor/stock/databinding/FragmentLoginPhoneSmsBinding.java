/*
 * Binds the fragment_login_phone_sms layout: a ConstraintLayout root holding a login Button, a
 * PhoneInputView, an included policy layout and a TextView. inflate creates the views and passes
 * the root to bind. bind looks up each child in order, wraps the include in a LayoutPolicyBinding
 * and returns the holder. If an id is not found, it throws a NullPointerException naming the first
 * one missing.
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
import com.fentalor.stock.views.PhoneInputView;

public final class FragmentLoginPhoneSmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final PhoneInputView etPhoneNumber;

  /**
   * Binding of the included layout whose root carries the layoutPolicy id.
   */
  @NonNull
  public final LayoutPolicyBinding policyLayout;

  @NonNull
  public final TextView noRegisterTip;

  private FragmentLoginPhoneSmsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull PhoneInputView etPhoneNumber,
      @NonNull LayoutPolicyBinding policyLayout, @NonNull TextView noRegisterTip) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.etPhoneNumber = etPhoneNumber;
    this.policyLayout = policyLayout;
    this.noRegisterTip = noRegisterTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentLoginPhoneSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPhoneSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_phone_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPhoneSmsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Order is btnLogin, etPhoneNumber, layoutPolicy, noRegisterTip; if the phone field and
    // noRegisterTip are both missing, the message names etPhoneNumber.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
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
      // The nested binding is created before noRegisterTip is checked.
      LayoutPolicyBinding policyLayout = LayoutPolicyBinding.bind(layoutPolicy);

      id = R.id.noRegisterTip;
      TextView noRegisterTip = ViewBindings.findChildViewById(rootView, id);
      if (noRegisterTip == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a ConstraintLayout.
      return new FragmentLoginPhoneSmsBinding((ConstraintLayout) rootView, btnLogin, etPhoneNumber,
          policyLayout, noRegisterTip);
    }
    // Runs only after a break; id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
