/*
 * Ties the eight required children of a fund-password change screen, rooted in a LinearLayout, to
 * final fields: a submit TextView, old, new and confirm AuthInputView fields, a TitleBar and three
 * text views. inflate builds the tree and passes its root to bind. bind resolves each id in turn
 * and throws as soon as one is missing, so it never returns a partly filled binding. getRoot hands
 * back the same root the children were found under.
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
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_modify_fund_password. */
public final class ActivityModifyFundPasswordBinding implements ViewBinding {
  /**
   * Assigned only in the private constructor, which bind calls only after all lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final AuthInputView inputConfirmPwd;

  @NonNull
  public final AuthInputView inputNewPwd;

  @NonNull
  public final AuthInputView inputOldPwd;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvTitle;

  private ActivityModifyFundPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSubmit, @NonNull AuthInputView inputConfirmPwd, @NonNull AuthInputView inputNewPwd, @NonNull AuthInputView inputOldPwd, @NonNull TitleBar titleBar, @NonNull TextView tvDesc, @NonNull TextView tvForgetPwd, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.inputConfirmPwd = inputConfirmPwd;
    this.inputNewPwd = inputNewPwd;
    this.inputOldPwd = inputOldPwd;
    this.titleBar = titleBar;
    this.tvDesc = tvDesc;
    this.tvForgetPwd = tvForgetPwd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyFundPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree; with no parent, the root's layout_width and layout_height from
    // the XML are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyFundPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_modify_fund_password, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyFundPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the root's children and everything below them, so a view may sit at
      // any depth; if an id appears twice, only the one the search reaches first is bound.
      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.input_confirm_pwd;
      AuthInputView inputConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPwd == null) {
        break missingId;
      }

      id = R.id.input_new_pwd;
      AuthInputView inputNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPwd == null) {
        break missingId;
      }

      id = R.id.input_old_pwd;
      AuthInputView inputOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (inputOldPwd == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityModifyFundPasswordBinding((LinearLayout) rootView, btnSubmit, inputConfirmPwd, inputNewPwd, inputOldPwd, titleBar, tvDesc, tvForgetPwd, tvTitle);
    }
    // Reached only through a break, so id is the first unresolved one, e.g. R.id.title_bar when
    // the TitleBar is missing but the three inputs checked before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
