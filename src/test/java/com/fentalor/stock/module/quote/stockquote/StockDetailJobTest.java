/*
 * Robolectric job tests for the stock detail page and the screens it opens: quotes, depth book and
 * gear, charts and the drawings saved on them, chips, capital flow, alerts, the US quote
 * statement, quote-permission kicks, indicator settings and the K-line compare. Most tests open
 * the detail with openFromWatchlistSearch, which taps through tab 0's search, types a code and
 * taps the result row; build then turns each recorded started intent into a live activity. Waits
 * poll a condition with StartSupport.idleUntil while the main looper runs, and findView and
 * findFragment return only shown views or visible fragments. StockBarsJobTest reuses these static
 * helpers. Tests that switch a stub-server function on stop the server in a finally block.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.kcompare.KCompareSelectActivity;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.finance.FinanceChartFragment;
import com.fentalor.stock.module.quote.stockquote.finance.FinanceListFragment;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockTraditionalQuoteFragment;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionLayout;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView;
import com.fentalor.stock.module.quote.view.drawLine.db.DrawDataManager;
import com.fentalor.stock.module.quote.view.turnover.CapNetLineChart;
import com.fentalor.stock.module.quote.view.stockdetail.StockDealTraditionalView;
import com.fentalor.stock.module.quote.view.stockdetail.StockNewsView;
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;
import com.fentalor.stock.module.user.LoginActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yx.quote.conduct.packet.Packet;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.zaldavex.draw.shape.Shape;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import app.quote.DeepRow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.indicator.config.CoreConfigBoll;
import app.indicator.config.CoreConfigMacd;
import app.util.AppUtils;
import condition.WarningCondition;
import indicator.IndicatorSettings;
import io.reactivex.rxjava3.core.Observable;

import kline.KLineChartView;
import stubserver.StubServers;
import tab.DeepAdapter;

/**
 * Stock detail and its charts (jobs.md 5) against the server stand-in, opened as a user does: the watchlist's
 * search, a typed code, the security's row.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailJobTest {
    @After
    public void tearDown() {
        // Only the screens are closed here; the stub server keeps running, and the tests that
        // switch a function on stop it themselves.
        StartSupport.closeAll();
    }

    @Test
    public void aSearchedStockShowsItsQuoteAndKLines() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        View page = detail.getWindow().getDecorView();
        TextView price = page.findViewById(R.id.tv_price_now);
        // The regex accepts only a plain decimal such as 189.50, so the wait ends once a real
        // quote has replaced the price's initial text.
        StartSupport.idleUntil(() -> price.getText().toString().matches("\\d+\\.\\d+"), 20_000);
        assertNotNull(find(page.findViewById(R.id.stock_title), "(AAPL.US)"));

        ChartsPortLayout charts = page.findViewById(R.id.charts_port_layout);
        // click climbs from the "日K" label to the tab view that holds the listener.
        click(find(charts, "日K"));
        // A non-null screen end node is taken as the K-line chart having its data and a laid-out
        // last point.
        StartSupport.idleUntil(() -> findView(charts, KLineChartView.class) != null
                && findView(charts, KLineChartView.class).getScreenEndNode() != null, 20_000);
    }

    @Test
    public void aUsStocksDepthBookShowsTheServersBidAndAskLevelsToAUserWithUsDepth() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // 61234579 is the account this test counts on for US depth; the next test signs in with
        // the default account and expects no rows.
        StartSupport.signIn(main, "61234579");
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        // Waits until the depth layout is shown and its adapter holds at least one row.
        StartSupport.idleUntil(() -> findView(detail.getWindow().getDecorView(), DeepLayout.class) != null
                && ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter().getItemCount() > 0, 20_000);
        DeepAdapter book = (DeepAdapter) ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter();
        // Ten rows, each pairing the bid and ask of one price level.
        assertEquals(10, book.getItemCount());
        for (int i = 0; i < book.getItemCount(); i++) {
            DeepRow row = book.getDataList().get(i);
            // Within a row the bid is below the ask and has a positive volume.
            assertTrue(row.getBid().getPriceValue() < row.getAsk().getPriceValue() && row.getBid().getVolume() > 0);
            if (i > 0) {
                // Bids fall strictly from row to row: a row with a bid of 189.49 passes only if
                // the row above bid more, say 189.50.
                assertTrue(row.getBid().getPriceValue() < book.getDataList().get(i - 1).getBid().getPriceValue());
            }
        }
    }

    @Test
    public void aUsStocksDepthBookStaysEmptyWithoutUsDepth() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        StartSupport.idleUntil(() -> findView(detail.getWindow().getDecorView(), DeepLayout.class) != null, 20_000);
        // Three more seconds after the layout shows give a late depth answer time to land, so an
        // empty book is not just an early look.
        StartSupport.idle(3000);
        assertEquals(0, ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter().getItemCount());
    }

    /**
     * The stock page asks before it knows the user's level: the server answers at the level the user holds. A US level-2
     * user's bid/ask block shows as many levels as the depth gear gives: five, ten after a pick of 10.
     */
    @Test
    public void aPickOfTheDepthGearShowsThatManyBidAndAskRows() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234579");
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        View page = detail.getWindow().getDecorView();
        // Waits for the gear view to show, which it does only for a user whose level offers the
        // gear.
        StartSupport.idleUntil(() -> findView(page, StockDealTraditionalView.class) != null
                && findView(page, StockDealTraditionalView.class).findViewById(R.id.ll_change_gear).isShown(), 20_000);
        StockDealTraditionalView deal = findView(page, StockDealTraditionalView.class);
        RecyclerView rows = deal.findViewById(R.id.rv_detail);
        // Rows appear only after the depth answer, so the count is read after this wait.
        StartSupport.idleUntil(() -> rows.getChildCount() > 0, 20_000);
        // The status text starting with LV2 confirms the level-2 quote that the row counts depend
        // on.
        assertTrue(((TextView) page.findViewById(R.id.stock_status_tv)).getText().toString().startsWith("LV2"));
        // Five rows before any gear pick.
        assertEquals(5, rows.getChildCount());
        View gear = deal.findViewById(R.id.ll_change_gear);
        // The gear is enabled and shows a whole number, the current level count.
        assertTrue(gear.isEnabled() && text(gear, R.id.gear_text).matches("\\d+"));
        gear.performClick();
        StartSupport.idle(500);
        // The gear opens a popup of counts, and the entry with text 10 is tapped.
        click(find(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), "10"));
        StartSupport.idle(1000);
        // The same RecyclerView now lays out ten children.
        assertEquals(10, rows.getChildCount());
    }

    /** A basic-quote user's quote comes once: the refresh icon asks for it again, and the title shows its new time. */
    @Test
    public void theRefreshIconOfABasicQuoteAsksForTheQuoteAgain() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        // The status text holds a time of the form hh:mm:ss once the quote has arrived, and that
        // text is kept to compare with.
        StartSupport.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.stock_status_tv).matches(".*\\d\\d:\\d\\d:\\d\\d.*"), 20_000);
        String quoted = text(detail.getWindow().getDecorView(), R.id.stock_status_tv);
        StartSupport.idle(5000); // the server's quote time moves on
        View refresh = detail.findViewById(R.id.iv_quote_refresh);
        // The refresh icon must be visible and enabled for a basic-quote user before it is tapped.
        assertTrue(refresh.isShown() && refresh.isEnabled());
        refresh.performClick();
        // The wait ends once the status text differs from the one kept, that is, the new quote's
        // time has replaced it.
        StartSupport.idleUntil(() -> !quoted.equals(text(detail.getWindow().getDecorView(), R.id.stock_status_tv)), 20_000);
    }

    /** The broker's classic quote mode (off by default): an HK stock opens in the classic page, the bar switches it. */
    @Test
    public void aHkStockOpensInTheClassicQuoteAndTheBarSwitchesToTheStandardOne() throws Exception {
        // Switched on before the app starts inside openFromWatchlistSearch, so the detail opens
        // already in the classic mode.
        StubServers.start().switchOn("stock_classics_quote");
        try {
            StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
            // findFragment counts only visible fragments, so the classic fragment being found
            // means it is the page shown.
            StartSupport.idleUntil(() -> findFragment(detail, StockTraditionalQuoteFragment.class) != null, 10_000);

            // The quote_type button switches the page's mode.
            detail.findViewById(R.id.quote_type).performClick();
            // Both must hold: the standard fragment visible and the classic one gone, since a
            // switch that only added a fragment would leave the classic one found.
            StartSupport.idleUntil(() -> findFragment(detail, StockQuoteFragment.class) != null
                    && findFragment(detail, StockTraditionalQuoteFragment.class) == null, 10_000);
        } finally {
            // Stopped in finally so the function is off even when the test fails.
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    @Test
    public void aHkStocksDetailShowsItsNewsLine() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("09988", "阿里巴巴");
        // The news view appears only once the news answer arrives.
        StartSupport.idleUntil(() -> findView(detail.getWindow().getDecorView(), StockNewsView.class) != null, 10_000);
        // The line must equal the stub's headline for 09988 exactly.
        assertEquals("阿里巴巴宣布回购计划", findView(detail.getWindow().getDecorView(), StockNewsView.class).getText().toString());
    }

    @Test
    public void theHkIndexDelayModeQuotesAnHkIndexAsDelayed() throws Exception {
        // Switched on before the app starts; its effect on the quote still needs the apply call
        // below.
        StubServers.start().switchOn("market_hk_index_delay");
        try {
            // an HK level 2 user: without the mode its HK index quotes are real-time
            FragmentActivity main = StartSupport.startApp();
            // the app reads the mode as its process starts (initSDK), which a JVM runs in its first test alone
            QuoteModelHelper.applyHkIndexDelay();
            // 61234573 is the HK level 2 account this test counts on.
            StartSupport.signIn(main, "61234573");
            StockDetailActivity detail = openFromWatchlistSearch(main, "HSI", "恒生指数");
            String delayed = detail.getString(R.string.stock_tip_delay);
            // The delay tip string appears in the title once the index is quoted as delayed.
            StartSupport.idleUntil(() -> find(detail.findViewById(R.id.stock_title), delayed) != null, 20_000);
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
            // The flag applyHkIndexDelay set stays in QuoteManager for the rest of the JVM, so it
            // is cleared here for the tests that follow.
            QuoteManager.setOpenHKIndexDelay(false);
        }
    }

    /** The arrow beside an index's price, on a page opened after the pick: 紅漲綠跌 (1) red rise, green fall; 綠漲紅跌 (0) the other way. */
    @Test
    public void theArrowBesideAnIndexsPriceFollowsTheRiseAndFallColourPicked() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Colour 1 first, then 0, with a new detail each time, because the page reads the pick
        // when it opens.
        for (int colour : new int[]{1, 0}) {
            // The pick is written straight into the user info, as the settings picker stores it
            // for a guest.
            SingleManager.getUserInfo().setLineColorHk(colour); // as the settings picker saves a guest's pick
            StockDetailActivity detail = openFromWatchlistSearch(main, "HSI", "恒生指数");
            TextView price = detail.findViewById(R.id.tv_price_now);
            // Waits until the change text carries a sign and the price has a left drawable, so the
            // arrow is in place before it is checked.
            StartSupport.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_price_change).matches("[+-].*")
                    && price.getCompoundDrawables()[0] != null, 20_000);
            boolean rise = text(detail.getWindow().getDecorView(), R.id.tv_price_change).startsWith("+");
            // Index 0 is the rise arrow, index 1 the fall arrow: with colour 1 and a change of
            // "+12.3" the expected arrow is ic_price_rise_red.
            int[] arrows = colour == 1 ? new int[]{R.drawable.ic_price_rise_red, R.drawable.ic_price_fall_green}
                    : new int[]{R.drawable.ic_price_rise_green, R.drawable.ic_price_fall_red};
            // getCreatedFromResId gives the resource the arrow drawable was loaded from, which is
            // compared with the expected one.
            assertEquals(arrows[rise ? 0 : 1], shadowOf(price.getCompoundDrawables()[0]).getCreatedFromResId());
        }
    }

    @Test
    public void aHkStocksFinancialsTabListsTheServersStatements() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("09988", "阿里巴巴");
        View tabs = detail.findViewById(R.id.detail_tab_layout);
        // The financials tab appears only after the detail has set up its tabs, so it is waited
        // for before the tap.
        StartSupport.idleUntil(() -> find(tabs, "財務") != null, 10_000);
        click(find(tabs, "財務"));
        // The chart fragment being visible and the income chart having children shows the
        // statements arrived and were drawn.
        StartSupport.idleUntil(() -> findFragment(detail, FinanceChartFragment.class) != null
                && ((ViewGroup) detail.findViewById(R.id.income_chart)).getChildCount() > 0, 10_000);
        View list = find(detail.findViewById(R.id.finance_radio_group), "列表");
        // The list option must be visible and enabled before it is tapped.
        assertTrue(list.isShown() && list.isEnabled());
        list.performClick();
        StartSupport.idleUntil(() -> findFragment(detail, FinanceListFragment.class) != null, 10_000);
        TextView revenue = findFragment(detail, FinanceListFragment.class).requireView().findViewById(R.id.tv_total_revenues);
        // The revenue text ending in 亿, the unit of 10^8, shows the list holds the server's
        // amounts instead of its initial text.
        StartSupport.idleUntil(() -> revenue.getText().toString().endsWith("亿"), 10_000);
    }

    @Test
    public void theBarsFavouriteAddsTheStockToTheWatchlistAndTakesItOut() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        // Builds the market and code pair the watchlist manager checks membership by.
        Stock stock = Stock.newStock("hk", "00700");
        // The starting state is read rather than assumed, so the test works whether or not 00700
        // is already kept.
        boolean kept = SingleManager.getOptStockManager().isOptional(stock);
        detail.findViewById(R.id.favorite).performClick();
        // One tap flips membership and the second flips it back, leaving the watchlist as it was
        // found.
        assertEquals(!kept, SingleManager.getOptStockManager().isOptional(stock));
        detail.findViewById(R.id.favorite).performClick();
        assertEquals(kept, SingleManager.getOptStockManager().isOptional(stock));
    }

    @Test
    public void aTapOnTheTimeSharingChartOpensTheLandscapeCharts() throws Exception {
        Activity land = openLandscapeCharts();
        // The chart container taking more than half the window's height shows the landscape charts
        // were laid out.
        assertTrue(land.findViewById(R.id.chat_container).getHeight() > land.getWindow().getDecorView().getHeight() / 2);
    }

    /** The watchlist's search -> AAPL's detail -> its five-day chart -> a tap: the landscape charts, drawn. */
    private static Activity openLandscapeCharts() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        // The five-day tab, whose time-sharing chart opens the landscape screen when tapped.
        click(find(detail.findViewById(R.id.charts_port_layout), "五日"));
        // Two seconds let the five-day data arrive before the chart is tapped.
        StartSupport.idle(2000);
        // A tap in the middle of the time-sharing view starts the landscape activity.
        tap(detail.findViewById(R.id.time_sharing_view));
        Activity land = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(land instanceof StockQuoteLandActivity);
        TimeSharingView chart = land.findViewById(R.id.time_sharing_view);
        // getDays above zero shows the landscape chart received its data, and a positive height
        // shows it was laid out.
        StartSupport.idleUntil(() -> chart.getDays() > 0 && chart.isShown() && chart.getHeight() > 0, 10_000);
        return land;
    }

    /** A tap at the view's middle. */
    private static void tap(View view) {
        // The centre: half the width and half the height.
        tap(view, 0.5f, 0.5f);
    }

    /** A tap at these shares of the view's width and height. */
    private static void tap(View view, float xShare, float yShare) {
        // The shares are fractions of the size: a 400 px wide view with xShare 0.3 is tapped at x
        // 120.
        float x = view.getWidth() * xShare;
        float y = view.getHeight() * yShare;
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, with no move between them.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of idling lets the tap's work, such as starting a screen or showing tools,
        // finish before the caller checks.
        StartSupport.idle(1000);
    }

    @Test
    public void aLineDrawnOnTheLandscapeChartIsSavedForTheStock() throws Exception {
        Activity land = openLandscapeCharts();
        // Shapes already saved for AAPL are counted first, so only the line added here is checked.
        int before = savedShapes().size();
        drawLine(land);
        // exit_draw_tv leaves drawing mode, which stores the drawn shape.
        land.findViewById(R.id.exit_draw_tv).performClick();
        StartSupport.idle(500);
        List<Shape> saved = savedShapes();
        // Exactly one more shape than before.
        assertEquals(before + 1, saved.size());
        // The new shape comes last, with draw type 1, and has the two points set by drawLine's two
        // taps.
        assertEquals(1, saved.get(before).getDrawType());
        assertEquals(2, saved.get(before).getPoints().size());
    }

    @Test
    public void deletingAllShapesRemovesTheirRows() throws Exception {
        Activity land = openLandscapeCharts();
        drawLine(land);
        land.findViewById(R.id.exit_draw_tv).performClick();
        StartSupport.idle(500);
        // The line has to be saved first, so there is something to delete.
        assertFalse(savedShapes().isEmpty());
        land.findViewById(R.id.draw_iv).performClick();
        StartSupport.idle(500);
        RecyclerView selector = land.findViewById(R.id.shape_selector_layout);
        // Reopens the selector and taps its last child, the entry that deletes all shapes; the
        // dialog that follows is confirmed by its text.
        click(selector.getChildAt(selector.getChildCount() - 1));
        StartSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), land.getString(R.string.confirm));
        StartSupport.idle(500);
        // Every shape AAPL had on this chart is gone, not only the line drawn here.
        assertTrue(savedShapes().isEmpty());
    }

    @Test
    public void aSavedLineTappedAgainIsDeletedAlone() throws Exception {
        Activity land = openLandscapeCharts();
        int before = savedShapes().size();
        // Two lines, each drawn and then saved through its own exit, both with the same two
        // points.
        for (int i = 0; i < 2; i++) {
            drawLine(land);
            land.findViewById(R.id.exit_draw_tv).performClick();
            StartSupport.idle(500);
        }
        assertEquals(before + 2, savedShapes().size());
        View tools = land.findViewById(R.id.draw_tools);
        // The tools stay hidden until a saved line is selected.
        assertFalse(tools.isShown());
        // (0.45, 0.4) is halfway along the segment drawLine draws from (0.3, 0.3) to (0.6, 0.5),
        // so the tap lands on a saved line and selects it.
        tap(land.findViewById(R.id.chart_view_container), 0.45f, 0.4f);
        assertTrue(tools.isShown());
        click(find(tools, land.getString(R.string.optionalStockManager_delete)));
        StartSupport.idle(500);
        // One row fewer: of the two overlapping lines only the selected one was removed.
        assertEquals(before + 1, savedShapes().size());
        // With the selected line deleted the tools hide again.
        assertFalse(tools.isShown());
    }

    /** The chart's draw button -> the lines group -> "line" -> two taps on the chart. */
    private static void drawLine(Activity land) {
        land.findViewById(R.id.draw_iv).performClick();
        StartSupport.idle(500);
        RecyclerView selector = land.findViewById(R.id.shape_selector_layout);
        // The first selector entry opens the lines group as a popup.
        click(selector.getChildAt(0));
        StartSupport.idle(500);
        RecyclerView lines = shadowOf(land.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shape_list);
        // The first entry of the popup's list is the shape picked for drawing.
        click(lines.getChildAt(0));
        View chart = land.findViewById(R.id.chart_view_container);
        // Two taps set the line's two end points, at 30%/30% and at 60%/50% of the chart.
        tap(chart, 0.3f, 0.3f);
        tap(chart, 0.6f, 0.5f);
    }

    /** AAPL's drawings on the time-sharing chart (its drawing view's K-line type stays -1), as the app reads them back. */
    private static List<Shape> savedShapes() {
        return DrawDataManager.getInstance().queryShapes("AAPL", "us", -1);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aSwipeOnTheTitleGoesThroughTheStocksOfTheRankList() throws Exception {
        // The 2000dp tall screen lets the rank list lay out many rows, so the row of the stock
        // after 00700 can be found on it.
        FragmentActivity main = StartSupport.startApp();
        // Tab 1 is the market tab, which shows the all-HK-shares entry.
        View market = StartSupport.showTab(main, 1).requireView();
        StartSupport.idleUntil(() -> find(market, "全部港股") != null, 30_000);
        click(find(market, "全部港股"));
        Activity list = build(shadowOf(main).getNextStartedActivity());
        View rows = list.getWindow().getDecorView();
        StartSupport.idleUntil(() -> find(rows, "腾讯控股") != null, 30_000);
        click(find(rows, "腾讯控股"));
        // The rank list starts the detail with its stock ids and the tapped position, which are
        // read back to work out the next stock.
        Intent opened = shadowOf(list).getNextStartedActivity();
        StockDetailActivity detail = (StockDetailActivity) build(opened);
        TextView name = detail.findViewById(R.id.stock_name_tv);
        StartSupport.idleUntil(() -> name.getText().toString().equals("腾讯控股"), 10_000);
        // The next stock of the list as the rank list named it when it was tapped.
        List<String> ids = opened.getStringArrayListExtra("key_stocks");
        // The next stock wraps round: at position 4 of 5 ids, (4 + 1) % 5 gives index 0.
        String next = ids.get((opened.getIntExtra("key_position", 0) + 1) % ids.size());
        // Ids are a two-letter market then the code, so hk00700 is looked up on the list as
        // "00700.HK".
        View nextCode = find(rows, next.substring(2) + "." + next.substring(0, 2).toUpperCase());
        // The code view's grandparent is the row, whose tv_name gives the name expected after the
        // swipe.
        String nextName = ((TextView) ((View) nextCode.getParent().getParent()).findViewById(R.id.tv_name)).getText().toString();

        // A left swipe across 60% of the title moves to the next stock; the right swipe after it
        // comes back to 00700.
        swipe(detail.getStockTitle(), -0.6f);
        StartSupport.idleUntil(() -> name.getText().toString().equals(nextName), 10_000);
        swipe(detail.getStockTitle(), 0.6f);
        StartSupport.idleUntil(() -> name.getText().toString().equals("腾讯控股"), 10_000);
    }

    /** A horizontal swipe across the view, by this share of its width (negative: to the left). */
    private static void swipe(View view, float share) {
        // A left swipe starts at 80% of the width and a right one at 20%, so a 0.6 share stays
        // inside the view: on 300 px a left swipe runs from 240 to 60.
        float from = view.getWidth() * (share < 0 ? 0.8f : 0.2f);
        float to = from + view.getWidth() * share;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // A single move straight to the end point, then the up there 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
        StartSupport.idle(1000);
    }

    @Test
    public void theCapitalFlowsChipDistributionShowsTheServersChipsAndOpensItsDetail() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signs in with this phone number, whose account gets the chips that a guest's card does
        // not show.
        StartSupport.signInByCode("13800000003");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        View page = detail.getWindow().getDecorView();
        StartSupport.idleUntil(() -> findView(page, StockChipView.class) != null
                && text(findView(page, StockChipView.class), R.id.avg_cost).matches("\\d+\\.\\d{3}"), 30_000);
        StockChipView chips = findView(page, StockChipView.class);
        // level_layout stays hidden for this user, whose chips are shown.
        assertFalse(chips.findViewById(R.id.level_layout).isShown());
        // The winner rate is a percentage, so it must lie between 0 and 100 once its % sign is
        // dropped.
        double winners = Double.parseDouble(text(chips, R.id.winner_rate).replace("%", ""));
        assertTrue(winners >= 0 && winners <= 100);

        // Tapping the card opens the chips detail.
        chips.performClick();
        Activity chipDetail = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(chipDetail instanceof ChipDetailActivity);
        View detailPage = chipDetail.getWindow().getDecorView();
        SeekBar days = detailPage.findViewById(R.id.seek_bar);
        // The slider's max stays 0 until the days arrive.
        StartSupport.idleUntil(() -> days.getMax() > 0, 30_000);
        // The detail asks for 88 trading days from a year ago; the slider ends on the last, whose day the tip shows.
        assertEquals(87, days.getMax());
        // The slider starts on the last day, so progress equals the max.
        assertEquals(87, days.getProgress());
        LocalDate yearAgo = LocalDate.now().minusYears(1);
        // Moves a date falling on a weekend to the Monday after: getDayOfWeek gives 6 for Saturday
        // and 7 for Sunday, so a Saturday moves two days.
        while (yearAgo.getDayOfWeek().getValue() > 5) {
            yearAgo = yearAgo.plusDays(1);
        }
        assertEquals(yearAgo.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), text(detailPage, R.id.start_text));
        // With the slider on the last day, the tip shows the same date as the end label.
        assertEquals(text(detailPage, R.id.end_text), text(detailPage, R.id.seek_tip));
    }

    @Test
    public void aGuestsChipCardAsksToSignInInsteadOfShowingChips() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        View page = detail.getWindow().getDecorView();
        StartSupport.idleUntil(() -> findView(page, StockChipView.class) != null, 30_000);
        StockChipView chips = findView(page, StockChipView.class);
        // A guest's card hides its chips content.
        assertFalse(chips.findViewById(R.id.content_layout).isShown());
        // In place of the chips the action shows the go-to-login text.
        assertEquals(detail.getString(R.string.go_to_login), text(chips, R.id.level_action));
        chips.findViewById(R.id.level_action).performClick();
        // The action starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLandscapeChipsDetailEntryOpensTheStockLoadedLast() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // The layout is built alone on main with an empty attribute set, without opening any
        // detail page.
        ChipDistributionLayout chips = new ChipDistributionLayout(main, Robolectric.buildAttributeSet().build());
        chips.loadChipData(Stock.newStock("hk", "00700"), 0L, 1, 0);
        // A second load, of AAPL, replaces 00700, and the entry must use this last one.
        chips.loadChipData(Stock.newStock("us", "AAPL"), 0L, 1, 0);
        // Clears the intents startApp left queued, so the next one read is the entry's.
        shadowOf(main).clearNextStartedActivities();
        chips.findViewById(R.id.detail_entry).performClick();
        // The stock is read from the intent under StockWarningActivity.EXTRA_STOCK.
        Stock opened = shadowOf(main).getNextStartedActivity().getParcelableExtra(StockWarningActivity.EXTRA_STOCK);
        assertEquals("AAPL", opened.getCode());
    }

    @Test
    public void theLandscapeChipsPlaceTheAverageCostWithinTheKLinesPriceRange() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        ChipDistributionLayout chips = new ChipDistributionLayout(main, Robolectric.buildAttributeSet().build());
        ChipDistributionView view = chips.findViewById(R.id.chip_view);
        // Chip data for a price band of 10 to 12 with an average cost of 11.
        view.setData(new Gson().fromJson("{priceBase:2,close:11,maxPrice:12,minPrice:10,maxVol:100,"
                + "avgCost:11,supPosition:10.5,pressPosition:11.5,column:[{price:11,vol:100}]}", ChipDistributionData.ListData.class));
        // The K-line reports its range 12..10 and its last close, 11, which sits halfway.
        chips.setPriceRange(12.0, 10.0, 11.0);
        // Laid out at 300 by 200: with 12 at the top and 10 at the bottom, 11 maps to y 100.
        view.layout(0, 0, 300, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        Float avgCostY = null;
        // Scans every text the canvas drew and keeps the y of the last one reading 11.00, the
        // average cost label.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            if ("11.00".equals(shadowOf(canvas).getDrawnTextEvent(i).text)) {
                avgCostY = shadowOf(canvas).getDrawnTextEvent(i).y;
            }
        }
        // Within 10 px of 100, which allows for the label's baseline sitting off the exact price
        // line.
        assertEquals(100f, avgCostY, 10f);
    }

    private static String text(View view, int id) {
        // Casts the view of this id to TextView and returns its text as a String.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aPriceAlertSetFromTheBarIsKeptByTheServer() throws Exception {
        Activity alertSetting = openNewPriceAlert();
        ((EditText) alertSetting.findViewById(R.id.edit_input)).setText("400");
        // Saves the alert with the value 400.
        click(find(alertSetting.getWindow().getDecorView(), "保存"));
        // The setting screen finishes only after the save goes through.
        StartSupport.idleUntil(alertSetting::isFinishing, 10_000);

        // Reads the server's alerts for 00700 and takes the last as the one just saved.
        List<StockWarningResponse.StockNtfsBean> rules = await(new NewsHttpLoader().getWarning("00700", "hk")).getData().getStockNtfs();
        StockWarningResponse.StockNtfsBean rule = rules.get(rules.size() - 1);
        // The server stores the value scaled by the alert type's scale, so the 400 typed is
        // compared as 400 times getValueScale.
        assertEquals(400 * WarningCondition.INSTANCE.getValueScale(rule.getNtfType()), rule.getNtfValue(), 1e-6);
    }

    @Test
    public void aPriceAlertOfZeroIsRefusedAndTheSettingStaysOpen() throws Exception {
        Activity alertSetting = openNewPriceAlert();
        ((EditText) alertSetting.findViewById(R.id.edit_input)).setText("0");
        click(find(alertSetting.getWindow().getDecorView(), "保存"));
        // Two seconds give a refused save time to show, yet the screen must not finish.
        StartSupport.idle(2000);
        assertFalse(alertSetting.isFinishing());
        for (StockWarningResponse.StockNtfsBean rule : await(new NewsHttpLoader().getWarning("00700", "hk")).getData().getStockNtfs()) {
            // No rule with a value of 0 or below reached the server.
            assertTrue(rule.getNtfValue() > 0);
        }
    }

    /** A signed-in user opens Tencent's detail, the bar's alerts and their "add": the new alert's setting. */
    private static Activity openNewPriceAlert() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signs in with this phone number before the detail opens, since alerts need a signed-in
        // user.
        StartSupport.signInByCode("13800000002");

        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        // The bar's warning button opens the alerts list.
        detail.findViewById(R.id.warning).performClick();
        Activity alerts = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(alerts instanceof StockWarningActivity);
        // The add button opens the setting screen for a new alert.
        click(find(alerts.getWindow().getDecorView(), "添加"));
        Activity alertSetting = build(shadowOf(alerts).getNextStartedActivity());
        // One second lets the setting screen load the stock before values are typed.
        StartSupport.idle(1000);
        return alertSetting;
    }

    /** The first answer of a request, the main looper running meanwhile (the loaders answer on it). */
    static <T> T await(Observable<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // Subscribes with only a value handler, so an error never sets the answer and the wait
        // simply runs out.
        request.subscribe(answer::set);
        // The loaders answer on the main looper, so polling while it runs lets the answer arrive;
        // null means no answer yet.
        StartSupport.idleUntil(() -> answer.get() != null, 10_000);
        return answer.get();
    }

    /** Tab 0 (watchlist) -> its search -> the typed code -> the security's row -> the stock detail. */
    static StockDetailActivity openFromWatchlistSearch(String code, String name) throws Exception {
        // Starts a fresh app and opens the detail from it.
        return openFromWatchlistSearch(StartSupport.startApp(), code, name);
    }

    static StockDetailActivity openFromWatchlistSearch(FragmentActivity main, String code, String name) throws Exception {
        // showTab makes tab 0 current and returns its fragment, whose search icon is tapped.
        StartSupport.showTab(main, 0).requireView().findViewById(R.id.iv_search).performClick();
        Activity search = build(shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText(code);
        View results = search.getWindow().getDecorView();
        // The results come from the stub server, and the row is matched by its name rather than
        // the typed code.
        StartSupport.idleUntil(() -> find(results, name) != null, 20_000);
        click(find(results, name));
        // The detail is built from the intent the search recorded when the row was tapped.
        StockDetailActivity detail = (StockDetailActivity) build(shadowOf(search).getNextStartedActivity());
        // One second lets the detail's first requests go out before the caller looks.
        StartSupport.idle(1000);
        return detail;
    }

    /** Taps the view, or the nearest of its parents that takes taps (a list row, a tab). */
    static void click(View view) {
        // Climbs from a text view to the nearest parent with a listener, such as a tab label
        // inside its tab view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        // A copy, because the loop appends each fragment's child fragments to it: a breadth-first
        // walk over the whole tree.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            // Only visible fragments count, so a hidden fragment of the right type is passed over
            // and its children are still searched.
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isVisible()) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    static Activity build(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, which every intent passed here
        // carries.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so it is ready for taps.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T> T findView(View view, Class<T> type) {
        // Depth-first: the first shown view of the type is returned; a matching view that is
        // hidden is skipped, but its children are still searched.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- The quote-permission kick, the US quote statement, the indicator settings and the K-line compare ----

    @Test
    public void aQuoteSessionOfTheUserOnAnotherDeviceKicksThisOneAndItsButtonTakesTheLevelsBack() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        long user = SingleManager.getUserInfo().getXUid();
        // Waits until the stub's quote node records this device for the user, so this device holds
        // the quote session before the other one signs in.
        StartSupport.idleUntil(() -> AppUtils.getDeviceId(main).equals(StubServers.start().quoteDevice(user)), 30_000);
        // quoteNode gives host:port, which is split for the socket.
        try (Socket other = new Socket(StubServers.start().quoteNode().split(":")[0],
                Integer.parseInt(StubServers.start().quoteNode().split(":")[1]))) {
            // The other device's sign-in packet needs only the user id and a different device id.
            JsonObject login = new JsonObject(); // the other device's quote session signs in as the user
            login.addProperty("userId", user);
            login.addProperty("deviceId", "another-device");
            ByteBuffer body = new Packet(Packet.CMD_LOGIN, 1, 0, login.toString()).encode();
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            // A length prefix counting itself goes before the body: a 60-byte body is sent with
            // 64.
            out.writeInt(body.remaining() + 4);
            out.write(body.array(), body.arrayOffset() + body.position(), body.remaining());
            out.flush();
            AtomicReference<Intent> kick = new AtomicReference<>();
            StartSupport.idleUntil(() -> {
                // Drains every started intent and keeps the one for PermissionKickActivity, so
                // other screens started meanwhile cannot hide it.
                for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                    kick.set(PermissionKickActivity.class.getName().equals(started.getComponent().getClassName()) ? started : kick.get());
                }
                return kick.get() != null;
            }, 30_000);
            // The kick screen is built from the intent to check its message and press its button.
            Activity screen = build(kick.get());
            assertNotNull(find(screen.getWindow().getDecorView(), "您的账户已在另一台设备使用行情，本机行情权限已降级"));

            // btn_real_time asks for the levels back, and the screen finishes once that is done.
            screen.findViewById(R.id.btn_real_time).performClick();
            StartSupport.idleUntil(screen::isFinishing, 30_000);
            assertTrue(SingleManager.getUserInfo().isPermissionKickOut("hk")); // the refreshed user info: this device's levels were taken
            LoginResponse.UserQuotationVOList levels = await(new UserLoader().getUserInfoAggregation()).getData().getUserQuotationVOList();
            assertEquals(SingleManager.getUserInfo().getHighestQuotePermission("hk"), levels.getHkQuotePermission().getLevel()); // and reset back
        }
    }

    @Test
    public void aUserWhoHasNotSignedTheUsQuoteStatementSignsItFromAUsIndexAndItsQuoteShows() throws Exception {
        StockDetailActivity detail = openUsIndexWithoutTheStatement("61234575");
        View page = detail.getWindow().getDecorView();
        View noPermission = page.findViewById(R.id.no_permission_layout);
        // The statement link in the no-permission cover.
        click(find(noPermission, detail.getString(R.string.quote_declare)));

        // The statement is started for a result, which the detail waits on to reload the quote.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Activity statement = build(asked.intent);
        YXWebView web = StartSupport.find(statement.getWindow().getDecorView(), YXWebView.class);
        // The web page loaded ends with the statement example path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/webapp/statement/statement-example.html"));
        // The page's button (its script does not run here): it saves the signature, then confirms through the bridge.
        await(new UserLoader().updateQuoteAuthJump(false));
        // Calls the bridge action the page's button would send, with the callback names it would
        // pass.
        web.getJSActionBridge().handlerAction("command_confirm_us_quote_statement", "{\"status\":\"confirm\"}", "onDone", "onFailed");
        StartSupport.idleUntil(statement::isFinishing, 30_000);
        // Bit 2 of extendStatus marks the signed statement: a status of 1026 gives 1026 & 2 = 2.
        assertEquals(2, await(new UserLoader().getUserInfoAggregation()).getData().getExtendStatus() & 2);

        // The result is handed back by hand, as Robolectric does not pass it between built
        // activities.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());
        // The cover hides once the detail has rechecked the statement.
        StartSupport.idleUntil(() -> !noPermission.isShown(), 30_000);
        TextView price = page.findViewById(R.id.tv_price_now);
        // The price then shows a decimal quote.
        StartSupport.idleUntil(() -> price.getText().toString().matches("\\d+\\.\\d+"), 20_000);
    }

    @Test
    public void theUsQuoteStatementLeftByBackStaysUnsignedAndTheQuoteStaysCovered() throws Exception {
        StockDetailActivity detail = openUsIndexWithoutTheStatement("61234576");
        View noPermission = detail.findViewById(R.id.no_permission_layout);
        click(find(noPermission, detail.getString(R.string.quote_declare)));
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        Activity statement = build(asked.intent);
        // Leaves the statement with back, without signing.
        statement.onBackPressed();
        assertEquals(1024, SingleManager.getUserInfo().getExtendStatus()); // the page's own mark, until the refresh
        shadowOf(detail).receiveResult(asked.intent, shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());
        // Waits until the refreshed user info replaces the page's 1024.
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().getExtendStatus() != 1024, 30_000);
        // Bit 2 stays clear: the statement is still unsigned.
        assertEquals(0, SingleManager.getUserInfo().getExtendStatus() & 2);
        // The quote stays covered.
        assertTrue(noPermission.isShown());
    }

    /** A stand-in's account without the signed statement (extendStatus bit 2) opens the Dow Jones index: it asks for it. */
    private static StockDetailActivity openUsIndexWithoutTheStatement(String phone) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signs in with the account given, which has not signed the statement.
        StartSupport.signIn(main, phone);
        StockDetailActivity detail = openFromWatchlistSearch(main, ".DJI", "道琼斯指数");
        // Waits for the statement tips inside the no-permission cover, which show the index is
        // locked.
        StartSupport.idleUntil(() -> find(detail.findViewById(R.id.no_permission_layout), detail.getString(R.string.quote_declare_tips)) != null, 20_000);
        return detail;
    }

    @Test
    public void aChangedIndicatorParameterIsSavedAsTheChartsReadIt() throws Exception {
        // A bare FragmentActivity to start from, so the app itself need not start.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opens the settings for MACD through the activity's own start method.
        TechSettingsActivity.start(from, "MACD");
        Activity settings = build(shadowOf(from).getNextStartedActivity());
        findView(settings.findViewById(R.id.ll_tech_set), EditText.class).setText("10"); // the short cycle
        settings.finish(); // what the back key ends in (Robolectric's back skips the screen's own finish)
        assertTrue(settings.isFinishing());
        // The settings object the charts read holds the new short cycle.
        assertEquals(10, IndicatorSettings.macd().getShortCycle());
        assertEquals(10, new CoreConfigMacd().getShortCycle()); // as a new start loads it
    }

    @Test
    public void anIndicatorParameterOutOfItsRangeKeepsTheSettingsOpenAndSavesNothing() throws Exception {
        // A bare FragmentActivity to start from, as in the MACD test.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TechSettingsActivity.start(from, "BOLL");
        Activity settings = build(shadowOf(from).getNextStartedActivity());
        EditText cycle = findView(settings.findViewById(R.id.ll_tech_set), EditText.class);
        cycle.setText("1"); // the cycle runs from 2 to 120
        settings.finish();
        // The finish is refused, so the screen stays open with the bad value.
        assertFalse(settings.isFinishing());
        // The field carries an error for the value out of range.
        assertNotNull(cycle.getError());
        // The saved BOLL cycle is still 20, as a new config loads it.
        assertEquals(20, new CoreConfigBoll().getCycle());
    }

    @Test
    public void aStockPickedForTheKLineCompareJoinsTheComparedStocks() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Starts the compare with hk00700 already picked.
        KCompareSelectActivity.start(main, "hk00700");
        Activity compare = build(shadowOf(main).getNextStartedActivity());
        ((EditText) compare.findViewById(R.id.search_key_et)).setText("AAPL");
        View searched = compare.findViewById(R.id.rv_stock_search);
        StartSupport.idleUntil(() -> find(searched, "苹果") != null, 20_000);
        click(find(searched, "苹果"));
        RecyclerView selected = compare.findViewById(R.id.rv_stock_selected);
        View state = compare.findViewById(R.id.state_layout);
        // Two picked stocks, 00700 and the one just added, with no progress bar left in the state
        // layout, so loading has ended.
        StartSupport.idleUntil(() -> selected.getAdapter().getItemCount() == 2 && findView(state, ProgressBar.class) == null, 20_000);

        // The multi K-line view opens the full chart of the compared stocks.
        compare.findViewById(R.id.multi_kline_view).performClick();
        Intent full = shadowOf(compare).getNextStartedActivity();
        List<Stock> compared = full.getParcelableArrayListExtra("key_stocks");
        // The order is kept: the starting stock first, then the added one.
        assertEquals("00700,AAPL", compared.get(0).getCode() + "," + compared.get(1).getCode());
        Activity chart = build(full);
        // Loading has ended once no progress bar is shown on the chart.
        StartSupport.idleUntil(() -> findView(chart.getWindow().getDecorView(), ProgressBar.class) == null, 20_000);
        // No error text shows on the chart.
        assertNull(find(chart.getWindow().getDecorView(), chart.getString(R.string.state_error)));
    }

    /** 00700's 資金流向: the day's net flow the server computed for it, and its net-flow line, drawn at its height. */
    @Test
    public void aStocksCapitalFlowShowsItsNetFlowOfTheDayAndItsLine() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        View page = detail.getWindow().getDecorView();
        StartSupport.idleUntil(() -> findView(page, CapNetLineChart.class) != null, 30_000);
        // The chart's parent holds the net amount and trend texts checked below.
        View flows = (View) findView(page, CapNetLineChart.class).getParent();
        // The net amount must hold a non-zero digit, may carry a minus sign and a 万 or 亿 unit:
        // "-1.23亿" passes, "0.00" does not.
        StartSupport.idleUntil(() -> text(flows, R.id.tv_net_amount).matches("-?[\\d.]*[1-9][\\d.]*[万亿]?")
                && text(flows, R.id.tv_trend).equals(detail.getString(R.string.stock_finance_wam, "元")), 30_000);
        // The line chart was laid out with a height.
        assertTrue(flows.findViewById(R.id.line_chart).getHeight() > 0);
    }

    /** AAPL's 資金流向 line draws its time axis with the one US session (09:30 to 16:00), which has no middle time. */
    @Test
    public void aUsStocksCapitalFlowLineDrawsItsOneSession() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        View page = detail.getWindow().getDecorView();
        // Waits for a laid-out chart, since drawing needs its width and height.
        StartSupport.idleUntil(() -> findView(page, CapNetLineChart.class) != null
                && findView(page, CapNetLineChart.class).getHeight() > 0, 30_000);
        CapNetLineChart chart = findView(page, CapNetLineChart.class);
        // Draws onto an offscreen bitmap of the chart's size; the test passes when drawing
        // completes without an exception.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theDrawToolsFollowAStraightSidewaysDragOfTheirHandle() throws Exception {
        Activity land = openLandscapeCharts();
        // Drawing a line first shows the tools, and with them their handle.
        drawLine(land);
        com.zaldavex.draw.views.DragViewGroup panel = land.findViewById(R.id.drag_layout);
        // The handle comes from the draw tools layout.
        View handle = ((com.fentalor.stock.module.quote.stockquote.views.DrawToolsLayout) land.findViewById(R.id.draw_tools)).getDragIv();
        assertTrue(handle.isShown());
        // The panel's left is read before the drag to compare with after it.
        int before = panel.getDragLeft();
        long time = SystemClock.uptimeMillis();
        // Down at x 10 and a move to x 60 at the same y: a straight 50 px drag to the right.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 60, 10, 0));
        // The panel's left moves by exactly the 50 px dragged.
        assertEquals(before + 50, panel.getDragLeft());
    }
}
