package com.fentalor.stock.module.quote.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.search.SearchAllActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.InitSettingActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.optstock.api.OptGetResponse;
import com.yx.basic.model.optstock.api.OptLoader;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.nav.GotoIntentResolver;
import event.OptStockChangedEvent;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The watchlist (jobs.md 3) from the program's start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void eachGroupPageShowsItsStocksWithTheirQuotes() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.SECOND_PHONE);
        Fragment tab = StartSupport.showTab(main, 0);
        // the stand-in's groups of this account: all, HK, US and its own 科技; a row: name and code, price, change
        StartSupport.idleUntil(() -> isPrice(price(page(tab), "09988.HK")) && isPrice(price(page(tab), "AAPL.US")), 20_000);
        // the server's groups hold the stocks' ids alone: each row is named as its quote names the stock
        StartSupport.idleUntil(() -> StartSupport.texts(row(page(tab), "09988.HK")).contains("阿里巴巴-SW"), 5_000);

        groupTab(tab, "科技").performClick();
        StartSupport.idleUntil(() -> row(page(tab), "09988.HK") == null && isPrice(price(page(tab), "AAPL.US"))
                && isPrice(price(page(tab), "00700.HK")), 10_000);

        // the tab asks the server again while it shows, and is told that nothing newer is there: its list stays
        AtomicInteger changes = new AtomicInteger();
        Disposable counting = SingleManager.getRxBus().toObservable(OptStockChangedEvent.class).subscribe(event -> changes.incrementAndGet());
        StartSupport.idle(3000);
        counting.dispose();
        assertEquals(0, changes.get());
    }

    @Test
    public void anAShareAddedFromItsPageShowsInTheAShareGroup() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class,
                GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=sh&code=600519")).setup().get();
        StartSupport.idle(1000);
        detail.findViewById(R.id.favorite).performClick();
        Fragment tab = StartSupport.showTab(main, 0);
        StartSupport.idle(1000);
        groupTab(tab, main.getString(R.string.basic_hs_stock)).performClick();
        StartSupport.idleUntil(() -> isPrice(price(page(tab), "600519.SH")), 10_000);
    }

    @Test
    public void anOtcFundAddedFromTheSearchShowsInTheFundGroupWithItsNetValue() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment tab = StartSupport.showTab(main, 0);
        main.findViewById(R.id.iv_search).performClick();
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("HK0000000011");
        StartSupport.idleUntil(() -> StartSupport.find(search.getWindow().getDecorView(), "稳健港元货币基金") != null, 20_000);
        ((View) StartSupport.find(search.getWindow().getDecorView(), "稳健港元货币基金").getParent()).findViewById(R.id.iv_like).performClick();
        search.finish();
        groupTab(tab, main.getString(R.string.basic_fund)).performClick();
        StartSupport.idleUntil(() -> isPrice(price(page(tab), "HK0000000011.FUND")), 10_000);
        // the watchlist as the next test's user finds it: on the all group, without the fund
        groupTab(tab, main.getString(R.string.basic_all)).performClick();
        SingleManager.getOptStockManager().deleteStock(0, Stock.newStock("fund", "HK0000000011"), true);
        StartSupport.idle(1000);
    }

    @Test
    public void aUsOptionStarredFromItsPageShowsInTheUsOptionGroupAndOnTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.THIRD_PHONE);
        // an AAPL call expiring next Friday, as the option chain lists it
        String code = "AAPL" + LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.next(DayOfWeek.FRIDAY))
                .format(DateTimeFormatter.ofPattern("yyMMdd")) + "C00200000";
        StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class,
                GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=usoption&code=" + code)).setup().get();
        StartSupport.idle(1000);
        detail.findViewById(R.id.favorite).performClick();
        Fragment tab = StartSupport.showTab(main, 0);
        StartSupport.idle(1000);
        groupTab(tab, main.getString(R.string.basic_us_option)).performClick();
        StartSupport.idleUntil(() -> StartSupport.texts(page(tab)).stream().anyMatch(text -> text.startsWith(code))
                && serverGroup(main.getString(R.string.basic_us_option)).contains(code), 10_000);
        // the watchlist as the next test's user finds it: on its first group, all, without the option
        ((ViewGroup) ((ViewGroup) tab.requireView().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(0).performClick();
        SingleManager.getOptStockManager().deleteStock(0, Stock.newStock("usoption", code), true);
        StartSupport.idle(1000);
    }

    /** The watchlist page on screen: the group page the pager has resumed. */
    private static View page(Fragment tab) {
        return shown(tab.getChildFragmentManager(), OptStockFragment.class);
    }

    /** The view of the resumed fragment of this type under these fragments (the page its pager shows), or null. */
    private static View shown(FragmentManager fragments, Class<?> type) {
        for (Fragment fragment : fragments.getFragments()) {
            View view = type.isInstance(fragment) && fragment.isResumed() ? fragment.getView()
                    : shown(fragment.getChildFragmentManager(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The group tab with this title. */
    private static View groupTab(Fragment tab, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.requireView().findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString().equals(title)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no group tab " + title);
    }

    private static boolean isPrice(String text) {
        return text != null && text.matches("\\d+\\.\\d+");
    }

    @Test
    public void editingTheWatchlistSticksAStockToTheTopAndDeletesOneOnTheServer() throws Exception {
        OptStockEditActivity edit = openEditScreen(StartSupport.PHONE);
        // a row: check box, name and code, stick-to-top, drag handle; the stocks the guest had went up at the first
        // sign-in (the guest's first stocks, or those an earlier test's account left in the app)
        StartSupport.idleUntil(() -> codes(editPage(edit), ".HK").size() >= 2 && !codes(editPage(edit), ".US").isEmpty(), 5_000);
        List<String> hk = codes(editPage(edit), ".HK");
        String top = hk.get(hk.size() - 1);
        String us = codes(editPage(edit), ".US").get(0);
        // the all group keeps each place's market: the last HK stock goes to the first HK place
        row(editPage(edit), top).getChildAt(2).performClick();
        assertEquals(top, SingleManager.getOptStockManager().getStocks(0).get(0).getCode() + ".HK");
        StartSupport.idle(300);

        row(editPage(edit), us).performClick();
        editPage(edit).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> {
            List<String> codes = serverGroup(edit.getString(R.string.basic_all));
            return codes.indexOf(top.replace(".HK", "")) == 0 && !codes.contains(us.replace(".US", ""));
        }, 10_000);
        assertNull(row(editPage(edit), us));
    }

    @Test
    public void draggingARowByItsHandleReordersTheWatchlistOnTheServer() throws Exception {
        OptStockEditActivity edit = openEditScreen(StartSupport.SECOND_PHONE);
        StartSupport.idleUntil(() -> codes(editPage(edit), ".HK").size() + codes(editPage(edit), ".US").size() >= 3, 5_000);
        RecyclerView list = editPage(edit).findViewById(R.id.recycler_view);
        // the stand-in's 全部 of this account: 00700, AAPL, 09988; the all group keeps each place's market, so the
        // first HK stock dragged below the third row goes to the other HK stock's place
        String first = code(list.getChildAt(0));
        String third = code(list.getChildAt(2));

        // the first row's handle held and moved two rows down, then let go; while it is held each move is followed
        // by the list's layout pass alone (the drag's auto-scroll asks for every next frame, so no idling)
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        View handle = row.getChildAt(3);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 21; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() / 10f, 0));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y + 2.1f * row.getHeight(), 0));
        StartSupport.idleUntil(() -> {
            List<String> codes = serverGroup(edit.getString(R.string.basic_all));
            return codes.indexOf(third) >= 0 && codes.indexOf(third) < codes.indexOf(first);
        }, 10_000);
    }

    /** Starts the app, signs in with the kept account of this phone and opens the watchlist tab's edit screen. */
    private static OptStockEditActivity openEditScreen(String phone) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, phone);
        Fragment tab = StartSupport.showTab(main, 0);
        tab.requireView().findViewById(R.id.edit_button).performClick();
        return StartSupport.openNext(main);
    }

    /** The code (without its market) shown in this edit row: its last text. */
    private static String code(View row) {
        List<String> texts = StartSupport.texts(row);
        String code = texts.get(texts.size() - 1);
        return code.substring(0, code.lastIndexOf('.'));
    }

    @Test
    public void aGroupAddedFromTheEditScreenTakesTheSelectedStockOnTheServer() throws Exception {
        OptStockEditActivity edit = openEditScreen(StartSupport.SECOND_PHONE);
        StartSupport.idleUntil(() -> row(editPage(edit), "09988.HK") != null, 5_000);
        row(editPage(edit), "09988.HK").performClick();
        editPage(edit).findViewById(R.id.tv_update_group).performClick();
        View groups = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartSupport.idle(300);

        // the group dialog's "+" asks for the new group's name
        StartSupport.clickText(groups, "+");
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_input)).setText("长线");
        name.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idle(300);
        StartSupport.clickText(groups, "长线");
        groups.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> serverGroup("长线").equals(List.of("09988")), 10_000);
    }

    @Test
    public void theFirstRunPicksAddTheChosenStockAndItsSettingsSwitchSmartSortBeforeTheMainScreen() throws Exception {
        StartSupport.startApp();
        // nothing in the app opens the first-run picks: started as the manifest registers them
        HotStockActivity hot = Robolectric.buildActivity(HotStockActivity.class).setup().get();
        StartSupport.idleUntil(() -> StartSupport.find(hot.findViewById(R.id.list_view), "美团-W") != null, 10_000);
        View pick = StartSupport.find(hot.findViewById(R.id.list_view), "美团-W");
        while (pick.getId() != R.id.content) {
            pick = (View) pick.getParent();
        }
        pick.performClick();
        hot.findViewById(R.id.tv_add).performClick();
        assertTrue(SingleManager.getOptStockManager().isOptional(Stock.newStock("hk", "03690")));

        InitSettingActivity settings = Robolectric.buildActivity(InitSettingActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        boolean sorted = SingleManager.getOptStockManager().isSortFlagOn();
        settings.findViewById(R.id.smart_sort_switch).performClick();
        assertEquals(!sorted, SingleManager.getOptStockManager().isSortFlagOn());
        settings.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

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

    /** The codes of the stand-in's group of this name for the signed-in user, in its order (none: empty). */
    private static List<String> serverGroup(String name) {
        AtomicReference<OptGetResponse> answer = new AtomicReference<>();
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        new OptLoader().getStocksFromNet(0).subscribe(response -> {
            answer.set(response.getData());
            answered.set(true);
        }, error -> answered.set(true));
        StartSupport.idleUntil(answered::get, 5_000);
        List<String> codes = new ArrayList<>();
        // no data: the stand-in holds nothing newer than version 0 yet (806916), as before the first upload
        for (OptGetResponse.GroupBean group : answer.get() == null ? new ArrayList<OptGetResponse.GroupBean>() : answer.get().group) {
            if (group.gname.equals(name) && group.list != null) {
                group.list.forEach(stock -> codes.add(stock.code));
            }
        }
        return codes;
    }

    /** The codes shown under this view that end with this market suffix, in their order. */
    private static List<String> codes(View view, String suffix) {
        List<String> codes = new ArrayList<>();
        StartSupport.texts(view).stream().filter(text -> text.endsWith(suffix)).forEach(codes::add);
        return codes;
    }

    /** The edit screen's page on screen. */
    private static View editPage(OptStockEditActivity edit) {
        return shown(edit.getSupportFragmentManager(), OptStockEditFragment.class);
    }

    /** The shown row holding this code, or null. */
    private static ViewGroup row(View view, String code) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(code)) {
            return (ViewGroup) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = row(((ViewGroup) view).getChildAt(i), code);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The price shown in the row of this code, or null while there is no such row. */
    private static String price(View view, String code) {
        ViewGroup row = row(view, code);
        return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
    }
}
