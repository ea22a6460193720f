/*
 * Exercises the stock detail's child pages against the stub server, starting each time from a
 * launched app. Pages are reached through the watchlist search
 * (StockDetailJobTest.openFromWatchlistSearch), through an option-chain goto link, or by adding a
 * fragment or starting an activity directly. The pages checked are an index's constituents, a US
 * call's profit-and-loss charts and pricing calculator, an HK or US stock's analysis sections, the
 * index futures web page and the condition-alert setting. Lists read row by row are first measured
 * and laid out at fixed pixel sizes, because a RecyclerView has no child views before layout.
 * Drawing is read through Robolectric's legacy canvas shadow, which records the paths and texts
 * drawn, and rules saved by the alert screen are read back with NewsHttpLoader and await.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.await;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.build;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findFragment;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.option.OptionChainActivity;
import com.fentalor.stock.module.option.fragment.OptionChainTFragment;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.port.fragment.AnalyzeFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.EconomicPercentFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.FuturesFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.OptionAnalyzeFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.PlateConstituentFragment;
import com.fentalor.stock.module.quote.view.option.OptionProfitLossView;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.nav.GotoIntentResolver;
import quote.QuoteDataUtils;

/**
 * The stock detail's child pages (jobs.md 5: an index's constituents, a US option's profit and loss, a stock's analysis)
 * and the pages nothing opens (the index futures page, a condition alert's setting), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesJobTest {
    /**
     * Runs after every test so the app and screens one test opened do not carry into the next.
     */
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void anIndexsDetailListsItsConstituentsAndARowOpensThatStock() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("HSI", "恒生指数");
        // The constituent fragment appears only after the index's quote page loads, so its
        // presence is awaited first.
        StartSupport.idleUntil(() -> findFragment(detail, PlateConstituentFragment.class) != null, 20_000);
        RecyclerView rows = findFragment(detail, PlateConstituentFragment.class).requireView().findViewById(R.id.recycler_view);
        StockRankAdapter list = (StockRankAdapter) rows.getAdapter();
        StartSupport.idleUntil(() -> list.getItemCount() > 0, 20_000);
        // the stand-in's Hang Seng index: its five constituents
        List<String> names = new ArrayList<>();
        for (MarketQuoteBean row : list.getDataList()) {
            names.add(row.name);
        }
        // Exactly five rows, with the five names checked next in any order.
        assertEquals(5, list.getItemCount());
        assertTrue(names.toString(), names.containsAll(List.of("腾讯控股", "阿里巴巴-SW", "美团-W", "汇丰控股", "友邦保险")));

        // Laying the list out at 720 x 1200 px creates its child views, which getChildAt needs.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1200); // the rows as the page's scrolling shows them
        // Child 1 is taken as the second data row, whose code is checked against the intent below.
        click(rows.getChildAt(1));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail gets the list of stock ids as market plus code, and the index of the
        // chosen one; the id at that index must be hk followed by the second row's code.
        assertEquals("hk" + list.getDataList().get(1).code, opened.getStringArrayListExtra("key_stocks").get(opened.getIntExtra("key_position", -1)));
    }

    /** AAPL's option chain (goto link) -> the first row's call -> its detail, once its analysis page is there. */
    private static StockDetailActivity openCallsAnalysis() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        // Handling the link queues the option chain for AAPL on main's shadow.
        GotoIntentResolver.canHandle(main, "fentaLor-goto://option_chain?market=us&code=AAPL");
        OptionChainActivity chain = (OptionChainActivity) build(shadowOf(main).getNextStartedActivity());
        // The chain's rows arrive from the server; OptionChainJobTest.rows counts them in the
        // T-shaped chain fragment.
        StartSupport.idleUntil(() -> OptionChainJobTest.rows(chain, OptionChainTFragment.class) > 0, 20_000);
        // The first RecyclerView in the chain fragment holds the strike rows, and child 0 is the
        // first one.
        View row = find(findFragment(chain, OptionChainTFragment.class).requireView(), RecyclerView.class).getChildAt(0);
        row.findViewById(R.id.left_view).performClick(); // the call
        StockDetailActivity option = (StockDetailActivity) build(shadowOf(chain).getNextStartedActivity());
        // The analysis fragment is added to the option's detail only after its quote loads.
        StartSupport.idleUntil(() -> findFragment(option, OptionAnalyzeFragment.class) != null, 20_000);
        return option;
    }

    @Test
    public void aUsOptionsDetailDrawsTheProfitAndLossAtExpiryOfBuyingAndSellingIt() throws Exception {
        View page = findFragment(openCallsAnalysis(), OptionAnalyzeFragment.class).requireView();
        // Polls until the sell chart draws at least one path, which means the data has arrived.
        StartSupport.idleUntil(() -> !pathColours(page.findViewById(R.id.sell_analyze_view)).isEmpty(), 20_000);

        // a bought call loses its premium below the break-even point and gains above it; a sold one the other way
        List<Integer> bought = pathColours(page.findViewById(R.id.buy_analyze_view));
        List<Integer> sold = pathColours(page.findViewById(R.id.sell_analyze_view));
        // colorOf gives the colour for a negative and a positive change, which the charts use for
        // loss and profit.
        int loss = QuoteDataUtils.colorOf(-1);
        int profit = QuoteDataUtils.colorOf(1);
        // distinctRuns collapses repeated colours: for example, paths coloured [loss, loss,
        // profit] give [loss, profit].
        assertEquals(List.of(loss, profit), distinctRuns(bought));
        assertEquals(List.of(profit, loss), distinctRuns(sold));
    }

    /** The colours of the paths the view draws, in order. */
    private static List<Integer> pathColours(OptionProfitLossView view) {
        ShadowLegacyCanvas drawn = draw(view);
        List<Integer> colours = new ArrayList<>();
        // Colours come out in the order the paths were drawn, one for each path recorded on the
        // canvas.
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            colours.add(drawn.getDrawnPathPaint(i).getColor());
        }
        return colours;
    }

    /** What the view draws at 720 x 320 pixels. */
    private static ShadowLegacyCanvas draw(View view) {
        // Exact measure specs fix the view at 720 x 320 px, so the drawing does not depend on the
        // screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 320);
        // A new canvas on each call means the recorded history holds only this draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 320, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow of the canvas records the draw calls instead of pixels.
        return Shadow.extract(canvas);
    }

    /** The colours in the order they follow each other, each run once. */
    private static List<Integer> distinctRuns(List<Integer> colours) {
        List<Integer> runs = new ArrayList<>();
        for (int colour : colours) {
            // runs.get returns an Integer compared with an int, so it is unboxed and the colour
            // values themselves are compared. Example: [a, a, b, a] gives [a, b, a], since a
            // colour repeats when it is not adjacent.
            if (runs.isEmpty() || runs.get(runs.size() - 1) != colour) {
                runs.add(colour);
            }
        }
        return runs;
    }

    @Test
    public void theCalculatorPricesTheCallAtTheInputsTyped() throws Exception {
        StockDetailActivity option = openCallsAnalysis();
        View page = findFragment(option, OptionAnalyzeFragment.class).requireView();
        TextView price = page.findViewById(R.id.price_input_et);
        TextView theoretical = page.findViewById(R.id.theoretical_price_tv);
        // The calculator is shown and its price field is filled from the quote before any input is
        // typed.
        StartSupport.idleUntil(() -> page.findViewById(R.id.layout_calculator).isShown() && price.length() > 0, 20_000);
        String code = option.getIntent().getStringExtra("KEY_CODE");
        // The last eight characters of the code are the strike in thousandths: for example, a code
        // ending in 00150000 gives 150.0.
        double strike = Long.parseLong(code.substring(code.length() - 8)) / 1000.0; // the contract's code ends with its strike
        // no volatility and no interest: the call is worth what it is in the money (the first row's strike is below the price)
        ((TextView) page.findViewById(R.id.iv_input_et)).setText("0");
        ((TextView) page.findViewById(R.id.rate_input_et)).setText("0");
        // With zero volatility and zero rate, the theoretical price must equal price minus strike
        // to within 0.006, which allows for rounding of the displayed values.
        StartSupport.idleUntil(() -> Math.abs(number(theoretical) - (number(price) - strike)) < 0.006, 20_000);
        // Deep in the money with no volatility, the call moves one for one with the stock, so its
        // delta is 1.000.
        assertEquals("1.000", ((TextView) page.findViewById(R.id.delta_tv)).getText().toString());
        // with a volatility of 30% it is worth more: its time value
        ((TextView) page.findViewById(R.id.iv_input_et)).setText("30");
        // A positive volatility adds time value, so the price must exceed the intrinsic value by
        // more than 0.01.
        StartSupport.idleUntil(() -> number(theoretical) - (number(price) - strike) > 0.01, 20_000);
        // an input left empty clears the results
        ((TextView) page.findViewById(R.id.rate_input_et)).setText("");
        // Emptying an input resets the results at once, without waiting.
        assertEquals("--", ((TextView) page.findViewById(R.id.delta_tv)).getText().toString());
        // the rate's reset puts back the quote's risk-free rate, in percent
        page.findViewById(R.id.reset_rate_tv).performClick();
        // The reset restores the rate taken from the quote, shown in percent.
        assertEquals("4.25", ((TextView) page.findViewById(R.id.rate_input_et)).getText().toString());
    }

    private static double number(TextView view) {
        try {
            // Thousands separators are removed before parsing.
            return Double.parseDouble(view.getText().toString().replace(",", ""));
        } catch (NumberFormatException e) {
            // Text that is not a number, such as a placeholder, becomes NaN. Every comparison with
            // NaN is false, so the polls above keep waiting.
            return Double.NaN;
        }
    }

    /** The analysis page's list of brokers' net buys, laid out at 720 px wide once it holds this many rows. */
    private static RecyclerView netBuyers(View page, int rows) {
        RecyclerView buyers = page.findViewById(R.id.result_recycler_view);
        // The list must be shown and hold at least the requested number of rows before it is laid
        // out.
        StartSupport.idleUntil(() -> buyers.isShown() && buyers.getAdapter().getItemCount() >= rows, 20_000);
        // Laying out at 720 x 1200 px creates the child views that callers read with getChildAt.
        buyers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        buyers.layout(0, 0, 720, 1200);
        return buyers;
    }

    /** The stock detail's analysis page, once the section with this view shows. */
    private static View analysis(StockDetailActivity detail, int section) {
        // The analysis fragment is added only after the detail loads, and its sections show only
        // once their data arrives.
        StartSupport.idleUntil(() -> findFragment(detail, AnalyzeFragment.class) != null, 20_000);
        View page = findFragment(detail, AnalyzeFragment.class).requireView();
        // The section's view must both exist and be shown, since sections without data may be
        // present yet hidden.
        StartSupport.idleUntil(() -> page.findViewById(section) != null && page.findViewById(section).isShown(), 20_000);
        return page;
    }

    @Test
    public void aHkStocksAnalysisDrawsTheShortSellingRatiosTheServerKeepsUpToToday() throws Exception {
        View page = analysis(openFromWatchlistSearch("00700", "腾讯控股"), R.id.selling_ratio_chart);
        ShadowLegacyCanvas drawn = draw(page.findViewById(R.id.selling_ratio_chart));
        // Exactly one path is drawn: the ratio line.
        assertEquals(1, drawn.getPathPaintHistoryCount());
        // the highest and lowest ratio shown, the first and the last day: today
        assertEquals(4, drawn.getTextHistoryCount());
        double high = Double.parseDouble(drawn.getDrawnTextEvent(0).text.toString().replace("%", ""));
        double low = Double.parseDouble(drawn.getDrawnTextEvent(1).text.toString().replace("%", ""));
        // Both ratios are parsed without their percent sign and must lie within the 6% to 16%
        // range, with the low below the high.
        assertTrue(high + " " + low, 6 <= low && low < high && high <= 16); // the stand-in's short sales: 6% to 16% of a day
        // The last date label is today's date in yyyyMMdd form, so the data runs up to today.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), drawn.getDrawnTextEvent(3).text.toString());
    }

    @Test
    public void aUsStocksAnalysisDrawsItsDailyShortSales() throws Exception {
        View page = analysis(openFromWatchlistSearch("AAPL", "苹果"), R.id.selling_ratio_chart);
        ShadowLegacyCanvas drawn = draw(page.findViewById(R.id.selling_ratio_chart));
        assertEquals(1, drawn.getPathPaintHistoryCount());
        // The last text drawn is the latest date, which must be today's in yyyyMMdd form.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text.toString());
    }

    @Test
    public void aHkStocksAnalysisShowsItsPeAndPbAgainstTheRangeOfItsYear() throws Exception {
        View page = analysis(openFromWatchlistSearch("00700", "腾讯控股"), R.id.valuation_view);
        TextView current = page.findViewById(R.id.tv_currency_valuation);
        // The current value is filled from a request, so the test waits until it has text.
        StartSupport.idleUntil(() -> current.length() > 0, 20_000);
        // the rational range: one standard deviation either side of the year's mean
        String[] range = ((TextView) page.findViewById(R.id.tv_valuation_rational_value)).getText().toString().split("~");
        double mean = number(page.findViewById(R.id.tv_history_mean));
        assertTrue(range[0] + " " + mean + " " + range[1], Double.parseDouble(range[0]) < mean && mean < Double.parseDouble(range[1]));
        // The mean must be the midpoint of the two bounds within 0.011, which allows for
        // two-decimal rounding. For example, 20.10~35.90 has a midpoint of 28.00.
        assertEquals(mean, (Double.parseDouble(range[0]) + Double.parseDouble(range[1])) / 2, 0.011);
        // The update time must contain today's date in yyyy/MM/dd form.
        assertTrue(((TextView) page.findViewById(R.id.tv_update_time)).getText().toString()
                .contains(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))));

        String pe = current.getText().toString();
        // Switching to PB must change the current value; the poll compares it against the PE text
        // kept before the click.
        page.findViewById(R.id.valuation_radio_pb).performClick();
        StartSupport.idleUntil(() -> !pe.equals(current.getText().toString()), 20_000);
        // The label is the current-valuation string formatted with PB.
        assertEquals(page.getContext().getString(R.string.current_valuation, "PB"),
                ((TextView) page.findViewById(R.id.tv_currency_valuation_label)).getText().toString());
    }

    @Test
    public void aHkStocksAnalysisListsTheSouthboundHoldingsOfItsLastFiveDays() throws Exception {
        View page = analysis(openFromWatchlistSearch("00700", "腾讯控股"), R.id.ggt_hold_chart);
        RecyclerView rows = page.findViewById(R.id.ggt_recycler_view);
        // The holdings list fills from a request, so the test polls for at least one row.
        StartSupport.idleUntil(() -> rows.isShown() && rows.getAdapter().getItemCount() > 0, 20_000);
        assertTrue(draw(page.findViewById(R.id.ggt_hold_chart)).getPathPaintHistoryCount() > 0);
        // Five rows, one for each of the last five days.
        assertEquals(5, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1200);
        // date, shares held and their part of the 9.3 billion shares issued, today first
        List<String> today = StartSupport.texts(rows.getChildAt(0));
        assertEquals(LocalDate.now().toString(), today.get(0));
        // The last character of the amount is a unit: one suffix scales by 1e8, any other by 1e4.
        // For example, 12.5 with the 1e8 unit is 1.25e9 shares.
        double held = Double.parseDouble(today.get(1).substring(0, today.get(1).length() - 1)) * (today.get(1).endsWith("亿") ? 1e8 : 1e4);
        // The share must equal holding times 100 over the shares issued, within 0.02. For example,
        // 1.25e9 shares gives about 13.44%.
        assertEquals(held * 100 / 9_300_000_000L, Double.parseDouble(today.get(2).replace("%", "")), 0.02);
    }

    @Test
    public void aHkStocksAnalysisRanksItsBrokersNetBuysAndTheirShares() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        View page = analysis(detail, R.id.economic_radio_group);
        // At least one row is needed to check the order of net buys.
        RecyclerView buyers = netBuyers(page, 1);
        // the seats of the broker list release, the largest net buy first
        double last = Double.MAX_VALUE;
        for (int i = 0; i < buyers.getChildCount(); i++) {
            View row = buyers.getChildAt(i);
            assertTrue(((TextView) row.findViewById(R.id.broker_name_text)).getText().toString().startsWith("经纪商"));
            // Only digits and dots are kept from the shares text before parsing.
            double shares = Double.parseDouble(((TextView) row.findViewById(R.id.shares_text)).getText().toString().replaceAll("[^0-9.]", ""));
            assertTrue(shares <= last);
            last = shares;
        }

        page.findViewById(R.id.radio_economic_percent).performClick(); // the brokers' shares: buyers and sellers, adding up to 100%
        // The percent page is a separate fragment; the test waits until it exists and its list has
        // rows.
        StartSupport.idleUntil(() -> findFragment(detail, EconomicPercentFragment.class) != null
                && ((RecyclerView) findFragment(detail, EconomicPercentFragment.class).requireView()).getAdapter().getItemCount() > 0, 20_000);
        RecyclerView shares = (RecyclerView) findFragment(detail, EconomicPercentFragment.class).requireView();
        // A 2400 px height leaves room for every row, so all of them get child views.
        shares.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        shares.layout(0, 0, 720, 2400);
        double total = 0;
        for (int i = 0; i < shares.getChildCount(); i++) {
            total += Double.parseDouble(((TextView) shares.getChildAt(i).findViewById(R.id.tv_col3)).getText().toString().replace("%", ""));
        }
        // Every row must have been laid out, so the sum below covers the whole list.
        assertEquals(shares.getAdapter().getItemCount(), shares.getChildCount());
        // Buyers' and sellers' shares must add up to 100%, within 0.05 for rounding.
        assertEquals(100, total, 0.05);
    }

    @Test
    public void aBrokerRowOpensThatBrokersHoldingDayByDayAndTheArrowsStepToTheNextBroker() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        View page = analysis(detail, R.id.economic_radio_group);
        // Two rows are needed so that the second broker's name is known before stepping to it.
        RecyclerView buyers = netBuyers(page, 2);
        String second = ((TextView) buyers.getChildAt(1).findViewById(R.id.broker_name_text)).getText().toString();
        click(buyers.getChildAt(0).findViewById(R.id.broker_name_text));
        // StartSupport.openNext builds the screen the tap started, which is the broker's
        // day-by-day holding.
        EconomicDetailActivity history = StartSupport.openNext(detail);
        RecyclerView days = history.findViewById(R.id.recycler_view);
        StartSupport.idleUntil(() -> days.getAdapter().getItemCount() > 1, 20_000);
        // Laying out the days list creates the rows read below.
        days.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 720, 1200);
        // today first; a day's holding is the day before's plus the day's change
        List<String> today = StartSupport.texts(days.getChildAt(0));
        List<String> before = StartSupport.texts(days.getChildAt(1));
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), today.get(0));
        // Today's holding must equal yesterday's plus today's change. The tolerance is 0.2% of
        // today's holding plus 100 shares, for the rounding of amounts shown with units; for
        // example, 5e7 shares allows 100100.
        assertEquals(shares(today.get(1)), shares(before.get(1)) + shares(today.get(2)), Math.abs(shares(today.get(1))) / 500 + 100);

        View next = history.findViewById(R.id.iv_next_broker);
        // The next arrow must be shown and enabled when the chosen broker is not the last in the
        // list.
        assertTrue(next.isShown() && next.isEnabled());
        next.performClick();
        // The next broker's data loads after the tap, so the test idles before reading the name.
        StartSupport.idle(500);
        assertEquals(second, ((TextView) history.findViewById(R.id.tv_broker_name)).getText().toString());
    }

    private static double shares(String text) {
        // Only digits, dots and minus signs are kept. A trailing unit scales the value by 1e8 or
        // 1e4, and no unit leaves it as is; for example, -1.5 with the 1e4 unit is -15000.
        double value = Double.parseDouble(text.replaceAll("[^0-9.-]", ""));
        return value * (text.endsWith("亿") ? 1e8 : text.endsWith("万") ? 1e4 : 1);
    }

    @Test
    public void theIndexFuturesPageLoadsItsWebPageFromTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        FuturesFragment futures = new FuturesFragment();
        // Nothing in the app opens the futures page, so the fragment is added to main's content
        // directly; commitNow creates its view at once.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, futures).commitNow();
        StartSupport.idle(1000);
        YXWebView web = find(futures.requireView(), YXWebView.class);
        // The web view's last loaded URL must be the API URL built from the futures page's path.
        assertEquals(ServerUrls.buildApiUrl("/hqzx/smart/index-futures.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aConditionAlertPickedFromTheTypesIsKeptByTheServerAsAFormRule() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Signing in with its own number gives this test an account of its own, whose rules are
        // checked at the end.
        StartSupport.signInByCode("13800000004");
        WarningSetActivity.Companion.startForResult(main, Stock.newStock("hk", "00700"), 1);
        Activity setting = build(shadowOf(main).getNextStartedActivity());
        // The value input is shown before a condition type is picked.
        assertTrue(setting.findViewById(R.id.layout_input).isShown());

        setting.findViewById(R.id.tv_condition_type).performClick();
        // The condition type opens the types list for a result; its intent is kept to match the
        // result later.
        Intent asked = shadowOf(setting).getNextStartedActivityForResult().intent;
        Activity types = build(asked);
        View list = types.findViewById(R.id.recycler_view);
        click(find(list, types.getString(R.string.warning_macd_golden)));
        // Picking a type finishes the types list at once.
        assertTrue(types.isFinishing());
        // The types list's result code and intent are handed back to the setting screen, as the
        // framework would after it finishes.
        shadowOf(setting).receiveResult(asked, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertFalse(setting.findViewById(R.id.layout_input).isShown()); // a form rule takes no value

        click(find(setting.getWindow().getDecorView(), setting.getString(R.string.save)));
        // A successful save finishes the setting screen, so the test polls until it does.
        StartSupport.idleUntil(setting::isFinishing, 10_000);
        // The rules are read back from the server, and the last form rule in the list is the one
        // just saved.
        List<StockWarningResponse.StockFormsBean> forms = await(new NewsHttpLoader().getWarning("00700", "hk")).getData().getStockForms();
        assertEquals(11, forms.get(forms.size() - 1).getFormShowType());
    }

    @Test
    public void aPriceConditionWithoutItsValueIsNotSavedAndTheSettingStaysOpen() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signInByCode("13800000005");
        WarningSetActivity.Companion.startForResult(main, Stock.newStock("hk", "00700"), 3); // a rise of more than (%)
        Activity setting = build(shadowOf(main).getNextStartedActivity());
        // Saving with the value left empty must not send the rule.
        click(find(setting.getWindow().getDecorView(), setting.getString(R.string.save)));
        StartSupport.idle(2000);
        // The setting screen stays open after a wait long enough for a save to have finished.
        assertFalse(setting.isFinishing());
        StockWarningResponse rules = await(new NewsHttpLoader().getWarning("00700", "hk")).getData();
        // The account's rules for the stock stay empty: neither notification nor form rules were
        // saved.
        assertTrue(rules.getStockNtfs().isEmpty() && rules.getStockForms().isEmpty());
    }
}
