/*
 * Checks the constituent list that PlateConstituentFragment shows under an index's quote page,
 * with each index opened through StockDetailJobTest.openFromWatchlistSearch against the stub
 * server. The tests cover the constituent names of one index, the sort order the change-rate
 * header shows and its reversal on a tap, and, on a phone-sized screen, that a drag brings rows
 * fully into view and a tap opens the stock. constituents waits for the fragment and at least two
 * rows, then returns its StockRankAdapter. rocs reads each row's change rate in list order, and
 * isSorted checks that order in either direction.
 */
package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findFragment;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.bean.market.MarketQuoteBean;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.stockquote.port.fragment.PlateConstituentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An index's constituents (jobs.md 5, PlateConstituentFragment) on the standard quote page of an index opened by its
 * code, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstituentJobTest {

    @Test
    public void aUsIndexOpenedByItsCodeListsItsConstituents() throws Exception {
        // An index is opened by typing its code in the watchlist search and picking the row with
        // its name.
        StockDetailActivity detail = openFromWatchlistSearch(".DJI", "道琼斯指数");
        StockRankAdapter list = constituents(detail);
        Set<String> names = new HashSet<>();
        for (MarketQuoteBean row : list.getDataList()) {
            names.add(row.name);
        }
        // The list must hold exactly the four constituents, no more.
        assertEquals(4, list.getItemCount());
        // Names are compared as a set, so their order in the list does not matter.
        assertEquals(Set.of("苹果", "微软", "英伟达", "亚马逊"), names); // the stand-in's Dow Jones
        // an index has no option chain, profile or notices: the quote page is its only page
        assertEquals(View.GONE, detail.findViewById(R.id.detail_tab_layout).getVisibility());
    }

    @Test
    public void theConstituentsComeInTheOrderTheirHeaderShowsAndATapOnItReversesIt() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch(".IXIC", "纳斯达克综合指数");
        StockRankAdapter list = constituents(detail);
        // The change-rate header is the text view inside title_container that shows the
        // change-rate label.
        TextView roc = (TextView) find(findFragment(detail, PlateConstituentFragment.class).requireView().findViewById(R.id.title_container),
                detail.getString(R.string.optionalStockManager_roc));
        // Index 2 of the compound drawables is the right-hand one; the descending icon there marks
        // the starting sort.
        assertEquals(R.drawable.ic_sort_desc, shadowOf(roc.getCompoundDrawables()[2]).getCreatedFromResId());
        // The failure message prints the rates, so a wrong order can be seen in the report.
        assertTrue(rocs(list).toString(), isSorted(rocs(list), -1));

        // The header's icon flips to ascending at once on the tap.
        roc.performClick();
        assertEquals(R.drawable.ic_sort_asc, shadowOf(roc.getCompoundDrawables()[2]).getCreatedFromResId());
        // The rows come back in the new order later, so the test polls. Requiring "not descending"
        // rules out lists where all rates are equal, which count as sorted both ways.
        StartSupport.idleUntil(() -> isSorted(rocs(list), 1) && !isSorted(rocs(list), -1), 20_000);
    }

    /**
     * 360 x 720 dp at xhdpi gives a 720 x 1440 px screen, small enough that the rows start below
     * the quote and chart.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void onAPhoneTheRowsUnderAnIndexsQuoteAndChartAreReachedByADragAndATapOpensTheStock() throws Exception {
        StockDetailActivity detail = openFromWatchlistSearch("HSTECH", "恒生科技指数");
        constituents(detail);
        RecyclerView rows = findFragment(detail, PlateConstituentFragment.class).requireView().findViewById(R.id.recycler_view);
        // a drag up on the list scrolls the quote and chart away
        long time = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 40, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, -560, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, -560, 0));
        // Gives the nested scroll time to move the quote and chart away.
        StartSupport.idle(1000);
        TextView tencent = find(rows, "腾讯控股");
        assertNotNull(tencent);
        Rect seen = new Rect();
        // The row's text counts as seen only when it is shown and its visible rectangle is as tall
        // as the view, so it is not clipped at an edge.
        assertTrue(tencent.isShown() && tencent.getGlobalVisibleRect(seen) && seen.height() == tencent.getHeight());
        click(tencent);
        // The tap queues a new detail intent, which StockDetailJobTest.build turns into a running
        // activity.
        StockDetailActivity stock = (StockDetailActivity) StockDetailJobTest.build(shadowOf(detail).getNextStartedActivity());
        TextView name = stock.findViewById(R.id.stock_name_tv);
        // The new page's name field is filled by a quote request, so the test polls for the
        // constituent's name.
        StartSupport.idleUntil(() -> name.getText().toString().equals("腾讯控股"), 10_000);
    }

    /** The constituent list of the detail's quote page, once its rows came. */
    private static StockRankAdapter constituents(StockDetailActivity detail) {
        // The fragment is added only after the index's quote loads, so its existence is awaited
        // before its view is read.
        StartSupport.idleUntil(() -> findFragment(detail, PlateConstituentFragment.class) != null, 20_000);
        RecyclerView rows = findFragment(detail, PlateConstituentFragment.class).requireView().findViewById(R.id.recycler_view);
        StockRankAdapter list = (StockRankAdapter) rows.getAdapter();
        // More than one row is required, so isSorted always has at least one pair to compare.
        StartSupport.idleUntil(() -> list.getItemCount() > 1, 20_000);
        return list;
    }

    private static List<Double> rocs(StockRankAdapter list) {
        List<Double> rocs = new ArrayList<>();
        for (MarketQuoteBean row : list.getDataList()) {
            // Each rate comes from the row's quote data, in the order the adapter holds the rows.
            rocs.add(row.quoteInfo.getQuote_data().getRoc());
        }
        return rocs;
    }

    /** Whether each value is at least (direction 1) or at most (-1) the one before it. */
    private static boolean isSorted(List<Double> values, int direction) {
        // Example: for [3, 2, 2] with direction -1, compare(2, 3) = -1 times -1 gives 1 and
        // compare(2, 2) gives 0, so the list is sorted. With direction 1 the first product is -1
        // and it is not. Empty and single-value lists are always sorted.
        for (int i = 1; i < values.size(); i++) {
            if (Double.compare(values.get(i), values.get(i - 1)) * direction < 0) {
                return false;
            }
        }
        return true;
    }
}
