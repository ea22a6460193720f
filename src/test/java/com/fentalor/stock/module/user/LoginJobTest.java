package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 24, signing in: from the program's start, the Mine tab's login header opens the login screen, where the
 * phone-password tab signs in with the stand-in's kept account; the Mine tab then shows that user.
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
}
