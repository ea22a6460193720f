/*
 * Holds direct references to the four switch rows of the activity_trade_settings layout, so
 * callers can reach them without repeated lookups. Either inflate overload builds the view tree
 * and passes its root to bind. bind casts the root to LinearLayout and resolves each switch by id
 * once. After that the object only exposes those references and the root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;
import com.fentalor.stock.views.CommonSettingItemSwitchView;

/** Binds R.layout.activity_trade_settings. */
public final class ActivityTradeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonSettingItemSwitchView OrderDoubleCheckSwitch;

  @NonNull
  public final CommonSettingItemSwitchView CancelOrderDoubleCheckSwitch;

  @NonNull
  public final CommonSettingItemSwitchView ModifyOrderDoubleCheckSwitch;

  @NonNull
  public final CommonSettingItemSwitchView QuickTradeConfirmSwitch;

  /**
   * Only bind calls this constructor, so every instance holds views taken from one inflated tree.
   */
  private ActivityTradeSettingsBinding(@NonNull LinearLayout rootView, @NonNull CommonSettingItemSwitchView OrderDoubleCheckSwitch, @NonNull CommonSettingItemSwitchView CancelOrderDoubleCheckSwitch, @NonNull CommonSettingItemSwitchView ModifyOrderDoubleCheckSwitch, @NonNull CommonSettingItemSwitchView QuickTradeConfirmSwitch) {
    this.rootView = rootView;
    this.OrderDoubleCheckSwitch = OrderDoubleCheckSwitch;
    this.CancelOrderDoubleCheckSwitch = CancelOrderDoubleCheckSwitch;
    this.ModifyOrderDoubleCheckSwitch = ModifyOrderDoubleCheckSwitch;
    this.QuickTradeConfirmSwitch = QuickTradeConfirmSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTradeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTradeSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed with attachToParent false, so the inflater can use parent's layout params
    // without adding the view. Adding happens explicitly below, which means parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_trade_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTradeSettingsBinding bind(@NonNull View rootView) {
    // This check makes a null root fail with a NullPointerException naming rootView, instead of
    // failing later inside the cast or a lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Each switch is resolved with View.findViewById over the root and its descendants, then cast
    // to CommonSettingItemSwitchView. The root must be a LinearLayout or the cast throws
    // ClassCastException.
    return new ActivityTradeSettingsBinding((LinearLayout) rootView,
        (CommonSettingItemSwitchView) rootView.findViewById(R.id.OrderDoubleCheckSwitch),
        (CommonSettingItemSwitchView) rootView.findViewById(R.id.CancelOrderDoubleCheckSwitch),
        (CommonSettingItemSwitchView) rootView.findViewById(R.id.ModifyOrderDoubleCheckSwitch),
        (CommonSettingItemSwitchView) rootView.findViewById(R.id.QuickTradeConfirmSwitch));
  }
}
