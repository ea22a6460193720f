/*
 * Holds typed references to the security-code setting screen: its root LinearLayout, one TextView
 * and two AuthInputView fields. Both inflate overloads end in bind, which looks each child up once
 * below the root, so a binding is only built when all three are present and its references never
 * change afterwards.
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

/** Binds R.layout.activity_security_code_setting. */
public final class ActivitySecurityCodeSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final AuthInputView passwordInput;

  @NonNull
  public final AuthInputView repeatPasswordInput;

  private ActivitySecurityCodeSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView nextButton, @NonNull AuthInputView passwordInput, @NonNull AuthInputView repeatPasswordInput) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.passwordInput = passwordInput;
    this.repeatPasswordInput = repeatPasswordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityCodeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityCodeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater give the root layout params
    // from that container. Attaching is then done here, and needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_security_code_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityCodeSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before testing it, so a break leaves id naming the first missing child
    // and skips the lookups after it.
    missingId: {
      id = R.id.next_button;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.password_input;
      AuthInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.repeat_password_input;
      AuthInputView repeatPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordInput == null) {
        break missingId;
      }

      return new ActivitySecurityCodeSettingBinding((LinearLayout) rootView, nextButton, passwordInput, repeatPasswordInput);
    }
    // Example: if password_input is absent, id is R.id.password_input here and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
