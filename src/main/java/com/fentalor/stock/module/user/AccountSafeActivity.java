/*
 * Drives an account-security settings screen that shows and edits phone, email, password,
 * biometric-login, app-lock and trade-lock options. onCreate binds the views and registers the
 * title bar's message badge, and onDestroy unregisters it. onResume rebuilds every item's text,
 * checked state and visibility from SingleManager's user info and feature strategy and from
 * SecureManager. Clicks go through onClick, which opens other screens or runs dialog and
 * biometric-prompt chains. Those chains flip the switches, and the check listeners attached in
 * refreshSecuritySettings persist the new state to SecureManager or BiometricLoginManager. A
 * RESULT_OK result refetches user info and renders the screen again.
 */
package com.fentalor.stock.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.biometric.BiometricLoginManager;
import app.dialog.DialogUtils;
import app.feature2.TradeFeature;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.CommonSettingItemSwitchView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import config.MessageCenter;

import kotlin.Unit;

import toast.ToastHelper;

import observer.ResponseObserver;

import account.AccountTypeConfig;

public class AccountSafeActivity extends BaseActivity {

    // ==================== Views ====================
    private TitleBar titleBar;

    private CommonNextItemView phoneNumberItem;
    private CommonNextItemView emailItem;
    private CommonNextItemView modifyLoginPasswordItem;
    private CommonNextItemView securityCodeItem;
    private CommonNextItemView tokenAppItem;
    private CommonNextItemView setTradePasswordItem;
    private CommonNextItemView modifyTradePasswordItem;
    private CommonNextItemView modifyAccountPasswordItem;
    private CommonSettingItemSwitchView biometricLoginSwitch;
    private CommonNextItemView loginDeviceManagementItem;
    private CommonSettingItemSwitchView lockSwitch;
    private CommonNextItemView assetProtectItem;
    private CommonNextItemView lockIntervalItem;
    private CommonNextItemView tradeLockIntervalItem;
    private CommonNextItemView addLoginAccountItem;
    private CommonNextItemView unRegisterAccountItem;
    private CommonSettingItemSwitchView tradeLockSwitch;

    /**
     * Container for the trade-related rows; refreshSecuritySettings shows it only for
     * trade-authorised accounts, and no trade row is visible to the user while it is hidden.
     */
    private View tradeSettingLayout;
    private View tradeSettingView;

    // ==================== State ====================
    private UserLoader userLoader = new UserLoader();

    // ==================== Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews, because every findViewById there reads
        // from it.
        setContentView(R.layout.activity_account_safe);
        // Must finish before the first onResume, since refreshSecuritySettings dereferences every
        // view field bound here.
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the badge registration made in bindViews, so titleBar must already have been
        // bound by onCreate.
        MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made on screens this one opened, such as a
        // newly bound email or a changed lock time.
        refreshSecuritySettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any request that returns RESULT_OK triggers a user-info
        // refetch, which then calls refreshSecuritySettings again.
        if (resultCode == RESULT_OK) {
            //更新用户信息
            fetchUserInfo();
        }
    }

    // ==================== Init UI ====================

    private void bindViews() {
        // Looks up every row once and keeps it in a field; refreshSecuritySettings and onClick use
        // these fields rather than looking the views up again.
        phoneNumberItem = (CommonNextItemView) findViewById(R.id.phone_number);
        modifyLoginPasswordItem = (CommonNextItemView) findViewById(R.id.modify_login_password);
        securityCodeItem = (CommonNextItemView) findViewById(R.id.security_code);
        tokenAppItem = (CommonNextItemView) findViewById(R.id.token_app);
        setTradePasswordItem = (CommonNextItemView) findViewById(R.id.set_trade_password);
        modifyTradePasswordItem = (CommonNextItemView) findViewById(R.id.modify_trade_password);
        modifyAccountPasswordItem = (CommonNextItemView) findViewById(R.id.modify_account_password);
        biometricLoginSwitch = (CommonSettingItemSwitchView) findViewById(R.id.biometric_login_switch);
        lockSwitch = (CommonSettingItemSwitchView) findViewById(R.id.lock_switch);
        assetProtectItem = (CommonNextItemView) findViewById(R.id.asset_protect);
        lockIntervalItem = (CommonNextItemView) findViewById(R.id.lock_interval);
        tradeLockIntervalItem = (CommonNextItemView) findViewById(R.id.trade_lock_interval);
        addLoginAccountItem = (CommonNextItemView) findViewById(R.id.add_login_account);
        unRegisterAccountItem = (CommonNextItemView) findViewById(R.id.un_register_account);
        tradeSettingLayout = findViewById(R.id.layout_trade_setting);
        emailItem = (CommonNextItemView) findViewById(R.id.modify_email);
        tradeLockSwitch = (CommonSettingItemSwitchView) findViewById(R.id.trade_lock_switch);
        tradeSettingView = findViewById(R.id.trade_setting);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        // Registers the message icon with MessageCenter for its badge; the matching onBadgeRemoved
        // call is in onDestroy.
        MessageCenter.getInstance().onBadgeAdded(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::onMessageClick);

        addLoginAccountItem.setOnClickListener(this::onAddLoginAccountClick);

        // The three switches and the asset-protect row share onClick, which tells them apart by
        // view id. Switch state changes are handled separately by the check listeners set in
        // refreshSecuritySettings.
        biometricLoginSwitch.setOnClickListener(this::onClick);
        lockSwitch.setOnClickListener(this::onClick);
        assetProtectItem.setOnClickListener(this::onClick);
        tradeLockSwitch.setOnClickListener(this::onClick);
        // Bound after the listeners but still inside bindViews, so it is ready before
        // refreshSecuritySettings first sets its visibility.
        loginDeviceManagementItem = (CommonNextItemView) findViewById(R.id.login_device_management);

        // 禁止编辑手机号和邮箱时隐藏右侧箭头并禁用点击
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_NOT_EDIT_PHONE_MAIL)) {
            // When phone and email editing is turned off by the feature flag, both rows lose their
            // arrow and are disabled so they no longer react to taps.
            phoneNumberItem.getRightIcon().setVisibility(View.GONE);
            emailItem.getRightIcon().setVisibility(View.GONE);
            phoneNumberItem.setEnabled(false);
            emailItem.setEnabled(false);
        }

    }

    private void onMessageClick(View view) {
        MessageCenterActivity.start(this);
    }

    /**
     * 刷新/加载安全设置相关的 UI：
     * <ul>
     *     <li>手机号、邮箱绑定状态及展示</li>
     *     <li>交易设置相关选项的显示与隐藏</li>
     *     <li>安全相关：人脸/指纹、交易解锁间隔、生物识别锁定</li>
     *     <li>登录管理、修改登录密码、令牌应用等功能项可见性</li>
     * </ul>
     */
    private void refreshSecuritySettings() {
        // The bound phone is shown as "+<area code> <masked number>" in the default text colour.
        // An unbound phone shows the no-bind text in the dimmer third-level colour.
        final boolean isPhoneBound = SingleManager.getUserInfo().isBindPhone();
        if (isPhoneBound) {
            final UserInfo userInfo = SingleManager.getUserInfo();
            phoneNumberItem.setMessage(String.format("+%s %s", userInfo.getAreaCode(), userInfo.getEncryptPhoneNumber()));
            phoneNumberItem.setMessageTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        } else {
            phoneNumberItem.setMessage(getString(R.string.no_bind));
            phoneNumberItem.setMessageTextColor(ResUtils.getAppColor(R.color.dark_third_text_color));
        }

        final String email = SingleManager.getUserInfo().getEmail();
        // Both a null and an empty email count as unbound. Otherwise the masked email is shown
        // rather than the raw address.
        if (email == null || email.isEmpty()) {
            emailItem.setMessage(getString(R.string.no_bind));
        } else {
            emailItem.setMessage(SingleManager.getUserInfo().getEncryptEmail());
        }

        // 交易设置
        if (AccountHelper.isTradeAuthed()) {
            // Inside this block the password rows depend on two flags. With 2FA on and a trade
            // password set, only "modify" is shown; with 2FA on and none set, only "set" is shown;
            // with 2FA off, "modify" is always shown.
            tradeSettingLayout.setVisibility(View.VISIBLE);
            final boolean is2fa = is2faEnabled();
            final boolean faceFingerOn =
                    SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_ACCOUNT_FACEFINGERPRINT);
            final boolean hideLoginSetting =
                    SingleManager.getFeatureStrategy().isEnabled(TradeFeature.ACCOUNT_HIDE_LOGIN);

            // 交易密码：未设置显示设置；已设置显示修改
            if (is2fa) {
                final boolean isTradePasswordSet = SingleManager.getUserInfo().isTradePassword();
                setTradePasswordItem.setVisibility(isTradePasswordSet ? View.GONE : View.VISIBLE);
                modifyTradePasswordItem.setVisibility(isTradePasswordSet ? View.VISIBLE : View.GONE);
            } else {
                setTradePasswordItem.setVisibility(View.GONE);
                modifyTradePasswordItem.setVisibility(View.VISIBLE);
            }

            // 账户密码
            modifyAccountPasswordItem.setVisibility((is2fa && !hideLoginSetting) ? View.VISIBLE : View.GONE);

            // The asset-protect row follows only the face/fingerprint feature flag, and only while
            // the trade section itself is visible.
            assetProtectItem.setVisibility(faceFingerOn ? View.VISIBLE : View.GONE);

        } else {
            tradeSettingLayout.setVisibility(View.GONE);
        }
        // The type is fixed to SHIFU, so every "50 ==" check in this class depends only on that
        // constant's code and is the same on every call.
        final AccountTypeConfig type = AccountTypeConfig.SHIFU;
        // 类型为 50 时标题改为修改登录密码
        if (50 == type.getCode()) {
            modifyTradePasswordItem.setTitle(getString(R.string.modify_login_password));
        }

        // ---- 登录相关生物识别开关回显 ----
        biometricLoginSwitch.setOnCheckChangeListener(null);
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_LOGIN_BIOMETRICLOGIN)
                && SecureManager.INSTANCE.isAuthenticatorUsableDefault()) {
            biometricLoginSwitch.setVisibility(View.VISIBLE);
            biometricLoginSwitch.setChecked(BiometricLoginManager.instance.isBiometricLoginEnabled());
        } else {
            biometricLoginSwitch.setVisibility(View.GONE);
            // When the feature is off or no usable authenticator exists, the stored login switch
            // is forced off, so a hidden switch cannot stay enabled.
            BiometricLoginManager.instance.setLoginSwitch(false);
        }
        biometricLoginSwitch.setOnCheckChangeListener(AccountSafeActivity::setBiometricLoginEnabled);

        // ---- APP锁生物识别 ----
        lockSwitch.setOnCheckChangeListener(null);
        // If either the direct-login or the account-login feature is present, the app lock block
        // below is skipped and the modify-login-password row is hidden further down.
        final boolean skipFaceLock = SingleManager.getFeatureStrategy()
                .hasAnyFeature(TradeFeature.DIRECT_LOGIN, TradeFeature.ACCOUNT_LOGIN);
        if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_LOGIN_FACEFINGERPRINT)
                && SecureManager.INSTANCE.isAuthenticatorUsableDefault()
                && !skipFaceLock) {
            final SecureManager instance = SecureManager.INSTANCE;
            final long intervalMs = instance.getUserLockTime(); // 锁定间隔（毫秒）
            final boolean switchOn = instance.isUserLockSwitchOn();
            // The stored interval is in milliseconds and is cut to whole minutes by integer
            // division. For example, 300000 / 60 / 1000 = 5 gives "5 <minutes>", and 90000 gives
            // 1.
            final String timeMinutesText = String.format("%s %s", (intervalMs / 60 / 1000), getString(R.string.minutes));
            lockIntervalItem.setMessage(timeMinutesText);
            // The interval row is only shown while the lock switch is on; onLockSwitchChanged
            // keeps this in step when the switch later changes.
            lockIntervalItem.setVisibility(switchOn ? View.VISIBLE : View.GONE);
            lockSwitch.setChecked(switchOn);
            lockSwitch.setVisibility(View.VISIBLE);
        } else {
            lockSwitch.setVisibility(View.GONE);
            lockIntervalItem.setVisibility(View.GONE);
        }
        lockSwitch.setOnCheckChangeListener((button, isChecked) -> onLockSwitchChanged(button, isChecked));

        // 交易生物识别锁
        if (SingleManager.getFeatureStrategy().hasAllFeatures(
                TradeFeature.ORDER_FACEFINGERPRINT, TradeFeature.SETTING_2FA)
                && SecureManager.INSTANCE.isAuthenticatorUsableDefault()) {
            tradeLockSwitch.setVisibility(View.VISIBLE);
            final boolean tradeLockOn = SecureManager.INSTANCE.isTradeBiometricLockOn();
            tradeLockSwitch.setChecked(tradeLockOn);
        } else {
            tradeLockSwitch.setVisibility(View.GONE);
        }

        tradeLockSwitch.setOnCheckChangeListener(AccountSafeActivity::setTradeBiometricEnabled);
        final String unlockText = getString(R.string.trade_page_unlock_pattern_mins,
                String.valueOf(SecureManager.INSTANCE.getTradeUnlockTimeMs() / 60 / 1000));
        tradeLockIntervalItem.setMessage(unlockText);

        // The trade-lock interval row is hidden when the fixed type's code is 50, whatever state
        // the trade lock switch is in.
        tradeLockIntervalItem.setVisibility(50 == type.getCode() ? View.GONE : View.VISIBLE);

        // 登录设备管理
        loginDeviceManagementItem.setVisibility(
                SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_LOGIN_MANAGEMENT)
                        ? View.VISIBLE : View.GONE
        );

        modifyLoginPasswordItem.setVisibility(!skipFaceLock ? View.VISIBLE : View.GONE);
        // 令牌APP
        final boolean supportToken = SingleManager.getFeatureStrategy()
                .hasAnyFeature(TradeFeature.SETTING_LOGIN_TOKEN, TradeFeature.SETTING_OLD_TOKEN);
        tokenAppItem.setVisibility(supportToken ? View.VISIBLE : View.GONE);

        // The account section header is shown when at least one of its four rows is visible, so
        // the header never sits above an empty section.
        if (modifyLoginPasswordItem.getVisibility() == View.VISIBLE
                || lockSwitch.getVisibility() == View.VISIBLE
                || lockIntervalItem.getVisibility() == View.VISIBLE
                || tokenAppItem.getVisibility() == View.VISIBLE) {
            findViewById(R.id.tv_account_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_account_title).setVisibility(View.GONE);
        }

        final boolean shouldShowSecurityCode =
                SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_EMBEDDED_OLDTOKEN)
                        && SingleManager.getUserInfo().isOpenedAccount();
        // The security-code row needs both the embedded old-token feature and an opened account.
        securityCodeItem.setVisibility(shouldShowSecurityCode ? View.VISIBLE : View.GONE);
        //去除最后一条分割线
        try {
            // Runs last, after every visibility in this method is settled, because the divider
            // decisions read the final visibilities. Any exception, such as a failed lookup of the
            // root, is caught so the settings already applied are kept.
            ViewGroup viewGroup = findViewById(R.id.layout_root);
            updateDividers(viewGroup);
        } catch (Exception e) {
        }

    }

    /**
     * 递归更新分割线可见性：可见条目后面第一个可见子项也是条目时显示分割线，
     * 是其他视图时隐藏分割线。
     */
    private void updateDividers(ViewGroup viewGroup) {
        // Example: with children [item A visible, item B gone, header text visible], A's first
        // visible follower is the header, so A's divider is hidden. The last child is never
        // examined as "current", so its divider is left as it was.
        final int childrenCount = viewGroup.getChildCount();
        // With fewer than two children there is no following child to compare against.
        if (childrenCount < 2) return;

        // 逐个判断当前子项是否需要显示或隐藏分割线
        for (int i = 0; i < childrenCount - 1; i++) {
            final View currentChild = viewGroup.getChildAt(i);
            // Hidden children keep their divider untouched, since it cannot be seen anyway.
            if (currentChild.getVisibility() != View.VISIBLE) {
                continue;
            }

            if (currentChild instanceof ViewGroup
                    && !(currentChild instanceof CommonNextItemView)
                    // CommonSettingItemSwitchView 也是 ViewGroup，但直接使用其 setDividerVisible 即可
                    && !(currentChild instanceof CommonSettingItemSwitchView)) {
                // Plain containers are recursed into so rows nested in sub-layouts get the same
                // treatment. The two row types are handled as leaves because each controls its own
                // divider.
                updateDividers((ViewGroup) currentChild);
                continue;
            }
            // 查找当前项之后第一个可见的子项
            for (int j = i + 1; j < childrenCount; j++) {
                final View later = viewGroup.getChildAt(j);
                if (later.getVisibility() != View.VISIBLE) {
                    continue;
                }
                final boolean hasLaterVisibleItem =
                        later instanceof CommonNextItemView || later instanceof CommonSettingItemSwitchView;
                if (currentChild instanceof CommonNextItemView) {
                    ((CommonNextItemView) currentChild).setDividerVisibility(hasLaterVisibleItem ? View.VISIBLE : View.GONE);
                } else if (currentChild instanceof CommonSettingItemSwitchView) {
                    ((CommonSettingItemSwitchView) currentChild).setDividerVisible(hasLaterVisibleItem);
                }
                // Only the first visible follower matters. If no visible follower exists, the loop
                // ends without changing the current row's divider.
                break;
            }
        }
    }

    /**
     * 打开生物识别设置
     */
    private void goToBiometricSetup() {
        SecureManager.INSTANCE.openBiometricSettings(this);
    }

    /**
     * 切换锁定生物识别开关：
     * <ul>
     *     <li>保存开关状态</li>
     *     <li>弹出生效提示</li>
     *     <li>更新锁定时间可见性</li>
     * </ul>
     */
    private void onLockSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the new state first, then tells the user and shows or hides the interval row.
        // It runs for both taps and programmatic setChecked calls, because it is the switch's
        // check listener.
        SecureManager.INSTANCE.setUserLockSwitch(isChecked);
        final String tip = getString(isChecked
                ? R.string.turn_on_biometric_login_tip
                : R.string.turn_off_biometric_login_tip);
        ToastHelper.show(this, tip, true, false, 0, 0);
        lockIntervalItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理各设置项的点击事件
     */
    public void onClick(View view) {
        // Cases are matched by view id, so a view whose id has no case here does nothing on click.
        switch (view.getId()) {
            case R.id.phone_number:
                if (SingleManager.getUserInfo().isSetLoginPwd()) {
                    // Changing the phone needs a login password first; request code 101 returns
                    // through onActivityResult, which refetches user info on RESULT_OK.
                    ModifyPhoneActivity.startForResult(this, 101);
                } else {
                    showSetLoginPwdDialog();
                }
                break;
            case R.id.modify_email:
                final String userEmail = SingleManager.getUserInfo().getEmail();
                // Opens the modify screen when an email exists and the bind screen when it is null
                // or empty, using the same test as the email row in refreshSecuritySettings.
                startActivity(userEmail != null && !userEmail.isEmpty()
                        ? new Intent(this, ModifyEmailActivity.class)
                        : new Intent(this, BindEmailActivity.class));
                break;
            case R.id.modify_login_password:
                if (SingleManager.getUserInfo().isSetLoginPwd()) {
                    // The callback passed here receives the result of the login-password screen;
                    // finishWithResult then closes this screen as well on a matching result code.
                    startActivityForResult(new Intent(this, ModifyLoginPasswordActivity.class), (activity, requestCode, resultCode, data) -> finishWithResult(activity, requestCode, resultCode, data));
                } else {
                    showSetLoginPwdDialog();
                }
                break;
            case R.id.security_code:
                FlowSecurityCodeActivity.Launcher.start(this);
                break;
            case R.id.token_app:
                TokenAppConnectActivity.Companion.startDefault(this);
                break;
            case R.id.set_trade_password:
                if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_PASSWORD_ID_VERIFICATION)) {
                    TradePwdIdentifyActivity.fetchTypeAndStart(this, true);
                } else {
                    SetTradePwdActivity.start(this);
                }
                break;
            case R.id.modify_trade_password:
                // The 2FA flag picks both the password screen and the handler for its result, so
                // the two must stay paired.
                if (is2faEnabled()) {
                    startActivityForResult(new Intent(this, ModifyTradePwdActivity.class), (activity, requestCode, resultCode, data) -> onTradePwdResult(activity, requestCode, resultCode, data));
                } else {
                    startActivityForResult(ModifyFundPasswordActivity.buildTradeIntent(this), (activity, requestCode, resultCode, data) -> onFundPasswordResult(activity, requestCode, resultCode, data));
                }
                break;
            case R.id.modify_account_password:
                startActivityForResult(ModifyFundPasswordActivity.buildAccountIntent(this), (activity, requestCode, resultCode, data) -> onModifyAccountPwdResult(activity, requestCode, resultCode, data));
                break;
            case R.id.biometric_login_switch:
                // Without usable biometrics, a notice is shown and the switch is forced off;
                // returning here skips the rest of the case.
                if (!SecureManager.isBiometricUsable()) {
                    DialogUtils.showPlainDialogRes(this, R.string.devices_not_support_for_biometric_identification, AccountSafeActivity::noOpOnDeviceNotSupported);
                    biometricLoginSwitch.setChecked(false);
                    return;
                }
                // Enabling with no strong biometric enrolled offers the system settings screen and
                // leaves the switch as it is.
                if (SecureManager.isNoneEnrolledStrong() && !biometricLoginSwitch.isChecked()) {
                    DialogUtils.showDialogWithTexts(this, "", getString(R.string.enable_biometric_setting_tip), getString(R.string.go_to_set_biometric), this::goToBiometricSetup, getString(R.string.cancel), AccountSafeActivity::noOpOnCancelLogin, true);
                    break;
                }
                // 开启登录生物识别
                if (!biometricLoginSwitch.isChecked()) {
                    BiometricLoginManager loginManager = BiometricLoginManager.instance;
                    // 没有保存的登录信息时需要重新登录
                    if (loginManager.getLoginConfig() == null) {
                        DialogUtils.showDialogWithTexts(this, "", getString(R.string.open_biometric_login_need_login_again), getString(R.string.confirm), this::onReLoginForBiometric, getString(R.string.cancel), AccountSafeActivity::noOpOnCancelLogin, true);
                        break;
                    } else {
                        loginManager.showPasswordInputDialog(this, this::onBiometricVerifiedForLogin);
                        break;
                    }
                }
                // Reached only when the switch is already checked, because both enabling branches
                // above break. Unchecking it fires setBiometricLoginEnabled(false) through the
                // listener.
                DialogUtils.showErrorToast(getString(R.string.turn_off_biometric_login_tip));
                biometricLoginSwitch.setChecked(!biometricLoginSwitch.isChecked());
                break;
            case R.id.lock_switch:
                if (!SecureManager.isBiometricUsable()) {
                    DialogUtils.showPlainDialogRes(this, R.string.devices_not_support_for_biometric_identification, AccountSafeActivity::noOpOnDeviceNotSupportedLock);
                    lockSwitch.setChecked(false);
                    return;
                }
                if (SecureManager.isNoneEnrolledStrong() && !lockSwitch.isChecked()) {
                    DialogUtils.showDialogWithTexts(this, "", getString(R.string.enable_biometric_setting_tip), getString(R.string.go_to_set_biometric), this::goToLockBiometricSetup, getString(R.string.cancel), AccountSafeActivity::noOpOnCancelLock, true);
                } else {
                    if (!lockSwitch.isChecked()) {
                        // Enabling requires a successful biometric prompt. onLockSwitchEnabled
                        // then checks the switch, and the listener persists the state and shows
                        // the toast.
                        SecureManager.showBiometricPromptIfAvailable(this,
                                4,
                                0,
                                this::onLockSwitchEnabled,
                                AccountSafeActivity::showErrorToast
                        );
                    } else {
                        // Turning the lock off needs no prompt; flipping the check state goes
                        // through onLockSwitchChanged, which saves false and hides the interval
                        // row.
                        lockSwitch.setChecked(!lockSwitch.isChecked());
                    }
                }
                break;
            case R.id.asset_protect:
                startActivity(new Intent(this, AssetProtectActivity.class));
                break;
            case R.id.lock_interval:
                // The dialog opens on the current account lock time; the chosen value in
                // milliseconds is saved by onLockIntervalSelected.
                DialogUtils.showTimeOptions(this, SecureManager.INSTANCE.getAccountLockTime(), this::onLockIntervalSelected);
                break;
            case R.id.login_device_management:
                startActivity(new Intent(this, LoginDeviceManagementActivity.class));
                break;
            case R.id.un_register_account:
                unRegisterAccount();
                break;
            case R.id.trade_setting:
                TradeSettingsActivity.start(this);
                break;
            case R.id.trade_lock_switch:

                // 未设置生物锁
                if (SecureManager.INSTANCE.isNoneEnrolledDefault()) {
                    if (!tradeLockSwitch.isChecked()) {
                        DialogUtils.showDialogWithTexts(this, "", getString(R.string.enable_biometric_setting_tip), getString(R.string.go_to_set_biometric), this::goToTradeBiometricSetup, getString(R.string.cancel), AccountSafeActivity::noOpOnCancelTradeSwitch, true);
                        return;
                    }
                }
                // 未设置交易密码时先引导设置
                if (!SingleManager.getUserInfo().isTradePassword() && !tradeLockSwitch.isChecked()) {
                    // Without a trade password, enabling first walks the user through setting one.
                    // enableTradeLock then clicks the switch again, which re-enters this case.
                    AccountHelper.showNoTradePasswordDialog(this, this::enableTradeLock);
                    return;
                }
                // 交易生物锁
                if (!tradeLockSwitch.isChecked()) {
                    AccountHelper.createTradePwdLoginDialog(this, true, new AccountHelper.TradeCallback() {
                        @Override
                        public void onSuccess() {
                            // The biometric prompt only runs after the trade password dialog
                            // succeeds. On success the switch is checked, and
                            // setTradeBiometricEnabled persists true.
                            SecureManager.showBiometricPrompt(AccountSafeActivity.this,
                                    1,
                                    0,
                                    this::enableSwitchOnSuccess,
                                    (code, message) -> showErrorMessage(code, message)
                            );
                        }

                        @Override
                        public void onTradeTokenSucceeded(BaseResponse response) {
                            RequestCallbackHelper.onResponse(this, response);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            RequestCallbackHelper.onFail(this, code, message);
                        }

                        @Override
                        public boolean shouldShowErrorToast() {
                            return RequestCallbackHelper.shouldHandle(this);
                        }

                        private Unit enableSwitchOnSuccess() {
                            DialogUtils.showErrorToast(getString(R.string.turn_on_biometric_trade_tip));
                            tradeLockSwitch.setChecked(true);
                            return null;
                        }

                        private static Unit showErrorMessage(Integer code, String message) {
                            DialogUtils.showErrorToast(message);
                            return null;
                        }
                    });
                    break;
                }
                // Reached only when the switch is already on; unchecking it persists false through
                // setTradeBiometricEnabled.
                DialogUtils.showErrorToast(getString(R.string.turn_off_biometric_trade_tip));
                tradeLockSwitch.setChecked(false);
                break;
        }
    }

    private Unit onLockIntervalSelected(Integer intervalMs) {
        // Saves the raw milliseconds and shows whole minutes, e.g. 600000 gives "10" followed by
        // the minute string with no space.
        SecureManager.INSTANCE.saveUserLockTime(intervalMs);
        final String timeText = String.format("%s%s", intervalMs / 60 / 1000, getString(R.string.minute));
        lockIntervalItem.setMessage(timeText);
        return null;
    }

    // ==================== Navigation & Result ====================
    private static void finishWithResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Only result code -100 or RESULT_OK passes that code on and closes the given activity;
        // any other result leaves it open.
        if (resultCode == -100 || resultCode == RESULT_OK) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    private void onModifyAccountPwdResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the fixed type code 50 shows the success dialog, whose confirm logs
        // out silently and closes the screen.
        if (resultCode == RESULT_OK) {
            final AccountTypeConfig type = AccountTypeConfig.SHIFU;
            if (50 == type.getCode()) {
                DialogUtils.showTitledDialog(this, "", getString(R.string.modify_login_password_success), this::finishAfterLoginPwdChanged);
            }
        }
    }

    private void onTradePwdResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final AccountTypeConfig type = AccountTypeConfig.SHIFU;
            // With type code 50, a success dialog leads to logout. Otherwise, if the trade
            // biometric lock was on, it is switched off and the user is offered to turn it on
            // again via performTradeSwitchClick.
            if (50 == type.getCode()) {
                DialogUtils.showTitledDialog(this, "", getString(R.string.modify_login_password_success), this::finishAfterPwdSuccessLogin);
            } else {
                final SecureManager instance = SecureManager.INSTANCE;
                final boolean isTradeLockOn = instance.isTradeBiometricLockOn();
                if (isTradeLockOn) {
                    // The lock is cleared in SecureManager directly, so it stays off even if the
                    // user cancels the follow-up dialog.
                    instance.setTradeBiometricLockSwitch(false);
                    DialogUtils.showDialogWithCancel(this, getString(R.string.need_to_reset_trade_biometric_lock_setting), getString(R.string.go_to_open), this::performTradeSwitchClick, getString(R.string.cancel), AccountSafeActivity::noOpOnCancelTradeReset);
                }
            }
        }
    }

    private void onFundPasswordResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            AccountTypeConfig type = AccountTypeConfig.SHIFU;
            // Same code-50 gate as the other result handlers; any other result or type leaves this
            // screen as it is.
            if (50 == type.getCode()) {
                DialogUtils.showTitledDialog(this, "", getString(R.string.modify_login_password_success), this::finishAfterTradePwdChanged);
            }
        }
    }

    /* ==== Result helpers ==== */

    private void finishAfterTradePwdChanged() {
        // The silent logout runs before finish, so the session is already cleared when this screen
        // closes. The two helpers below follow the same order.
        AccountHelper.logoutSilently();
        this.finish();
    }

    private void finishAfterPwdSuccessLogin() {
        AccountHelper.logoutSilently();
        finish();
    }

    private void finishAfterLoginPwdChanged() {
        AccountHelper.logoutSilently();
        finish();
    }

    /* ==== Tip dialogs / modals ==== */
    private void showSetLoginPwdDialog() {
        // Shown when a phone or login-password change is tried without a login password; confirm
        // opens the screen for setting one, and cancel passes no callback.
        DialogUtils.showDialogWithTexts(this, "",
                getString(R.string.no_login_password), getString(R.string.go_set),
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SetLoginPwdActivity.start(AccountSafeActivity.this);
                    }
                }, getString(R.string.cancel), null, true);
    }

    private void unRegisterAccount() {

        // An account with a bound fund account gets only an info dialog whose button does nothing;
        // the unregister request is never sent in that case.
        if (SingleManager.getUserInfo().isHasBindFundAccount()) {
            final String msg = ResUtils.getAppString(R.string.un_register_binded_account_tip);
            final String positive = getString(R.string.i_know);
            DialogUtils.showDialogWithSubtitle(this, msg, () -> {
            }, positive);
        } else {
            final String msg = ResUtils.getAppString(R.string.un_register_account_tip);
            final String un_register_account_tip = ResUtils.getAppString(R.string.confirm_un_register);
            final String go_verification = ResUtils.getAppString(R.string.let_me_think);
            DialogUtils.showDialogWithTexts(this, "", msg,
                    un_register_account_tip, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The request is composed with ActivityObserver, which ties it to this
                            // activity. On success the local user info is cleared, a toast is
                            // shown, and the screen finishes with RESULT_OK; on failure the
                            // server's message is shown.
                            userLoader.unRegister()
                                    .compose(new ActivityObserver<>(AccountSafeActivity.this))
                                    .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            super.onNext(response);
                                            if (response.isSuccess()) {
                                                SingleManager.getUserInfo().clearUserInfo();
                                                DialogUtils.showErrorToastRes(R.string.un_register_success);
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                DialogUtils.showDialogWithTexts(AccountSafeActivity.this, "",
                                                        response.getMsg(), getString(R.string.i_know), null,
                                                        null, null, true);
                                            }
                                        }
                                    });
                        }
                    }, go_verification, null, false);
        }
    }

    /* ==== Behaviors ==== */
    private void onAddLoginAccountClick(View view) {
        startActivity(SwitchAccountActivity.Companion.createIntent(this));
    }

    private void performTradeSwitchClick() {
        // Replays a tap on the trade lock switch, which reruns the trade_lock_switch case in
        // onClick including all its checks.
        tradeLockSwitch.performClick();
    }

    private void goToTradeBiometricSetup() {
        SecureManager.INSTANCE.openBiometricSettings(this);
    }

    private void goToLockBiometricSetup() {
        SecureManager.INSTANCE.openBiometricSettings(this);
    }

    private void enableTradeLock() {
        // After a trade password is set, the switch is clicked again. This time the
        // no-trade-password check in onClick passes and the enable flow continues.
        AccountHelper.showSetTradePwdDialog(this, new AccountHelper.TradeCallback() {
            @Override
            public void onSuccess() {
                tradeLockSwitch.performClick();
            }

            @Override
            public void onTradeTokenSucceeded(BaseResponse response) {
                RequestCallbackHelper.onResponse(this, response);
            }

            @Override
            public void onFailed(int code, String message) {
                RequestCallbackHelper.onFail(this, code, message);
            }

            @Override
            public boolean shouldShowErrorToast() {
                return RequestCallbackHelper.shouldHandle(this);
            }
        });
    }

    private Unit onBiometricEnableSuccess() {
        // Checking the switch fires setBiometricLoginEnabled(true) through the listener before the
        // confirmation toast is shown.
        biometricLoginSwitch.setChecked(true);
        DialogUtils.showErrorToast(getString(R.string.turn_on_biometric_login_tip));
        return null;
    }

    private Unit onBiometricVerifiedForLogin() {
        // Called after the password dialog succeeds; the biometric prompt's success then reaches
        // onBiometricEnableSuccess.
        SecureManager.showBiometricPromptSimple(this,
                3,
                0,
                this::onBiometricEnableSuccess
        );
        return null;
    }

    private Unit onLockSwitchEnabled() {
        // Only sets the checked state; persisting it and showing the toast happen in
        // onLockSwitchChanged through the check listener.
        lockSwitch.setChecked(true);
        return null;
    }

    private void onReLoginForBiometric() {
        // Logs out, then ensures a guest login, then opens the login screen and closes this one.
        // Logging in again there is what provides the login configuration that biometric login
        // needs.
        AccountHelper.logoutSilently();
        AccountHelper.ensureGuestLogin();
        LoginActivity.start(this);
        finish();
    }

    // ==================== User info ====================

    private void fetchUserInfo() {
        // The call is bound to this activity's lifecycle. Successful data is saved into
        // SingleManager's user info before refreshSecuritySettings reads it again; a failed
        // response leaves the screen as it is.
        userLoader.getUserInfoAggregation()
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(response.getData());
                            refreshSecuritySettings();
                        }
                    }
                });
    }

    // ==================== Feature flags ====================
    private boolean is2faEnabled() {
        // Read on every call rather than cached, so refreshSecuritySettings and onClick always use
        // the current feature strategy.
        return SingleManager.getFeatureStrategy().isEnabled(TradeFeature.SETTING_2FA);
    }

    // ==================== Empty callbacks ====================
    private static void noOpOnCancelLogin() { /* no-op */ }

    private static void noOpOnDeviceNotSupported() { /* no-op */ }

    private static void noOpOnCancelLock() { /* no-op */ }

    private static void noOpOnDeviceNotSupportedLock() { /* no-op */ }

    private static void noOpOnCancelTradeSwitch() { /* no-op */ }

    private static void noOpOnCancelTradeReset() { /* no-op */ }

    /**
     * 生物识别失败时提示错误信息
     */
    private static Unit showErrorToast(Integer integer, String message) {
        // The error code is ignored and only the message is shown; returning null gives the Unit
        // the callback expects.
        DialogUtils.showErrorToast(message);
        return null;
    }

    /**
     * 监听交易生物识别开关事件：
     */
    private static void setTradeBiometricEnabled(CompoundButton buttonView, boolean isChecked) {
        // Attached as the trade lock switch's check listener, so every checked change, from a tap
        // or from setChecked, is written to SecureManager.
        SecureManager.INSTANCE.setTradeBiometricLockSwitch(isChecked);
    }

    /**
     * 监听登录生物识别开关事件：
     */
    private static void setBiometricLoginEnabled(CompoundButton buttonView, boolean isChecked) {
        // Attached as the biometric login switch's check listener. It is detached while
        // refreshSecuritySettings echoes the stored value, so only later changes are written.
        BiometricLoginManager.instance.setLoginSwitch(isChecked);
    }
}
