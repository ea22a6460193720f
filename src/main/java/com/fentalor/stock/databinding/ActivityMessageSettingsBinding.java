/*
 * Wraps a settings screen whose root is a LinearLayout holding two CommonSettingItemSwitchView
 * children, and exposes them as typed fields instead of id lookups. Both inflate overloads end in
 * bind, which finds each child below the root and only then calls the private constructor. A
 * binding therefore exists only when every required child was found, and its fields are fixed from
 * then on.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.CommonSettingItemSwitchView;

/** Binds R.layout.activity_message_settings. */
public final class ActivityMessageSettingsBinding implements ViewBinding {
  /**
   * The very view handed to bind, cast to LinearLayout; a root of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonSettingItemSwitchView resetTradePasswordSwitch;

  @NonNull
  public final CommonSettingItemSwitchView unlockTradePasswordSwitch;

  private ActivityMessageSettingsBinding(@NonNull LinearLayout rootView, @NonNull CommonSettingItemSwitchView resetTradePasswordSwitch, @NonNull CommonSettingItemSwitchView unlockTradePasswordSwitch) {
    this.rootView = rootView;
    this.resetTradePasswordSwitch = resetTradePasswordSwitch;
    this.unlockTradePasswordSwitch = unlockTradePasswordSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach off and adds the view by hand, so bind always gets the inflated root
    // itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_message_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageSettingsBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the id just looked up, so the exception names the first missing
    // child, for example R.id.unlock_trade_password_switch when only that one is absent.
    missingId: {
      id = R.id.reset_trade_password_switch;
      CommonSettingItemSwitchView resetTradePasswordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (resetTradePasswordSwitch == null) {
        break missingId;
      }

      id = R.id.unlock_trade_password_switch;
      CommonSettingItemSwitchView unlockTradePasswordSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unlockTradePasswordSwitch == null) {
        break missingId;
      }

      return new ActivityMessageSettingsBinding((LinearLayout) rootView, resetTradePasswordSwitch, unlockTradePasswordSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
