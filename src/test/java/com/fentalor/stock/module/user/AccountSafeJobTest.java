package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.CommonSettingItemSwitchView;
import com.fentalor.stock.views.DialogAuthInputView;
import com.fentalor.stock.views.NumberFormatView;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.module.user.fund.FundPwdLoginActivity;
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.hold.AssetContainerFragment;
import com.fentalor.stock.views.TradeCountInputView;
import com.fentalor.stock.views.TradeInputViewV3;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import app.nav.GotoIntentResolver;
import dialog.CommonDialog;
import stubserver.StubServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The account security centre (Mine tab -> account security, signed in): passwords, phone, email,
 * login devices and unregistering, each changed on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    static AccountSafeActivity openSecurityCentre(FragmentActivity main) throws Exception {
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.account_security).performClick();
        AccountSafeActivity safe = StartSupport.openNext(main);
        StartSupport.idle(500);
        return safe;
    }

    @Test
    public void theLoginPasswordChangedInTheSecurityCentreSignsInNext() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.THIRD_PHONE);
        AccountSafeActivity safe = openSecurityCentre(main);
        assertEquals("+852 612****4569",
                ((CommonNextItemView) safe.findViewById(R.id.phone_number)).getMessageTv().getText().toString());

        safe.findViewById(R.id.modify_login_password).performClick();
        ModifyLoginPasswordActivity modify = StartSupport.openNext(safe);
        ((AuthInputView) modify.findViewById(R.id.input_old_pwd)).getEditText().setText(StartSupport.PASSWORD);
        ((AuthInputView) modify.findViewById(R.id.input_new_pwd)).getEditText().setText("xyz98765");
        ((AuthInputView) modify.findViewById(R.id.input_confirm_pwd)).getEditText().setText("xyz98765");
        modify.findViewById(R.id.btn_submit).performClick();
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10_000);
        Dialog done = ShadowDialog.getLatestDialog();
        // signed out: the button signs in again, with the new password
        done.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(modify::isFinishing, 10_000);
        assertFalse(SingleManager.getUserInfo().isLogin());
        LoginActivity login = StartSupport.openNext(modify);
        StartSupport.loginWith(login, 1, StartSupport.THIRD_PHONE, "xyz98765");
        StartSupport.idleUntil(login::isFinishing, 10_000);
        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals(StartSupport.THIRD_PHONE, SingleManager.getUserInfo().getPhoneNumber());
    }

    @Test
    public void anotherDeviceLoggedOutLeavesTheDeviceList() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.login_device_management).performClick();
        LoginDeviceManagementActivity devices = StartSupport.openNext(safe);
        StartSupport.idle(1000);
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertTrue(StartSupport.texts(list).contains("iPad"));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartSupport.texts(list.getChildAt(i)).contains("iPad")) {
                list.getChildAt(i).performClick();
            }
        }
        LoginDeviceDetailActivity detail = StartSupport.openNext(devices);
        StartSupport.idle(1000);
        assertEquals("iPad", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // its two sign-ins, newest first
        List<String> history = StartSupport.texts(detail.findViewById(R.id.login_history));
        assertTrue(history.toString(), history.indexOf("2026-12-10 20:15:00") < history.indexOf("2026-12-01 09:30:00"));
        detail.findViewById(R.id.logout_this_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(detail::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idle(1000);
        assertEquals(1, list.getChildCount());
        assertFalse(StartSupport.texts(list).contains("iPad"));
    }

    /** 登錄記錄, under the device list, lists the account's logins on all its devices, newest first under their dates. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void theLoginHistoryListsTheAccountsLoginsOnAllItsDevices() throws Exception {
        StubServers.stop(); // a new stand-in: the iPad's sign-ins are back, which another test logs out
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.login_device_management).performClick();
        LoginDeviceManagementActivity devices = StartSupport.openNext(safe);
        View decor = devices.getWindow().getDecorView();
        assertTrue(StartSupport.find(decor, "登錄記錄").isEnabled());
        StartSupport.clickText(decor, "登錄記錄");
        LoginDeviceHistoryActivity history = StartSupport.openNext(devices);
        StartSupport.idle(1000);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(List.of(today, "Android", "Android"), StartSupport.texts(list.getChildAt(0)).subList(0, 3));
        assertEquals(List.of("2026/12/10", "iPad", "iPad Pro", "2026-12-10 20:15:00", "127.0.0.1"),
                StartSupport.texts(list.getChildAt(1)));
        assertEquals(List.of("2026/12/01", "iPad", "iPad Pro", "2026-12-01 09:30:00", "127.0.0.1"),
                StartSupport.texts(list.getChildAt(2)));
    }

    @Test
    public void aNewPhoneNumberReplacesTheAccountsNumber() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234571");
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.phone_number).performClick();
        ModifyPhoneActivity modify = StartSupport.openNext(safe);
        ((AuthInputView) modify.findViewById(R.id.password_et)).getEditText().setText(StartSupport.PASSWORD);
        modify.findViewById(R.id.next_btn).performClick();
        StartSupport.idle(1000);
        NewPhoneActivity newPhone = StartSupport.openNext(modify);
        ((PhoneInputView) newPhone.findViewById(R.id.phone_number_et)).getEditText().setText("63000001");
        // the stand-in answers the code it sent, and the app (not a release build) fills it in
        newPhone.findViewById(R.id.resend_sms_tv).performClick();
        StartSupport.idle(1000);
        newPhone.findViewById(R.id.confirm_btn).performClick();
        StartSupport.idleUntil(newPhone::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(modify::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idle(1000);

        assertEquals("63000001", SingleManager.getUserInfo().getPhoneNumber());
        assertEquals("+852 630****0001",
                ((CommonNextItemView) safe.findViewById(R.id.phone_number)).getMessageTv().getText().toString());
    }

    /** The asset protection (the broker's account face/fingerprint function) of a trade-signed-in account turns the account lock on. */
    @Test
    public void theAssetProtectionTurnsTheAccountLockOn() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000031", true);
        AccountSafeActivity safe = openSecurityCentre(main);
        View protect = safe.findViewById(R.id.asset_protect);
        assertTrue(protect.isShown());
        protect.performClick();
        AssetProtectActivity asset = StartSupport.openNext(safe);
        assertFalse(SecureManager.INSTANCE.getAccountLockSwitch());
        asset.findViewById(R.id.clear_image).performClick();
        assertTrue(SecureManager.INSTANCE.getAccountLockSwitch());
    }

    /** The broker's mode that keeps the phone number and email (off by default): their items are shut and show no arrow. */
    @Test
    public void theNoPhoneOrMailEditModeShutsTheirItems() throws Exception {
        StubServers.start().switchOn("setting_not_edit_phone_mail");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.signIn(main, "61234571");
            AccountSafeActivity safe = openSecurityCentre(main);
            for (int item : new int[]{R.id.phone_number, R.id.modify_email}) {
                CommonNextItemView view = safe.findViewById(item);
                assertFalse(view.isEnabled());
                assertEquals(View.GONE, view.getRightIcon().getVisibility());
            }
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    @Test
    public void unregisteringDeletesAnAccountWithoutSecuritiesAccount() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234570");
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.un_register_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(safe::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idle(500);
        assertFalse(SingleManager.getUserInfo().isLogin());

        // the number is no longer registered: its password sign-in offers to register
        FragmentActivity login = StartSupport.openLogin(main);
        StartSupport.loginWith(login, 1, "61234570", StartSupport.PASSWORD);
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null
                && login.getString(R.string.go_to_register).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)).getText()), 10_000);
    }

    @Test
    public void anAccountWithASecuritiesAccountIsNotUnregistered() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.un_register_account).performClick();

        assertTrue(StartSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(safe.getString(R.string.un_register_binded_account_tip)));
        assertFalse(safe.isFinishing());
        assertTrue(SingleManager.getUserInfo().isLogin());
    }

    @Test
    public void theTradePasswordChangedInTheSecurityCentreSignsInNext() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.SECOND_PHONE);
        AccountSafeActivity safe = openSecurityCentre(main);
        safe.findViewById(R.id.modify_trade_password).performClick();
        ModifyFundPasswordActivity change = StartSupport.openNext(safe);
        ((AuthInputView) change.findViewById(R.id.input_old_pwd)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        ((AuthInputView) change.findViewById(R.id.input_new_pwd)).getEditText().setText("975310");
        ((AuthInputView) change.findViewById(R.id.input_confirm_pwd)).getEditText().setText("975310");
        change.findViewById(R.id.btn_submit).performClick();
        StartSupport.idleUntil(change::isFinishing, 10_000);
        StartSupport.back();
        // this broker signs in by the fund account and this password: the app signs out
        StartSupport.idleUntil(() -> StartSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(safe.getString(R.string.modify_login_password_success)), 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(safe::isFinishing, 10_000);
        StartSupport.back();
        assertFalse(SingleManager.getUserInfo().isLogin());

        FragmentActivity login = StartSupport.openLogin(main);
        StartSupport.loginWith(login, 2, "80100002", "975310");
        StartSupport.idleUntil(login::isFinishing, 10_000);
        assertEquals(StartSupport.SECOND_PHONE, SingleManager.getUserInfo().getPhoneNumber());
    }

    @Test
    public void anEmailBoundInTheSecurityCentreIsTheAccounts() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        AccountSafeActivity safe = openSecurityCentre(main);
        assertEquals(safe.getString(R.string.no_bind),
                ((CommonNextItemView) safe.findViewById(R.id.modify_email)).getMessageTv().getText().toString());
        safe.findViewById(R.id.modify_email).performClick();
        BindEmailActivity bind = StartSupport.openNext(safe);
        ((AuthInputView) bind.findViewById(R.id.et_email)).getEditText().setText("ming@mail.example");
        ((AuthInputView) bind.findViewById(R.id.et_login_password)).getEditText().setText(StartSupport.PASSWORD);
        // the code sent to the email: the app (not a release build) posts the stand-in's answer on its bus
        List<CaptchaResponse> mail = new ArrayList<>();
        SingleManager.getRxBus().toObservable(CaptchaResponse.class).subscribe(mail::add);
        bind.findViewById(R.id.resend_sms_tv).performClick();
        StartSupport.idleUntil(() -> !mail.isEmpty(), 10_000);
        ((AuthInputView) bind.findViewById(R.id.et_captcha)).getEditText().setText(mail.get(0).getCaptcha());
        bind.findViewById(R.id.bt_confirm).performClick();
        StartSupport.idleUntil(bind::isFinishing, 10_000);
        StartSupport.back();
        // back on the security centre, before any read of the user, the row shows the new email masked
        assertEquals("m***@mail.example",
                ((CommonNextItemView) safe.findViewById(R.id.modify_email)).getMessageTv().getText().toString());
        StartSupport.back();
        StartSupport.idle(1000);

        // the Mine tab read the user again from the stand-in
        safe = openSecurityCentre(main);
        assertEquals("m***@mail.example",
                ((CommonNextItemView) safe.findViewById(R.id.modify_email)).getMessageTv().getText().toString());
    }

    /**
     * The authenticator app (the broker's login token function on, the app on the phone): bound from the security
     * centre with the code the app makes from the key the stand-in gave it.
     */
    @Test
    public void theAuthenticatorAppIsBoundFromTheSecurityCentreWithItsCode() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.installTokenApp(main, "com.fentalor.token");
        StartSupport.signIn(main, "61234573");
        AccountSafeActivity safe = openSecurityCentre(main);
        assertTrue(safe.findViewById(R.id.token_app).isShown());
        safe.findViewById(R.id.token_app).performClick();
        TokenAppConnectActivity status = StartSupport.openNext(safe);
        ((CompoundButton) status.findViewById(R.id.sw)).setChecked(true);
        TokenAppConnectActivity verify = StartSupport.openNext(status);
        verify.findViewById(R.id.state_layout).performClick();
        StartSupport.idleUntil(() -> shadowOf(verify).peekNextStartedActivityForResult() != null, 10_000);
        TokenAppCheckActivity check = StartSupport.openNext(verify);
        String key = shadowOf(check).getNextStartedActivity().getData().getQueryParameter("secret");
        ((PhoneInputView) check.findViewById(R.id.search_edit_text)).getEditText()
                .setText(String.format("%06d", new GoogleAuthenticator().getTotpPassword(key)));
        check.findViewById(R.id.slim_adapter).performClick();
        StartSupport.idleUntil(check::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.back();
        // the security centre reads the user again on the result: the stand-in has it bound
        SingleManager.getUserInfo().setBindLoginToken(0);
        StartSupport.back();
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().getBindLoginToken() == 1, 10_000);
    }

    /**
     * Biometric login (the fingerprint sensor is Robolectric's): turned on in the security centre with the login
     * password and a fingerprint; after signing out, the login screen offers it and a fingerprint signs in.
     */
    @Test
    public void biometricLoginTurnedOnInTheSecurityCentreSignsInWithAFingerprint() throws Exception {
        StubServers.start().switchOn("setting_login_biometriclogin");
        try {
            FragmentActivity main = StartSupport.startApp();
            ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
            FragmentActivity first = StartSupport.openLogin(main);
            StartSupport.loginWith(first, 1, StartSupport.SECOND_PHONE, StartSupport.PASSWORD);
            // the sign-in offers it once a day: not now
            StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10_000);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            StartSupport.idleUntil(first::isFinishing, 10_000);
            StartSupport.back();
            AccountSafeActivity safe = openSecurityCentre(main);
            CommonSettingItemSwitchView biometric = safe.findViewById(R.id.biometric_login_switch);
            biometric.performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((DialogAuthInputView) ask.findViewById(R.id.q0l)).getEditText().setText(StartSupport.PASSWORD);
            ask.findViewById(R.id.tv_confirm).performClick();
            StartSupport.idle(1000);
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            StartSupport.idle(300);
            assertTrue(biometric.isChecked());

            StartSupport.back();
            SettingsActivity settings = SettingsJobTest.openSettings(main);
            settings.findViewById(R.id.logout_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            StartSupport.idleUntil(() -> !SingleManager.getUserInfo().isLogin(), 10_000);
            StartSupport.back();
            FragmentActivity login = StartSupport.openLogin(main);
            BiometricLoginActivity byFingerprint = StartSupport.openNext(login);
            byFingerprint.findViewById(R.id.btn_verify).performClick();
            StartSupport.idle(300);
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            StartSupport.idleUntil(byFingerprint::isFinishing, 10_000);
            StartSupport.back();
            StartSupport.idleUntil(login::isFinishing, 10_000);
            assertEquals(StartSupport.SECOND_PHONE, SingleManager.getUserInfo().getPhoneNumber());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /**
     * The broker's old-token mode (setting_old_token, off by default): the authenticator row opens the outside token
     * app's screen, which has no switch (that app holds its own keys) and, with the app not installed, asks for it.
     */
    @Test
    public void theOldTokenModeAsksForTheOutsideTokenApp() throws Exception {
        StubServers.start().switchOn("setting_old_token");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.signIn(main, "61234573");
            AccountSafeActivity safe = openSecurityCentre(main);
            safe.findViewById(R.id.token_app).performClick();
            TokenAppConnectActivity status = StartSupport.openNext(safe);
            assertFalse(status.findViewById(R.id.sw).isShown());
            TextView tip = status.findViewById(R.id.tv_description);
            assertTrue(tip.isShown());
            assertEquals(status.getString(R.string.old_token_install_tips), tip.getText().toString());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /**
     * The security code (the broker's embedded old-token function on): set twice, then the SMS code the stand-in sent
     * to the phone gives the soft token the code dialog draws from; the account keeps it when the user is read again.
     */
    @Test
    public void aSecurityCodeSetWithTheSmsCodeTurnsTheAccountsSecurityCodeOn() throws Exception {
        StubServers.start().switchOn("setting_embedded_oldtoken");
        FragmentActivity main = StartSupport.startApp();
        FlowSecurityCodeActivity flow = openSecurityCode(main, "61234573");
        CommonSettingItemSwitchView switchView = flow.findViewById(R.id.switch_flow_security_code);
        assertFalse(switchView.isChecked());
        FlowSecurityCodeCaptchaActivity captcha = setSecurityCode(flow, "135790");
        ((TextView) captcha.findViewById(R.id.captcha)).setText(StubServers.start().smsCode("852", "61234573"));
        captcha.findViewById(R.id.submit_btn).performClick();
        StartSupport.idleUntil(captcha::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.back();
        String token = SingleManager.getUserInfo().getSwToken();
        assertFalse(TextUtils.isEmpty(token));
        assertTrue(switchView.isChecked());
        assertTrue(flow.findViewById(R.id.fetch_flow_security_code).isShown());

        StartSupport.back();
        StartSupport.back();
        StartSupport.idle(1000);
        openSecurityCentre(main);
        assertEquals(token, SingleManager.getUserInfo().getSwToken());
    }

    @Test
    public void aWrongSmsCodeLeavesTheSecurityCodeOff() throws Exception {
        StubServers.start().switchOn("setting_embedded_oldtoken");
        FragmentActivity main = StartSupport.startApp();
        FlowSecurityCodeCaptchaActivity captcha = setSecurityCode(openSecurityCode(main, "61234579"), "135790");
        // the stand-in's codes have six digits
        ((TextView) captcha.findViewById(R.id.captcha)).setText("13579");
        captcha.findViewById(R.id.submit_btn).performClick();
        StartSupport.idleUntil(() -> ShadowToast.getLatestToast() != null && "验证码错误".equals(
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 10_000);
        assertFalse(captcha.isFinishing());
        assertTrue(TextUtils.isEmpty(SingleManager.getUserInfo().getSwToken()));
    }

    /** Signs in with this phone (the broker's embedded old-token function on) and opens the security code screen. */
    private static FlowSecurityCodeActivity openSecurityCode(FragmentActivity main, String phone) throws Exception {
        StartSupport.signIn(main, phone);
        AccountSafeActivity safe = openSecurityCentre(main);
        assertTrue(safe.findViewById(R.id.security_code).isShown());
        safe.findViewById(R.id.security_code).performClick();
        return StartSupport.openNext(safe);
    }

    /** Turns the switch on, types this code twice and returns the SMS code screen it opens. */
    private static FlowSecurityCodeCaptchaActivity setSecurityCode(FlowSecurityCodeActivity flow, String code) throws Exception {
        flow.findViewById(R.id.switch_flow_security_code).performClick();
        SecurityCodeSettingActivity setting = StartSupport.openNext(flow);
        ((AuthInputView) setting.findViewById(R.id.password_input)).getEditText().setText(code);
        ((AuthInputView) setting.findViewById(R.id.repeat_password_input)).getEditText().setText(code);
        setting.findViewById(R.id.next_button).performClick();
        StartSupport.idleUntil(() -> shadowOf(setting).peekNextStartedActivityForResult() != null, 10_000);
        return StartSupport.openNext(setting);
    }

    /** The funds account login link opens its page, whose fund account and trade password unlock the trade tab. */
    @Test
    public void theFundsAccountLoginPageUnlocksTheTradeTab() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        main.startActivity(GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://funds_account_login"));
        FundPwdLoginActivity login = StartSupport.openNext(main);
        ((AuthInputView) login.findViewById(R.id.account_input)).getEditText().setText(SingleManager.getUserInfo().getFundAccount());
        ((AuthInputView) login.findViewById(R.id.password_input)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        View button = login.findViewById(R.id.login_button);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(() -> StartSupport.showTab(main, 3) instanceof AssetContainerFragment, 10_000);
    }

    /**
     * The broker's 2FA mode (setting_2FA, off by default) with the trade face/fingerprint lock (order_facefingerprint):
     * with a fingerprint enrolled, the security centre's trade lock is switched on by the trade password and a
     * fingerprint; an order then goes through on the fingerprint alone.
     */
    @Test
    public void aTradeLockedByTheFingerprintIsUnlockedByIt() throws Exception {
        StubServers.start().switchOn("setting_2FA");
        try {
            ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
            FragmentActivity main = StartSupport.startApp();
            TradeOrderJobTest.signIn("13800000032", false);
            CommonSettingItemSwitchView lock = openSecurityCentre(main).findViewById(R.id.trade_lock_switch);
            lock.performClick();
            StartSupport.idle(500);
            StartSupport.type(ShadowDialog.getLatestDialog().findViewById(R.id.grid_password_view), StartSupport.TRADE_PASSWORD);
            fingerprint();
            StartSupport.idleUntil(lock::isChecked, 10_000);

            TradeOrderActivity order = TradeOrderJobTest.openOrderScreen(main);
            TradeOrderJobTest.submit(order, "1.0", "100", null);
            fingerprint();
            StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ni) != null, 10_000);
            ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
            StartSupport.idle(1000);
            assertEquals(1, TradeOrderJobTest.todayOrders("hk").size());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /** An opened account without a trade password sets one in the security centre, typed twice. */
    @Test
    public void aTradePasswordSetInTheSecurityCentreIsTheAccounts() throws Exception {
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.signIn(main, "61234602");
            AccountSafeActivity safe = openSecurityCentre(main);
            safe.findViewById(R.id.set_trade_password).performClick();
            SetTradePwdActivity set = StartSupport.openNext(safe);
            StartSupport.type(set.findViewById(R.id.grid_password_view), "135790", "135790");
            StartSupport.idleUntil(set::isFinishing, 10_000);
            assertTrue(SingleManager.getUserInfo().isTradePassword());
        } finally {
            StubServers.stop(); // the account has no trade password again for the next test
        }
    }

    /**
     * The broker's ID-check mode for the trade password (setting_password_id_verification, off by default): an opened
     * account without a trade password that taps the trade tab is asked its ID; a wrong number is refused on the
     * screen, the right one opens the set-password dialog, and the password set (twice) signs it in to trade.
     */
    @Test
    public void anAccountWithoutATradePasswordSetsOneAfterItsIdCheck() throws Exception {
        StubServers.start().switchOn("setting_password_id_verification");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.signIn(main, "61234602");
            StartSupport.showTab(main, 3);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            StartSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10_000);
            TradePwdIdentifyActivity identify = StartSupport.openNext(main);
            assertEquals("請輸入香港身份證", ((TextView) identify.findViewById(R.id.identify_type_tv)).getText().toString());
            NumberFormatView number = identify.findViewById(R.id.identify_et);
            number.getEditText().setText("A7654321");
            identify.findViewById(R.id.next_btn).performClick();
            TextView message = identify.findViewById(R.id.tv_message);
            StartSupport.idleUntil(() -> "证件号码不正确".contentEquals(message.getText()), 10_000);
            number.getEditText().setText("A1234567");
            identify.findViewById(R.id.next_btn).performClick();
            StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.grid_password_view) != null, 10_000);
            StartSupport.type(ShadowDialog.getLatestDialog().findViewById(R.id.grid_password_view), "135790", "135790");
            StartSupport.idleUntil(identify::isFinishing, 10_000);
            assertTrue(SingleManager.getUserInfo().isTradePassword());
            StartSupport.back();
            assertTrue(StartSupport.showTab(main, 3) instanceof AssetContainerFragment);
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /**
     * A forgotten trade password (in the broker's 2FA mode, setting_2FA, whose security centre changes it on its own
     * screen): the change screen's link asks the account's ID and the SMS code sent to its phone, and the new password
     * typed twice is then the old one the change screen asks.
     */
    @Test
    public void aForgottenTradePasswordIsResetAfterTheIdAndTheSmsCode() throws Exception {
        StubServers.start().switchOn("setting_2FA");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.signIn(main, StartSupport.SECOND_PHONE);
            AccountSafeActivity safe = openSecurityCentre(main);
            safe.findViewById(R.id.modify_trade_password).performClick();
            ModifyTradePwdActivity modify = StartSupport.openNext(safe);
            modify.findViewById(R.id.forget_password_tv).performClick();
            StartSupport.idleUntil(() -> shadowOf(modify).peekNextStartedActivityForResult() != null, 10_000);
            TradePwdIdentifyActivity identify = StartSupport.openNext(modify);
            assertEquals("請輸入護照", ((TextView) identify.findViewById(R.id.identify_type_tv)).getText().toString());
            assertFalse(identify.findViewById(R.id.next_btn).isEnabled()); // 下一步 waits for the ID
            ((NumberFormatView) identify.findViewById(R.id.identify_et)).getEditText().setText("K1234567");
            identify.findViewById(R.id.next_btn).performClick();
            StartSupport.idleUntil(() -> shadowOf(identify).peekNextStartedActivityForResult() != null, 10_000);
            TradePwdPhoneActivity phone = StartSupport.openNext(identify);
            // the code it sent on opening is filled in (not a release build)
            StartSupport.idle(1000);
            phone.findViewById(R.id.next_btn).performClick();
            StartSupport.idleUntil(() -> shadowOf(phone).peekNextStartedActivityForResult() != null, 10_000);
            ResetTradePwdActivity reset = StartSupport.openNext(phone);
            StartSupport.type(reset.findViewById(R.id.grid_password_view), "975310", "975310");
            StartSupport.idleUntil(reset::isFinishing, 10_000);
            StartSupport.back();
            StartSupport.back();
            StartSupport.idleUntil(identify::isFinishing, 10_000);
            StartSupport.back();
            // back on the change screen, the new password is the old one
            StartSupport.type(modify.findViewById(R.id.grid_password_view), "975310", "246810", "246810");
            StartSupport.idleUntil(modify::isFinishing, 10_000);
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /** Waits for the system's biometric prompt and passes it. */
    private static void fingerprint() throws Exception {
        StartSupport.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 10_000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        StartSupport.idle(500);
    }

    /**
     * The trade lock's time (TradeLockSettingActivity: nothing opens it, so it is started directly): 15 minutes
     * chosen, the order screen trades without the trade password for 15 minutes after an unlock, then asks again.
     */
    @Test
    public void theTradeLockTimeChosenAsksForTheTradePasswordAgainOnceItHasPassed() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000021", true);
        TradeLockSettingActivity setting = Robolectric.buildActivity(TradeLockSettingActivity.class).setup().get();
        ((View) StartSupport.find(setting.findViewById(R.id.recycler_view), "15 分鐘").getParent()).performClick();
        StartSupport.idleUntil(() -> ShadowToast.getLatestToast() != null && "交易解鎖時間已設置為15".equals(
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 10_000);

        TradeOrderActivity order = TradeOrderJobTest.openOrderScreen(main);
        TradeOrderJobTest.submit(order, "1.0", "100", StartSupport.TRADE_PASSWORD);
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        assertFalse(asksForTradePassword(order));
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertTrue(asksForTradePassword(order));
    }

    private static boolean asksForTradePassword(TradeOrderActivity order) {
        ((TradeInputViewV3) order.findViewById(R.id.input_price)).setText("1.0");
        ((TradeCountInputView) order.findViewById(R.id.input_quantity)).setText("100");
        order.findViewById(R.id.btn_submit).performClick();
        StartSupport.idle(500);
        return ShadowDialog.getLatestDialog().findViewById(R.id.password_et) != null;
    }
}
