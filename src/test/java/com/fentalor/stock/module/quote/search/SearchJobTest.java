package com.fentalor.stock.module.quote.search;

import static com.fentalor.stock.StartSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.nav.GotoIntentResolver;
import app.setting.GlobalSettingManager;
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

    @Test
    public void thePickerRefusesToAddOnceTheWatchlistIsFull() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        GotoIntentResolver.canHandle(main, "fentaLor-goto://search");
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SingleManager.getOptStockManager().addStock(0, Stock.newStock("hk", "HSI", "恒生指数"));
        int count = SingleManager.getOptStockManager().getStocks(0).size();
        // a limit of the watchlist's size makes it full
        for (String env : new String[]{"prd", "sit", "uat"}) {
            JsonObject setting = JsonParser.parseString(MMKV.defaultMMKV().getString("global_setting_" + env, "")).getAsJsonObject();
            setting.getAsJsonObject("paramConfig").addProperty("opt_stocks_maxNum", count);
            MMKV.defaultMMKV().edit().putString("global_setting_" + env, setting.toString());
        }
        GlobalSettingManager.getInstance().refreshSetting();
        assertTrue(SingleManager.getOptStockManager().isOptionalFull());
        ((EditText) picker.findViewById(R.id.search_key_et)).setText("MSFT");
        StartSupport.idleUntil(() -> find(picker.findViewById(R.id.recycler_view), "微软") != null, 20_000);

        View row = (View) find(picker.findViewById(R.id.recycler_view), "微软").getParent();
        rowOf(row).findViewById(R.id.stock_select_iv).performClick();
        assertFalse(SingleManager.getOptStockManager().isOptional(Stock.newStock("us", "MSFT")));
    }

    static View decor(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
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
