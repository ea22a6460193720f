/*
 * Gives typed, null-checked access to the views of the email double-verification fragment layout:
 * a login button, two AuthInputView inputs, two guidelines and two text views. Either inflate
 * overload inflates the layout and hands the root to bind. bind resolves each id in order and
 * passes the results to the private constructor, throwing on the first absent view. getRoot
 * returns the root cast to ConstraintLayout.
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

public final class FragmentDoubleVerifyEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final AuthInputView emailInputView;

  /**
   * Populated from the view with id etCode, not from an id matching this field's name. Renaming
   * either side needs the other checked.
   */
  @NonNull
  public final AuthInputView codeInputView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvDesc;

  /**
   * Private, so instances come only from bind with every argument already checked non-null.
   */
  private FragmentDoubleVerifyEmailBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button btnLogin, @NonNull AuthInputView emailInputView,
      @NonNull AuthInputView codeInputView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView tvAccount, @NonNull TextView tvDesc) {
    this.rootLayout = rootLayout;
    this.btnLogin = btnLogin;
    this.emailInputView = emailInputView;
    this.codeInputView = codeInputView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.tvAccount = tvAccount;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDoubleVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and the caller must
    // attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoubleVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for building layout params. Attaching is handled by hand just below.
    View root = inflater.inflate(R.layout.fragment_double_verify_email, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoubleVerifyEmailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break leaves id set to the lookup that failed and falls through to the throw. For example,
    // a missing tvAccount leaves id equal to R.id.tvAccount.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.emailInputView;
      AuthInputView emailInputView = ViewBindings.findChildViewById(rootView, id);
      if (emailInputView == null) {
        break missingId;
      }

      // The code input is resolved from etCode, so this id has to stay an AuthInputView in the
      // layout.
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

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only
      // descendants. A root that is not a ConstraintLayout throws ClassCastException here.
      return new FragmentDoubleVerifyEmailBinding((ConstraintLayout) rootView, btnLogin,
          emailInputView, codeInputView, guidelineEnd, guidelineStart, tvAccount, tvDesc);
    }
    // The numeric id becomes its full resource name so the exception names the missing layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
