/*
 * Each test starts the stub servers, reloads the global settings and sends RxAndroid's main-thread
 * scheduler to a trampoline, then calls UserLoader's observables and takes each first result with
 * blockingFirst. The first test follows one account from a refused code, through a code login
 * handed to UserManager, to setting a login password and signing in with it. The second test signs
 * in through StartSupport, then sets, checks and gets a token for a trade password. Phone numbers
 * and passwords pass through StringHelper.transform before they go into a request.
 */
package com.yx.basic.model.http.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.StartSupport;
import com.fentalor.stock.utils.StringHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.LoginRequestBody;
import com.yx.basic.model.http.api.user.request.SetLoginPasswordRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.response.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.setting.GlobalSettingManager;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubserver.StubServers;

/**
 * Sign-in against the server stand-in through the app's UserLoader and UserManager: by SMS code (which registers the
 * number), then, once a login password is set, by phone and password; numbers and passwords go out encrypted as the
 * app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoaderTest {
    @Before
    public void setUp() {
        StubServers.start();
        GlobalSettingManager.getInstance().refreshSetting();
        // The loaders answer on the main thread; the test waits for them there.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resets the scheduler handler so no later test in the same run inherits the trampoline.
        RxAndroidPlugins.reset();
        StubServers.stop();
    }

    @Test
    public void signsInBySmsCodeThenByPassword() {
        UserLoader users = new UserLoader();
        String phone = StringHelper.transform("13800000001");
        CaptchaRequestBody ask = new CaptchaRequestBody();
        ask.setAreaCode("86");
        ask.setPhoneNumber(phone);
        CaptchaLoginRequestBody byCode = new CaptchaLoginRequestBody();
        byCode.setPhoneNumber(phone);
        byCode.setCaptcha("000000");
        // A guessed code, sent before any code has been asked for, must be refused.
        assertFalse(users.phoneCaptchaLogin(byCode).blockingFirst().isSuccess());
        // The captcha response carries the code itself, so the test logs in with the code the
        // server issued.
        byCode.setCaptcha(users.getCaptcha(ask).blockingFirst().getData().getCaptcha());
        // The checks below read the user info after UserManager.login has taken this login data.
        SingleManager.getUserManager().login(users.phoneCaptchaLogin(byCode).blockingFirst().getData());
        assertTrue(SingleManager.getUserInfo().isLogin());
        // The stored number is the plain one, though the request carried it transformed.
        assertEquals("13800000001", SingleManager.getUserInfo().getPhoneNumber());

        SetLoginPasswordRequestBody password = new SetLoginPasswordRequestBody();
        password.setPassword(StringHelper.transform("secret1"));
        // Runs after the code login, for the account signed in above.
        assertTrue(users.setLoginPassword(password).blockingFirst().isSuccess());
        LoginRequestBody byPassword = new LoginRequestBody();
        byPassword.setAreaCode("86");
        byPassword.setPhoneNumber(phone);
        byPassword.setPassword(StringHelper.transform("secret2"));
        assertFalse(users.phonePwdLogin(byPassword).blockingFirst().isSuccess());
        byPassword.setPassword(StringHelper.transform("secret1"));
        LoginResponse signedIn = users.phonePwdLogin(byPassword).blockingFirst().getData();
        // The password login reaches the same account as the code login.
        assertEquals(SingleManager.getUserInfo().getXUid(), signedIn.getUuid());
        // Reflects the login password set earlier in this test.
        assertTrue(signedIn.isSetLoginPwd());
    }

    /** The trade password set is checked, and gets a trade token, in the requests' bodies as the stand-in reads it. */
    @Test
    public void theTradePasswordIsCheckedAndGetsATradeToken() {
        StartSupport.signInByCode("13800000002");
        UserLoader users = new UserLoader();
        String tradePassword = StringHelper.transform("246810");
        SetTradePwdRequestBody set = new SetTradePwdRequestBody();
        set.setAppTraderPwd(tradePassword);
        assertTrue(users.setTradePwd(set).blockingFirst().isSuccess());
        // The check and the token request take the transformed password as a plain argument, not
        // in a request body.
        assertTrue(users.checkTradePwd(tradePassword).blockingFirst().isSuccess());
        assertTrue(users.getTradeToken(tradePassword).blockingFirst().isSuccess());
    }
}
