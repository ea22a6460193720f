/*
 * Binds the double-verify-token-pwd layout, which requires the same two children as the plain
 * token layout: a Button under btn_login and an AuthInputView under clear_image, inside a
 * LinearLayout root. The binding is built once in bind, and its fields stay fixed afterwards.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;

/** Binds R.layout.fragment_double_verify_token_pwd. */
public final class FragmentDoubleVerifyTokenPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final AuthInputView clearImage;

  private FragmentDoubleVerifyTokenPwdBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin, @NonNull AuthInputView clearImage) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.clearImage = clearImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoubleVerifyTokenPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoubleVerifyTokenPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and adding afterward keeps the returned value the layout root,
    // which is what bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_double_verify_token_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoubleVerifyTokenPwdBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup ends the block, so only one missing ID is ever reported even if
    // several are absent.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.clear_image;
      AuthInputView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      // Reached only when both children exist.
      return new FragmentDoubleVerifyTokenPwdBinding((LinearLayout) rootView, btnLogin, clearImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
