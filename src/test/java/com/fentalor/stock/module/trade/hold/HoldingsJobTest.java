/*
 * Robolectric end-to-end tests of the holdings side of the trade tab, run against the stub server
 * on a tall 360dp screen. Most tests reach their screen through openTradeTab, which starts the
 * app, signs in and unlocks the trade tab through TradeTabJobTest, buying 100 shares of 00700
 * first if asked; the cash tests go on from there through openMorePage and openExchange. The test
 * thread drives views directly or through tap, tapRow and shownDialog, and waits with
 * StartSupport.idleUntil because the figures arrive asynchronously. tearDown logs out, idles,
 * stops the server and then closes the screens, in that order, so no signed-in user or open
 * activity reaches the next test.
 */
package com.fentalor.stock.module.trade.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.search.SearchJobTest;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment;
import com.fentalor.stock.module.share.hold.ShareHoldMarketDialog;
import com.fentalor.stock.module.share.hold.ShareHoldStockDialog;
import com.fentalor.stock.module.trade.FundAllocateApplyResultActivity;
import com.fentalor.stock.module.trade.FundAllocationActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity;
import com.fentalor.stock.module.trade.hold.view.StockHoldRecordLayout;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.DialogAuthInputView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.nav.GotoIntentResolver;
import app.util.PrefsHolder;
import stubserver.StubServers;

/**
 * Holdings: the trade tab of a signed-in user, unlocked with the trade password, lists each market's
 * account card with its holdings, hides the amounts and shares a holding or a market's profit and loss; a stock
 * page shares its snapshot; the cash pages exchange, allocate, deposit and withdraw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class HoldingsJobTest {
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
    public void theHongKongCardListsTheBoughtStock() throws Exception {
        FragmentActivity main = openTradeTab(true);
        StockHoldRecordLayout holdings = StartSupport.find(main.findViewById(R.id.layout_account_list), StockHoldRecordLayout.class);
        StartSupport.idleUntil(() -> StartSupport.texts(holdings).contains("腾讯控股"), 20_000);
        assertTrue(StartSupport.texts(main.findViewById(R.id.layout_account_list)).contains("持倉(1)"));
        // the row's sell action opens the order screen
        shadowOf(main).clearNextStartedActivities();
        // Clearing the started activities just before drops those started by sign-in and the tab,
        // so getNextStartedActivity below returns only what the sell action opens; the row tap
        // first reveals the row's action bar.
        tapRow(holdings, "腾讯控股");
        StartSupport.clickText(holdings, "賣出");
        assertEquals(TradeOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * rowOf climbs from the name's text view to its list row, so tv_code and layout_today_profit
     * are looked up inside that one row rather than anywhere in the list.
     */
    @Test
    public void aHoldingsRowShowsItsCodeAndTodaysProfit() throws Exception {
        FragmentActivity main = openTradeTab(true);
        StockHoldRecordLayout holdings = StartSupport.find(main.findViewById(R.id.layout_account_list), StockHoldRecordLayout.class);
        StartSupport.idleUntil(() -> StartSupport.texts(holdings).contains("腾讯控股"), 20_000);
        View row = SearchJobTest.rowOf(StartSupport.find(holdings, "腾讯控股"));
        TextView code = row.findViewById(R.id.tv_code);
        assertTrue(code.isShown());
        assertEquals("00700.HK", code.getText().toString());
        assertTrue(row.findViewById(R.id.layout_today_profit).isShown());
    }

    /** The hide_zeroposition mode (off in broker.tsv): a stock sold out today, which the stand-in still lists, is left out. */
    @Test
    public void theHideZeroPositionModeLeavesOutAStockSoldOut() throws Exception {
        // The mode is switched on before openTradeTab so the tab's first holdings load already
        // runs with it; the market sell of 100 below empties the 100 bought by openTradeTab(true),
        // and showing tab 4 and then tab 3 makes the tab reload its holdings.
        StubServers.start().switchOn("hide_zeroposition");
        FragmentActivity main = openTradeTab(true);
        View accounts = main.findViewById(R.id.layout_account_list);
        StartSupport.idleUntil(() -> StartSupport.texts(accounts).contains("持倉(1)"), 20_000);
        TradeOrderJobTest.placeOrder("S", "MKT", "100", 1000.0);
        StartSupport.showTab(main, 4);
        StartSupport.showTab(main, 3);
        // Waiting for the holdings label again gives the reload time to land before the stock's
        // name is checked to be absent.
        StartSupport.idleUntil(() -> StartSupport.texts(accounts).contains("持倉"), 20_000);
        assertTrue(StartSupport.texts(accounts).toString(), !StartSupport.texts(accounts).contains("腾讯控股"));
    }

    @Test
    public void hiddenAssetsAreMaskedAndKept() throws Exception {
        FragmentActivity main = openTradeTab(false);
        TextView total = main.findViewById(R.id.tv_total);
        // 1780000.00 is 1,000,000 HKD plus 100,000 USD at 7.8 (780,000); waiting for it makes sure
        // the overview has loaded before the hide button is tapped.
        StartSupport.idleUntil(() -> "1780000.00".contentEquals(total.getText()), 20_000);
        main.findViewById(R.id.iv_hide_assets).performClick();
        StartSupport.idle(500);

        // The regex matches any digit, so this holds only once the masking has replaced every
        // figure of the total.
        assertTrue(total.getText().toString(), !total.getText().toString().matches(".*\\d.*"));
        TextView hkCard = main.findViewById(R.id.layout_account_list).findViewById(R.id.total_asset_tv);
        assertEquals("***", hkCard.getText().toString());
        // The hide choice is stored in preferences under a key ending in the signed-in user's
        // uuid, so it is kept per user beyond the view.
        assertTrue(PrefsHolder.getInstance().getBoolean("assets_hide_" + SingleManager.getUserInfo().getUuid(), false));
    }

    @Test
    public void theShareButtonsShowTheHoldingAndTheMarket() throws Exception {
        FragmentActivity main = openTradeTab(true);
        View accounts = main.findViewById(R.id.layout_account_list);
        StartSupport.idleUntil(() -> StartSupport.texts(accounts).contains("腾讯控股"), 20_000);

        tapRow(StartSupport.find(accounts, StockHoldRecordLayout.class), "腾讯控股");
        StartSupport.clickText(StartSupport.find(accounts, StockHoldRecordLayout.class), "分享");
        DialogFragment stock = shownDialog(main, ShareHoldStockDialog.class);
        StartSupport.idleUntil(() -> StartSupport.texts(stock.requireView()).contains("腾讯控股"), 5_000);
        // The stock dialog is dismissed and given time to leave before the card's share button is
        // tapped, so the market dialog does not open over it.
        stock.dismiss();
        StartSupport.idle(300);

        accounts.findViewById(R.id.ivShare).performClick();
        DialogFragment market = shownDialog(main, ShareHoldMarketDialog.class);
        StartSupport.idleUntil(() -> StartSupport.texts(market.requireView()).contains("當日盈虧(港幣)"), 5_000);
    }

    @Test
    public void aStockPagesShareButtonShowsItsSnapshot() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // The goto link is resolved into an Intent for the hk stock 00700, and the stock page is
        // built and set up directly from it rather than reached through navigation.
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=hk&code=00700");
        StockDetailActivity stock = Robolectric.buildActivity(StockDetailActivity.class, link).setup().get();
        View title = stock.findViewById(R.id.stock_title);
        StartSupport.idleUntil(() -> StartSupport.texts(title).contains("腾讯控股"), 10_000);

        stock.findViewById(R.id.share_button).performClick();
        DialogFragment shown = shownDialog(stock, ShareSnapshotDialogFragment.class);
        // the title, the page and the footer stacked: taller than the title alone
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) shown.requireView().findViewById(R.id.imageView)).getDrawable();
        assertTrue(picture.getBitmap().getHeight() > title.getHeight());
    }

    @Test
    public void anExchangeAboveTheBalanceIsRefused() throws Exception {
        // 2,000,000 is more than the 1,000,000.00 HKD that openExchange waited for, so the screen
        // shows its over-limit tip and the available balance must stay as it was.
        CurrencyExchangeActivity exchange = openExchange();
        TextView available = exchange.findViewById(R.id.tv_available_money);
        exchangeAmount(exchange, "2000000");
        StartSupport.idle(2000);
        assertEquals("超出最大可兌換金額", ((TextView) exchange.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(available.getText().toString(), available.getText().toString().startsWith("1,000,000.00"));
    }

    @Test
    public void anExchangeReachesTheStandInAndChangesTheBalance() throws Exception {
        CurrencyExchangeActivity exchange = openExchange();
        TextView available = exchange.findViewById(R.id.tv_available_money);
        // Selling 7,800 HKD takes the available 1,000,000.00 down to 992,200.00.
        exchangeAmount(exchange, "7800");
        // 7800 HKD at the stand-in's 7.8 HKD a dollar: 1000 USD
        StartSupport.idleUntil(() -> available.getText().toString().startsWith("992,200.00"), 10_000);
    }

    /** The minimum (1 HKD at the stand-in) is one of the amount sold: 5 HKD, about 0.64 USD, is exchanged. */
    @Test
    public void anExchangeAboveTheMinimumSoldIsMadeThoughItBuysLess() throws Exception {
        CurrencyExchangeActivity exchange = openExchange();
        TextView available = exchange.findViewById(R.id.tv_available_money);
        // Selling 5 HKD leaves 1,000,000.00 - 5 = 999,995.00 available.
        exchangeAmount(exchange, "5");
        StartSupport.idleUntil(() -> available.getText().toString().startsWith("999,995.00"), 10_000);
    }

    @Test
    public void anAllocationShowsItsResult() throws Exception {
        Activity more = openMorePage();
        tap(more.getWindow().getDecorView(), "資金調撥");
        FundAllocationActivity allot = StartSupport.openNext(more);
        TextView from = allot.findViewById(R.id.tv_account_from);
        // The source account reads -- until the accounts load, so the test waits for a real value
        // before it taps anything.
        StartSupport.idleUntil(() -> !"--".contentEquals(from.getText()), 10_000);
        // out of the main account (the margin account, out by default, holds nothing)
        allot.findViewById(R.id.iv_refresh).performClick();
        assertEquals(SingleManager.getUserInfo().getFundAccount(), from.getText().toString());
        ((EditText) allot.findViewById(R.id.et_input)).setText("5000");
        // Confirming opens the trade password dialog; once its submit succeeds the allocation
        // screen finishes and the result screen is the next one started from it.
        allot.findViewById(R.id.bt_confirm).performClick();
        StartSupport.idle(300);
        Dialog password = ShadowDialog.getLatestDialog();
        ((DialogAuthInputView) password.findViewById(R.id.password_et)).getEditText().setText(StartSupport.TRADE_PASSWORD);
        password.findViewById(R.id.submit_btn).performClick();
        StartSupport.idleUntil(allot::isFinishing, 10_000);
        Activity result = StartSupport.openNext(allot);
        assertTrue(result instanceof FundAllocateApplyResultActivity);
        // The result shows 5000 with thousands grouping and two decimals followed by the HKD
        // label, and the same source account as the form showed.
        assertEquals("5,000.00港幣", ((TextView) result.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(from.getText().toString(), ((TextView) result.findViewById(R.id.tv_account_from)).getText().toString());
    }

    /** An amount with a fraction typed key by key keeps its point, and the converted amount follows it. */
    @Test
    public void anAllocationAmountKeepsTheFractionTypedKeyByKey() throws Exception {
        Activity more = openMorePage();
        tap(more.getWindow().getDecorView(), "資金調撥");
        FundAllocationActivity allot = StartSupport.openNext(more);
        TextView from = allot.findViewById(R.id.tv_account_from);
        StartSupport.idleUntil(() -> !"--".contentEquals(from.getText()), 10_000);
        EditText amount = allot.findViewById(R.id.et_input);
        amount.requestFocus();
        // Each key is appended on its own, so the amount passes through 1, 12, 12. and 12.5 as
        // typing would; a single setText would skip the 12. state in which the point must survive.
        for (String key : new String[]{"1", "2", ".", "5"}) {
            amount.append(key);
        }
        assertEquals("12.5", amount.getText().toString());
        // tv_money shows the converted amount, which here equals the amount typed.
        assertEquals("12.5", ((TextView) allot.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void depositAndWithdrawOpenTheirPages() throws Exception {
        Activity more = openMorePage();
        // Each entry opens a web page whose last loaded URL is checked against the stub server's
        // base URL; back() returns to the more page before the second entry is tapped.
        tap(more.getWindow().getDecorView(), "存入");
        Activity deposit = StartSupport.openNext(more);
        YXWebView page = StartSupport.find(deposit.getWindow().getDecorView(), YXWebView.class);
        assertEquals(StubServers.start().baseUrl() + "/transaction/open-account-sg/deposit.html#/", shadowOf(page).getLastLoadedUrl());
        StartSupport.back();
        tap(more.getWindow().getDecorView(), "提取資金");
        Activity withdraw = StartSupport.openNext(more);
        page = StartSupport.find(withdraw.getWindow().getDecorView(), YXWebView.class);
        assertEquals(StubServers.start().baseUrl() + "/transaction/open-account-sg/withdraw.html#/", shadowOf(page).getLastLoadedUrl());
    }

    /** The more page of the trade tab's function grid (openTradeTab without a buy). */
    private static Activity openMorePage() throws Exception {
        FragmentActivity main = openTradeTab(false);
        tap(main.findViewById(R.id.function_recycler_view), "更多");
        return StartSupport.openNext(main);
    }

    /** The trade tab's more page, its exchange entry and the exchange screen once it shows the HKD balance. */
    private static CurrencyExchangeActivity openExchange() throws Exception {
        Activity more = openMorePage();
        tap(more.getWindow().getDecorView(), "兌換");
        CurrencyExchangeActivity exchange = StartSupport.openNext(more);
        TextView available = exchange.findViewById(R.id.tv_available_money);
        // Waiting for the loaded balance makes every exchange test start from 1,000,000.00 HKD
        // shown, the figure their checks subtract from.
        StartSupport.idleUntil(() -> available.getText().toString().startsWith("1,000,000.00"), 10_000);
        return exchange;
    }

    /** Types the amount to sell and taps the exchange button, confirming what the screen then asks. */
    private static void exchangeAmount(CurrencyExchangeActivity exchange, String amount) {
        EditText out = exchange.findViewById(R.id.input_money);
        out.requestFocus();
        out.setText(amount);
        // The idle after setText lets the screen react to the amount before the exchange button is
        // pressed.
        StartSupport.idle(300);
        exchange.findViewById(R.id.exchange_btn).performClick();
        StartSupport.idle(1000);
        // the confirmation of the pair and amounts, then the trade password if the screen asks for it
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Either dialog may be absent: the confirmation is tapped only if the latest dialog is
        // showing, and the password is typed only if the dialog latest after that is showing and
        // has a password field, so the helper follows whichever steps the screen asks for.
        if (confirm != null && confirm.isShowing()) {
            confirm.findViewById(R.id.tv_confirm).performClick();
            StartSupport.idle(1000);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View password = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.password_et);
        if (password != null) {
            ((DialogAuthInputView) password).getEditText().setText(StartSupport.TRADE_PASSWORD);
            dialog.findViewById(R.id.tv_confirm).performClick();
            StartSupport.idle(1000);
        }
    }

    /** Taps the shown view under root whose text is this, or its nearest parent that takes taps. */
    static void tap(View root, String text) {
        // Starts at the first shown text view with exactly this text and walks up its parents
        // until one has a click listener, so a label inside a clickable row taps the row; the 500
        // ms idle lets the click's work run.
        for (View view = findText(root, text); view != null; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                StartSupport.idle(500);
                return;
            }
        }
        // Reached when no shown view has the text or none of its parents takes taps; the message
        // lists the root's texts to show what was there instead.
        throw new AssertionError("nothing to tap shows " + text + " in " + StartSupport.texts(root));
    }

    /**
     * Depth-first search in child order: a view matches only if it is a shown TextView whose text
     * equals the given one exactly, the first match wins, and null means no match under this view.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Starts the app, signs in, unlocks the trade tab with the trade password as its login page asks and, if asked,
     * buys 100 shares of 00700 at market before the tab's asset overview (re)loads.
     */
    static FragmentActivity openTradeTab(boolean buy) throws Exception {
        // The tab is unlocked before the buy, and the order goes straight to the server through
        // TradeOrderJobTest rather than the UI, so the tab has to be shown away and back to pick
        // it up.
        FragmentActivity main = TradeTabJobTest.unlockedTradeTab(StartSupport.PHONE);
        if (buy) {
            TradeOrderJobTest.placeOrder("B", "MKT", "100", 1000.0);
            // away and back: the tab reloads the assets
            StartSupport.showTab(main, 4);
            StartSupport.showTab(main, 3);
        }
        return main;
    }

    /** Taps the holding's row, which shows its action bar (quote, buy, sell, warrant, share). */
    static void tapRow(View holdings, String name) {
        View row = StartSupport.find(holdings, name);
        // Climbs from the name's view to the direct child of the RecyclerView, the row itself,
        // which is the view that takes the tap.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        StartSupport.idle(300);
    }

    /** The dialog of this type shown over the main screen or one of its fragments. */
    static DialogFragment shownDialog(FragmentActivity main, Class<? extends DialogFragment> type) {
        // A one-slot array carries the found fragment out of the lambda, which cannot assign a
        // local variable; the wait polls for up to 5 seconds.
        DialogFragment[] found = new DialogFragment[1];
        StartSupport.idleUntil(() -> (found[0] = find(main.getSupportFragmentManager().getFragments(), type)) != null, 5_000);
        return found[0];
    }

    private static DialogFragment find(java.util.List<Fragment> fragments, Class<? extends DialogFragment> type) {
        for (Fragment fragment : fragments) {
            // A fragment counts only once its view exists, so a dialog still being created is not
            // returned yet; the child managers of added fragments are searched depth-first, since
            // a dialog can be shown from inside a tab fragment.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return (DialogFragment) fragment;
            }
            DialogFragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
