/*
 * Gives typed access to two TextViews, btn_retry and tv_security_code, in the
 * dialog_flow_security_code layout. inflate creates the tree and passes its root to bind. bind
 * looks both up by id and throws a NullPointerException naming the first id missing, so any
 * returned binding holds both views.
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

/** Binds R.layout.dialog_flow_security_code. */
public final class DialogFlowSecurityCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as TextView, so the layout may declare any TextView subclass, such as Button, under
   * btn_retry.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView tvSecurityCode;

  private DialogFlowSecurityCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRetry, @NonNull TextView tvSecurityCode) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.tvSecurityCode = tvSecurityCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowSecurityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowSecurityCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added afterwards; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_flow_security_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowSecurityCodeBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.tv_security_code;
      TextView tvSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityCode == null) {
        break missingId;
      }

      // Reached only after both lookups passed; a root other than LinearLayout throws
      // ClassCastException here.
      return new DialogFlowSecurityCodeBinding((LinearLayout) rootView, btnRetry, tvSecurityCode);
    }
    // Example: if tv_security_code is absent, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
