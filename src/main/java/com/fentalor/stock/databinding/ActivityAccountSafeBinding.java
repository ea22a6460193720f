/*
 * Binds the activity_account_safe layout into a holder of twenty-two required child views plus the
 * LinearLayout root. Most children are CommonNextItemView rows; the rest are three
 * CommonSettingItemSwitchView toggles, two nested LinearLayouts, a TitleBar and a TextView.
 * inflate loads the layout and delegates to bind, which resolves the children one by one in
 * alphabetical field order and stops at the first absent id, so a holder exists only when all
 * twenty-two were found. The fields are public and final, so callers read them directly after
 * binding and cannot replace them.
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

public final class ActivityAccountSafeBinding implements ViewBinding {
    /**
     * The view passed to bind and returned by getRoot; this is a different view from layoutRoot
     * below, which bind finds among the root's descendants.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonNextItemView addLoginAccount;

    @NonNull
    public final CommonNextItemView assetProtect;

    @NonNull
    public final CommonSettingItemSwitchView biometricLoginSwitch;

    /**
     * Found by id under the root, so despite its name it is a child container and never the same
     * object as rootView.
     */
    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final LinearLayout layoutTradeSetting;

    @NonNull
    public final CommonNextItemView lockInterval;

    @NonNull
    public final CommonSettingItemSwitchView lockSwitch;

    @NonNull
    public final CommonNextItemView loginDeviceManagement;

    @NonNull
    public final CommonNextItemView modifyAccountPassword;

    @NonNull
    public final CommonNextItemView modifyEmail;

    @NonNull
    public final CommonNextItemView modifyLoginPassword;

    @NonNull
    public final CommonNextItemView modifyTradePassword;

    @NonNull
    public final CommonNextItemView phoneNumber;

    @NonNull
    public final CommonNextItemView securityCode;

    @NonNull
    public final CommonNextItemView setTradePassword;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final CommonNextItemView tokenApp;

    @NonNull
    public final CommonNextItemView tradeLockInterval;

    @NonNull
    public final CommonSettingItemSwitchView tradeLockSwitch;

    @NonNull
    public final CommonNextItemView tradeSetting;

    @NonNull
    public final TextView tvAccountTitle;

    @NonNull
    public final CommonNextItemView unRegisterAccount;

    /**
     * Parameters follow the field declaration order, and bind, the only caller, passes arguments
     * in that order, so adding a view means changing the fields, this signature and the bind call
     * together.
     */
    private ActivityAccountSafeBinding(@NonNull LinearLayout rootView,
            @NonNull CommonNextItemView addLoginAccount, @NonNull CommonNextItemView assetProtect,
            @NonNull CommonSettingItemSwitchView biometricLoginSwitch,
            @NonNull LinearLayout layoutRoot, @NonNull LinearLayout layoutTradeSetting,
            @NonNull CommonNextItemView lockInterval, @NonNull CommonSettingItemSwitchView lockSwitch,
            @NonNull CommonNextItemView loginDeviceManagement,
            @NonNull CommonNextItemView modifyAccountPassword,
            @NonNull CommonNextItemView modifyEmail,
            @NonNull CommonNextItemView modifyLoginPassword,
            @NonNull CommonNextItemView modifyTradePassword,
            @NonNull CommonNextItemView phoneNumber, @NonNull CommonNextItemView securityCode,
            @NonNull CommonNextItemView setTradePassword, @NonNull TitleBar titleBar,
            @NonNull CommonNextItemView tokenApp, @NonNull CommonNextItemView tradeLockInterval,
            @NonNull CommonSettingItemSwitchView tradeLockSwitch,
            @NonNull CommonNextItemView tradeSetting, @NonNull TextView tvAccountTitle,
            @NonNull CommonNextItemView unRegisterAccount) {
        this.rootView = rootView;
        this.addLoginAccount = addLoginAccount;
        this.assetProtect = assetProtect;
        this.biometricLoginSwitch = biometricLoginSwitch;
        this.layoutRoot = layoutRoot;
        this.layoutTradeSetting = layoutTradeSetting;
        this.lockInterval = lockInterval;
        this.lockSwitch = lockSwitch;
        this.loginDeviceManagement = loginDeviceManagement;
        this.modifyAccountPassword = modifyAccountPassword;
        this.modifyEmail = modifyEmail;
        this.modifyLoginPassword = modifyLoginPassword;
        this.modifyTradePassword = modifyTradePassword;
        this.phoneNumber = phoneNumber;
        this.securityCode = securityCode;
        this.setTradePassword = setTradePassword;
        this.titleBar = titleBar;
        this.tokenApp = tokenApp;
        this.tradeLockInterval = tradeLockInterval;
        this.tradeLockSwitch = tradeLockSwitch;
        this.tradeSetting = tradeSetting;
        this.tvAccountTitle = tvAccountTitle;
        this.unRegisterAccount = unRegisterAccount;
    }

    /**
     * Returns the LinearLayout passed to bind, not layoutRoot.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountSafeBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent, so there is no addView and the root's layout params are not
        // taken from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountSafeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; the explicit addView below does it
        // instead and throws NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.activity_account_safe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attachment, so a missing view throws when the root has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityAccountSafeBinding bind(@NonNull View rootView) {
        int id;
        // The block label lets each failed lookup jump straight to the error path; id is written
        // just before every search, so after a break it names the view that was not found.
        missingId: {
            id = R.id.add_login_account;
            // findChildViewById returns null rather than throwing when nothing matches, which is
            // what the break checks rely on; a view with the right id but a different class fails
            // with ClassCastException at this assignment.
            CommonNextItemView addLoginAccount = ViewBindings.findChildViewById(rootView, id);
            if (addLoginAccount == null) {
                break missingId;
            }

            id = R.id.asset_protect;
            CommonNextItemView assetProtect = ViewBindings.findChildViewById(rootView, id);
            if (assetProtect == null) {
                break missingId;
            }

            id = R.id.biometric_login_switch;
            CommonSettingItemSwitchView biometricLoginSwitch = ViewBindings.findChildViewById(rootView, id);
            if (biometricLoginSwitch == null) {
                break missingId;
            }

            id = R.id.layout_root;
            LinearLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
            if (layoutRoot == null) {
                break missingId;
            }

            // layout_trade_setting is resolved separately from trade_setting and both are
            // required; changing visibility does not affect the lookup, but removing either view
            // from the layout makes binding fail.
            id = R.id.layout_trade_setting;
            LinearLayout layoutTradeSetting = ViewBindings.findChildViewById(rootView, id);
            if (layoutTradeSetting == null) {
                break missingId;
            }

            // lock_interval and lock_switch, and likewise trade_lock_interval and
            // trade_lock_switch, are looked up as separate required views, so binding stops if
            // either view of a pair is absent.
            id = R.id.lock_interval;
            CommonNextItemView lockInterval = ViewBindings.findChildViewById(rootView, id);
            if (lockInterval == null) {
                break missingId;
            }

            id = R.id.lock_switch;
            CommonSettingItemSwitchView lockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (lockSwitch == null) {
                break missingId;
            }

            id = R.id.login_device_management;
            CommonNextItemView loginDeviceManagement = ViewBindings.findChildViewById(rootView, id);
            if (loginDeviceManagement == null) {
                break missingId;
            }

            id = R.id.modify_account_password;
            CommonNextItemView modifyAccountPassword = ViewBindings.findChildViewById(rootView, id);
            if (modifyAccountPassword == null) {
                break missingId;
            }

            id = R.id.modify_email;
            CommonNextItemView modifyEmail = ViewBindings.findChildViewById(rootView, id);
            if (modifyEmail == null) {
                break missingId;
            }

            id = R.id.modify_login_password;
            CommonNextItemView modifyLoginPassword = ViewBindings.findChildViewById(rootView, id);
            if (modifyLoginPassword == null) {
                break missingId;
            }

            id = R.id.modify_trade_password;
            CommonNextItemView modifyTradePassword = ViewBindings.findChildViewById(rootView, id);
            if (modifyTradePassword == null) {
                break missingId;
            }

            id = R.id.phone_number;
            CommonNextItemView phoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }

            id = R.id.security_code;
            CommonNextItemView securityCode = ViewBindings.findChildViewById(rootView, id);
            if (securityCode == null) {
                break missingId;
            }

            id = R.id.set_trade_password;
            CommonNextItemView setTradePassword = ViewBindings.findChildViewById(rootView, id);
            if (setTradePassword == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.token_app;
            CommonNextItemView tokenApp = ViewBindings.findChildViewById(rootView, id);
            if (tokenApp == null) {
                break missingId;
            }

            id = R.id.trade_lock_interval;
            CommonNextItemView tradeLockInterval = ViewBindings.findChildViewById(rootView, id);
            if (tradeLockInterval == null) {
                break missingId;
            }

            id = R.id.trade_lock_switch;
            CommonSettingItemSwitchView tradeLockSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tradeLockSwitch == null) {
                break missingId;
            }

            id = R.id.trade_setting;
            CommonNextItemView tradeSetting = ViewBindings.findChildViewById(rootView, id);
            if (tradeSetting == null) {
                break missingId;
            }

            // tv_account_title is the only plain TextView bound here.
            id = R.id.tv_account_title;
            TextView tvAccountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountTitle == null) {
                break missingId;
            }

            // Last lookup: reaching the return below means all twenty-two ids resolved.
            id = R.id.un_register_account;
            CommonNextItemView unRegisterAccount = ViewBindings.findChildViewById(rootView, id);
            if (unRegisterAccount == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all twenty-two lookups, so a wrong root
            // type shows up as a ClassCastException only when every child is present.
            return new ActivityAccountSafeBinding((LinearLayout) rootView, addLoginAccount,
                    assetProtect, biometricLoginSwitch, layoutRoot, layoutTradeSetting, lockInterval,
                    lockSwitch, loginDeviceManagement, modifyAccountPassword, modifyEmail,
                    modifyLoginPassword, modifyTradePassword, phoneNumber, securityCode,
                    setTradePassword, titleBar, tokenApp, tradeLockInterval, tradeLockSwitch,
                    tradeSetting, tvAccountTitle, unRegisterAccount);
        }
        // Example: if phone_number and token_app are both missing, the phone_number check runs
        // first and breaks, and only that name reaches the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the name getResourceName returns, in the
        // form package:type/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
