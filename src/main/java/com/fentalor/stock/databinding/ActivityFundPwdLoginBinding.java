/*
 * Binds the activity_fund_pwd_login layout, whose LinearLayout root holds a FragmentContainerView
 * and a title bar. inflate builds the layout and passes its root to bind. bind finds both ids
 * beneath the root and throws a NullPointerException naming the first one that is absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityFundPwdLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field refers to the container view itself. The fragment shown inside it is handled
   * through a FragmentManager, not by this binding.
   */
  @NonNull
  public final FragmentContainerView fundPwdLoginFragment;

  @NonNull
  public final TitleBar titleBar;

  private ActivityFundPwdLoginBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fundPwdLoginFragment, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.fundPwdLoginFragment = fundPwdLoginFragment;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFundPwdLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFundPwdLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_fund_pwd_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFundPwdLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      // With only two ids, the message names fund_pwd_login_fragment if that view is missing, and
      // title_bar otherwise.
      id = R.id.fund_pwd_login_fragment;
      FragmentContainerView fundPwdLoginFragment = ViewBindings.findChildViewById(rootView, id);
      if (fundPwdLoginFragment == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Both views were found non-null, so the binding is built only once the layout's two
      // required children exist.
      return new ActivityFundPwdLoginBinding((LinearLayout) rootView, fundPwdLoginFragment,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
