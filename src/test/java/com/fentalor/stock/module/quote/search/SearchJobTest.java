package com.fentalor.stock.module.quote.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.nav.GotoIntentResolver;
import cache.StockCache;

/**
 * Search (jobs.md 6) from the program's start, against the server stand-in: the global search of the
 * watchlist tab with its hot list and keyword history, and the security picker the app's search link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void globalSearchShowsHotStocksFindsTheTypedCodeAddsItAndKeepsTheKeyword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 0);
        main.findViewById(R.id.iv_search).performClick();
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup hot = search.findViewById(R.id.hot_stock_view);
        StartSupport.idleUntil(() -> hot.isShown() && find(hot, "") != null, 20_000);

        ((EditText) search.findViewById(R.id.et_search)).setText("00700");
        StartSupport.idleUntil(() -> find(decor(search), "腾讯控股") != null, 20_000);
        View row = (View) find(decor(search), "腾讯控股").getParent();
        row.findViewById(R.id.iv_like).performClick();
        assertTrue(SingleManager.getOptStockManager().isOptional(Stock.newStock("hk", "00700")));

        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("00700", detail.getStringExtra("KEY_CODE"));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        StartSupport.idleUntil(() -> find(search.findViewById(R.id.history_view), "00700") != null, 5_000);
    }

    @Test
    public void thePickerFromTheSearchLinkOpensTheChosenStockAndRemembersIt() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        GotoIntentResolver.canHandle(main, "fentaLor-goto://search");
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.search_key_et)).setText("AAPL");
        StartSupport.idleUntil(() -> find(picker.findViewById(R.id.recycler_view), "苹果") != null, 20_000);

        clickRow(find(picker.findViewById(R.id.recycler_view), "苹果"));
        Intent detail = shadowOf(picker).getNextStartedActivity();
        assertEquals("AAPL", detail.getStringExtra("KEY_CODE"));
        assertEquals("AAPL", StockCache.getInstance().getHistory().get(0).getCode());
    }

    static View decor(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The shown TextView whose text contains this text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)
                && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding this view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void clickRow(View view) {
        rowOf(view).performClick();
    }
}
