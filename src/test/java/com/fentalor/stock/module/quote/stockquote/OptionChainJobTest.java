/*
 * Drives the app under Robolectric through the US option chain against the stub server. Each test
 * starts the app, signs in a chosen account, and reaches the chain through the stock detail's
 * option tab or the option_chain link. It then checks the rows, the picked option's detail, its
 * order screen, a placed order or the quote purchase page. Every screen a test builds goes through
 * open, which pushes its controller onto a shared stack. tearDown unwinds that stack before it
 * signs out, stops the stub servers and closes the app. Row counts come from rows, which finds the
 * first visible RecyclerView in the shown page of a given fragment type and reads its adapter's
 * count.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findFragment;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.option.OptionChainActivity;
import com.fentalor.stock.module.option.fragment.OptionChainAllListFragment;
import com.fentalor.stock.module.option.fragment.OptionChainCallPutFragment;
import com.fentalor.stock.module.option.fragment.OptionChainContainerFragment;
import com.fentalor.stock.module.option.fragment.OptionChainTFragment;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.TradeInputViewV3;
import com.yx.basic.common.webview.YXWebView;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import app.nav.GotoIntentResolver;
import stubserver.StubServers;

/**
 * The US option chain (jobs.md 7) as the stock detail's option tab and its own screen (the app's option_chain link) show
 * it to a signed-in user, against the server stand-in's chains: a row opens the option's detail, whose sell opens the
 * order screen for that option; a user without option quotes is offered the quote purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainJobTest {
    /** The screens a test opened, closed after it: they would go on watching quotes in the next test. */
    private final Deque<ActivityController<? extends Activity>> opened = new ArrayDeque<>();

    /**
     * Popping takes the last opened screen first, so an order screen is destroyed before the
     * detail that started it. Each controller goes through pause, stop and destroy in the
     * platform's order. The one second idle after signing out lets the main looper run what the
     * logout queued before the stub servers stop.
     */
    @After
    public void tearDown() {
        while (!opened.isEmpty()) {
            opened.pop().pause().stop().destroy();
        }
        AccountHelper.logoutSilently();
        StartSupport.idle(1000);
        StubServers.stop();
        StartSupport.closeAll();
    }

    @Test
    public void theOptionTabShowsThePickedExpirysChainInItsStylesAndStrikeCounts() throws Exception {
        // The dates list must hold more than one expiry, because the test later picks the second
        // one. wholeChain is the row count before any strike-count setting.
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        click(find(detail.findViewById(R.id.detail_tab_layout), "期權"));
        RecyclerView dates = detail.findViewById(R.id.date_recycler_view);
        StartSupport.idleUntil(() -> dates.getChildCount() > 1 && rows(detail, OptionChainTFragment.class) > 0, 20_000);
        int wholeChain = rows(detail, OptionChainTFragment.class);

        // Only the second expiry's selected state is awaited here; the row count is checked after
        // the strike setting below.
        dates.getChildAt(1).performClick();
        StartSupport.idleUntil(() -> dates.getChildAt(1).isSelected(), 5_000);

        View tabs = detail.findViewById(R.id.chain_tab);
        click(find(tabs, "設置"));
        Dialog settings = ShadowDialog.getLatestDialog();
        // The settings dialog is the latest one shown; 10檔 takes effect only when its confirm
        // button is pressed.
        click(find(settings.getWindow().getDecorView(), "10檔"));
        settings.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> rows(detail, OptionChainTFragment.class) == 10, 10_000);
        // Checked after the wait: if the chain already had ten rows, reaching 10 would prove
        // nothing about the setting.
        assertNotEquals(10, wholeChain);

        // The call tab shows a different fragment class, which must also list ten rows, so the
        // strike count carries across tabs.
        click(find(tabs, "認購"));
        StartSupport.idleUntil(() -> rows(detail, OptionChainCallPutFragment.class) == 10, 10_000);
        StartSupport.idle(1000); // the settings' confirm takes no second tap within 500 ms (ThrottleUtil)

        click(find(tabs, "設置"));
        settings = ShadowDialog.getLatestDialog();
        // 列表 switches the display style; the page on the 全部 tab must keep the ten-strike count
        // too.
        click(find(settings.getWindow().getDecorView(), "列表"));
        settings.findViewById(R.id.tv_confirm).performClick();
        click(find(tabs, "全部"));
        StartSupport.idleUntil(() -> rows(detail, OptionChainAllListFragment.class) == 10, 10_000);
    }

    @Test
    public void theOptionsChainLinkOpensTheChainScreenWithTheUnderlyingsQuoteAndChain() throws Exception {
        // Signed in with THIRD_PHONE; the header must show the underlying's name and its code in
        // brackets, the first expiry must come preselected, and there must be more than one row.
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.THIRD_PHONE);
        OptionChainActivity chain = openChainByLink(main, "AAPL");
        View header = chain.findViewById(R.id.after_search_layout);
        StartSupport.idleUntil(() -> StartSupport.texts(header).containsAll(List.of("苹果", "(AAPL)")), 20_000);
        RecyclerView dates = chain.findViewById(R.id.date_recycler_view);
        assertTrue(dates.getChildAt(0).isSelected());
        assertTrue(rows(chain, OptionChainTFragment.class) > 1);

        // The etf_adapter view leads to the underlying: the started intent must name the stock
        // detail with the AAPL code, and that screen is not built here.
        chain.findViewById(R.id.etf_adapter).performClick();
        Intent underlying = shadowOf(chain).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), underlying.getComponent().getClassName());
        assertEquals("AAPL", underlying.getStringExtra("KEY_CODE"));
    }

    @Test
    public void theOptionsChainRowOpensItsDetailShowingTheOptionsQuote() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.PHONE);
        OptionChainActivity chain = openChainByLink(main, "AAPL");
        // Row 0 of the first RecyclerView in the T-page; its strike text is read before the tap so
        // the option's detail can be matched against it.
        View row = find(findFragment(chain, OptionChainTFragment.class).requireView(), RecyclerView.class).getChildAt(0);
        String strike = ((TextView) row.findViewById(R.id.tv_strike_price)).getText().toString();
        row.findViewById(R.id.left_view).performClick();

        // open builds the started detail so its quote loads; a tap on left_view must give market
        // usoption and a code of AAPL, six digits, C and eight digits.
        StockDetailActivity option = open(shadowOf(chain).getNextStartedActivity());
        String code = option.getIntent().getStringExtra("KEY_CODE");
        assertEquals("usoption", option.getIntent().getStringExtra("KEY_MARKET"));
        assertTrue(code, code.matches("AAPL\\d{6}C\\d{8}"));
        // the contract's strike and expiry (the code's yyMMdd), from the option's own quote
        String expiry = "20" + code.substring(4, 6) + "-" + code.substring(6, 8) + "-" + code.substring(8, 10);
        View screen = option.getWindow().getDecorView();
        StartSupport.idleUntil(() -> StartSupport.texts(screen).containsAll(List.of(strike, expiry)), 20_000);
    }

    @Test
    public void theOptionsDetailSellOpensTheOrderScreenForThatOption() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StockBarsJobTest.signInForTrade(main, "80100002"); // the second kept account, by its fund account
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        click(find(detail.findViewById(R.id.detail_tab_layout), "期權"));
        StartSupport.idleUntil(() -> rows(detail, OptionChainTFragment.class) > 0, 20_000);
        // Here the row is tapped on right_view from the detail's option tab, not from the chain
        // screen.
        find(findFragment(detail, OptionChainTFragment.class).requireView(), RecyclerView.class).getChildAt(0)
                .findViewById(R.id.right_view).performClick();
        StockDetailActivity option = open(shadowOf(detail).getNextStartedActivity());
        // The order intent's Stock must carry the option's market and code, not those of AAPL.
        Intent order = pressTrade(option, R.id.sell);
        Stock stock = order.getParcelableExtra("key_stock");
        assertEquals("usoption", stock.getMarket());
        assertEquals(option.getIntent().getStringExtra("KEY_CODE"), stock.getCode());
        TradeOrderActivity screen = open(order);
        // the form's price is the option's (a few dollars), not its underlying's
        TradeInputViewV3 price = screen.findViewById(R.id.input_price);
        StartSupport.idleUntil(() -> !price.getText().isEmpty(), 10_000);
        StockDetailViewModel quote = findFragment(option, StockDetailFragment.class).getViewModel();
        // Index 1 is the same quote live data pressTrade waited on; the form's price must lie
        // within 0.1 of that quote's now price.
        assertEquals(quote.getQuoteLiveData(1).getValue().getQuote_data().getNow(), Double.parseDouble(price.getText()), 0.1);
        // a premium under a dollar is a price the form takes
        price.setText("0.05");
        // Reading 0.05 back shows the input kept the value as typed.
        assertEquals("0.05", price.getText());
    }

    @Test
    public void theOptionsOrderTypedOnItsOrderScreenIsListedByTheStandIn() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StockBarsJobTest.signInForTrade(main, "80100001"); // the first kept account, by its fund account
        OptionChainActivity chain = openChainByLink(main, "AAPL");
        find(findFragment(chain, OptionChainTFragment.class).requireView(), RecyclerView.class).getChildAt(0)
                .findViewById(R.id.left_view).performClick();
        StockDetailActivity option = open(shadowOf(chain).getNextStartedActivity());
        // pressTrade on buy yields the intent, and open builds the order screen; the price field
        // is awaited until it fills itself, and the order is then submitted at that price.
        TradeOrderActivity screen = open(pressTrade(option, R.id.buy));
        TradeInputViewV3 price = screen.findViewById(R.id.input_price);
        StartSupport.idleUntil(() -> !price.getText().isEmpty(), 10_000);

        // Quantity 2 with the trade password, at whatever price the form filled in.
        TradeOrderJobTest.submit(screen, price.getText(), "2", StartSupport.TRADE_PASSWORD);
        // an option is a derivative: the risk alert (order_derivatives_risk_alerts) comes first, the order goes on once accepted
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Half a second lets the alert's confirm take effect before the next latest dialog is read
        // and its ni button tapped.
        StartSupport.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.ni).performClick();
        // todayOrders for usoption is polled until the stub server lists an order. Exactly one
        // must exist, with the option's code, the usoption market and a quantity of 2.
        StartSupport.idleUntil(() -> !TradeOrderJobTest.todayOrders("usoption").isEmpty(), 10_000);
        List<TodayOrderListBean> orders = TradeOrderJobTest.todayOrders("usoption");
        assertEquals(1, orders.size());
        assertEquals(option.getIntent().getStringExtra("KEY_CODE"), orders.get(0).symbol);
        assertEquals("usoption", orders.get(0).market);
        assertEquals(2.0, Double.parseDouble(orders.get(0).entrustQty), 0.0);
    }

    /** The order screen's start that a trade button of the option's detail (R.id.buy, R.id.sell) asks for once the option's quote came. */
    private static Intent pressTrade(StockDetailActivity option, int button) {
        // The option's quote must have arrived before the trade button is clicked.
        StockDetailViewModel quote = findFragment(option, StockDetailFragment.class).getViewModel();
        StartSupport.idleUntil(() -> quote.getQuoteLiveData(1).getValue() != null, 20_000);
        option.findViewById(button).performClick();
        // peekNextStartedActivity looks without consuming, so the wait goes on until the next
        // started screen is the order screen; getNextStartedActivity then takes that same intent.
        StartSupport.idleUntil(() -> TradeOrderActivity.class.getName().equals(
                shadowOf(option).peekNextStartedActivity().getComponent().getClassName()), 10_000);
        return shadowOf(option).getNextStartedActivity();
    }

    /** A kept account with no US option quote level (broker.tsv). */
    private static final String NO_OPTION_QUOTES = "61234586";

    @Test
    public void theOptionTabOfAUserWithoutOptionQuotesOpensTheQuotePurchasePageFromItsReload() throws Exception {
        // With NO_OPTION_QUOTES the option tab must show the state_error text instead of a chain.
        // No T-page is present, so rows gives -1.
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, NO_OPTION_QUOTES);
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        click(find(detail.findViewById(R.id.detail_tab_layout), "期權"));
        String error = detail.getString(R.string.state_error);
        StartSupport.idleUntil(() -> findFragment(detail, OptionChainContainerFragment.class) != null
                && find(findFragment(detail, OptionChainContainerFragment.class).requireView(), error) != null, 20_000);
        assertEquals(-1, rows(detail, OptionChainTFragment.class));

        // Tapping the error text is the reload, which for this account starts the web page; open
        // builds that page so the web view loads its URL.
        click(find(findFragment(detail, OptionChainContainerFragment.class).requireView(), error));
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        CommonWebViewActivity screen = open(page);
        YXWebView web = find(screen.getWindow().getDecorView(), YXWebView.class);
        // The loaded URL must be the stub server's base URL plus the quote purchase path for the
        // usoption market.
        assertEquals(StubServers.start().baseUrl() + "/transaction/marketing/quotes.html#/index?market=usoption",
                shadowOf(web).getLastLoadedUrl());
    }

    /**
     * canHandle is called so that the option_chain link starts the chain screen. The started
     * intent is built through open, and the method returns only once the T-page lists a row, so
     * callers can read row 0 right away.
     */
    private OptionChainActivity openChainByLink(FragmentActivity main, String code) throws Exception {
        // the stand-in's account has the US quote statement signed and option quotes at level 2
        GotoIntentResolver.canHandle(main, "fentaLor-goto://option_chain?market=us&code=" + code);
        OptionChainActivity chain = open(shadowOf(main).getNextStartedActivity());
        StartSupport.idleUntil(() -> rows(chain, OptionChainTFragment.class) > 0, 20_000);
        return chain;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so one helper builds any screen;
        // asSubclass throws ClassCastException if the name is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the screen through create, start and resume. The controller is pushed so
        // tearDown destroys it.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        opened.push(screen);
        // The cast is unchecked: a caller asking for the wrong type gets a ClassCastException at
        // its assignment.
        return (T) screen.get();
    }

    /** The rows the shown chain page of this type lists (-1 while it is not shown). */
    static int rows(FragmentActivity detail, Class<? extends Fragment> page) {
        // findFragment gives null while the page is absent, which yields -1. Otherwise the count
        // comes from the page's view tree.
        Fragment shown = findFragment(detail, page);
        return shown == null ? -1 : rows(shown.requireView());
    }

    private static int rows(View view) {
        // Only a shown RecyclerView with an adapter counts, so hidden lists are passed over. An
        // empty adapter gives 0, not -1.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        // The search is depth first and returns the first count found. A view that is not a
        // ViewGroup ends the loop at once and gives -1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int rows = rows(((ViewGroup) view).getChildAt(i));
            if (rows >= 0) {
                return rows;
            }
        }
        return -1;
    }
}
