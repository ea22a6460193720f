/*
 * Exercises the stock detail's portrait K-line and time-sharing charts under Robolectric against
 * the stub server: period tabs, the minute and US session popups, long-press crosshair panels and
 * a day's time-sharing popup. Bars are read by tapping a tab and waiting in loaded until the chart
 * reports the expected K-line type with an end node. The bars are then collected through getDataAt
 * from index 0 until it returns null. Touches are built as MotionEvents at a share of the view's
 * width and 30% of its height. The main looper's clock is advanced to turn a down into a long
 * press. Settings kept between details are checked through SettingsStore and by opening the detail
 * a second time.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findView;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout;
import com.fentalor.stock.module.quote.stockquote.views.TimeShareView;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.trade.hold.TradeTabJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.util.CommonUtils;
import kline.KLineChartView;
import kline.KLineItem;
import quote.QuoteDataUtils;

/**
 * The stock detail's portrait charts (jobs.md 5, portrait chart) against the server stand-in's K-lines and
 * time-sharing: the chart periods, the minute and US session gears, the crosshair panel and a K-line day's
 * time-sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class PortChartJobTest {
    /**
     * Closing every screen of the app is the only step run after each test here.
     */
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void theWeekMonthAndQuarterTabsShowBarsThatAddUpTheDayBarsOfTheirPeriod() throws Exception {
        // The day, week, month and quarter tabs must each make the chart report the type passed
        // with them, 7 to 10. The day bars are the reference for the sums.
        ChartsPortLayout charts = openCharts("AAPL", "苹果");
        List<KLineItem> days = bars(charts, "日K", 7);
        // The bar before the last: a past calendar week (from Monday), month and quarter, all its days loaded.
        assertCovers(bars(charts, "周K", 8), days, date -> date.with(DayOfWeek.MONDAY));
        assertCovers(bars(charts, "月K", 9), days, YearMonth::from);
        // The quarter key joins year and quarter, e.g. 2024-05-20 gives 2024Q2, so the same
        // quarter of different years never matches.
        assertCovers(bars(charts, "季K", 10), days, date -> date.getYear() + "Q" + date.get(IsoFields.QUARTER_OF_YEAR));
    }

    private static void assertCovers(List<KLineItem> bars, List<KLineItem> allDays, Function<LocalDate, Object> period) {
        // Needs at least two bars; with one, the index is -1 and get throws.
        KLineItem bar = bars.get(bars.size() - 2);
        List<KLineItem> days = new ArrayList<>();
        for (KLineItem day : allDays) {
            // A day joins when its period key equals the bar's. With the week key, for example,
            // 2024-03-14 and 2024-03-11 both map to Monday 2024-03-11.
            if (period.apply(date(day)).equals(period.apply(date(bar)))) {
                days.add(day);
            }
        }
        long volume = 0;
        // high starts at 0, which holds for positive prices. If no day matches, days.get(0) below
        // throws.
        double high = 0;
        for (KLineItem day : days) {
            volume += day.volume;
            high = Math.max(high, day.highPrice);
        }
        // Volume must be the exact sum and high the maximum. The open is the first matched day's
        // and the date the last one's, taken in getDataAt's index order.
        assertEquals(volume, bar.volume);
        assertEquals(high, bar.highPrice, 1e-9);
        assertEquals(days.get(0).openPrice, bar.openPrice, 1e-9);
        assertEquals(days.get(days.size() - 1).date, bar.date);
    }

    private static LocalDate date(KLineItem bar) {
        // date holds yyyyMMdd followed by nine more digits, e.g. 20240315093000000 / 1_000_000_000
        // gives 20240315, parsed as 2024-03-15.
        return LocalDate.parse(String.valueOf(bar.date / 1_000_000_000L), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    public void aMinuteGearPickedFromItsPopupShowsThoseBarsAndIsKeptForTheNextDetail() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        ChartsPortLayout charts = openCharts(main, "AAPL", "苹果");
        // kline_mini_tv opens the minute popup; the half-second idle lets it show before the
        // latest popup's 5分 row is tapped.
        charts.findViewById(R.id.kline_mini_tv).performClick();
        StartSupport.idle(500);
        click(find(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), "5分"));
        // loaded waits for type 2, after which the kept key_chart_type must read 8.
        List<KLineItem> fives = loaded(charts, 2);
        assertEquals(8, SettingsStore.getSettings().getInt("key_chart_type", 0));
        // Neighbouring bars must be at least five minutes apart unless they fall on different
        // days; the day comparison divides by 1_000_000_000, as date does.
        for (int i = 1; i < fives.size(); i++) {
            long minutes = Duration.between(minute(fives.get(i - 1)), minute(fives.get(i))).toMinutes();
            assertTrue(minutes + " minutes", fives.get(i - 1).date / 1_000_000_000L != fives.get(i).date / 1_000_000_000L || minutes >= 5);
        }

        // A second detail in the same app must show 5分 again and load type-2 bars without another
        // pick.
        ChartsPortLayout again = openCharts(main, "AAPL", "苹果");
        assertEquals("5分", ((TextView) again.findViewById(R.id.kline_mini_tv)).getText().toString());
        assertFalse(loaded(again, 2).isEmpty());
    }

    private static java.time.LocalDateTime minute(KLineItem bar) {
        // Dividing by 100_000 keeps yyyyMMddHHmm, e.g. 20240315093500000 gives 202403150935, which
        // is 09:35.
        return java.time.LocalDateTime.parse(String.valueOf(bar.date / 100_000), java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
    }

    @Test
    public void aUsSessionPickedFromTheGearPopupIsKeptForTheNextDetail() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signed in as US_LEVEL_2 so that sessions can be switched.
        StartSupport.signIn(main, US_LEVEL_2);
        ChartsPortLayout charts = openCharts(main, "AAPL", "苹果");
        TextView gear = charts.findViewById(R.id.us_gear_tv);
        StartSupport.idleUntil(() -> gear.getText().length() > 0, 30_000);
        String session = "盤中".equals(gear.getText().toString()) ? "盤後" : "盤中"; // one the chart doesn't show yet
        pickGear(main, gear, session);
        assertEquals(session, gear.getText().toString());
        // A single session leaves key_chat_ts_full false, and the time-sharing chart must then get
        // data for it.
        assertFalse(SettingsStore.getSettings().getBoolean("key_chat_ts_full"));
        TimeSharingView chart = charts.findViewById(R.id.time_sharing_view);
        StartSupport.idleUntil(chart::hasData, 30_000);

        // 全天 sets key_chat_ts_full and resets key_chart_type to 0. The -1 default makes a missing
        // key fail.
        pickGear(main, gear, "全天");
        assertTrue(SettingsStore.getSettings().getBoolean("key_chat_ts_full"));
        assertEquals(0, SettingsStore.getSettings().getInt("key_chart_type", -1));
        ChartsPortLayout again = openCharts(main, "AAPL", "苹果");
        assertEquals("全天", ((TextView) again.findViewById(R.id.us_gear_tv)).getText().toString());
    }

    @Test
    public void aUsSessionPickedWithoutUsLevel2OffersTheUpgradeAndKeepsTheGear() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // No one is signed in before the gear is picked here.
        ChartsPortLayout charts = openCharts(main, "AAPL", "苹果");
        TextView gear = charts.findViewById(R.id.us_gear_tv);
        StartSupport.idleUntil(() -> gear.getText().length() > 0, 30_000);
        String before = gear.getText().toString();
        // Picking 全天 must bring up a dialog with the quote_us_no_permission text and leave both
        // the gear's label and key_chat_ts_full unchanged.
        pickGear(main, gear, "全天");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.quote_us_no_permission)));
        assertEquals(before, gear.getText().toString());
        assertFalse(SettingsStore.getSettings().getBoolean("key_chat_ts_full"));
    }

    /** A user whose stand-in account holds US quotes at level 2 (broker.tsv). */
    private static final String US_LEVEL_2 = "61234595";

    /** The chosen gear's tab opens the session popup; a tap on one of its rows. */
    private static void pickGear(FragmentActivity main, TextView gear, String session) {
        // The gear's text must be filled in before any click. When the gear is unselected, an
        // extra click comes first, so the following click is always made on a selected gear.
        StartSupport.idleUntil(() -> gear.getText().length() > 0, 30_000);
        if (!gear.isSelected()) {
            gear.performClick();
        }
        gear.performClick();
        // Each half-second idle lets the popup open, and then lets the pick take effect before the
        // caller reads the label.
        StartSupport.idle(500);
        click(find(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), session));
        StartSupport.idle(500);
    }

    @Test
    public void aLongPressOnTheDayKLinesShowsTheTouchedBarsValuesInTheCrosshairPanel() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        KLineChartView chart = dayKLines(detail);
        // pressOnMiddleBar leaves the finger down, so the panel is read while the cross is still
        // shown.
        KLineItem bar = pressOnMiddleBar(detail, chart);
        CrossSuspendPortLayout panel = findView(detail.getWindow().getDecorView(), CrossSuspendPortLayout.class);
        // Prices are formatted with the chart's price base, so open, high, low and close must each
        // appear as text in the panel.
        int base = chart.getPriceBase();
        View values = panel.findViewById(R.id.kline_handicap_view);
        for (double price : new double[]{bar.openPrice, bar.highPrice, bar.lowPrice, bar.closePrice}) {
            assertNotNull(CommonUtils.formatFixed(base, price), find(values, CommonUtils.formatFixed(base, price)));
        }
        // The change rate is written with a sign, two decimals and %.
        assertNotNull(find(values, CommonUtils.formatSignedFixed(2, bar.changeRate) + "%"));
        release(chart, 0.5f);
    }

    @Test
    public void aDayPickedUnderTheCrossShowsThatDaysTimeSharingAndItsButtonsStepTheDays() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        KLineChartView chart = dayKLines(detail);
        KLineItem bar = pressOnMiddleBar(detail, chart);
        // After the long press is released, a plain tap at the same spot opens the day's
        // time-sharing popup; 400 ms on the looper's clock lets it appear.
        release(chart, 0.5f);
        touch(chart, MotionEvent.ACTION_DOWN, 0.5f);
        touch(chart, MotionEvent.ACTION_UP, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        TimeShareView popup = findView(detail.getWindow().getDecorView(), TimeShareView.class);
        assertNotNull(popup);
        String day = QuoteDataUtils.formatDate(bar.date);
        // The popup's title must start with the bar's day, and market must show the bar's close
        // formatted with the price base.
        assertTrue(((TextView) popup.findViewById(R.id.group_name)).getText().toString().startsWith(day));
        assertEquals(CommonUtils.formatFixed(chart.getPriceBase(), bar.closePrice), ((TextView) popup.findViewById(R.id.market)).getText().toString());
        TimeSharingView minutes = popup.findViewById(R.id.search_adapter);
        StartSupport.idleUntil(minutes::hasData, 30_000);
        // The chart's cross shows a minute of that day, not of today.
        pressLong(minutes, 0.9f);
        String shown = ((TextView) popup.findViewById(R.id.search_type)).getText().toString();
        // The cross label is matched against the day text past its first five characters, e.g.
        // 03-15 out of 2024-03-15.
        assertTrue(shown + " on " + day, shown.startsWith(day.substring(5)));
        release(minutes, 0.9f);

        // search_rounds is driven by raw touches. Afterwards the title must no longer start with
        // the picked day, and minute data must load again.
        View previous = popup.findViewById(R.id.search_rounds);
        touch(previous, MotionEvent.ACTION_DOWN, 0.5f);
        touch(previous, MotionEvent.ACTION_UP, 0.5f);
        StartSupport.idle(500);
        assertFalse(((TextView) popup.findViewById(R.id.group_name)).getText().toString().startsWith(day));
        StartSupport.idleUntil(minutes::hasData, 30_000);
        // clear_image must hide the popup.
        popup.findViewById(R.id.clear_image).performClick();
        assertFalse(popup.isShown());
    }

    @Test
    public void theDayKLinesMarkTheUsersBuyOnItsDayAndTheCrossOnThatBarShowsIt() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        TradeTabJobTest.unlock(main);
        // A market buy of 100 is placed before the detail opens, so the day K-lines can mark it.
        TradeOrderJobTest.placeOrder("B", "MKT", "100", 1000.0);
        // The detail is built straight from a native intent for HK 00700, not through the search.
        StockDetailActivity detail = org.robolectric.Robolectric.buildActivity(StockDetailActivity.class,
                app.nav.GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=hk&code=00700")).setup().get();
        StartSupport.idle(1000);
        StartSupport.idleUntil(() -> detail.findViewById(R.id.charts_port_layout) != null, 10_000);
        KLineChartView chart = dayKLines(detail);
        // getScreenEndNode is the rightmost bar on screen, taken as today's bar. Its order event
        // is awaited separately from the bars.
        KLineItem today = chart.getScreenEndNode();
        StartSupport.idleUntil(() -> today.eventList != null && today.eventList.getOrderEvent() != null, 10_000);
        assertEquals(100, today.eventList.getOrderEvent().getContent().getBoughtBeans().get(0).getVolume());
        // A press at 97% of the width lands on that last bar; the panel must show today's date and
        // an order text containing 100@.
        pressLong(chart, 0.97f);
        CrossSuspendPortLayout panel = findView(detail.getWindow().getDecorView(), CrossSuspendPortLayout.class);
        assertTrue(((TextView) panel.findViewById(R.id.tv_time)).getText().toString().startsWith(QuoteDataUtils.formatDate(today.date)));
        assertTrue(((TextView) panel.findViewById(R.id.tv_order_desc)).getText().toString().contains("100@"));
        release(chart, 0.97f);
    }

    /** Opens the detail from the watchlist's search and waits for its day K-lines, laid out at a phone's width. */
    private static KLineChartView dayKLines(StockDetailActivity detail) {
        // Tapping 日K and waiting for type 7 ensures day bars are loaded. Touches are placed as
        // shares of the width, so a chart of width 0 would get every touch at x 0; it is measured
        // and laid out at 1080 by 900 instead.
        ChartsPortLayout charts = detail.findViewById(R.id.charts_port_layout);
        bars(charts, "日K", 7);
        KLineChartView chart = charts.getKLineView();
        if (chart.getWidth() == 0) {
            chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 1080, 900);
        }
        return chart;
    }

    /** The chart's bar of the day the crosshair panel shows (its date first). */
    /** Long-presses the middle of the chart: the bar the crosshair panel then names. */
    private static KLineItem pressOnMiddleBar(StockDetailActivity detail, KLineChartView chart) {
        // The panel's time text names the bar under the finger, and barOn matches it against each
        // bar's formatted date.
        pressLong(chart, 0.5f);
        CrossSuspendPortLayout panel = findView(detail.getWindow().getDecorView(), CrossSuspendPortLayout.class);
        assertNotNull(panel);
        return barOn(chart, ((TextView) panel.findViewById(R.id.tv_time)).getText().toString());
    }

    private static KLineItem barOn(KLineChartView chart, String shown) {
        // The first bar whose formatted date begins the shown text is returned. If none matches,
        // the test fails with an AssertionError.
        for (KLineItem bar : bars(chart)) {
            if (shown.startsWith(QuoteDataUtils.formatDate(bar.date))) {
                return bar;
            }
        }
        throw new AssertionError("no bar on " + shown);
    }

    /** A finger held at this share of the view's width past the long-press time (the main looper's clock alone). */
    private static void pressLong(View view, float xShare) {
        // Only the main looper's clock moves, by 700 ms, past the platform's long-press timeout,
        // so the view sees a held finger.
        touch(view, MotionEvent.ACTION_DOWN, xShare);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static void release(View view, float xShare) {
        // idle runs everything the lift queued before the caller goes on.
        touch(view, MotionEvent.ACTION_UP, xShare);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float xShare) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are both now; y sits at 30% of the height and x at the given
        // share, e.g. 0.5 on a 1080-wide chart is 540.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.getWidth() * xShare, view.getHeight() * 0.3f, 0));
    }

    private static ChartsPortLayout openCharts(String code, String name) throws Exception {
        return openCharts(StartSupport.startApp(), code, name);
    }

    private static ChartsPortLayout openCharts(FragmentActivity main, String code, String name) throws Exception {
        return openFromWatchlistSearch(main, code, name).findViewById(R.id.charts_port_layout);
    }

    /** The period's tab tapped: its K-line type's bars, once the stand-in answered. */
    private static List<KLineItem> bars(ChartsPortLayout charts, String tab, int type) {
        // The tab is tapped before waiting, so the bars returned are of the tab's type.
        click(find(charts, tab));
        return loaded(charts, type);
    }

    private static List<KLineItem> loaded(ChartsPortLayout charts, int type) {
        KLineChartView chart = charts.getKLineView();
        // Both the type and a non-null end node are awaited, for up to 30 s, so the chart has
        // switched type and holds data.
        StartSupport.idleUntil(() -> chart.getKLineType() == type && chart.getScreenEndNode() != null, 30_000);
        return bars(chart);
    }

    private static List<KLineItem> bars(KLineChartView chart) {
        List<KLineItem> bars = new ArrayList<>();
        // Indices are read from 0 until getDataAt gives null, so the list holds the chart's data
        // in index order.
        for (KLineItem bar; (bar = chart.getDataAt(bars.size())) != null; ) {
            bars.add(bar);
        }
        return bars;
    }
}
