package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.PhoneInputView;
import com.yx.basic.common.SingleManager;

import dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 24, the account security centre (Mine tab -> account security, signed in) and leaving the account: the
 * login password changed on the stand-in, logout from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeJobTest {

    private static AccountSafeActivity openSecurityCentre(FragmentActivity main) throws Exception {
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
        android.view.View page = StartSupport.loginTab(login, 1);
        ((PhoneInputView) page.findViewById(R.id.etPhoneNumber)).getEditText().setText(StartSupport.THIRD_PHONE);
        ((AuthInputView) page.findViewById(R.id.etPassword)).getEditText().setText("xyz98765");
        page.findViewById(R.id.cb_policy).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        StartSupport.idleUntil(login::isFinishing, 10_000);
        assertTrue(SingleManager.getUserInfo().isLogin());
        assertEquals(StartSupport.THIRD_PHONE, SingleManager.getUserInfo().getPhoneNumber());
    }

    @Test
    public void logoutInTheSettingsTurnsTheMineTabBackToTheGuest() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        main.findViewById(R.id.setting).performClick();
        SettingsActivity settings = StartSupport.openNext(main);
        settings.findViewById(R.id.logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> !SingleManager.getUserInfo().isLogin(), 10_000);
        StartSupport.idle(1000);
        StartSupport.back();
        StartSupport.idle(1000);

        TextView nickname = main.findViewById(R.id.nickname_tv);
        assertFalse(SingleManager.getUserInfo().isLogin());
        assertFalse(nickname.isShown());
        assertTrue(main.findViewById(R.id.click_login_layout).isShown());
    }
}
