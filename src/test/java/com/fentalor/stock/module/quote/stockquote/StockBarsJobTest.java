/*
 * Robolectric job tests for the stock detail's title bar and bottom bar. Every test opens the
 * detail through StockDetailJobTest's watchlist-search helper, sometimes after switching a
 * function on in the stub server or signing in with signInForTrade, then taps a badge or bar
 * button and checks the popup, dialog or intent that follows. The helpers wait instead of
 * asserting at once: openBadge and shownBarButton idle the main looper until the view exists or
 * shows, and nextTradeOrder waits for a started intent before checking its target. Robolectric
 * only records started activities, so a test that must drive the next screen builds it from the
 * intent. tearDown stops the stub server and closes every screen, so each test starts from a fresh
 * app.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.build;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.market.view.ETFRankListActivity;
import com.fentalor.stock.module.quote.search.SearchAllActivity;
import com.fentalor.stock.module.quote.warrant.WarrantActivity;
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.yx.basic.common.AppGlobal;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/**
 * The stock detail's title bar and bottom bar (jobs.md 5) against the server stand-in, the detail opened from the
 * watchlist's search: the margin, short and intraday badges and their popup, the search and share buttons; the bar's buy, its
 * trade menu, warrants and ETF rank, and where a guest's or an unopened account's buy goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StockBarsJobTest {

    @After
    public void tearDown() {
        // The functions a test switched on stay with the stand-in: the next test starts a new one.
        StubServers.stop();
        // Ends the screens this test opened, so the next test's startApp builds its own main
        // activity.
        StartSupport.closeAll();
    }

    // ---- The title bar ----

    @Test
    public void theMarginBadgeOpensAPopupWithTheServersMarginRatioAndIntradayLeverage() throws Exception {
        // No function is switched on here, so the badge and its popup come from the stub server's
        // default data for 00700.
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        // openBadge waits up to 20 s for the badge, because the title adds badges only once the
        // server's answer for the stock has arrived.
        View popup = openBadge(detail, "融");
        // The ratio view's text ends with a space and the percentage, so endsWith checks the value
        // without pinning the label in front of it.
        assertTrue(text(popup, R.id.gfs).endsWith(" 70.00%"));
        assertEquals("5X", text(popup, R.id.id));
        assertNull(popup.findViewById(R.id.qc9)); // 00700 is not open to short selling
    }

    @Test
    public void theShortBadgeOfAUsStockShowsItsShortSellRatio() throws Exception {
        // start() returns the running stub server, so the function is on before the app starts and
        // asks for the stock's ratios; tearDown stops the server again.
        StubServers.start().switchOn("order_us_short");
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        View popup = openBadge(detail, "空");
        // The short badge's popup fills qc9 here, while 00700's margin popup has no such view; gfs
        // is filled as well.
        assertTrue(text(popup, R.id.qc9).endsWith(" 50.00%"));
        assertTrue(text(popup, R.id.gfs).endsWith(" 75.00%"));
    }

    /** Waits for the title's badge showing this text, taps it and returns the popup it opens. */
    private static View openBadge(StockDetailActivity detail, String badge) {
        View title = detail.findViewById(R.id.stock_title);
        // The lookup is repeated after the wait, because the wait's lambda keeps no reference to
        // the view it found.
        StartSupport.idleUntil(() -> find(title, badge) != null, 20_000);
        find(title, badge).performClick();
        // Half a second of idling lets the click create and show its popup before the latest popup
        // window is read.
        StartSupport.idle(500);
        // getLatestPopupWindow reads an application-wide record, so it returns whichever popup the
        // app showed last, here the one the badge opened.
        return shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theTitlesSearchOpensTheSearchThatFindsAnotherStock() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        detail.findViewById(R.id.search_button).performClick();
        // build turns the recorded intent into a live, set-up activity, so the test can type into
        // the search field.
        Activity search = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(search instanceof SearchAllActivity);
        ((EditText) search.findViewById(R.id.et_search)).setText("09988");
        // The test passes once a result row with the expected name for 09988 appears within 20 s;
        // there is no further assertion.
        StartSupport.idleUntil(() -> find(search.getWindow().getDecorView(), "阿里巴巴") != null, 20_000);
    }

    @Test
    public void theTitlesShareSendsASnapshotOfTheDetailAsAnImage() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        detail.findViewById(R.id.share_button).performClick();
        // The share sheet is a dialog fragment shown asynchronously, so the looper idles before
        // the fragment is looked up.
        StartSupport.idle(500);
        ShareSnapshotDialogFragment sheet = StockDetailJobTest.findFragment(detail, ShareSnapshotDialogFragment.class);
        // click climbs from the option's text to the nearest parent with a listener, so the whole
        // row of the qpu option is tapped.
        StockDetailJobTest.click(find(sheet.requireDialog().getWindow().getDecorView(), detail.getString(R.string.qpu)));
        // The snapshot is rendered and written before the chooser starts, so the wait peeks
        // without consuming until a chooser intent is queued.
        StartSupport.idleUntil(() -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        }, 20_000);
        // The chooser wraps the real send intent in EXTRA_INTENT, which is unwrapped here.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is resolved through the app's content resolver, and the first column of
        // its first row is taken as a path under webviewCacheDir.
        try (Cursor file = detail.getContentResolver().query(image, null, null, null, null)) { // the app's file provider
            assertTrue(file.moveToFirst());
            Bitmap snapshot = BitmapFactory.decodeFile(AppGlobal.webviewCacheDir + file.getString(0));
            // The image is as wide as the title bar but taller than it, which shows more than the
            // title alone went into the snapshot.
            assertEquals(detail.getStockTitle().getWidth(), snapshot.getWidth());
            assertTrue(snapshot.getHeight() > detail.getStockTitle().getHeight());
        }
    }

    // ---- The bottom bar ----

    @Test
    public void aTradeSignedInUsersBuyOpensTheOrderScreenForTheStock() throws Exception {
        // The app is started first and signed in, so the detail is opened from this same main
        // activity and shares its trading session.
        FragmentActivity main = StartSupport.startApp();
        signInForTrade(main, "80100001");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        View buy = shownBarButton(detail, R.id.buy);
        buy.performClick();
        // nextTradeOrder waits for the started intent and checks it targets TradeOrderActivity, so
        // buy's result is checked without building the order screen.
        Intent order = nextTradeOrder(detail);
        assertEquals("00700", ((Stock) order.getParcelableExtra("key_stock")).getCode());
        // Buy passes 1 as key_action_type; the sell test expects 2 from the same extra.
        assertEquals(1, order.getIntExtra("key_action_type", 0));
    }

    @Test
    public void aTradeSignedInUsersSellBesideBuyOpensTheSellForm() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        signInForTrade(main, "80100001");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        // The wait on buy makes sure the bar has been set up before sell is looked up and waited
        // on in turn.
        shownBarButton(detail, R.id.buy);
        shownBarButton(detail, R.id.sell).performClick();
        assertEquals(2, nextTradeOrder(detail).getIntExtra("key_action_type", 0));
    }

    @Test
    public void theTradeMenusIntradayAsksAUserWithoutAnIntradayAccountToOpenOne() throws Exception {
        // Switched on before the app starts; tearDown stops the server, so later tests run without
        // the function.
        StubServers.start().switchOn("order_daymargin_hk");
        FragmentActivity main = StartSupport.startApp();
        signInForTrade(main, "80100001");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        StartSupport.idleUntil(() -> find(detail.getStockTitle(), "5X") != null, 20_000); // the intraday badge: its leverage came
        shownBarButton(detail, R.id.trade).performClick();
        // The trade button opens a popup menu, read as the app's latest popup window.
        View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.daily_margin_layout).isShown());
        menu.findViewById(R.id.daily_margin_layout).performClick();
        // For a user without an intraday account the row opens a confirm dialog, and its
        // tv_confirm leads on to account opening.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent opening = shadowOf(detail).getNextStartedActivity();
        assertEquals(OpenAccountActivity.class.getName(), opening.getComponent().getClassName());
        // IS_ADDITIONAL_DAILY_MARGIN marks this opening as the intraday add-on; the short-selling
        // test checks IS_ADDITIONAL instead.
        assertTrue(opening.getBooleanExtra("IS_ADDITIONAL_DAILY_MARGIN", false));
    }

    @Test
    public void theTradeMenusShortAsksAUserWithoutAUsShortAccountToOpenOne() throws Exception {
        StubServers.start().switchOn("order_us_short_account");
        FragmentActivity main = StartSupport.startApp();
        signInForTrade(main, "80100001");
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        StartSupport.idleUntil(() -> find(detail.getStockTitle(), "空") != null, 20_000); // the margin ratios came
        shownBarButton(detail, R.id.trade).performClick();
        View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(menu.findViewById(R.id.daily_margin_layout).isShown()); // intraday margin is for HK stocks
        // The short row is tapped even though the intraday row is hidden, since both share the
        // same popup menu.
        menu.findViewById(R.id.short_trade_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent opening = shadowOf(detail).getNextStartedActivity();
        assertEquals(OpenAccountActivity.class.getName(), opening.getComponent().getClassName());
        // The extra marks the opening as an add-on to an account the user already has.
        assertTrue(opening.getBooleanExtra("IS_ADDITIONAL", false));
    }

    /** order_us_short_account: broker.tsv's 61234600 signs in to a US short-selling account (80100014). */
    @Test
    public void theTradeMenusShortOpensTheSellFormOfAUsShortAccountWhichSellsShort() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // The account 80100014 already has US short selling, so the short row goes to the order
        // form instead of the account-opening dialog.
        signInForTrade(main, "80100014");
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        StartSupport.idleUntil(() -> find(detail.getStockTitle(), "空") != null, 20_000);
        shownBarButton(detail, R.id.trade).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.short_trade_layout).performClick();
        // Unlike the other bar tests, the order form is built, because an order has to be
        // submitted through it.
        TradeOrderActivity form = (TradeOrderActivity) build(nextTradeOrder(detail));
        // One second of idling lets the form load the stock before it is filled in.
        StartSupport.idle(1000);
        // submit is given the price text "1.0", the quantity text "1" and the trade password
        // shared by the stub accounts.
        TradeOrderJobTest.submit(form, "1.0", "1", StartSupport.TRADE_PASSWORD);
        // The submit leaves a dialog, and its ni view is tapped to go through with the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        // todayOrders("us") reads the day's orders for the US market, and the first is taken as
        // the order just placed.
        TodayOrderListBean order = TradeOrderJobTest.todayOrders("us").get(0);
        assertEquals("S", order.entrustSide);
        // Side S together with shortSell Y is how the order is recorded as a short sale rather
        // than a plain sell.
        assertEquals("Y", order.shortSell);
    }

    @Test
    public void theWarrantsOfAHkStockListItsWarrants() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        // The warrant button shows only after the quote has set up the bar, so shownBarButton
        // waits for it before the tap.
        shownBarButton(detail, R.id.warrant).performClick();
        Activity warrants = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(warrants instanceof WarrantActivity);
        // The warrant list gets 30 s, since it loads its own data after the screen is built.
        StartSupport.idleUntil(() -> find(warrants.getWindow().getDecorView(), "腾讯界内证A") != null, 30_000);
        // A warrant on another underlying must be absent, which shows the list is filtered to
        // 00700.
        assertNull(find(warrants.getWindow().getDecorView(), "恒指界内证A"));
    }

    @Test
    public void theEtfRankOfAFundListsTheMarketsFunds() throws Exception {
        // 02800 is a fund, so its bar shows etf_rank where a share's bar shows other buttons.
        StockDetailActivity detail = openFromWatchlistSearch("02800", "盈富基金");
        shownBarButton(detail, R.id.etf_rank).performClick();
        Activity rank = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(rank instanceof ETFRankListActivity);
        // the header names the fund; its code shows in the rank list of the market's funds
        StartSupport.idleUntil(() -> find(rank.getWindow().getDecorView(), "02800") != null, 30_000);
    }

    // ---- Where a buy goes before the order screen ----

    @Test
    public void aGuestsBuyAsksToSignInAndThenOpensTheOrderScreen() throws Exception {
        // No sign-in happens before this detail opens, so the buy is a guest's.
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        shownBarButton(detail, R.id.buy).performClick();
        // Login is started for a result, so the detail can carry on with the buy once the login
        // reports back.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        FragmentActivity login = (FragmentActivity) build(asked.intent);
        // Tab 2 of the login screen with a fund account and the trade password, as signInForTrade
        // signs in.
        StartSupport.loginWith(login, 2, "80100001", StartSupport.TRADE_PASSWORD);
        StartSupport.idleUntil(login::isFinishing, 10_000);
        // Robolectric does not pass results between separately built activities, so the login's
        // result code and intent are handed to the detail by hand; the detail then opens the order
        // screen.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("00700", ((Stock) nextTradeOrder(detail).getParcelableExtra("key_stock")).getCode());
    }

    @Test
    public void theBuyOfAUserWithoutASecuritiesAccountGoesToTheTradeTabsAccountOpening() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // 61234570 signs in as a user without a securities account.
        StartSupport.signIn(main, "61234570");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        View buy = shownBarButton(detail, R.id.buy);
        // Drains every queued started intent, so the next one read after the tap is the one the
        // buy started.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the screens the sign-in started (the started screens are the app's, not the detail's alone)
        }
        buy.performClick();
        StartSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent trade = shadowOf(detail).getNextStartedActivity();
        // The buy sends its intent to main's own class, since the account opening lives on main's
        // trade tab.
        assertEquals(main.getClass().getName(), trade.getComponent().getClassName());
        // The intent is delivered to the running main as a new intent, so the switch happens in
        // the live activity instead of a fresh one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, trade);
        // The wait ends when main's visible fragment is the fund account opening.
        StartSupport.idleUntil(() -> StartSupport.visibleFragment(main) instanceof FundOpenAccountFragment, 10_000);
    }

    /** Signs in on the login screen's fund account tab with the trade password: signed in and able to trade. */
    static void signInForTrade(FragmentActivity main, String fundAccount) throws Exception {
        FragmentActivity login = StartSupport.openLogin(main);
        // Waits for the login screen to finish, which it does once the sign-in succeeds.
        StartSupport.loginWith(login, 2, fundAccount, StartSupport.TRADE_PASSWORD);
        StartSupport.idleUntil(login::isFinishing, 10_000);
        // Goes back from whatever the login left open, returning to main.
        StartSupport.back();
        // Fails here if the session cannot trade, rather than at a later order step.
        assertTrue(AccountHelper.isTradeAuthed());
    }

    /** The bar's button of this id once the stock's quote has set the bar and shows it. */
    private static View shownBarButton(StockDetailActivity detail, int id) {
        // The view is looked up once; the wait polls isShown on it, which is true only when it and
        // all its parents are visible.
        View button = detail.findViewById(id);
        StartSupport.idleUntil(button::isShown, 20_000);
        return button;
    }

    /** The order screen the detail opened next. */
    private static Intent nextTradeOrder(StockDetailActivity detail) {
        // Peeking leaves the intent queued; the get that follows takes it off, so a second call
        // sees the next started screen.
        StartSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(TradeOrderActivity.class.getName(), order.getComponent().getClassName());
        return order;
    }

    private static String text(View view, int id) {
        // Casts the view of this id to TextView and returns its text as a String.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
