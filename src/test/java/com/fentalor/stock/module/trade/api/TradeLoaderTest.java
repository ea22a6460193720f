package com.fentalor.stock.module.trade.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;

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
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        StubServers.stop();
    }

    @Test
    public void placesAndCancelsALimitOrder() {
        TradeOrderJobTest.signIn("13800000002", true);
        String orderId = (String) ((Map<?, ?>) TradeOrderJobTest.placeOrder("B", "LMT", "100", 1.0)).get("orderId");
        // The loaders answer on the main thread; the test waits for them there.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        TradeLoader trade = TradeLoader.get();
        TodayOrderListBean waiting = trade.queryTodayOrderRecord("hk").blockingFirst().getData().get(0);
        assertEquals(orderId, waiting.orderId);
        assertEquals(1, waiting.cancelFlag);

        assertTrue(trade.cancelOrder("hk", orderId).blockingFirst().isSuccess());
        assertEquals(0, trade.queryTodayOrderRecord("hk").blockingFirst().getData().get(0).cancelFlag);
        assertFalse(trade.cancelOrder("hk", orderId).blockingFirst().isSuccess());
    }
}
