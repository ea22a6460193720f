package com.fentalor.stock.module.quote.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nav.GotoIntentResolver;

/**
 * The watchlist (jobs.md 3) from the program's start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobTest {

    @Test
    public void theIntradayLinkListsTheStocksOpenToIntradayMarginAndOpensOne() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        GotoIntentResolver.canHandle(main, "fentaLor-goto://intraday_stocks?market=hk");
        OptIntradayStockActivity list = StartSupport.openNext(main);
        StartSupport.idleUntil(() -> intradayRow(list, "00700.HK") != null, 10_000);
        View row = intradayRow(list, "00700.HK");
        assertEquals("腾讯控股", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_leverage_ratio)).getText().toString());
        assertEquals("20000", ((TextView) row.findViewById(R.id.tv_min_deposit)).getText().toString());

        row.performClick();
        assertEquals("00700", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_CODE"));
    }

    /** The intraday list's row of this code, or null. */
    private static View intradayRow(OptIntradayStockActivity list, String code) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.tv_code);
            if (shown != null && shown.getText().toString().equals(code)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
