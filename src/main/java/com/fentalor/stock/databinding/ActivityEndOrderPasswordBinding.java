/*
 * Binds activity_end_order_password, giving access to a TextView and a plain View found under a
 * LinearLayout root. inflate creates the tree and calls bind. bind looks up language_settings and
 * then language_tip and throws naming the first one it cannot find.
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

/** Binds R.layout.activity_end_order_password. */
public final class ActivityEndOrderPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView languageSettings;

  /**
   * Declared as a plain View, so any view class under language_tip satisfies the lookup.
   */
  @NonNull
  public final View languageTip;

  private ActivityEndOrderPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextView languageSettings, @NonNull View languageTip) {
    this.rootView = rootView;
    this.languageSettings = languageSettings;
    this.languageTip = languageTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEndOrderPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEndOrderPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the layout root, not the parent, is returned and cast in
    // bind.
    View root = inflater.inflate(R.layout.activity_end_order_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEndOrderPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Reaching the return means both ids resolved; a missing language_settings exits before
    // language_tip is searched.
    missingId: {
      id = R.id.language_settings;
      TextView languageSettings = ViewBindings.findChildViewById(rootView, id);
      if (languageSettings == null) {
        break missingId;
      }

      id = R.id.language_tip;
      View languageTip = ViewBindings.findChildViewById(rootView, id);
      if (languageTip == null) {
        break missingId;
      }

      return new ActivityEndOrderPasswordBinding((LinearLayout) rootView, languageSettings, languageTip);
    }
    // At this point id still holds the value of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
