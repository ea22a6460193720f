package com.fentalor.stock.module.quote.stockquote;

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

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockQuoteFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.StockTraditionalQuoteFragment;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kline.KLineChartView;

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
    public void aHkStockOpensInTheClassicQuoteAndTheBarSwitchesToTheStandardOne() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        StartSupport.idleUntil(() -> findFragment(detail, StockTraditionalQuoteFragment.class) != null, 10_000);

        detail.findViewById(R.id.quote_type).performClick();
        StartSupport.idleUntil(() -> findFragment(detail, StockQuoteFragment.class) != null
                && findFragment(detail, StockTraditionalQuoteFragment.class) == null, 10_000);
    }

    @Test
    public void theBarsFavouriteAddsTheStockToTheWatchlist() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("00700", "腾讯控股");
        Stock stock = Stock.newStock("hk", "00700");
        assertFalse(SingleManager.getOptStockManager().isOptional(stock));
        detail.findViewById(R.id.favorite).performClick();
        assertTrue(SingleManager.getOptStockManager().isOptional(stock));
    }

    @Test
    public void aTapOnTheTimeSharingChartOpensTheLandscapeCharts() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("AAPL", "苹果");
        click(find(detail.findViewById(R.id.charts_port_layout), "五日"));
        StartSupport.idle(2000);
        View chart = detail.findViewById(R.id.time_sharing_view);
        float x = chart.getWidth() / 2f;
        float y = chart.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle(1000);
        Activity land = build(shadowOf(detail).getNextStartedActivity());
        assertTrue(land instanceof StockQuoteLandActivity);
        TimeSharingView landChart = land.findViewById(R.id.time_sharing_view);
        StartSupport.idleUntil(() -> landChart.getDays() > 0 && landChart.isShown(), 10_000);
    }

    /** Tab 0 (watchlist) -> its search -> the typed code -> the security's row -> the stock detail. */
    static StockDetailActivity openFromWatchlistSearch(String code, String name) throws Exception {
        FragmentActivity main = StartSupport.startApp();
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

    /** The first shown text view whose text holds this text, clickable row or not. */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
