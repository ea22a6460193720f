package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.trade.hold.TradeTabJobTest;
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity;
import com.fentalor.stock.module.user.login.DoubleVerifyActivity;
import com.fentalor.stock.module.user.login.TokenOpenTipsActivity;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

import token.TokenUtilKt;

import java.net.URLDecoder;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signing in: from the program's start, the Mine tab's login header opens the login screen; each of its
 * tabs signs in against the stand-in (phone and password, SMS code, fund account and trade password), and the Mine
 * tab then shows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void signsInByPhoneAndPasswordFromTheMineTab() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals(StartSupport.PHONE, SingleManager.getUserInfo().getPhoneNumber());
        TextView nickname = main.findViewById(R.id.nickname_tv);
        assertEquals("用户4567", nickname.getText().toString());
        assertTrue(nickname.isShown());
    }

    @Test
    public void anSmsCodeRegistersANewNumberWhichSetsItsPassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        View page = StartSupport.loginTab(login, 0);
        ((PhoneInputView) page.findViewById(R.id.etPhoneNumber)).getEditText().setText("62000001");
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        StartSupport.idle(1000);

        // the stand-in answers the code it sent, and the app (not a release build) fills it in, as from the SMS
        CaptchaActivity captcha = StartSupport.openNext(login);
        StartSupport.idle(1000);
        // a new number is registered: it then sets its login password
        SetLoginPwdActivity setPassword = StartSupport.openNext(captcha);
        ((AuthInputView) setPassword.findViewById(R.id.password_et)).getEditText().setText("newpass123");
        setPassword.findViewById(R.id.set_btn).performClick();
        StartSupport.idleUntil(setPassword::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(captcha::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        StartSupport.back();

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals("62000001", SingleManager.getUserInfo().getPhoneNumber());
        assertEquals("用户0001", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
    }

    @Test
    public void aFundAccountAndItsTradePasswordSignIn() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        // the kept account is the stand-in's first: its fund account is 80000000 + its uuid 100001
        StartSupport.loginWith(login, 2, "80100001", StartSupport.TRADE_PASSWORD);
        StartSupport.idleUntil(login::isFinishing, 10_000);
        StartSupport.back();

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals(StartSupport.PHONE, SingleManager.getUserInfo().getPhoneNumber());
    }

    /**
     * Finding a fund account's password by SMS (the login's 2FA functions): the code goes to the account's phone, and
     * with it a new initial password, which signs in to be changed first.
     */
    @Test
    public void aFundAccountsPasswordIsFoundByAnSmsCode() throws Exception {
        findFundAccountsPassword("80100001", "852", StartSupport.PHONE, captcha -> { });
        assertFalse(SingleManager.getUserInfo().isLogin());
    }

    /** The other way the code screen offers: the code and the new password go to the mail the owner has bound. */
    @Test
    public void aFundAccountsPasswordIsFoundByAMailCode() throws Exception {
        findFundAccountsPassword("80100003", "", "chan.taiman@example.com", captcha -> {
            captcha.findViewById(R.id.tvOtherStyle).performClick();
            StartSupport.idle(300);
            RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
            assertEquals(List.of(captcha.getString(R.string.verify_email)), StartSupport.texts(ways));
            ways.getChildAt(0).performClick();
            StartSupport.idleUntil(() -> StartSupport.texts(captcha.getWindow().getDecorView()).contains("c***@example.com"), 10_000);
        });
    }

    /**
     * From the login's fund account tab, the password finding of this fund account: the code screen (after the way to
     * the code is chosen) takes the code the stand-in sent to this area code and address; the new password that came
     * with it then signs in, and is to be changed first.
     */
    private static void findFundAccountsPassword(String fundAccount, String areaCode, String to, Consumer<CaptchaActivity> way)
            throws Exception {
        FragmentActivity login = StartSupport.openLogin(StartSupport.startApp());
        View page = StartSupport.loginTab(login, 2);
        ((AuthInputView) page.findViewById(R.id.etFundAccount)).getEditText().setText(fundAccount);
        page.findViewById(R.id.tvForgetPassword).performClick();
        FundAccountForgetPasswordActivity finding = StartSupport.openNext(login);
        finding.findViewById(R.id.confirm_btn).performClick();
        StartSupport.idleUntil(() -> shadowOf(finding).peekNextStartedActivityForResult() != null, 10_000);
        CaptchaActivity captcha = StartSupport.openNext(finding);
        way.accept(captcha);
        StartSupport.type(captcha.findViewById(R.id.grid_password_view), StubServers.start().smsCode(areaCode, to));
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && StartSupport.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains(captcha.getString(R.string.reset_fund_account_password_result_tip)), 10_000);
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the code went out once, whole
            assertFalse(StartSupport.texts(shown.getWindow().getDecorView()).contains("验证码错误"));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(captcha::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(finding::isFinishing, 10_000);
        StartSupport.back();

        StartSupport.loginWith(login, 2, fundAccount, StubServers.start().smsCode(areaCode, to));
        StartSupport.idleUntil(() -> StartSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(login.getString(R.string.force_change_pwd_tips)), 10_000);
    }

    /** The broker's account login mode (off by default): the login screen has only the fund account's tab, which signs in. */
    @Test
    public void theAccountLoginModeSignsInByTheFundAccountAlone() throws Exception {
        openLoginInMode("account_login", 1, login -> {
            assertEquals(View.VISIBLE, StartSupport.loginTab(login, 0).findViewById(R.id.tvForgetPassword).getVisibility());
            StartSupport.loginWith(login, 0, "80100001", StartSupport.TRADE_PASSWORD);
            StartSupport.idleUntil(login::isFinishing, 10_000);
            StartSupport.back();
            assertEquals(StartSupport.PHONE, SingleManager.getUserInfo().getPhoneNumber());
        });
    }

    /** The broker's direct login mode (off by default): the fund account's tab alone, without finding the password. */
    @Test
    public void theDirectLoginModeOffersNoPasswordFinding() throws Exception {
        openLoginInMode("direct_login", 1, login ->
                assertEquals(View.GONE, StartSupport.loginTab(login, 0).findViewById(R.id.tvForgetPassword).getVisibility()));
    }

    /** The broker's mode hiding the account login (off by default): the SMS and phone tabs, no fund account's tab. */
    @Test
    public void theHiddenAccountLoginModeLeavesThePhoneTabs() throws Exception {
        openLoginInMode("account_hide_login", 2, login -> {
            StartSupport.loginWith(login, 1, StartSupport.PHONE, StartSupport.PASSWORD);
            StartSupport.idleUntil(login::isFinishing, 10_000);
        });
    }

    /** With this broker function on, opens the login screen, which has this many tabs, and goes on there. */
    private static void openLoginInMode(String function, int tabs, Consumer<FragmentActivity> then) throws Exception {
        StubServers.start().switchOn(function);
        try {
            FragmentActivity login = StartSupport.openLogin(StartSupport.startApp());
            assertEquals(tabs, loginTabs(login).getChildCount());
            then.accept(login);
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    private static ViewGroup loginTabs(FragmentActivity login) {
        return (ViewGroup) ((ViewGroup) login.findViewById(R.id.tab_layout)).getChildAt(0);
    }

    @Test
    public void aWrongPasswordIsRefusedAndOffersToFindThePassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        StartSupport.loginWith(login, 1, StartSupport.PHONE, "wrong-password");
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof dialog.CommonDialog, 10_000);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.find_password),
                ((TextView) refused.findViewById(R.id.tv_confirm)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(SingleManager.getUserInfo().isLogin());
    }

    @Test
    public void aFundAccountWhosePasswordMustChangeSignsInWithTheNewOne() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        // the sixth kept account (uuid 100006): its broker-given trade password is to be changed first
        StartSupport.loginWith(login, 2, "80100006", StartSupport.TRADE_PASSWORD);
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof dialog.CommonDialog, 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ModifyFundPasswordActivity change = StartSupport.openNext(login);
        ((AuthInputView) change.findViewById(R.id.input_old_pwd)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        ((AuthInputView) change.findViewById(R.id.input_new_pwd)).getEditText().setText("135790");
        ((AuthInputView) change.findViewById(R.id.input_confirm_pwd)).getEditText().setText("135790");
        change.findViewById(R.id.btn_submit).performClick();
        StartSupport.idleUntil(() -> StartSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(change.getString(R.string.re_login)), 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(change::isFinishing, 10_000);
        StartSupport.back();
        assertFalse(SingleManager.getUserInfo().isLogin());

        // signed in again, with the new password
        StartSupport.back();
        FragmentActivity again = StartSupport.openLogin(main);
        StartSupport.loginWith(again, 2, "80100006", "135790");
        StartSupport.idleUntil(again::isFinishing, 10_000);
        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals("61234572", SingleManager.getUserInfo().getPhoneNumber());
    }

    @Test
    public void anAreaCodePickedOnTheLoginScreenRegistersItsNumber() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        View page = StartSupport.loginTab(login, 0);
        PhoneInputView phone = page.findViewById(R.id.etPhoneNumber);
        phone.findViewById(R.id.area_code_layout).performClick();
        StartSupport.idle(300);
        // the common areas come from the stand-in's list
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.q75);
        for (int i = 0; i < areas.getChildCount(); i++) {
            if (StartSupport.texts(areas.getChildAt(i)).contains("中国大陆")) {
                areas.getChildAt(i).performClick();
            }
        }
        phone.getEditText().setText("13800000001");
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        StartSupport.idle(1000);
        CaptchaActivity captcha = StartSupport.openNext(login);
        StartSupport.idle(1000);
        StartSupport.openNext(captcha);

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals("86", SingleManager.getUserInfo().getAreaCode());
        assertEquals("13800000001", SingleManager.getUserInfo().getPhoneNumber());
    }

    /**
     * Two-factor sign-in: the stand-in's account 61234574 asks for a second factor after its password; the
     * verification screen sends the SMS code as it opens (the app, not a release build, fills it in) and signs in with it.
     */
    @Test
    public void anAccountWithTwoFactorSignsInWithTheSmsCodeAfterItsPassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        StartSupport.loginWith(login, 1, "61234574", StartSupport.PASSWORD);
        StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
        assertFalse(SingleManager.getUserInfo().isLogin());

        DoubleVerifyActivity verify = StartSupport.openNext(login);
        AuthInputView code = verify.findViewById(R.id.etCode);
        StartSupport.idleUntil(() -> code.getInputString().length() > 0, 10_000);
        verify.findViewById(R.id.btnLogin).performClick();
        StartSupport.idleUntil(verify::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        StartSupport.back();

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals("用户4574", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
    }

    /** The same account has the authenticator app bound: its code, the other way the verification offers, signs in. */
    @Test
    public void anAccountWithTwoFactorSignsInWithItsAuthenticatorsCode() throws Exception {
        FragmentActivity login = StartSupport.openLogin(StartSupport.startApp());
        StartSupport.loginWith(login, 1, "61234574", StartSupport.PASSWORD);
        StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
        DoubleVerifyActivity verify = StartSupport.openNext(login);
        verify.findViewById(R.id.tvOtherStyle).performClick();
        StartSupport.idle(300);
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(List.of(verify.getString(R.string.verify_email), verify.getString(R.string.verify_token)),
                StartSupport.texts(ways));
        ways.getChildAt(1).performClick();
        StartSupport.idle(300);
        assertFalse(verify.findViewById(R.id.btn_login).isEnabled());
        ((AuthInputView) verify.findViewById(R.id.clear_image)).getEditText().setText(String.format("%06d",
                new GoogleAuthenticator().getTotpPassword("KRSXG5CTMVRXEZLUKN2XAZLSKNSWG4TF")));
        verify.findViewById(R.id.btn_login).performClick();
        StartSupport.idleUntil(verify::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        assertEquals("61234574", SingleManager.getUserInfo().getPhoneNumber());
    }

    /** The same account has an email bound: 查看其他驗證方式 lists the mail way, and the code mailed to it signs in. */
    @Test
    public void anAccountWithTwoFactorSignsInWithTheCodeMailedToItsEmail() throws Exception {
        FragmentActivity login = StartSupport.openLogin(StartSupport.startApp());
        StartSupport.loginWith(login, 1, "61234574", StartSupport.PASSWORD);
        StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
        DoubleVerifyActivity verify = StartSupport.openNext(login);
        TextView other = verify.findViewById(R.id.tvOtherStyle);
        assertTrue(other.isShown() && other.isEnabled());
        assertEquals(verify.getString(R.string.verify_other_ways), other.getText().toString());
        TradeTabJobTest.fingerTap(other);
        TradeTabJobTest.fingerTap(StartSupport.find(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view),
                verify.getString(R.string.verify_email)));
        View logIn = verify.findViewById(R.id.btnLogin);
        AuthInputView code = verify.findViewById(R.id.etCode);
        assertFalse(logIn.isEnabled());
        assertTrue(code.getTextBtn().isShown() && code.getTextBtn().isEnabled());
        TradeTabJobTest.fingerTap(code.getTextBtn());
        String mailed = StubServers.start().smsCode("86", "wong.siuming@example.com");
        code.getEditText().setText(mailed.equals("000000") ? "111111" : "000000");
        assertTrue(logIn.isShown() && logIn.isEnabled());
        TradeTabJobTest.fingerTap(logIn);
        StartSupport.idleUntil(() -> ShadowToast.getLatestToast() != null && "验证码错误".equals(
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 10_000);
        assertFalse(verify.isFinishing() || SingleManager.getUserInfo().isLogin());
        code.getEditText().setText(mailed);
        TradeTabJobTest.fingerTap(logIn);
        StartSupport.idleUntil(verify::isFinishing, 10_000);
        assertEquals("61234574", SingleManager.getUserInfo().getPhoneNumber());
    }

    /**
     * The broker's old-token mode (setting_old_token, off by default): the two-factor account holds the broker's
     * outside token (its seed kept, broker.tsv `oldtoken`), and the verification opens on it. With the token app
     * installed, its view opens the app with the encrypted parameters; the app answers the screen they name with the
     * code, which the verification fills in and signs in with.
     */
    @Test
    public void theOldTokenModeSignsInByTheOutsideTokenAppsAnswer() throws Exception {
        StubServers.start().switchOn("setting_old_token");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.installTokenApp(main, "hk.com.ayers.token.prod");
            FragmentActivity login = StartSupport.openLogin(main);
            StartSupport.loginWith(login, 1, "61234574", StartSupport.PASSWORD);
            StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
            DoubleVerifyActivity verify = StartSupport.openNext(login);
            View open = verify.findViewById(R.id.layoutOpenToken);
            assertTrue(open.isShown());
            assertFalse(verify.findViewById(R.id.layoutDownloadToken).isShown());
            open.performClick();
            Intent app = shadowOf(verify).getNextStartedActivity();
            assertEquals("hk.com.ayers.token.prod", app.getComponent().getPackageName());
            assertEquals("FENTALOR", app.getStringExtra("bic"));
            assertEquals("AYERS", app.getStringExtra("srcapp"));

            // the token app reads its parameters with the key it shares with the broker, and answers the screen named
            String key = "k7Qw2mZp9Lx4Vb6N";
            Matcher asked = Pattern.compile("SiteID=FENTALOR&ReturnAction=([^&]+)&UserCode=(\\w+)&Time=\\d+")
                    .matcher(TokenUtilKt.decryptPara(app.getStringExtra("para"), key));
            assertTrue(asked.matches());
            String code = String.format("%06d", new GoogleAuthenticator().getTotpPassword("MFRGGZDFMZTWQ2LKNNWG23TPOBYXE43U"));
            Intent answer = new Intent().setClassName(main.getPackageName(), URLDecoder.decode(asked.group(1), "UTF-8"))
                    .putExtra("para", TokenUtilKt.encryptPara("token=" + code + "&UserCode=" + asked.group(2), key))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Android hands it to the verification on top of the app's task, a singleTop screen, as a new intent
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                    main.getPackageManager().getActivityInfo(answer.getComponent(), 0).launchMode);
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(verify, answer);
            AuthInputView filled = verify.findViewById(R.id.clear_image);
            StartSupport.idleUntil(() -> code.equals(filled.getEditText().getText().toString()), 10_000);
            verify.findViewById(R.id.btn_login).performClick();
            StartSupport.idleUntil(verify::isFinishing, 10_000);
            StartSupport.back();
            StartSupport.idleUntil(login::isFinishing, 10_000);
            assertEquals("61234574", SingleManager.getUserInfo().getPhoneNumber());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /**
     * The broker's embedded old-token function on (setting_embedded_oldtoken, off by default): the two-factor account
     * without a security code goes from its password to the tips screen and sets one by an SMS code before it has a
     * session; signed in again, the verification opens on the security code, which signs it in.
     */
    @Test
    public void aTwoFactorAccountSetsItsSecurityCodeAtSignInAndSignsInByIt() throws Exception {
        StubServers.start().switchOn("setting_embedded_oldtoken");
        try {
            FragmentActivity login = StartSupport.openLogin(StartSupport.startApp());
            StartSupport.loginWith(login, 1, "61234574", StartSupport.PASSWORD);
            StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
            TokenOpenTipsActivity tips = StartSupport.openNext(login);
            tips.findViewById(R.id.tv_next).performClick();
            SecurityCodeSettingActivity setting = StartSupport.openNext(tips);
            ((AuthInputView) setting.findViewById(R.id.password_input)).getEditText().setText("135790");
            ((AuthInputView) setting.findViewById(R.id.repeat_password_input)).getEditText().setText("135790");
            setting.findViewById(R.id.next_button).performClick();
            StartSupport.idleUntil(() -> shadowOf(setting).peekNextStartedActivityForResult() != null, 10_000);
            FlowSecurityCodeCaptchaActivity captcha = StartSupport.openNext(setting);
            ((TextView) captcha.findViewById(R.id.captcha)).setText(StubServers.start().smsCode("852", "61234574"));
            captcha.findViewById(R.id.submit_btn).performClick();
            StartSupport.idleUntil(captcha::isFinishing, 10_000);
            StartSupport.back();
            StartSupport.back();
            StartSupport.back();
            assertFalse(SingleManager.getUserInfo().isLogin());

            StartSupport.loginTab(login, 1).findViewById(R.id.btnLogin).performClick(); // the form is kept
            StartSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10_000);
            DoubleVerifyActivity verify = StartSupport.openNext(login);
            ((AuthInputView) verify.findViewById(R.id.clear_image)).getEditText().setText("135790");
            verify.findViewById(R.id.btn_login).performClick();
            StartSupport.idleUntil(verify::isFinishing, 10_000);
            assertEquals("61234574", SingleManager.getUserInfo().getPhoneNumber());
        } finally {
            StubServers.stop(); // 61234574 keeps no security code for the next tests
        }
    }

    /**
     * Settings' switch account: a second account added through its login is current; the first, picked from the
     * list, is current again and the stand-in answers it by the session token the app sends.
     */
    @Test
    public void aSecondAccountAddedIsSwitchedBackToTheFirst() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        SwitchAccountActivity switching = openSwitchAccount(main);
        switching.findViewById(R.id.tv_add_account).performClick();
        StartSupport.signInOnLogin(StartSupport.openNext(switching), StartSupport.SECOND_PHONE);
        closeSwitchAccount(switching);
        assertEquals("用户4568", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());

        switching = openSwitchAccount(main);
        ((View) StartSupport.find(switching.findViewById(R.id.search_edit_text), StartSupport.PHONE).getParent())
                .performClick();
        closeSwitchAccount(switching);

        assertEquals(StartSupport.PHONE, SingleManager.getUserInfo().getPhoneNumber());
        assertEquals("用户4567", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
    }

    private static SwitchAccountActivity openSwitchAccount(FragmentActivity main) throws Exception {
        SettingsActivity settings = SettingsJobTest.openSettings(main);
        settings.findViewById(R.id.tvSwitchAccount).performClick();
        return StartSupport.openNext(settings);
    }

    /** The switch screen closes with its result, and the settings screen with it. */
    private static void closeSwitchAccount(SwitchAccountActivity switching) {
        StartSupport.idleUntil(switching::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.back();
        StartSupport.idle(500);
    }
}
