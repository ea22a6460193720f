/*
 * Gives typed, null-checked access to the views of the SMS double-verification fragment layout: a
 * login button, a phone input, a code input, two guidelines and a description text. Either inflate
 * overload inflates the layout and passes the root to bind. bind resolves each required id in
 * order, throwing on the first that is absent, then builds the object through the private
 * constructor. getRoot returns the root as a ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;

public final class FragmentDoubleVerifySmsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  /**
   * Filled from the view with id etCode, the same id the email verification binding uses for its
   * code input.
   */
  @NonNull
  public final AuthInputView codeInputView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private, so every instance comes from bind after all six children are confirmed non-null.
   */
  private FragmentDoubleVerifySmsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull AuthInputView codeInputView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull PhoneInputView phoneInputView, @NonNull TextView tvDesc) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.codeInputView = codeInputView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.phoneInputView = phoneInputView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDoubleVerifySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and stays detached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoubleVerifySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params. Attaching happens in the branch below, not
    // inside the inflater.
    View root = inflater.inflate(R.layout.fragment_double_verify_sms, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoubleVerifySmsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break skips the return and reaches the throw with id still naming the failed lookup.
    // For example, a missing phoneInputView leaves id equal to R.id.phoneInputView.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etCode;
      AuthInputView codeInputView = ViewBindings.findChildViewById(rootView, id);
      if (codeInputView == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById searches only descendants. A
      // root of another type throws ClassCastException.
      return new FragmentDoubleVerifySmsBinding((ConstraintLayout) rootView, btnLogin, codeInputView,
          guidelineEnd, guidelineStart, phoneInputView, tvDesc);
    }
    // Converts the numeric id to its full resource name so the message identifies which layout
    // entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
