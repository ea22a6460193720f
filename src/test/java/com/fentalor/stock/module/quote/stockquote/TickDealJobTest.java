/*
 * Robolectric tests that start the app through StartSupport, sign in, open a stock's detail from
 * the watchlist search and then check views filled from the server's ticks and K-lines. Every
 * check first waits with StartSupport.idleUntil, up to 30 s, until the views hold data. The two
 * tick tests share openTicksAndDeals, which reaches the ticks and deals screen through the
 * detail's tick list. The K-line test opens a US stock's detail and reads back the text that the
 * chart draws. tearDown calls StartSupport.closeAll after every test.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.build;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findView;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter;
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.TickDealPortLayout;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.module.quote.stockquote.views.AbstractTickView;
import com.yx.quote.domainmodel.model.quote.data.TickData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kline.KLineChartView;
import settings.ChartSettings;

/**
 * The stock detail's ticks, deal statistics and K-line indicators (jobs.md 5, portrait chart) against the server
 * stand-in's ticks and K-lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TickDealJobTest {
    @After
    public void tearDown() {
        // JUnit runs this after failing tests too, so the next test never starts with the previous
        // test's app still open.
        StartSupport.closeAll();
    }

    @Test
    public void theTickListOpensTheTicksAndDealsScreenShowingTheServersTicks() throws Exception {
        TickDealPortLayout panel = openTicksAndDeals();
        RecyclerView ticks = panel.findViewById(R.id.tick_recycler_view);
        // The adapter is read only once rows are bound; the loop below needs that list to have
        // arrived from the server.
        StartSupport.idleUntil(() -> ticks.isShown() && ticks.getChildCount() > 0, 30_000);
        boolean shown = false;
        for (TickData tick : ((TickTradeAdapter) ticks.getAdapter()).getDataList()) {
            // Every tick needs a positive price and a volume in whole hundreds: 300 passes and 150
            // fails.
            assertTrue(tick.getPrice() > 0 && tick.getVolume() > 0 && tick.getVolume() % 100 == 0);
            // Locale.ROOT keeps the decimal point whatever the default locale is, so 420.4 is
            // looked up as "420.400". Only one tick has to be found on screen, because the
            // RecyclerView binds only the rows that fit.
            shown |= find(ticks, String.format(Locale.ROOT, "%.3f", tick.getPrice())) != null;
        }
        assertTrue(shown);
    }

    @Test
    public void theDealStatisticsTabShowsTheDaysVolumeByPriceAndStaysChosen() throws Exception {
        TickDealPortLayout panel = openTicksAndDeals();
        click(find(panel, "成交統計"));
        RecyclerView deals = panel.findViewById(R.id.deal_recycler_view);
        // The check waits for at least two bound rows before it reads the share labels, which come
        // from the same list.
        StartSupport.idleUntil(() -> deals.isShown() && deals.getChildCount() > 1, 30_000);
        double shares = 0;
        for (int id : new int[]{R.id.tv_buy_prop, R.id.tv_sell_prop, R.id.tv_neutral_prop}) {
            // Each label such as "45.5%" loses its percent sign before it is parsed, and the three
            // shares are summed.
            shares += Double.parseDouble(((TextView) deals.findViewById(id)).getText().toString().replace("%", ""));
        }
        // The buy, sell and neutral shares must add up to 100 within 1e-6.
        assertEquals(100, shares, 1e-6);
        assertNotNull(deals.findViewById(R.id.progress_bar));
        // The default of 0 would mean the tab choice was never stored. A stored 1 shows that the
        // deal statistics tab was remembered.
        assertEquals(1, SettingsStore.getSettings().getInt("key_tick_deal", 0));
    }

    /** A user with Hong Kong's level 2 opens Tencent's detail and taps its tick list: the ticks and deals screen. */
    private static TickDealPortLayout openTicksAndDeals() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234573");
        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        View page = detail.getWindow().getDecorView();
        // The wait covers both conditions: the tick view exists and its list has rows. The click
        // below needs a list that is already filled.
        StartSupport.idleUntil(() -> findView(page, AbstractTickView.class) != null
                && ((RecyclerView) findView(page, AbstractTickView.class).findViewById(R.id.tick_recycler_view)).getChildCount() > 0, 30_000);
        assertTrue(((TextView) page.findViewById(R.id.stock_status_tv)).getText().toString().startsWith("LV2")); // the status line reads its level
        findView(page, AbstractTickView.class).findViewById(R.id.tick_recycler_view).performClick();
        // Under Robolectric, performClick only records the started intent. This line takes that
        // intent from the detail's shadow and builds the activity from it.
        Activity ticks = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(ticks instanceof TickDealActivity);
        return findView(ticks.getWindow().getDecorView(), TickDealPortLayout.class);
    }

    @Test
    public void anIndicatorPickedUnderTheKLinesIsDrawnAndKept() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        ChartsPortLayout charts = detail.findViewById(R.id.charts_port_layout);
        click(find(charts, "日K"));
        // The wait ends once a KLineChartView exists and getScreenEndNode is non-null, so the
        // indicator taps below act on a chart that has its K-lines.
        StartSupport.idleUntil(() -> findView(charts, KLineChartView.class) != null
                && findView(charts, KLineChartView.class).getScreenEndNode() != null, 30_000);
        KLineChartView chart = findView(charts, KLineChartView.class);
        click(find(charts.findViewById(R.id.rg2), "BOLL"));
        click(find(charts.findViewById(R.id.rg3), "MACD"));

        if (chart.getWidth() == 0) { // the window was not laid out yet: the chart at a phone's width
            chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 1080, 900);
        }
        // The chart is drawn into an off-screen ARGB_8888 bitmap. Robolectric's shadow canvas
        // records every drawText call, which the loop below reads back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        // The drawn list is the failure message. "MACD(" does not match the "MA(" prefix, so the
        // last condition only rules out a plain MA label.
        assertTrue(drawn.toString(), drawn.stream().anyMatch(text -> text.startsWith("BOLL("))
                && drawn.stream().anyMatch(text -> text.startsWith("MACD(")) && drawn.stream().noneMatch(text -> text.startsWith("MA(")));
        // The choices are also persisted in ChartSettings: BOLL as the main indicator and MACD as
        // the sub-indicator.
        assertEquals("boll", ChartSettings.getPrefs().getString("key_kline_main_indicator"));
        assertEquals("macd", ChartSettings.getPrefs().getString("key_kline_sub_indicator"));
    }
}
