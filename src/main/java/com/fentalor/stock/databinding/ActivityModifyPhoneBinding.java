/*
 * Binds the LinearLayout root of a phone-change screen to four required children: a TitleBar, a
 * TextView, an AuthInputView and a Button. Either inflate overload funnels into bind, which
 * resolves the four ids in a fixed order and constructs the binding only if all of them are found.
 * The fields are final, so one binding stays tied to the tree it was built from.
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

/** Binds R.layout.activity_modify_phone. */
public final class ActivityModifyPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCurrentPhone;

  @NonNull
  public final AuthInputView passwordEt;

  @NonNull
  public final Button nextBtn;

  private ActivityModifyPhoneBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvCurrentPhone, @NonNull AuthInputView passwordEt, @NonNull Button nextBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvCurrentPhone = tvCurrentPhone;
    this.passwordEt = passwordEt;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false because a true value would make inflate return the parent, not the
    // layout root that bind needs; the optional add below gives the same attachment.
    View root = inflater.inflate(R.layout.activity_modify_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the throw after it, while success returns
    // from inside, so the throw is reached only when a view is missing.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_current_phone;
      TextView tvCurrentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPhone == null) {
        break missingId;
      }

      id = R.id.password_et;
      AuthInputView passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.next_btn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a bound view of another
      // class fails here with ClassCastException.
      return new ActivityModifyPhoneBinding((LinearLayout) rootView, titleBar, tvCurrentPhone, passwordEt, nextBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
