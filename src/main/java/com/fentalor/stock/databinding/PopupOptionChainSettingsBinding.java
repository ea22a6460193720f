/*
 * Gives typed access to the RadioGroup and two TextViews of the popup_option_chain_settings layout
 * under a LinearLayout root. inflate creates the root and hands it to bind. bind finds the three
 * children by id in order and throws, naming the first one missing.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.popup_option_chain_settings. */
public final class PopupOptionChainSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RadioGroup, so callers can read its checked child or listen for changes without a
   * cast.
   */
  @NonNull
  public final RadioGroup layoutCondition;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private PopupOptionChainSettingsBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup layoutCondition, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.layoutCondition = layoutCondition;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionChainSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionChainSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it below.
    View root = inflater.inflate(R.layout.popup_option_chain_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionChainSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_condition;
      RadioGroup layoutCondition = ViewBindings.findChildViewById(rootView, id);
      if (layoutCondition == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the cast requires a LinearLayout
      // root.
      return new PopupOptionChainSettingsBinding((LinearLayout) rootView, layoutCondition, tvCancel, tvConfirm);
    }
    // Names the id whose lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
