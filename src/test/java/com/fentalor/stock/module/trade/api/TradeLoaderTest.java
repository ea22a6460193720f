package com.fentalor.stock.module.trade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.utils.StringHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CaptchaLoginRequestBody;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.setting.GlobalSettingManager;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubserver.StubServers;

/**
 * A limit order placed and cancelled against the server stand-in through the app's TradeLoader, once the user has
 * signed in and set the trade password (UserLoader).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoaderTest {
    @Before
    public void setUp() {
        StubServers.start();
        GlobalSettingManager.getInstance().refreshSetting();
        // The loaders answer on the main thread; the test waits for them there.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        StubServers.stop();
    }

    @Test
    public void placesAndCancelsALimitOrder() {
        UserLoader users = new UserLoader();
        CaptchaRequestBody ask = new CaptchaRequestBody();
        ask.setAreaCode("86");
        ask.setPhoneNumber(StringHelper.transform("13800000002"));
        CaptchaLoginRequestBody byCode = new CaptchaLoginRequestBody();
        byCode.setPhoneNumber(StringHelper.transform("13800000002"));
        byCode.setCaptcha(users.getCaptcha(ask).blockingFirst().getData().getCaptcha());
        SingleManager.getUserManager().login(users.phoneCaptchaLogin(byCode).blockingFirst().getData());
        SetTradePwdRequestBody tradePassword = new SetTradePwdRequestBody();
        tradePassword.setAppTraderPwd(StringHelper.transform("246810"));
        assertTrue(users.setTradePwd(tradePassword).blockingFirst().isSuccess());

        TradeLoader trade = TradeLoader.get();
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setMarket("hk");
        order.setSymbol("00700");
        order.setEntrustSide("B");
        order.setEntrustProp("LMT");
        order.setEntrustQty("100");
        order.setEntrustPrice(1.0);
        String orderId = (String) ((Map<?, ?>) trade.entrustOrder(1, order).blockingFirst().getData()).get("orderId");
        TodayOrderListBean waiting = trade.queryTodayOrderRecord("hk").blockingFirst().getData().get(0);
        assertEquals(orderId, waiting.orderId);
        assertEquals(1, waiting.cancelFlag);

        assertTrue(trade.cancelOrder("hk", orderId).blockingFirst().isSuccess());
        assertEquals(0, trade.queryTodayOrderRecord("hk").blockingFirst().getData().get(0).cancelFlag);
        assertFalse(trade.cancelOrder("hk", orderId).blockingFirst().isSuccess());
    }
}
