/*
 * Robolectric end-to-end tests of the trade tab and the screens it opens, run against the stub
 * server. Most tests sign in a user by phone through TradeOrderJobTest.signIn or
 * StartSupport.signIn, place orders straight at the server with TradeOrderJobTest.placeOrder, then
 * drive the UI and wait on StartSupport.idleUntil for the asynchronous loads. Tab 3 of the main
 * screen is the trade tab, and showing tab 4 and then tab 3 makes it reload its figures. The
 * public helpers unlock, unlockedTradeTab, tap and fingerTap are also used by HoldingsJobTest.
 * tearDown logs out, idles, stops the server and closes the screens, so no signed-in user or
 * activity leaks into the next test.
 */
package com.fentalor.stock.module.trade.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.cryptos.CryptoDetailActivity;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.quote.api.bean.BannerData;
import com.fentalor.stock.module.trade.hold.view.ActivityBannerLayout;
import com.fentalor.stock.module.trade.hold.view.StockHoldRecordLayout;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.trade.order.OrderDetailActivity;
import com.fentalor.stock.module.user.fund.FundPwdLoginFragment;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.LimitDatePickView;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import app.nav.GotoIntentResolver;
import stubserver.StubServers;

/**
 * The trade tab: the locked tab opens with the fund account and the trade password and shows the asset
 * overview the stand-in computes (a user without a securities account gets the account opening page); its function
 * grid opens all orders, where a waiting order is cancelled, modified or shown in detail; the Hong Kong account card
 * opens that account's screen, whose today's orders are cancelled all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabJobTest {
    /**
     * The one-second idle gives the logout looper time before the stub server stops and closeAll
     * runs.
     */
    @After
    public void tearDown() {
        // The signed-in user would outlive the test in the app's singletons.
        AccountHelper.logoutSilently();
        StartSupport.idle(1000);
        StubServers.stop();
        StartSupport.closeAll();
    }

    @Test
    public void theLockedTradeTabOpensWithTheTradePassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000004", false);
        // unlock types this user's fund account and the trade password into the tab's login page
        // and waits for the asset container; the total is then waited for as the proof that the
        // overview loaded.
        unlock(main);
        TextView total = main.findViewById(R.id.tv_total);
        // 1,000,000 HKD and 100,000 USD at 7.8
        StartSupport.idleUntil(() -> total.isShown() && "1780000.00".equals(total.getText().toString()), 20_000);
    }

    /** Shows the locked trade tab and unlocks it with the fund account and the trade password, as its login page asks. */
    public static void unlock(FragmentActivity main) {
        // Must run after sign-in, since the fund account typed comes from SingleManager's current
        // user; the type check fails at once if the tab is already unlocked or the user gets
        // another page, such as account opening.
        Fragment locked = StartSupport.showTab(main, 3);
        assertTrue(String.valueOf(locked), locked instanceof FundPwdLoginFragment);
        ((AuthInputView) locked.requireView().findViewById(R.id.account_input)).getEditText()
                .setText(SingleManager.getUserInfo().getFundAccount());
        ((AuthInputView) locked.requireView().findViewById(R.id.password_input)).getEditText()
                .setText(StartSupport.TRADE_PASSWORD);
        locked.requireView().findViewById(R.id.login_button).performClick();
        // Unlocking counts as done once the main screen's visible fragment is the asset container,
        // waited for up to 20 seconds.
        StartSupport.idleUntil(() -> StartSupport.visibleFragment(main) instanceof AssetContainerFragment, 20_000);
    }

    /** Starts the app, signs in with the kept account of this phone and unlocks the trade tab; returns the main screen. */
    public static FragmentActivity unlockedTradeTab(String phone) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, phone);
        unlock(main);
        return main;
    }

    /** Unfolds the trade tab's asset kinds (folded at first) and waits until they list this kind; returns their list. */
    private static View assetKinds(FragmentActivity main, String kind) {
        // The fold toggle clear_image is looked up through the list's parent, so it has to be a
        // sibling of the asset list there; the wait then covers the kinds arriving from the
        // server.
        View kinds = main.findViewById(R.id.asset_recycler_view);
        ((View) kinds.getParent()).findViewById(R.id.clear_image).performClick();
        StartSupport.idleUntil(() -> StartSupport.texts(kinds).contains(kind), 20_000);
        return kinds;
    }

    @Test
    public void aUserWithoutASecuritiesAccountIsOfferedTheOpeningPage() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234570");
        // This user has no securities account, so tab 3 shows FundOpenAccountFragment instead of
        // the password login, and its web view has to load the Hong Kong apply page under the
        // server's base URL.
        Fragment tab = StartSupport.showTab(main, 3);
        assertTrue(String.valueOf(tab), tab instanceof FundOpenAccountFragment);
        YXWebView page = StartSupport.find(tab.requireView(), YXWebView.class);
        String apply = StubServers.start().baseUrl() + "/acct/open-account-hk/apply.html#/";
        StartSupport.idleUntil(() -> apply.equals(shadowOf(page).getLastLoadedUrl()), 10_000);
    }

    @Test
    public void anActivityBannerShowsTheItemsItIsGiven() {
        // The banner is tested on its own in a bare FragmentActivity, fed two empty BannerData
        // items; the 100 ms idle gives its posted work time to run before the count is looked for.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityBannerLayout banner = new ActivityBannerLayout(screen);
        screen.setContentView(banner);
        banner.setData(Arrays.asList(new BannerData(), new BannerData()));
        StartSupport.idle(100);
        // the count of items shows, whichever of them the banner has turned to
        assertNotNull(StartSupport.find(banner, "/2"));
    }

    @Test
    public void allOrdersFromTheFunctionGridCancelsAWaitingOrder() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Activity records = allOrders(main, "13800000005");
        // The row tap reveals the order's actions; the cancel action asks for confirmation in a
        // dialog whose tv_confirm is pressed, and the 1.5 seconds let the cancel reach the server.
        tap(records, "腾讯控股");
        tap(records, main.getString(R.string.order_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idle(1500);

        // cancelFlag is 1 while the order can still be cancelled and 0 once it is cancelled, as
        // TradeLoaderTest shows against the same server.
        assertEquals(0, TradeOrderJobTest.todayOrders("hk").get(0).cancelFlag);
    }

    @Test
    public void allOrdersModifiesAWaitingOrderThroughTheOrderScreen() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // openOrderAction opens the order screen for the waiting order through its modify action;
        // submit then enters price 2.0, quantity 200 and a password, and the latest dialog's ni
        // view is clicked before the check.
        TradeOrderActivity screen = openOrderAction(main, "13800000008", R.string.modify_order);
        StartSupport.idle(1000);
        TradeOrderJobTest.submit(screen, "2.0", "200", "246810");
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);

        // entrustQty is a string and entrustPrice a double, so the quantity is parsed before it is
        // compared; both must equal the new values exactly.
        TodayOrderListBean modified = TradeOrderJobTest.todayOrders("hk").get(0);
        assertEquals(200.0, Double.parseDouble(modified.entrustQty), 0.0);
        assertEquals(2.0, modified.entrustPrice, 0.0);
    }

    @Test
    public void allOrdersOpensAnOrdersDetail() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Activity detail = openOrderAction(main, "13800000009", R.string.orders_detail);
        // The detail page is checked by the stock's name with its code in brackets, and by the
        // order id the server lists first for today.
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        View page = detail.getWindow().getDecorView();
        StartSupport.idleUntil(() -> StartSupport.find(page, "腾讯控股(00700.HK)") != null, 10_000);
        assertTrue(StartSupport.texts(page).contains(TradeOrderJobTest.todayOrders("hk").get(0).orderId));
    }

    @Test
    public void theOrderRecordLinkListsTheOrdersOfEachAccount() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000041", true);
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 1.0);
        // The order_record goto link with market hk is resolved into an Intent and the records
        // activity built from it directly, without going through the trade tab.
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://order_record?market=hk");
        Activity records = Robolectric.buildActivity(AllOrderActivity.class, link).setup().get();
        StartSupport.idleUntil(() -> StartSupport.find(records.getWindow().getDecorView(), "腾讯控股") != null, 20_000);
    }

    @Test
    public void theTradeEntrysOrderFormTakesTheStockPickedInTheSearch() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000042", true);
        // The trade entry opens an order form with no stock; its stock field opens search, where
        // 00700 is typed and the matching result row tapped.
        tapTradeTabEntry(main, main.getString(R.string.trade));
        TradeOrderActivity form = StartSupport.openNext(main);
        form.findViewById(R.id.tv_stock).performClick();
        SearchActivity search = StartSupport.openNext(form);
        ((EditText) search.findViewById(R.id.search_key_et)).setText("00700");
        StartSupport.idleUntil(() -> StartSupport.find(search.findViewById(R.id.recycler_view), "腾讯控股") != null, 20_000);
        tap(search, "腾讯控股");
        StartSupport.back();
        // The form shows the picked stock as its name and its code separated by a space.
        assertEquals("腾讯控股 00700", ((TextView) form.findViewById(R.id.tv_stock)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void theHongKongAccountListsTodaysOrdersAndCancelsThemAll() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000010", true);
        // Two waiting limit buys at 1.0 reach the server before tab 3 is shown, so the Hong Kong
        // card's first load already has them.
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 1.0);
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 1.0);
        StartSupport.showTab(main, 3);
        View cards = main.findViewById(R.id.layout_account_list);
        StartSupport.idleUntil(() -> cards.findViewById(R.id.v_assets_info) != null, 20_000);
        // Cleared so openNext below returns the activity started by the card's tap, not one
        // started earlier.
        shadowOf(main).clearNextStartedActivities();
        cards.findViewById(R.id.v_assets_info).performClick();
        Activity account = StartSupport.openNext(main);
        assertTrue(String.valueOf(account), account instanceof AccountActivity);
        StartSupport.idle(1000);
        // The account screen's today's orders tab is tapped and its rows awaited; after a row tap,
        // the cancel-all action and its confirmation run, and both orders must end with cancelFlag
        // 0.
        tap(account, main.getString(R.string.today_order));
        StartSupport.idleUntil(() -> StartSupport.find(account.getWindow().getDecorView(), "腾讯控股") != null, 20_000);
        tap(account, "腾讯控股");
        tap(account, main.getString(R.string.order_cancel_all));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idle(1500);

        List<TodayOrderListBean> orders = TradeOrderJobTest.todayOrders("hk");
        // The server still lists both orders after the cancel-all, each now marked cancelled.
        assertEquals(2, orders.size());
        assertEquals(0, orders.get(0).cancelFlag);
        assertEquals(0, orders.get(1).cancelFlag);
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void theCardsKeepTheirFiguresAfterTheAccountScreenOpensThreeTimes() throws Exception {
        FragmentActivity main = unlockedTradeTab(StartSupport.PHONE);
        View cards = main.findViewById(R.id.layout_account_list);
        StartSupport.idleUntil(() -> cards.findViewById(R.id.v_assets_info) != null, 20_000);
        // Each of three rounds opens the account screen from the card, comes back and checks that
        // no card text reads ***, the masked form seen in HoldingsJobTest; the round's number
        // leads the failure message.
        for (int opening = 1; opening <= 3; opening++) {
            View total = cards.findViewById(R.id.v_assets_info);
            assertTrue(total.isShown() && total.isEnabled());
            shadowOf(main).clearNextStartedActivities();
            total.performClick();
            assertTrue(StartSupport.openNext(main) instanceof AccountActivity);
            StartSupport.idle(1000);
            StartSupport.back();
            StartSupport.idle(1000);
            assertFalse(opening + ": " + StartSupport.texts(cards), StartSupport.texts(cards).contains("***"));
        }
    }

    @Test
    public void theStatementsListTheDailyStatementsAndExportOneInTheLanguageChosen() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000043", true);
        Activity functions = moreFunctions(main);
        // The analysis, commission and bank account entries open their pages at the stand-in.
        assertTrue(loadedUrl(main, main.getString(R.string.assets_analysis)).contains("/webapp/account-asset/analysis.html"));
        // assets_analysis above is tapped on the trade tab itself, this entry and the next on the
        // functions screen; loadedUrl returns each page's URL after backing out to the screen it
        // tapped.
        assertTrue(loadedUrl(functions, main.getString(R.string.mine_brokerage)).contains("/webapp/account/my-commission.html"));
        assertTrue(loadedUrl(functions, main.getString(R.string.bank_account)).contains("/acct/transaction/bank-account.html"));
        tap(functions, main.getString(R.string.end_order_text));
        Activity statements = StartSupport.openNext(functions);
        assertTrue(String.valueOf(statements), statements instanceof EndOrderActivity);
        // The latest daily statement is for the last weekday before today: yesterday, stepped back
        // over Saturday and Sunday, so on a Monday the loop stops at the Friday before.
        LocalDate day = LocalDate.now().minusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.minusDays(1);
        }
        // The row reads the daily label, a space and the date in the ISO form LocalDate prints.
        String latest = main.getString(R.string.end_order_daily) + " " + day;
        StartSupport.idleUntil(() -> StartSupport.find(statements.getWindow().getDecorView(), latest) != null, 20_000);

        // The statement language: English, then the latest statement's export.
        ((TitleBar) statements.findViewById(R.id.title_bar)).getRightView().performClick();
        Activity language = StartSupport.openNext(statements);
        // The language screen is ready once it shows the traditional Chinese choice; English is
        // then picked in the dialog, confirmed with OK and awaited on the screen before going
        // back.
        StartSupport.idleUntil(() -> StartSupport.find(language.getWindow().getDecorView(), main.getString(R.string.traditional_chinese)) != null, 10_000);
        language.findViewById(R.id.language_settings).performClick();
        StartSupport.idle(500);
        StartSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.english));
        StartSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.common_ok));
        StartSupport.idleUntil(() -> StartSupport.find(language.getWindow().getDecorView(), main.getString(R.string.english)) != null, 10_000);
        StartSupport.back();
        shadowOf(statements).clearNextStartedActivities();
        tap(statements, main.getString(R.string.end_order_view));
        // The export is started from the statements screen; peekNextStartedActivity polls without
        // consuming, so the getNextStartedActivity that follows still takes the viewer intent.
        StartSupport.idleUntil(() -> shadowOf(statements).peekNextStartedActivity() != null, 10_000);
        Intent viewer = shadowOf(statements).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // The exported file is read through the content resolver from the intent's URI and decoded
        // as US-ASCII, which keeps the PDF header and its plain and hex text searchable.
        String pdf = new String(statements.getContentResolver().openInputStream(viewer.getData()).readAllBytes(), StandardCharsets.US_ASCII);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Fund account " + SingleManager.getUserInfo().getFundAccount()));
        // The title is looked for as PDF hex text: each char becomes four upper-case hex digits of
        // its UTF-16 value, so D gives 0044.
        StringBuilder title = new StringBuilder();
        ("Daily Statement " + day).chars().forEach(c -> title.append(String.format("%04X", c)));
        assertTrue(pdf, pdf.contains(title));
    }

    @Test
    public void theStatementsTypePickerListsItsChoicesAndAPickReloadsTheList() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000043", true);
        Activity functions = moreFunctions(main);
        tap(functions, main.getString(R.string.end_order_text));
        Activity statements = StartSupport.openNext(functions);
        StartSupport.idleUntil(() -> StartSupport.find(statements.findViewById(R.id.recycler_view), main.getString(R.string.end_order_daily)) != null, 20_000);
        statements.findViewById(R.id.tv_type).performClick();
        StartSupport.idle(500);
        // The type picker is a popup window, so its content comes from the application's latest
        // popup rather than from the activity's views.
        View picker = shadowOf(statements.getApplication()).getLatestPopupWindow().getContentView();
        // the choices show over the mask, each a row the user taps
        View monthly = StartSupport.find(picker, main.getString(R.string.end_order_monthly));
        // A height above zero shows the monthly choice was laid out, not only inflated.
        assertTrue(StartSupport.texts(picker).toString(), monthly != null && monthly.getHeight() > 0);
        // Climbing to the first ancestor with a click listener taps the choice's row rather than
        // its label.
        while (!monthly.hasOnClickListeners()) {
            monthly = (View) monthly.getParent();
        }
        monthly.performClick();
        // After the pick the list has to show last month's statement, labelled with the monthly
        // text and the month as YearMonth prints it, yyyy-MM.
        String lastMonth = main.getString(R.string.end_order_monthly) + " " + YearMonth.now().minusMonths(1);
        StartSupport.idleUntil(() -> StartSupport.find(statements.findViewById(R.id.recycler_view), lastMonth) != null, 20_000);
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void theAccountAndCorporateActionEntriesOpenTheirPages() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000044", true);
        Activity functions = moreFunctions(main);
        // Each pair is an entry's label and a path its page's URL must contain; the dormant unlock
        // label is matched with its spaces turned into line breaks, as the grid shows it.
        String[][] entries = {{main.getString(R.string.op_pi), "/acct/professional-investor/profession.html"},
                {main.getString(R.string.add_trade_account), "/hqzx/market/additional-account.html"},
                {main.getString(R.string.dormant_unlock).replace(" ", "\n"), "/webapp/account/unlock-frozen.html"},
                {main.getString(R.string.info_manager), "/acct/transaction/customer-info-modify.html"},
                {main.getString(R.string.op_shift_in), "/acct/open-account/conversion.html"},
                {main.getString(R.string.rights_issue_selection), "/webapp/hz-stock/action-rights-issues.html"},
                {main.getString(R.string.stock_selection), "/webapp/hz-stock/dividend-selection.html"},
                {main.getString(R.string.risk_assessment), "/hqzx/market/risk-assessment.html"}};
        for (String[] entry : entries) {
            assertTrue(entry[0], loadedUrl(functions, entry[0]).contains(entry[1]));
        }
        // back() leaves the functions screen; tab 4's coupon centre is then tapped, and webPage
        // returns the URL of the page it opens.
        StartSupport.back();
        StartSupport.showTab(main, 4);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.couponCenter).performClick();
        assertTrue(webPage(main).contains("/webapp/market/reward-center.html"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp-xhdpi")
    public void theAssetsShowTheFundAndBondHoldingsOfAnAccountThatHasThem() throws Exception {
        FragmentActivity main = unlockedTradeTab("61234569");
        String hkd = "(" + main.getString(R.string.hk_dollar) + ")";
        View kinds = assetKinds(main, main.getString(R.string.foundation) + hkd);
        // The total checked next sums, at 7.8 HKD a dollar, 1,780,000 + 206,400 + 16,575 x 7.8
        // (129,285) + 19,840 x 7.8 (154,752) = 2,270,437.
        assertTrue(StartSupport.texts(kinds).contains(main.getString(R.string.bond) + hkd));
        // the cash of 1,780,000 HKD, funds of 206,400 HKD and 1,500 x 11.05 USD, bonds of 200 x 99.20 USD
        assertEquals("2270437.00", ((TextView) main.findViewById(R.id.tv_total)).getText().toString());
        View cards = main.findViewById(R.id.layout_account_list);
        // The cards list the fund and the bond by their names.
        StartSupport.idleUntil(() -> StartSupport.texts(cards).contains("华夏港元货币市场基金"), 20_000);
        assertTrue(StartSupport.texts(cards).contains("腾讯控股 3.975% 2029"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3200dp-xhdpi")
    public void aUsOptionBoughtIsOnTheUsOptionAccountsCard() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000045", true);
        // The contract code joins the underlying, an expiry a year ahead as yyMMdd, C and the
        // strike digits; the card row is expected to show the same expiry in ISO form and 190.0C.
        String contract = "AAPL" + LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyMMdd")) + "C00190000";
        // One contract is bought at market in the usoption market, with price 0.
        TradeOrderJobTest.placeOrder("usoption", contract, "B", "MKT", "1", 0);
        // The order is placed before tab 3 is shown, so the tab's first load already holds the
        // option.
        StartSupport.showTab(main, 3);
        String usd = "(" + main.getString(R.string.us_dollar) + ")";
        assetKinds(main, main.getString(R.string.us_option) + usd);
        View cards = main.findViewById(R.id.layout_account_list);
        StartSupport.idleUntil(() -> StartSupport.texts(cards).contains(main.getString(R.string.account_type_us_option) + usd), 20_000);
        // the row shows the option by its name, not its code (as funds and bonds)
        assertTrue(StartSupport.texts(cards).contains("AAPL " + LocalDate.now().plusYears(1) + " 190.0C"));
    }

    /** With the holdings sorted by a finger on 市值/數量, a third stock bought shows its row among them. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void aStockBoughtWhileTheHoldingsAreSortedShowsItsRow() throws Exception {
        FragmentActivity main = unlockedTradeTab(StartSupport.PHONE);
        // Two stocks are bought and the tab reloaded; the sort header is then tapped by finger,
        // and a third stock bought while sorted must still get its row after the next reload.
        TradeOrderJobTest.placeOrder("B", "MKT", "100", 1000.0);
        TradeOrderJobTest.placeOrder("hk", "09988", "B", "MKT", "100", 1000.0);
        StartSupport.showTab(main, 4);
        StartSupport.showTab(main, 3);
        View holdings = StartSupport.find(main.findViewById(R.id.layout_account_list), StockHoldRecordLayout.class);
        StartSupport.idleUntil(() -> StartSupport.texts(holdings).contains("阿里巴巴-SW"), 20_000);
        fingerTap(StartSupport.find(holdings, main.getString(R.string.value_and_amount)));
        TradeOrderJobTest.placeOrder("hk", "03690", "B", "MKT", "100", 1000.0);
        StartSupport.showTab(main, 4);
        StartSupport.showTab(main, 3);
        StartSupport.idleUntil(() -> StartSupport.texts(holdings).contains("美团-W"), 20_000);
    }

    /**
     * The + of a waiting order in the trade tab's 今日訂單 raises its price by the spread table's step above it
     * (10.00 stands at a band's edge, so 10.02), confirmed in the quick order's dialog.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void aWaitingOrdersPlusInTodaysOrdersRaisesItsPriceOneStep() throws Exception {
        FragmentActivity main = unlockedTradeTab(StartSupport.PHONE);
        // A waiting limit buy at 10.0; todaysOrders waits for the card's count of one order with
        // one waiting and unfolds that list.
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 10.0);
        View cards = todaysOrders(main, 1, 1);
        // the strip's line has followed the tap to 今日訂單
        assertEquals(1, StartSupport.find(cards, YxSlidingTabLayout.class).getCurrentTab());
        View plus = cards.findViewById(R.id.iv_quick_add);
        assertTrue(plus.isShown() && plus.isEnabled());
        fingerTap(plus);
        // The + opens the quick order dialog; its confirm is tapped by finger, the price awaited
        // until it leaves 10.0 and then compared with 10.02 to within 1e-9.
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        StartSupport.idleUntil(() -> TradeOrderJobTest.todayOrders("hk").get(0).entrustPrice != 10.0, 10_000);
        assertEquals(10.02, TradeOrderJobTest.todayOrders("hk").get(0).entrustPrice, 1e-9);
    }

    /**
     * Six orders of a day (five filled at market, one waiting) fill more rows than the HK card's 今日訂單
     * shows; its 更多 row, tapped, opens the account screen on its orders tab with the asset header collapsed.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp-xhdpi")
    public void moreOrdersThanTheCardShowsEndInAMoreRowThatOpensTheAccountsOrders() throws Exception {
        FragmentActivity main = unlockedTradeTab(StartSupport.PHONE);
        // Five market buys fill and one limit buy at 10.0 waits, so the card's count reads six
        // orders with one waiting.
        for (int order = 0; order < 5; order++) {
            TradeOrderJobTest.placeOrder("B", "MKT", "100", 1000.0);
        }
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 10.0);
        View cards = todaysOrders(main, 6, 1);
        TextView more = cards.findViewById(R.id.tv_more);
        assertEquals(main.getString(R.string.order_more_title), more.getText().toString());
        assertTrue(more.isShown() && more.isEnabled());
        shadowOf(main).clearNextStartedActivities();
        fingerTap(more);
        Activity account = StartSupport.openNext(main);
        assertTrue(String.valueOf(account), account instanceof AccountActivity);
        StartSupport.idle(1000);
        // Page 1 of the account screen's pager is its orders tab.
        assertEquals(1, ((ViewPager) account.findViewById(R.id.view_pager)).getCurrentItem());
        // the asset header has scrolled away: the tab strip stands right under the title, the orders below it
        View title = account.findViewById(R.id.titleBar);
        int[] top = new int[2], tabs = new int[2];
        // In window coordinates the strip's top must equal the title's top plus its height, and
        // the asset header must have no visible rectangle left.
        title.getLocationInWindow(top);
        account.findViewById(R.id.tab_layout).getLocationInWindow(tabs);
        assertEquals(top[1] + title.getHeight(), tabs[1]);
        assertFalse(account.findViewById(R.id.layout_asset_basic).getGlobalVisibleRect(new Rect()));
    }

    /** Shows the trade tab again and unfolds the HK card's 今日訂單 once it counts these orders; returns the cards. */
    private static View todaysOrders(FragmentActivity main, int orders, int waiting) {
        // Showing tab 4 and then tab 3 reloads the cards; today_order_amount is formatted with the
        // order and waiting counts, so the wait is for exactly those numbers, and tapping that
        // label unfolds the list.
        StartSupport.showTab(main, 4);
        StartSupport.showTab(main, 3);
        View cards = main.findViewById(R.id.layout_account_list);
        String today = main.getString(R.string.today_order_amount, orders, waiting);
        StartSupport.idleUntil(() -> StartSupport.find(cards, today) != null, 20_000);
        fingerTap(StartSupport.find(cards, today));
        return cards;
    }

    /** Shows the trade tab of the signed-in user and opens its function grid's 更多; returns the functions screen. */
    private static Activity moreFunctions(FragmentActivity main) throws Exception {
        tapTradeTabEntry(main, main.getString(R.string.more));
        return StartSupport.openNext(main);
    }

    /** Shows the trade tab of the signed-in user and taps its entry of this text once it shows. */
    private static void tapTradeTabEntry(FragmentActivity main, String entry) {
        StartSupport.showTab(main, 3);
        StartSupport.idleUntil(() -> StartSupport.find(main.getWindow().getDecorView(), entry) != null, 20_000);
        // Clearing before the tap makes the caller's next openNext return the screen this tap
        // opens.
        shadowOf(main).clearNextStartedActivities();
        tap(main, entry);
    }

    /** Taps the entry of this text, and returns the URL the web page it opens loads from the stand-in once back. */
    private static String loadedUrl(Activity screen, String entry) throws Exception {
        shadowOf(screen).clearNextStartedActivities();
        tap(screen, entry);
        return webPage(screen);
    }

    /**
     * Waits until the web view's last loaded URL starts with the server's base URL; String.valueOf
     * turns a not-yet-loaded null into text so startsWith can run, and back() then returns to the
     * caller's screen before the URL is returned.
     */
    private static String webPage(Activity screen) throws Exception {
        Activity web = StartSupport.openNext(screen);
        YXWebView page = StartSupport.find(web.getWindow().getDecorView(), YXWebView.class);
        String base = StubServers.start().baseUrl();
        StartSupport.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(base), 10_000);
        String url = shadowOf(page).getLastLoadedUrl();
        StartSupport.back();
        return url;
    }

    /**
     * Signs in, places a waiting buy of 00700 (100 at 1.0) and opens all orders from the trade tab's function
     * grid; returns the records screen once it lists the order.
     */
    private static Activity allOrders(FragmentActivity main, String phone) throws Exception {
        TradeOrderJobTest.signIn(phone, true);
        // One waiting limit buy at 1.0 is placed before the records open, so they have a row to
        // wait for.
        TradeOrderJobTest.placeOrder("B", "LMT", "100", 1.0);
        tapTradeTabEntry(main, main.getString(R.string.all_order));
        Activity records = StartSupport.openNext(main);
        StartSupport.idleUntil(() -> StartSupport.find(records.getWindow().getDecorView(), "腾讯控股") != null, 20_000);
        return records;
    }

    /**
     * Crypto (the broker's market_cryptos_osl, trade_account_osl and order_*_cryptos_osl functions): the market tab's
     * 數字貨幣 tab lists the stand-in's coins, a coin opens its page, whose buy opens the order form for it; the order,
     * placed with the trade password, fills, and the trade tab's crypto asset page lists the coin held.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aCoinOfTheCryptoTabIsBoughtFromItsPageAndHeldOnTheCryptoAssetPage() throws Exception {
        FragmentActivity main = unlockedTradeTab("61234591");
        // Tab 1 is the market tab; its crypto tab lists each coin as its name and its pair on two
        // lines, which is why the text looked for holds a line break.
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> StartSupport.find(market.requireView(), "數字貨幣") != null, 20_000);
        tap(main, "數字貨幣");
        StartSupport.idleUntil(() -> StartSupport.find(market.requireView(), "比特币\nBTC/USD") != null, 20_000);
        shadowOf(main).clearNextStartedActivities();
        tap(main, "比特币\nBTC/USD");
        CryptoDetailActivity coin = StartSupport.openNext(main);
        StartSupport.idleUntil(() -> StartSupport.find(coin.getWindow().getDecorView(), "比特币") != null, 10_000);
        tap(coin, coin.getString(R.string.trade_buy));
        TradeOrderActivity form = StartSupport.openNext(coin);
        StartSupport.idle(1000);
        // The form gets price 80000 and quantity 1 with the trade password; the order must then be
        // first in today's orders of the cryptoosl market, with symbol BTC/USD.
        TradeOrderJobTest.submit(form, "80000", "1", StartSupport.TRADE_PASSWORD);
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        StartSupport.idle(1000);
        assertEquals("BTC/USD", TradeOrderJobTest.todayOrders("cryptoosl").get(0).symbol);
        // The two backs close the order form and then the coin page before the trade tab is shown.
        StartSupport.back();
        StartSupport.back();
        Fragment trade = StartSupport.showTab(main, 3);
        // tv_crypto switches the trade tab to its crypto assets, which must show the coin and a
        // holdings count of one.
        trade.requireView().findViewById(R.id.tv_crypto).performClick();
        StartSupport.idleUntil(() -> StartSupport.find(trade.requireView(), "比特币") != null
                && StartSupport.find(trade.requireView(), "持倉(1)") != null, 20_000);
    }

    /** Opens all orders (allOrders), taps the order's row and then its action of this text; returns the screen it opens. */
    private static <T extends Activity> T openOrderAction(FragmentActivity main, String phone, int action) throws Exception {
        // The return type is inferred at each call site from openNext, so callers name the
        // activity class they expect.
        Activity records = allOrders(main, phone);
        tap(records, "腾讯控股");
        shadowOf(records).clearNextStartedActivities();
        tap(records, main.getString(action));
        return StartSupport.openNext(records);
    }

    /** Taps the view that handles taps around the shown text. */
    public static void tap(Activity screen, String text) {
        // Finds the text in the screen's window and climbs to the nearest ancestor with a click
        // listener, so a label inside a clickable row taps the row; the 500 ms idle lets the
        // click's work run.
        View view = StartSupport.find(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartSupport.idle(500);
    }

    /** The trade unlock's 忘記密碼 asks to reset the trade password; its confirm mails a new one to the user's email. */
    @Test
    public void theTradeUnlocksForgottenPasswordMailsANewOne() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.THIRD_PHONE);
        // This user is signed in but not unlocked, so tab 3 shows the password login with its
        // forgot-password link.
        Fragment locked = StartSupport.showTab(main, 3);
        TextView forgot = StartSupport.find(locked.requireView(), main.getString(R.string.forget_password));
        assertTrue(forgot != null && forgot.isShown() && forgot.isEnabled());
        forgot.performClick();
        StartSupport.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The confirm has to lead to a toast whose view's text equals the email-sent tip; the
        // server must then hold a code for the user's email, looked up with an empty first
        // argument.
        StartSupport.idleUntil(() -> ShadowToast.getLatestToast() != null && main.getString(R.string.email_sent_tip).equals(
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 10_000);
        assertNotNull(StubServers.start().smsCode("", "chan.taiman@example.com"));
    }

    /**
     * 全部訂單's date filter (近一週) opens its popup (pop_date_filter's btn_confirm held as a Button); a custom range a
     * year back, picked on its wheel, lists none of today's orders, and 今日 lists today's order again.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void allOrdersDateFilterListsTheOrdersOfThePickedRange() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Activity records = allOrders(main, "13800000049");
        View page = records.getWindow().getDecorView();
        // The week filter's label opens a popup; tapping each date field makes the wheel edit that
        // date, and its year wheel is moved one item back, a year earlier.
        fingerTap(StartSupport.find(page, main.getString(R.string.nearly_one_week)));
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        LimitDatePickView wheel = popup.findViewById(R.id.wheelview);
        for (String field : new String[] {"開始時間(日期)", "結束時間(日期)"}) {
            fingerTap(StartSupport.find(popup, field));
            wheel.yearWheel.setCurrentItem(wheel.yearWheel.getCurrentItem() - 1);
        }
        fingerTap(popup.findViewById(R.id.btn_confirm));
        View list = records.findViewById(R.id.layout_state);
        // With both dates a year back no order falls in range, so the state layout shows the
        // no-orders text; reopening the filter from tv_date and picking the first choice of
        // order_date_filter lists today's order again.
        StartSupport.idleUntil(() -> StartSupport.find(list, main.getString(R.string.not_order)) != null, 10_000);
        fingerTap(records.findViewById(R.id.tv_date));
        fingerTap(StartSupport.find(popup, main.getResources().getStringArray(R.array.order_date_filter)[0]));
        fingerTap(popup.findViewById(R.id.btn_confirm));
        StartSupport.idleUntil(() -> StartSupport.find(list, "腾讯控股") != null, 10_000);
    }

    /** A finger's tap at the view's centre, dispatched to its window's root. */
    public static void fingerTap(View view) {
        // Coordinates are taken relative to the root's place in the window, so a view at window x
        // 100 with width 60 under a root at 0 gets x = 130. DOWN and UP share the point and are 50
        // ms apart, a short tap; the 800 ms idle lets the click's work run.
        View root = view.getRootView();
        int[] origin = new int[2], at = new int[2];
        root.getLocationInWindow(origin);
        view.getLocationInWindow(at);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle(800);
    }
}
