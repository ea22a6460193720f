package com.fentalor.stock.module.user;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.CommonSettingItemSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app lock (security centre, signed in): alone in its class, since SecureManager counts the started
 * screens of every test in the JVM and earlier tests leave theirs started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void theAppLockSetInTheSecurityCentreLocksTheAppOnReturn() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        StartSupport.signIn(main);
        AccountSafeActivity safe = AccountSafeJobTest.openSecurityCentre(main);
        CommonSettingItemSwitchView lock = safe.findViewById(R.id.lock_switch);
        lock.performClick();
        StartSupport.idle(1000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        StartSupport.idle(300);
        assertTrue(lock.isChecked());
        assertTrue(safe.findViewById(R.id.lock_interval).isShown());

        // five minutes away by default: the lock screen opens on return, the login password unlocks it
        StartSupport.leaveFor(Duration.ofMinutes(6));
        LockActivity locked = StartSupport.openNext(safe);
        StartSupport.idle(300);
        ShadowBiometricPrompt.cancelCurrentSession();
        locked.findViewById(R.id.btn_password).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_input)).setText(StartSupport.PASSWORD);
        ask.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(locked::isFinishing, 10_000);
    }
}
