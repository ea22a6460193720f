/*
 * Gives typed, final references to the five child views of the activity_flow_security_code layout:
 * two next-item rows, a setting switch, a title bar and a heading text. Both inflate overloads
 * build the layout and pass its root to bind, and bind can also be used alone on a view that is
 * already inflated. bind resolves each id beneath that root and stops at the first one that is
 * absent.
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
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.CommonSettingItemSwitchView;
import com.fentalor.stock.views.TitleBar;

public final class ActivityFlowSecurityCodeBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so this layout's root must be one. Any other root
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonNextItemView fetchFlowSecurityCode;

  @NonNull
  public final CommonNextItemView modifySecurityCode;

  @NonNull
  public final CommonSettingItemSwitchView switchFlowSecurityCode;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView titleSetting;

  private ActivityFlowSecurityCodeBinding(@NonNull LinearLayout rootView,
      @NonNull CommonNextItemView fetchFlowSecurityCode,
      @NonNull CommonNextItemView modifySecurityCode,
      @NonNull CommonSettingItemSwitchView switchFlowSecurityCode, @NonNull TitleBar titleBar,
      @NonNull TextView titleSetting) {
    this.rootView = rootView;
    this.fetchFlowSecurityCode = fetchFlowSecurityCode;
    this.modifySecurityCode = modifySecurityCode;
    this.switchFlowSecurityCode = switchFlowSecurityCode;
    this.titleBar = titleBar;
    this.titleSetting = titleSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFlowSecurityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must add the returned root to a view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFlowSecurityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build the root's layout params, and attaching
    // always happens below. With attachToParent true, a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_flow_security_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFlowSecurityCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id still set, for the error message below.
    int id;
    missingId: {
      // Ids are tried in this fixed order, so the error names the first absent one. For example,
      // if fetch_flow_security_code is found but modify_security_code is not, id still holds
      // R.id.modify_security_code when the block is left.
      id = R.id.fetch_flow_security_code;
      CommonNextItemView fetchFlowSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (fetchFlowSecurityCode == null) {
        break missingId;
      }

      id = R.id.modify_security_code;
      CommonNextItemView modifySecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (modifySecurityCode == null) {
        break missingId;
      }

      id = R.id.switch_flow_security_code;
      CommonSettingItemSwitchView switchFlowSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (switchFlowSecurityCode == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_setting;
      TextView titleSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleSetting == null) {
        break missingId;
      }

      return new ActivityFlowSecurityCodeBinding((LinearLayout) rootView, fetchFlowSecurityCode,
          modifySecurityCode, switchFlowSecurityCode, titleBar, titleSetting);
    }
    // getResourceName gives the name in package:type/entry form, so the message ends in something
    // like id/modify_security_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
