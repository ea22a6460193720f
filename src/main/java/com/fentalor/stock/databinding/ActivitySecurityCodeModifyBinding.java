/*
 * Binds a security code change screen rooted in a LinearLayout to five required children: a
 * LinearLayout, a TextView and three AuthInputView fields for old, new and confirmed values.
 * Inflation and binding are split so that a caller can also bind a tree it inflated elsewhere;
 * inflate always ends in bind. bind looks the ids up in order and throws at the first gap, so the
 * constructor only ever receives non-null views.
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

/** Binds R.layout.activity_security_code_modify. */
public final class ActivitySecurityCodeModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout of its own, found by id below the root and distinct from rootView.
   */
  @NonNull
  public final LinearLayout closeSecurityCodeView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final AuthInputView confirmPasswordInput;

  @NonNull
  public final AuthInputView newPasswordInput;

  @NonNull
  public final AuthInputView oldPasswordInput;

  private ActivitySecurityCodeModifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout closeSecurityCodeView, @NonNull TextView confirmButton, @NonNull AuthInputView confirmPasswordInput, @NonNull AuthInputView newPasswordInput, @NonNull AuthInputView oldPasswordInput) {
    this.rootView = rootView;
    this.closeSecurityCodeView = closeSecurityCodeView;
    this.confirmButton = confirmButton;
    this.confirmPasswordInput = confirmPasswordInput;
    this.newPasswordInput = newPasswordInput;
    this.oldPasswordInput = oldPasswordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityCodeModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityCodeModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here even when attaching; a true flag would make inflate return
    // parent, and bind would then bind parent instead of the layout's root.
    View root = inflater.inflate(R.layout.activity_security_code_modify, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent may not be null; addView on null throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityCodeModifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_security_code_view;
      // Each lookup is generic over the field type, so a view under close_security_code_view that
      // is not a LinearLayout throws ClassCastException instead of being reported as missing.
      LinearLayout closeSecurityCodeView = ViewBindings.findChildViewById(rootView, id);
      if (closeSecurityCodeView == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_password_input;
      AuthInputView confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.new_password_input;
      AuthInputView newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = R.id.old_password_input;
      AuthInputView oldPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordInput == null) {
        break missingId;
      }

      return new ActivitySecurityCodeModifyBinding((LinearLayout) rootView, closeSecurityCodeView, confirmButton, confirmPasswordInput, newPasswordInput, oldPasswordInput);
    }
    // For a layout that lacks only old_password_input, the four checks before it pass and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
