package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockTraditionalQuoteFragment;
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.quote.DeepRow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import condition.WarningCondition;
import io.reactivex.rxjava3.core.Observable;

import kline.KLineChartView;
import tab.DeepAdapter;

/**
 * Stock detail and its charts (jobs.md 5) against the server stand-in, opened as a user does: the watchlist's
 * search, a typed code, the security's row.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailJobTest {

    @Test
    public void aSearchedStockShowsItsQuoteAndKLines() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        View page = detail.getWindow().getDecorView();
        TextView price = page.findViewById(R.id.tv_price_now);
        StartSupport.idleUntil(() -> price.getText().toString().matches("\\d+\\.\\d+"), 20_000);
        assertNotNull(find(page.findViewById(R.id.stock_title), "(AAPL.US)"));

        ChartsPortLayout charts = page.findViewById(R.id.charts_port_layout);
        click(find(charts, "日K"));
        StartSupport.idleUntil(() -> findView(charts, KLineChartView.class) != null
                && findView(charts, KLineChartView.class).getScreenEndNode() != null, 20_000);
    }

    @Test
    public void aUsStocksDepthBookShowsTheServersBidAndAskLevelsToAUserWithUsDepth() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234579");
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        StartSupport.idleUntil(() -> findView(detail.getWindow().getDecorView(), DeepLayout.class) != null
                && ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter().getItemCount() > 0, 20_000);
        DeepAdapter book = (DeepAdapter) ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter();
        assertEquals(10, book.getItemCount());
        for (int i = 0; i < book.getItemCount(); i++) {
            DeepRow row = book.getDataList().get(i);
            assertTrue(row.getBid().getPriceValue() < row.getAsk().getPriceValue() && row.getBid().getVolume() > 0);
            if (i > 0) {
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
        StartSupport.idle(3000);
        assertEquals(0, ((RecyclerView) findView(detail.getWindow().getDecorView(), DeepLayout.class).findViewById(R.id.fund_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aHkStockOpensInTheClassicQuoteAndTheBarSwitchesToTheStandardOne() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        StartSupport.idleUntil(() -> findFragment(detail, StockTraditionalQuoteFragment.class) != null, 10_000);

        detail.findViewById(R.id.quote_type).performClick();
        StartSupport.idleUntil(() -> findFragment(detail, StockQuoteFragment.class) != null
                && findFragment(detail, StockTraditionalQuoteFragment.class) == null, 10_000);
    }

    @Test
    public void theBarsFavouriteAddsTheStockToTheWatchlistAndTakesItOut() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        Stock stock = Stock.newStock("hk", "00700");
        boolean kept = SingleManager.getOptStockManager().isOptional(stock);
        detail.findViewById(R.id.favorite).performClick();
        assertEquals(!kept, SingleManager.getOptStockManager().isOptional(stock));
        detail.findViewById(R.id.favorite).performClick();
        assertEquals(kept, SingleManager.getOptStockManager().isOptional(stock));
    }

    @Test
    public void aTapOnTheTimeSharingChartOpensTheLandscapeCharts() throws Exception {
        Activity land = openLandscapeCharts();
        assertTrue(land.findViewById(R.id.chat_container).getHeight() > land.getWindow().getDecorView().getHeight() / 2);
    }

    /** The watchlist's search -> AAPL's detail -> its five-day chart -> a tap: the landscape charts, drawn. */
    private static Activity openLandscapeCharts() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        click(find(detail.findViewById(R.id.charts_port_layout), "五日"));
        StartSupport.idle(2000);
        tap(detail.findViewById(R.id.time_sharing_view));
        Activity land = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(land instanceof StockQuoteLandActivity);
        TimeSharingView chart = land.findViewById(R.id.time_sharing_view);
        StartSupport.idleUntil(() -> chart.getDays() > 0 && chart.isShown() && chart.getHeight() > 0, 10_000);
        return land;
    }

    /** A tap at the view's middle. */
    private static void tap(View view) {
        tap(view, 0.5f, 0.5f);
    }

    /** A tap at these shares of the view's width and height. */
    private static void tap(View view, float xShare, float yShare) {
        float x = view.getWidth() * xShare;
        float y = view.getHeight() * yShare;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle(1000);
    }

    @Test
    public void aPriceAlertSetFromTheBarIsKeptByTheServer() throws Exception {
        Activity alertSetting = openNewPriceAlert();
        ((EditText) alertSetting.findViewById(R.id.edit_input)).setText("400");
        click(find(alertSetting.getWindow().getDecorView(), "保存"));
        StartSupport.idleUntil(alertSetting::isFinishing, 10_000);

        List<StockWarningResponse.StockNtfsBean> rules = await(new NewsHttpLoader().getWarning("00700", "hk")).getData().getStockNtfs();
        StockWarningResponse.StockNtfsBean rule = rules.get(rules.size() - 1);
        assertEquals(400 * WarningCondition.INSTANCE.getValueScale(rule.getNtfType()), rule.getNtfValue(), 1e-6);
    }

    @Test
    public void aPriceAlertOfZeroIsRefusedAndTheSettingStaysOpen() throws Exception {
        Activity alertSetting = openNewPriceAlert();
        ((EditText) alertSetting.findViewById(R.id.edit_input)).setText("0");
        click(find(alertSetting.getWindow().getDecorView(), "保存"));
        StartSupport.idle(2000);
        assertFalse(alertSetting.isFinishing());
        for (StockWarningResponse.StockNtfsBean rule : await(new NewsHttpLoader().getWarning("00700", "hk")).getData().getStockNtfs()) {
            assertTrue(rule.getNtfValue() > 0);
        }
    }

    /** A signed-in user opens Tencent's detail, the bar's alerts and their "add": the new alert's setting. */
    private static Activity openNewPriceAlert() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signInByCode("13800000002");

        StockDetailActivity detail = openFromWatchlistSearch(main, "00700", "腾讯控股");
        detail.findViewById(R.id.warning).performClick();
        Activity alerts = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(alerts instanceof StockWarningActivity);
        click(find(alerts.getWindow().getDecorView(), "添加"));
        Activity alertSetting = build(shadowOf(alerts).getNextStartedActivity());
        StartSupport.idle(1000);
        return alertSetting;
    }

    /** The first answer of a request, the main looper running meanwhile (the loaders answer on it). */
    static <T> T await(Observable<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.subscribe(answer::set);
        StartSupport.idleUntil(() -> answer.get() != null, 10_000);
        return answer.get();
    }

    /** Tab 0 (watchlist) -> its search -> the typed code -> the security's row -> the stock detail. */
    static StockDetailActivity openFromWatchlistSearch(String code, String name) throws Exception {
        return openFromWatchlistSearch(StartSupport.startApp(), code, name);
    }

    static StockDetailActivity openFromWatchlistSearch(FragmentActivity main, String code, String name) throws Exception {
        StartSupport.showTab(main, 0).requireView().findViewById(R.id.iv_search).performClick();
        Activity search = build(shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText(code);
        View results = search.getWindow().getDecorView();
        StartSupport.idleUntil(() -> find(results, name) != null, 20_000);
        click(find(results, name));
        StockDetailActivity detail = (StockDetailActivity) build(shadowOf(search).getNextStartedActivity());
        StartSupport.idle(1000);
        return detail;
    }

    /** Taps the view, or the nearest of its parents that takes taps (a list row, a tab). */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).isVisible()) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T> T findView(View view, Class<T> type) {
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
}
