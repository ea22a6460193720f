/*
 * Robolectric tests that start StockFinanceActivity directly, passing a Stock built from market
 * and code under the KEY_STOCK extra after StartSupport.startServers. The tests check the chart
 * page and then switch to the list page by clicking radio_list. That click puts a fragment tagged
 * "TEXT" into the screen's fragment manager. The fragment's class depends on the market:
 * FinanceListFragment for hk and AshareFinanceListFragment for sh. The last test rebuilds the
 * screen from its saved state and counts the fragments tagged "CHART".
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The financials screen (jobs.md 5; nothing in the app opens it, so the test starts it with a stock) against the
 * server stand-in's statements: the chart page, the list page, the A-share list and a security without statements.
 */
@RunWith(RobolectricTestRunner.class)
public class StockFinanceJobTest {

    @Test
    public void theChartsAndTheListShowTheStatementsOfTheServer() {
        StockFinanceActivity screen = open("hk", "00700");
        ViewGroup income = screen.findViewById(R.id.income_chart);
        // The chart counts as loaded once it holds exactly five children. The wait gives up after
        // 10 s.
        StartSupport.idleUntil(() -> income.getChildCount() == 5, 10_000);

        screen.findViewById(R.id.radio_list).performClick();
        // The fixed 500 ms idle lets the fragment transaction commit before the fragment is looked
        // up by tag.
        StartSupport.idle(500);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("TEXT") instanceof FinanceListFragment);
        TextView revenue = screen.getSupportFragmentManager().findFragmentByTag("TEXT").requireView().findViewById(R.id.tv_total_revenues);
        // A revenue text ending in 亿 shows that a formatted figure arrived from the server; an
        // empty label would fail the wait.
        StartSupport.idleUntil(() -> revenue.getText().toString().endsWith("亿"), 10_000);
    }

    @Test
    public void anAShareListsItsStatementBriefs() {
        StockFinanceActivity screen = open("sh", "600519");
        screen.findViewById(R.id.radio_list).performClick();
        StartSupport.idle(500);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("TEXT") instanceof AshareFinanceListFragment);
        TextView assets = screen.getSupportFragmentManager().findFragmentByTag("TEXT").requireView().findViewById(R.id.tv_total_assets);
        StartSupport.idleUntil(() -> assets.getText().toString().endsWith("亿"), 10_000);
    }

    @Test
    public void aSecurityWithoutStatementsShowsTheEmptyState() {
        StockFinanceActivity screen = open("hk", "HSI");
        StateLayout chart = screen.findViewById(R.id.state_income_chart);
        // Both the chart page and, below, the list page must show their StateLayout's empty view
        // for this security.
        StartSupport.idleUntil(() -> chart.getEmptyView() != null && chart.getEmptyView().isShown(), 10_000);

        screen.findViewById(R.id.radio_list).performClick();
        StartSupport.idle(500);
        StateLayout list = screen.getSupportFragmentManager().findFragmentByTag("TEXT").requireView().findViewById(R.id.state_income);
        StartSupport.idleUntil(() -> list.getEmptyView() != null && list.getEmptyView().isShown(), 10_000);
        // The list's revenue label stays empty, so no figure was written beside the empty state.
        assertEquals("", ((TextView) list.findViewById(R.id.tv_total_revenues)).getText().toString());
    }

    /** A turned screen (recreated with its saved state) keeps one chart page, not the restored one and a new one. */
    @Test
    public void aTurnedScreenKeepsOneChartPage() {
        StartSupport.startServers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFinanceActivity.class);
        intent.putExtra("KEY_STOCK", Stock.newStock("hk", "00700"));
        // recreate() destroys the activity after setup and rebuilds it with its saved state, as a
        // rotation does. The restored "CHART" fragment then exists before onCreate runs again.
        StockFinanceActivity screen = Robolectric.buildActivity(StockFinanceActivity.class, intent).setup().recreate().get();
        StartSupport.idle(500);
        // Exactly one fragment tagged "CHART" may remain; two would mean the restored page and a
        // newly added one.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> "CHART".equals(f.getTag())).count());
    }

    private static StockFinanceActivity open(String market, String code) {
        StartSupport.startServers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockFinanceActivity.class);
        intent.putExtra("KEY_STOCK", Stock.newStock(market, code));
        StockFinanceActivity screen = Robolectric.buildActivity(StockFinanceActivity.class, intent).setup().get();
        StartSupport.idle(500);
        return screen;
    }
}
