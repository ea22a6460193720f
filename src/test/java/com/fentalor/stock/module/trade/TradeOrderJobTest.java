package com.fentalor.stock.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.stockquote.views.DeepLayout;
import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifiedRangeRequest;
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse;
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.trade.hold.TradeTabJobTest;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.trade.order.StockSmartOrderRecordFrag;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.StringHelper;
import com.fentalor.stock.views.DialogAuthInputView;
import com.fentalor.stock.views.LimitDatePickView;
import com.fentalor.stock.views.TradeCountInputView;
import com.fentalor.stock.views.TradeInputViewV3;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Supplier;

import app.dialog.BaseLoader;
import app.trade.TradeDialogs;
import app.nav.GotoIntentResolver;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubserver.StubServers;

/**
 * Trade and orders: a signed-in user with a trade password opens the order screen through the app's
 * trade link, types a limit price and a quantity, submits, gives the trade password and confirms; the stand-in
 * then holds the order.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderJobTest {
    @After
    public void tearDown() {
        // The signed-in user would outlive the test in the app's singletons.
        AccountHelper.logoutSilently();
        StartSupport.idle(1000);
        StubServers.stop();
        StartSupport.closeAll();
    }

    /**
     * Signs the started app in by SMS code (StartSupport.signInByCode) and sets the trade password (246810)
     * through its UserLoader; unless unlocked, the trade login ends again, so that the trade tab asks for the
     * trade password.
     */
    public static void signIn(String phoneNumber, boolean unlocked) {
        StartSupport.signInByCode(phoneNumber);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            UserLoader users = new UserLoader();
            SetTradePwdRequestBody tradePassword = new SetTradePwdRequestBody();
            tradePassword.setAppTraderPwd(StringHelper.transform("246810"));
            assertTrue(users.setTradePwd(tradePassword).blockingFirst().isSuccess());
            if (!unlocked) {
                assertTrue(users.tradeLogout().blockingFirst().isSuccess());
            }
            SingleManager.getUserInfo().saveUserInfo(users.getUserInfoAggregation().blockingFirst().getData());
        } finally {
            RxAndroidPlugins.reset();
        }
        StartSupport.idle(500);
    }

    /**
     * Places an order of 00700 in hk through the app's TradeLoader, as the order screen sends it (side B buys, prop LMT
     * or MKT); returns the stand-in's answer, which names the order's orderId.
     */
    public static Object placeOrder(String side, String prop, String quantity, double price) {
        return placeOrder("hk", "00700", side, prop, quantity, price);
    }

    /** Places an order of this security as placeOrder(side, prop, quantity, price) does. */
    public static Object placeOrder(String market, String symbol, String side, String prop, String quantity, double price) {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            EntrustOrderRequest order = new EntrustOrderRequest();
            order.setMarket(market);
            order.setSymbol(symbol);
            order.setEntrustSide(side);
            order.setEntrustProp(prop);
            order.setEntrustQty(quantity);
            order.setEntrustPrice(price);
            BaseResponse<Object> placed = TradeLoader.get().entrustOrder(1, order).blockingFirst();
            assertTrue(placed.isSuccess());
            return placed.getData();
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /** The stand-in's answer to the app's today-orders query, read on this (the main) thread. */
    public static List<TodayOrderListBean> todayOrders(String market) {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            return TradeLoader.get().queryTodayOrderRecord(market).blockingFirst().getData();
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /** Opens the order screen for a buy of 00700 through the app's trade link, as a push or a web page gives it. */
    public static TradeOrderActivity openOrderScreen(FragmentActivity main) {
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=hk&code=00700&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        return screen;
    }

    /**
     * Types price and quantity, submits by the submit row as a user would (shown and enabled), and gives the trade
     * password when a dialog asks for it.
     */
    public static void submit(TradeOrderActivity screen, String price, String quantity, String tradePassword) {
        ((TradeInputViewV3) screen.findViewById(R.id.input_price)).setText(price);
        ((TradeCountInputView) screen.findViewById(R.id.input_quantity)).setText(quantity);
        View submit = screen.findViewById(R.id.btn_submit);
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        // the form's checks may ask the stand-in first: wait (5 s at most) for the password or the confirm to show
        awaitDialog(R.id.password_et);
        Dialog password = ShadowDialog.getLatestDialog();
        if (password != null && password.isShowing() && password.findViewById(R.id.password_et) != null) {
            ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(tradePassword);
            password.findViewById(R.id.tv_confirm).performClick();
            // the trade login shows its loading dialog till the stand-in answers, then the confirm
            StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != password
                    && !(ShadowDialog.getLatestDialog() instanceof BaseLoader && ShadowDialog.getLatestDialog().isShowing()), 10_000);
            awaitDialog(0);
        }
    }

    /** Runs the app until the latest dialog shows the confirm (R.id.ni) or the view asked for, or 5 s passed. */
    private static void awaitDialog(int asked) {
        long end = System.currentTimeMillis() + 5_000;
        StartSupport.idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return System.currentTimeMillis() > end || latest != null && latest.isShowing()
                    && (latest.findViewById(R.id.ni) != null || asked != 0 && latest.findViewById(asked) != null);
        }, 10_000);
        StartSupport.idle(300);
    }

    @Test
    public void aLimitOrderTypedIntoTheOrderScreenReachesTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000002", true);
        TradeOrderActivity screen = openOrderScreen(main);
        submit(screen, "1.0", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        List<TodayOrderListBean> orders = todayOrders("hk");
        assertEquals(1, orders.size());
        assertEquals("00700", orders.get(0).symbol);
        assertEquals(100.0, Double.parseDouble(orders.get(0).entrustQty), 0.0);
        assertEquals(1, orders.get(0).cancelFlag);
    }

    @Test
    public void aUsDepthUsersOrderFormShowsTheStocksArcaBook() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234579");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class,
                GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1")).setup().get();
        StartSupport.idleUntil(() -> {
            DeepLayout book = StartSupport.find(screen.getWindow().getDecorView(), DeepLayout.class);
            return book != null && book.isShown()
                    && ((RecyclerView) book.findViewById(R.id.fund_recycler_view)).getAdapter().getItemCount() > 0;
        }, 20_000);
    }

    @Test
    public void theBuyButtonTakesNoTapUntilAPriceIsTypedThenPlacesTheOrder() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000002", true);
        TradeOrderActivity screen = openOrderScreen(main);
        ((TradeCountInputView) screen.findViewById(R.id.input_quantity)).setText("100");
        ((TradeInputViewV3) screen.findViewById(R.id.input_price)).setText(""); // the quote's price, cleared
        assertTrue(!screen.findViewById(R.id.btn_sell).isShown()); // a buy form offers no 立即賣出
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(R.id.btn_buy));
        assertSame(before, ShadowDialog.getLatestDialog());
        ((TradeInputViewV3) screen.findViewById(R.id.input_price)).setText("1.0");
        tap(screen.findViewById(R.id.btn_buy));
        Dialog password = ShadowDialog.getLatestDialog();
        ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        password.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != password, 10_000);
        StartSupport.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals(1, todayOrders("hk").size());
    }

    /** A finger's tap on the middle of this view: the touch goes to the layout that holds it, as the screen hands it on. */
    private static void tap(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle(500);
    }

    @Test
    public void aWrongTradePasswordOrAQuantityOffTheLotPlacesNoOrder() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000006", true);
        TradeOrderActivity screen = openOrderScreen(main);
        submit(screen, "1.0", "100", "135790");
        assertEquals("交易密码错误", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        submit(screen, "1.0", "150", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("委托数量须为每手100股的整数倍", refusal.getText().toString());
        assertTrue(todayOrders("hk").isEmpty());
    }

    /**
     * A condition order (rise to the trigger price, the broker's condition_hkmkt, ayers_* and condition_gtdorder
     * functions): picked in the order form's type list, placed with its trigger price good till a date, shown with
     * that date on the form's condition order tab and cancelled from its row.
     */
    @Test
    public void aConditionOrderPlacedFromTheOrderFormIsListedAndCancelled() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000003", true);
        TradeOrderActivity screen = openOrderScreen(main);
        View page = screen.getWindow().getDecorView();
        pick(screen, R.id.tv_order_mode, "升至觸發價");
        pick(screen, R.id.tv_expiry_type, screen.getString(R.string.good_till_date));
        ((TradeCountInputView) screen.findViewById(R.id.et_price_trigger)).setText("500");
        submit(screen, "400", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        ((View) StartSupport.find(screen.findViewById(R.id.tab_layout), "條件單").getParent()).performClick();
        StartSupport.idleUntil(() -> StartSupport.find(page, "升至觸發價(限價單)") != null, 10_000);
        assertTrue(StartSupport.find(page, java.time.LocalDate.now().plusDays(1).toString()) != null);
        cancelFromItsRow(screen, "腾讯控股(00700.HK)", "升至觸發價(限價單)",
                () -> TradeLoader.get().requestInEffectConditionOrder("hk").blockingFirst().getData());
    }

    /**
     * Cancels the order of this row from the form's order tab (its 取消, then the confirm), waits till the tab no
     * longer shows this text, and checks that the stand-in keeps no such order (read on this, the main, thread).
     */
    private static void cancelFromItsRow(TradeOrderActivity screen, String row, String shown, Supplier<List<?>> kept) {
        View page = screen.getWindow().getDecorView();
        TradeTabJobTest.tap(screen, row);
        TradeTabJobTest.tap(screen, screen.getString(R.string.order_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> StartSupport.find(page, shown) == null, 10_000);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            assertTrue(kept.get().isEmpty());
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /**
     * Order types and times in force (order_special_limit_hk, order_time_gtd_hk, order_time_fok_hk): a special limit
     * order good till a date is kept with the form's date (tomorrow); one to fill or kill that the price doesn't fill
     * is cancelled at once.
     */
    @Test
    public void aSpecialLimitOrderGoodTillADateIsKeptAndAFillOrKillOneIsCancelled() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000007", true);
        TradeOrderActivity screen = openOrderScreen(main);
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.special_limit_price_order));
        pick(screen, R.id.tv_expiry_type, screen.getString(R.string.good_till_date));
        submit(screen, "1.0", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        pick(screen, R.id.tv_expiry_type, screen.getString(R.string.good_fok));
        submit(screen, "1.0", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        List<TodayOrderListBean> orders = todayOrders("hk");
        assertEquals(2, orders.size());
        assertEquals("FOK", orders.get(0).orderValidity);
        assertEquals(0, orders.get(0).cancelFlag);
        assertEquals("SP", orders.get(1).entrustProp);
        assertEquals("GTD", orders.get(1).orderValidity);
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), orders.get(1).orderExpiryDate);
        assertEquals(1, orders.get(1).cancelFlag);
    }

    /**
     * Good till a date: the form's date opens the picker, which stops at the broker's last day (broker.tsv gtd 90);
     * the day picked shows on the form and the order is kept with it.
     */
    @Test
    public void aGoodTillDateOrderIsKeptWithTheDayPickedOnTheForm() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000047", true);
        TradeOrderActivity screen = openOrderScreen(main);
        pick(screen, R.id.tv_expiry_type, screen.getString(R.string.good_till_date));
        TextView date = screen.findViewById(R.id.tv_expiry_date);
        assertTrue(date.isShown() && date.isEnabled());
        date.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        LimitDatePickView days = picker.findViewById(R.id.il);
        days.setCurrentDate(java.sql.Date.valueOf(LocalDate.now().plusDays(91)));
        assertTrue(days.getCurrentDate().before(java.sql.Date.valueOf(LocalDate.now().plusDays(91))));
        String picked = LocalDate.now().plusDays(30).toString();
        days.setCurrentDate(java.sql.Date.valueOf(picked));
        picker.findViewById(R.id.nf).performClick();
        assertEquals(picked, date.getText().toString());
        submit(screen, "1.0", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals(picked, todayOrders("hk").get(0).orderExpiryDate);
    }

    /** Odd lots: the sell form's 碎股單 sells the 30 shares a holding of 230 holds over its whole lots. */
    @Test
    public void anOddLotSellOfTheSharesOverTheWholeLotsIsKept() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000048", true);
        placeOrder("B", "MKT", "200", 1000.0);
        placeOrder("B", "ODD", "30", 1000.0);
        Intent sell = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=hk&code=00700&type=2");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, sell).setup().get();
        StartSupport.idle(1000);
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.broken_stock_order));
        submit(screen, "1.0", "30", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        TodayOrderListBean order = todayOrders("hk").get(0);
        assertEquals("ODD", order.entrustProp);
        assertEquals("S", order.entrustSide);
        assertEquals(30.0, Double.parseDouble(order.entrustQty), 0.0);
    }

    /**
     * US pre/after-hours orders (order_before_after_limit_us): the US order form shows the pre/after-hours row with
     * its choice on 允許, and the order is kept to trade in those hours too (tradePeriod AB).
     */
    @Test
    public void aUsLimitOrderIsAllowedToTradeBeforeAndAfterHours() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000008", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        assertTrue(screen.findViewById(R.id.rb_allow).isShown());
        submit(screen, "1.0", "1", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        List<TodayOrderListBean> orders = todayOrders("us");
        assertEquals(1, orders.size());
        assertEquals("AB", orders.get(0).tradePeriod);
    }

    /**
     * The pre-hours-only mode (order_ban_after_limit_us): while the US market trades, the form's row, titled 盤前, reads
     * 不允許 with no choice, and the order is kept for the trading hours only.
     */
    @Test
    public void underTheBanAfterHoursModeAUsOrderIsNotAllowedBeforeAndAfterHoursWhileTheMarketTrades() throws Exception {
        StubServers.start().switchOn("order_ban_after_limit_us");
        TradeOrderActivity screen = placeUsBuyUnderAPreAfterMode();
        assertEquals(screen.getString(R.string.pre_hours), ((TextView) screen.findViewById(R.id.tv_pre_after_title)).getText().toString());
    }

    /** Buys 1 AAPL from the US order form, whose pre/after-hours row reads 不允許; the order is kept without AB. */
    private static TradeOrderActivity placeUsBuyUnderAPreAfterMode() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000010", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        assertTrue(!screen.findViewById(R.id.rb_allow).isShown());
        assertEquals(screen.getString(R.string.not_allow), ((TextView) screen.findViewById(R.id.tv_modify_pre_after)).getText().toString());
        submit(screen, "1.0", "1", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals("N", todayOrders("us").get(0).tradePeriod);
        return screen;
    }

    /**
     * Order by amount (order_trade_amount_us): on the US order form 金額 takes an amount, which the form turns into the
     * whole shares it buys at the price; the order is kept with those shares.
     */
    @Test
    public void aUsBuyByAmountIsPlacedForTheWholeSharesTheAmountBuys() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000011", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        screen.findViewById(R.id.cb_trade_type).performClick();
        ((TradeInputViewV3) screen.findViewById(R.id.input_price)).setText("2.0");
        ((TradeCountInputView) screen.findViewById(R.id.input_amount)).setText("25");
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_estimated_quantity)).getText().toString());
        assertEquals("12", ((TradeCountInputView) screen.findViewById(R.id.input_quantity)).getText());
        submit(screen, "2.0", "12", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals(12.0, Double.parseDouble(todayOrders("us").get(0).entrustQty), 0.0);
    }

    /**
     * US short selling (order_us_short): a sale of AAPL, which the account doesn't hold and broker.tsv opens to short
     * selling, goes out as a short sale, fills, and leaves the account short one share.
     */
    @Test
    public void aUsStockNotHeldIsSoldShort() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000009", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=2");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        submit(screen, "1.0", "1", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        TodayOrderListBean order = todayOrders("us").get(0);
        assertEquals("Y", order.shortSell);
        assertEquals(1.0, Double.parseDouble(order.businessQty), 0.0);
    }

    /**
     * The order_hide_position_us mode (off in broker.tsv): the US order form shows the row of the shares an order
     * shows (隱藏全部持倉 first), and the stand-in keeps the order with it (icebergMaxFloor 0).
     */
    @Test
    public void theHidePositionModeKeepsAUsOrderWithTheSharesItShows() throws Exception {
        StubServers.start().switchOn("order_hide_position_us");
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000046", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        assertTrue(screen.findViewById(R.id.exd).isShown());
        assertEquals(screen.getString(R.string.trade_position_hide_all), ((TextView) screen.findViewById(R.id.xjb)).getText().toString());
        submit(screen, "1.0", "1", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals("0", keptIcebergFloor());
    }

    /**
     * Day-margin orders (order_daymargin_hk): a kept account whose margin account is a day-margin account (broker.tsv)
     * switches to it on the trade tab; the order form then shows 00700's intraday leverage and the confirm the margin
     * the order takes (a fifth of 100 at 1.0), and the stand-in keeps the buy.
     */
    @Test
    public void aDayMarginOrderIsPlacedFromTheDayMarginAccount() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234587");
        TradeTabJobTest.unlock(main);
        View tab = StartSupport.visibleFragment(main).requireView();
        StartSupport.idleUntil(() -> tab.findViewById(R.id.iv_switch_trade_account).isShown(), 20_000);
        tab.findViewById(R.id.iv_switch_trade_account).performClick();
        StartSupport.idle(500);
        String dayMargin = "(" + SingleManager.getUserInfo().findFundAccountByBusinessType("700") + ")";
        ((View) StartSupport.find(ShadowDialog.getLatestDialog().findViewById(R.id.q_7), dayMargin).getParent()).performClick();
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().currentIsHKDailyMarginAccount(), 10_000);

        TradeOrderActivity screen = openOrderScreen(main);
        assertTrue(screen.findViewById(R.id.tr_daily_margin_ratio).isShown());
        StartSupport.idleUntil(() -> "5X".contentEquals(((TextView) screen.findViewById(R.id.leverage_text)).getText()), 10_000);
        submit(screen, "1.0", "100", "246810");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.gsv)).getText().toString().startsWith("20.00"));
        confirm.findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals(1, todayOrders("hk").size());
    }

    /** The order-type list opens on its rows (as many as fit its cap) and a tap on one picks it. */
    @Test
    public void theOrderTypeListShowsItsRowsAndATapPicksOne() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000003", true);
        TradeOrderActivity screen = openOrderScreen(main);
        screen.findViewById(R.id.tv_order_mode).performClick();
        StartSupport.idle(300);
        android.widget.PopupWindow list = shadowOf(screen.getApplication()).getLatestPopupWindow();
        RecyclerView rows = StartSupport.find(list.getContentView(), RecyclerView.class);
        // the window (which clips its rows on a device) fits them up to its cap, half of this screen: five of 15 at least
        assertTrue(list.isShowing() && list.getHeight() >= 5 * rows.getChildAt(0).getHeight());
        list.dismiss();
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.condition_falls_to_trigger_price_ayers) + "("
                + screen.getString(R.string.condition_order) + ")");
        // a condition order is a limit order set off by its trigger price
        assertEquals(screen.getString(R.string.limit_price_order), ((TextView) screen.findViewById(R.id.tv_order_type)).getText().toString());
        assertTrue(screen.findViewById(R.id.et_price_trigger).isShown());
    }

    /**
     * On a basic-quote account (no streamed quote re-checks the form) a condition order's 立即買入 turns on as
     * the trigger, typed last, is typed, and off as it is cleared.
     */
    @Test
    public void aTriggerTypedLastTurnsTheSubmitOnAndClearingItTurnsItOff() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        TradeOrderActivity screen = openOrderScreen(main);
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.condition_falls_to_trigger_price_ayers) + "("
                + screen.getString(R.string.condition_order) + ")");
        ((TradeInputViewV3) screen.findViewById(R.id.input_price)).setText("76.2");
        ((TradeCountInputView) screen.findViewById(R.id.input_quantity)).setText("300");
        View submit = screen.findViewById(R.id.btn_submit);
        // the form fills the trigger with the quote's price: cleared, it turns the submit off
        ((TradeCountInputView) screen.findViewById(R.id.et_price_trigger)).setText("");
        assertTrue(!submit.isEnabled());
        ((TradeCountInputView) screen.findViewById(R.id.et_price_trigger)).setText("76.5");
        assertTrue(submit.isShown() && submit.isEnabled());
        ((TradeCountInputView) screen.findViewById(R.id.et_price_trigger)).setText("");
        assertTrue(!submit.isEnabled());
    }

    /** Opens the order form's list under this view and picks the entry that shows this text, scrolling to it. */
    private static void pick(TradeOrderActivity screen, int list, String entry) {
        screen.findViewById(list).performClick();
        StartSupport.idle(300);
        View entries = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rows = StartSupport.find(entries, RecyclerView.class);
        for (int i = 0; StartSupport.find(entries, entry) == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            StartSupport.idle(100);
        }
        View row = StartSupport.find(entries, entry);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        StartSupport.idle(500);
    }

    /**
     * A smart order (break buy, the broker's smart_break_buy_hk function): picked in the order form's type list and
     * placed with a 5% trigger (the form's labels in percent), listed on the form's smart order tab (智能單) with its
     * rise and trigger price as the confirm showed them, and cancelled from its row.
     */
    @Test
    public void aSmartOrderPlacedFromTheOrderFormIsListedAndCancelled() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000008", true);
        TradeOrderActivity screen = openOrderScreen(main);
        View page = screen.getWindow().getDecorView();
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.break_buy));
        assertEquals("(%)", ((TextView) screen.findViewById(R.id.tv_trigger_unit)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_price_percent)).setText("5");
        screen.findViewById(R.id.rb_percent_trigger).performClick();
        submit(screen, "400", "100", "246810");
        String rise = screen.getString(R.string.dialog_price_break_among, "5", "", "");
        String sentence = java.util.regex.Pattern.quote(rise) + "\\d+(\\.\\d+)?\\D+";
        assertTrue(StartSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rise).getText().toString().matches(sentence));
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        ((View) StartSupport.find(screen.findViewById(R.id.tab_layout), screen.getString(R.string.title_smart_order)).getParent()).performClick();
        String row = "腾讯控股(00700.HK)";
        StartSupport.idleUntil(() -> StartSupport.find(page, row) != null, 10_000);
        assertTrue(StartSupport.find(page, rise).getText().toString().matches(sentence));
        cancelFromItsRow(screen, row, row, () -> TradeLoader.get().requestInEffectSmartOrder("hk").blockingFirst().getData());
    }

    /**
     * A stop loss (smart_stop_loss_hk) against a held position, at the price trigger the form picks for it: the smart
     * orders link (all_smart_orders) opens on the smart order tab, which lists it with its trigger as the confirm
     * showed it, and its 改單 opens the form on the kept trigger and replaces it.
     */
    @Test
    public void aStopLossOnAHoldingIsListedByTheSmartOrdersLinkAndModified() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderActivity screen = openHoldingSellForm(main);
        pick(screen, R.id.tv_order_mode, screen.getString(R.string.stop_loss_sell));
        ((TextView) screen.findViewById(R.id.et_price_percent)).setText("300");
        submit(screen, "300", "100", "246810");
        String fall = screen.getString(R.string.price_down_to) + "300";
        assertTrue(StartSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fall) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://all_smart_orders?market=hk");
        Activity records = Robolectric.buildActivity(AllOrderActivity.class, link).setup().get();
        StartSupport.idleUntil(() -> StartSupport.find(records.getWindow().getDecorView(), "腾讯控股(00700.HK)") != null, 10_000);
        assertTrue(StartSupport.find(records.getWindow().getDecorView(), fall) != null);
        TradeTabJobTest.tap(records, records.getString(R.string.modify_order));
        TradeOrderActivity edit = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        StartSupport.idle(1000);
        assertEquals("300", ((TextView) edit.findViewById(R.id.et_price_percent)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_price_percent)).setText("290");
        submit(edit, "290", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            List<SmartOrderResponse.SmartOrderBean> kept = TradeLoader.get().requestInEffectSmartOrder("hk").blockingFirst().getData();
            assertEquals(1, kept.size());
            assertEquals(290.0, Double.parseDouble(kept.get(0).getConditionPrice()), 0.0);
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /**
     * A two-way limit (雙向限價單, offered on a holding's sell side) is placed from the form with its
     * take-profit and stop-loss prices, listed on the form's condition order tab (條件單) and kept with both.
     */
    @Test
    public void aTwoWayLimitSellIsKeptWithItsTakeProfitAndStopLossPrices() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderActivity screen = openHoldingSellForm(main);
        String twoWay = screen.getString(R.string.condition_twoway_limit_order_ayers);
        pick(screen, R.id.tv_order_mode, twoWay + "(" + screen.getString(R.string.condition_order) + ")");
        for (int id : new int[] {R.id.et_price_take, R.id.et_price_stop}) {
            TradeCountInputView input = screen.findViewById(id);
            assertTrue(input.isShown() && input.isEnabled());
            input.setText(id == R.id.et_price_take ? "360" : "330");
        }
        submit(screen, "340", "100", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        ((View) StartSupport.find(screen.findViewById(R.id.tab_layout), "條件單").getParent()).performClick();
        String listed = twoWay + "(" + screen.getString(R.string.limit_price_order) + ")";
        StartSupport.idleUntil(() -> StartSupport.find(screen.getWindow().getDecorView(), listed) != null, 10_000);
        assertTrue(StartSupport.find(screen.getWindow().getDecorView(), listed) != null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ConditionOrderResponse.ConditionOrderBean kept = TradeLoader.get().requestInEffectConditionOrder("hk").blockingFirst().getData().get(0);
            assertEquals(360.0, kept.getEntrustPrice(), 0.0);
            assertEquals(330.0, kept.getConditionPrice(), 0.0);
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /**
     * A price typed key by key on the app's number keyboard, after one tap on the price, keeps the price's
     * focus and the keyboard (each key took them off, so 76.20 needed a tap before every key).
     */
    @Test
    public void aPriceTypedKeyByKeyAfterOneTapKeepsTheFocusAndTheKeyboard() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        TradeOrderActivity screen = openOrderScreen(main);
        android.widget.EditText price = ((TradeInputViewV3) screen.findViewById(R.id.input_price)).getEditText();
        price.setText(""); // the quote's price, cleared
        tap(price);
        Dialog keyboard = ShadowDialog.getLatestDialog();
        // the keys' grid, under the quote line that the keyboard shows above it
        View keys = StartSupport.find(keyboard.getWindow().getDecorView(), android.widget.GridLayout.class);
        for (String key : new String[] {"7", "6", ".", "2", "0"}) {
            TextView shown = StartSupport.find(keys, key);
            assertTrue(keyboard.isShowing() && shown.isShown() && shown.isEnabled());
            tap(shown);
        }
        assertEquals("76.20", price.getText().toString());
        assertTrue(price.hasFocus() && keyboard.isShowing());
    }

    /** Signs in 13800000008, buys 100 00700 at market and opens that holding's sell form. */
    static TradeOrderActivity openHoldingSellForm(FragmentActivity main) throws Exception {
        signIn("13800000008", true);
        placeOrder("B", "MKT", "100", 1000.0);
        Intent sell = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=hk&code=00700&type=2");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, sell).setup().get();
        StartSupport.idle(1000);
        return screen;
    }

    /** The shares the stand-in keeps the first US order of the day showing (icebergMaxFloor), as a modify asks them. */
    private static String keptIcebergFloor() {
        ModifiedRangeRequest range = new ModifiedRangeRequest();
        range.setOrderId(todayOrders("us").get(0).orderId);
        range.setEntrustPrice(1.0);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            return TradeLoader.get().queryModifiedRange("us", range).blockingFirst().getData().getIcebergMaxFloor();
        } finally {
            RxAndroidPlugins.reset();
        }
    }

    /** Starts the app, signs this phone in and opens the US order form's buy of AAPL. */
    private static TradeOrderActivity openUsBuyForm(String phone) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(phone, true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=us&code=AAPL&type=1");
        TradeOrderActivity screen = Robolectric.buildActivity(TradeOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        return screen;
    }

    /** The shown choice of the shares a US order shows (xjb) opens its list; 全倉 picked there shows on the form and the confirm, and the stand-in keeps 100. */
    @Test
    public void theSharesAUsOrderShowsArePickedFromTheirRowAndKept() throws Exception {
        StubServers.start().switchOn("order_hide_position_us");
        TradeOrderActivity screen = openUsBuyForm("13800000046");
        TextView choice = screen.findViewById(R.id.xjb);
        assertTrue(choice.isShown() && choice.isEnabled());
        pick(screen, R.id.xjb, screen.getString(R.string.trade_position_100));
        assertEquals(screen.getString(R.string.trade_position_100), choice.getText().toString());
        submit(screen, "1.0", "1", "246810");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(choice.getText().toString(), ((TextView) confirm.findViewById(R.id.qac)).getText().toString());
        confirm.findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals("100", keptIcebergFloor());
    }

    /** The US form's pre/after-hours row offers 不允許 beside 允許; an order with 不允許 picked is confirmed so and kept without AB. */
    @Test
    public void aUsLimitOrderWithNotAllowedPickedIsKeptToRegularHours() throws Exception {
        TradeOrderActivity screen = openUsBuyForm("13800000008");
        TextView notAllowed = StartSupport.find(screen.findViewById(R.id.rg_allow), screen.getString(R.string.not_allow));
        assertTrue(notAllowed.isShown() && notAllowed.isEnabled());
        tap(notAllowed);
        submit(screen, "1.0", "1", "246810");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.q44), ((TextView) confirm.findViewById(R.id.fj)).getText().toString());
        confirm.findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals("N", todayOrders("us").get(0).tradePeriod);
    }

    /** explore1 item 8: 市價單, picked by a finger's tap, is sent with no price, and the form offers none to type. */
    @Test
    public void aMarketOrderPickedByATapOffersNoPriceToType() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        TradeOrderActivity screen = openOrderScreen(main);
        assertTrue(screen.findViewById(R.id.input_price).isShown());
        tap(screen.findViewById(R.id.tv_order_mode));
        String market = screen.getString(R.string.market_price_order);
        tap(StartSupport.find(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), market));
        assertEquals(market, ((TextView) screen.findViewById(R.id.tv_order_type)).getText().toString());
        assertTrue(!screen.findViewById(R.id.input_price).isShown());
    }

    @Test
    public void theQuantitysTypePictureListsTheMarketsOrderTypesAndATapPicksOne() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        TradeOrderActivity screen = openOrderScreen(main);
        tap(((TradeCountInputView) screen.findViewById(R.id.input_quantity)).getSetting());
        View types = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(4, StartSupport.find(types, RecyclerView.class).getAdapter().getItemCount()); // ELMT, AL, LMT, SP
        String bidding = screen.getString(R.string.compete_limit_price_order);
        tap(StartSupport.find(types, bidding));
        assertEquals(bidding, ((TextView) screen.findViewById(R.id.tv_order_type)).getText().toString());
    }

    /** Held past a second, the quantity's + repeats its step, and every repeat writes the quantity on the screen's thread. */
    @Test
    public void holdingTheQuantitysPlusRepeatsTheStepOnTheScreensThread() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        TradeCountInputView quantity = openOrderScreen(main).findViewById(R.id.input_quantity);
        quantity.setText("100");
        List<Thread> writers = new java.util.concurrent.CopyOnWriteArrayList<>();
        quantity.getEditText().addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { writers.add(Thread.currentThread()); }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) { }
        });
        View plus = quantity.findViewById(R.id.ckq);
        assertTrue(plus.isShown() && plus.isEnabled());
        ViewGroup parent = (ViewGroup) plus.getParent();
        float x = plus.getLeft() + plus.getWidth() / 2f;
        float y = plus.getTop() + plus.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        StartSupport.idle(1500);
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 1500, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(quantity.getCount() > 200);
        assertTrue(writers.stream().allMatch(writer -> writer == Thread.currentThread()));
    }

    /**
     * The custom quantity's + (it showed only once all four were set, so none could be added) opens its
     * page; a quantity typed there and saved (保存) shows as a chip under the form's quantity, and a tap on the chip
     * sets the quantity.
     */
    @Test
    public void aQuickQuantitySavedFromTheFormsPlusShowsOnTheForm() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        main.startActivity(GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_trade?market=hk&code=00700&type=1"));
        TradeOrderActivity screen = StartSupport.openNext(main);
        StartSupport.idle(1000);
        View add = screen.findViewById(R.id.iv_add_custom_quantity);
        assertTrue(add.isShown() && add.isEnabled());
        tap(add);
        CustomQuantityActivity page = StartSupport.openNext(screen);
        android.widget.EditText first = page.findViewById(R.id.et_input_1); // 港股's first
        tap(first);
        for (char key : "2000".toCharArray()) {
            first.getText().append(key);
        }
        TextView save = StartSupport.find(page.getWindow().getDecorView(), page.getString(R.string.save));
        assertTrue(save.isShown() && save.isEnabled());
        tap(save);
        StartSupport.back();
        StartSupport.idle(500);
        TextView chip = StartSupport.find(screen.findViewById(R.id.layout_custom_quantity), "2000");
        assertTrue(chip.isShown() && chip.isEnabled());
        tap(chip);
        assertEquals("2000", ((TradeCountInputView) screen.findViewById(R.id.input_quantity)).getText());
    }

    /** The price warning confirmed without ticking "don't remind me" warns again on the next price over the quote. */
    @Test
    public void thePriceWarningConfirmedWithoutOptingOutWarnsAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeDialogs.Companion.showBestPriceDialog(activity, "B", () -> kotlin.Unit.INSTANCE);
        ShadowDialog.getLatestDialog().findViewById(R.id.nf).performClick();
        QuoteInfo info = new Gson().fromJson("{\"quote_data\":{\"now\":10.2}}", QuoteInfo.class);
        assertTrue(TradeDialogs.Companion.needsPriceWarning("B", "10.5", info));
    }

    /** The smart orders' date filter opens its picker on the first tap. */
    @Test
    public void theSmartOrdersDateFilterOpensOnTheFirstTap() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn("13800000008", true);
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://all_smart_orders?market=hk");
        AllOrderActivity records = Robolectric.buildActivity(AllOrderActivity.class, link).setup().get();
        StartSupport.idle(1000);
        View page = records.getSupportFragmentManager().getFragments().stream()
                .flatMap(tab -> tab.getChildFragmentManager().getFragments().stream())
                .filter(fragment -> fragment instanceof StockSmartOrderRecordFrag && fragment.requireView().isShown())
                .findFirst().get().requireView();
        TradeTabJobTest.fingerTap(page.findViewById(R.id.tv_date));
        android.widget.PopupWindow picker = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing() && picker.getContentView().findViewById(R.id.btn_confirm) != null);
    }

    /** Deleting "10" from the price 10.5 would leave ".5"; the whole deletion is undone, not turned into 1.5. */
    @Test
    public void aDeletionThatWouldLeaveNoValidPriceKeepsThePriceWhole() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signIn(StartSupport.PHONE, true);
        android.widget.EditText price = ((TradeInputViewV3) openOrderScreen(main).findViewById(R.id.input_price)).getEditText();
        price.setText("10.5");
        price.getText().delete(0, 2);
        assertEquals("10.5", price.getText().toString());
    }
}
