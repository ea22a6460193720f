package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 24, signing in: from the program's start, the Mine tab's login header opens the login screen; each of its
 * tabs signs in against the stand-in (phone and password, SMS code, fund account and trade password), and the Mine
 * tab then shows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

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
        View page = StartSupport.loginTab(login, 2);
        // the kept account is the stand-in's first: its fund account is 80000000 + its uuid 100001
        ((AuthInputView) page.findViewById(R.id.etFundAccount)).getEditText().setText("80100001");
        ((AuthInputView) page.findViewById(R.id.etPassword)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        StartSupport.back();

        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals(StartSupport.PHONE, SingleManager.getUserInfo().getPhoneNumber());
    }

    @Test
    public void aWrongPasswordIsRefusedAndOffersToFindThePassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FragmentActivity login = StartSupport.openLogin(main);
        View page = StartSupport.loginTab(login, 1);
        ((PhoneInputView) page.findViewById(R.id.etPhoneNumber)).getEditText().setText(StartSupport.PHONE);
        ((AuthInputView) page.findViewById(R.id.etPassword)).getEditText().setText("wrong-password");
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof dialog.CommonDialog, 10_000);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.find_password),
                ((TextView) refused.findViewById(R.id.tv_confirm)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(SingleManager.getUserInfo().isLogin());
    }

}
