/*
 * Binds the common_setting_item_switch row: a LinearLayout root holding two TextViews, a
 * SwitchCompat and a plain View. inflate builds the row and hands it to bind. bind resolves the
 * four child views by id in field order and throws a NullPointerException naming the first one
 * missing. A returned binding therefore always holds all four views.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.common_setting_item_switch. */
public final class CommonSettingItemSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under setting_divider is accepted.
   */
  @NonNull
  public final View settingDivider;

  @NonNull
  public final TextView settingTvDesc;

  /**
   * The widget under switch_button must be a SwitchCompat or a subclass, or the lookup in bind
   * throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchButton;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this constructor, once every lookup has returned a non-null view.
   */
  private CommonSettingItemSwitchBinding(@NonNull LinearLayout rootView, @NonNull View settingDivider, @NonNull TextView settingTvDesc, @NonNull SwitchCompat switchButton, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.settingDivider = settingDivider;
    this.settingTvDesc = settingTvDesc;
    this.switchButton = switchButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the row is created without a container's layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonSettingItemSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, then added only if requested; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.common_setting_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonSettingItemSwitchBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so a break leaves it naming the view that was absent.
    int id;
    missingId: {
      id = R.id.setting_divider;
      // findChildViewById searches the root's descendants only, never the root itself.
      View settingDivider = ViewBindings.findChildViewById(rootView, id);
      if (settingDivider == null) {
        break missingId;
      }

      id = R.id.setting_tv_desc;
      TextView settingTvDesc = ViewBindings.findChildViewById(rootView, id);
      if (settingTvDesc == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchCompat switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new CommonSettingItemSwitchBinding((LinearLayout) rootView, settingDivider, settingTvDesc, switchButton, tvTitle);
    }
    // Example: if switch_button is missing, the divider and description lookups pass, id is
    // R.id.switch_button, and that id's full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
