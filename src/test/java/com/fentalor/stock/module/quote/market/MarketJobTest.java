package com.fentalor.stock.module.quote.market;

import static com.fentalor.stock.StartSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.yx.basic.common.webview.YXWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.nav.GotoIntentResolver;
import app.util.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The market tab (jobs.md 4) against the server stand-in: the main screen's second tab opens the market
 * container on the HK page, whose rank sections show the stand-in's stocks. A tall screen lays out the
 * whole page, as a user would scroll it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void theMarketTabShowsTheHkRanksOfTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        assertTrue(market instanceof MarketContainerFragment);
        StartSupport.idleUntil(() -> shows(market.requireView(), "腾讯控股"), 30_000);
    }

    @Test
    public void aHotIndustryCardShowsItsLeadingStockAndOpensThePlate() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        // 热门行业: a card for each of the stand-in's HK plates, with the constituent rising most
        StartSupport.idleUntil(() -> shows(market.requireView(), "金融业")
                && List.of("汇丰控股", "友邦保险").contains(hotCard(market, "金融业").<TextView>findViewById(R.id.tv_stock_name).getText().toString()), 30_000);
        hotCard(market, "金融业").performClick();
        open(main, StockDetailActivity.class);
    }

    /** The 热门行业 card of this plate. */
    private static View hotCard(Fragment market, String plate) {
        View card = find(market.requireView(), plate);
        while (card.getId() != R.id.ll_hot_panel_item) {
            card = (View) card.getParent();
        }
        return card;
    }

    @Test
    public void theUsPageShowsTheUsRanksOfTheServer() throws Exception {
        Fragment market = marketPage(StartSupport.startApp(), "美股市場");
        StartSupport.idleUntil(() -> shows(market.requireView(), "苹果"), 30_000);
    }

    @Test
    public void theUsPagesPreAndAfterHoursEntranceOpensItsRankOfTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = marketPage(main, "美股市場");
        StartSupport.idleUntil(() -> tap(market.requireView(), "盤前盤後榜"), 30_000);
        Activity rank = open(main, PreAfterStockActivity.class);
        StartSupport.idleUntil(() -> shows(rank.getWindow().getDecorView(), "苹果"), 30_000);
    }

    @Test
    public void thePreAndAfterHoursPriceAndChangeRateColumnsSortTheRowsBothWays() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = marketPage(main, "美股市場");
        StartSupport.idleUntil(() -> tap(market.requireView(), "盤前盤後榜"), 30_000);
        PreAfterStockActivity rank = open(main, PreAfterStockActivity.class);
        // the pre-market page: a row is name and code, price, change rate; a column's taps sort the rows by it down,
        // then up, but the price column starts marked down, so its first tap sorts them up
        StartSupport.idleUntil(() -> rows(rank).getChildCount() > 2, 30_000);
        for (String title : List.of("昨收價", "盤前漲跌幅")) {
            int column = title.equals("昨收價") ? 1 : 2;
            for (int way : column == 1 ? new int[]{1, -1} : new int[]{-1, 1}) {
                tap(rank.getWindow().getDecorView(), title);
                StartSupport.idleUntil(() -> {
                    RecyclerView rows = rows(rank);
                    for (int i = 1; i < rows.getChildCount(); i++) {
                        if (way * Double.compare(value(rows, i - 1, column), value(rows, i, column)) > 0) {
                            return false;
                        }
                    }
                    return true;
                }, 10_000);
            }
        }
    }

    /** The rows of the pre/after-hours page on screen. */
    private static RecyclerView rows(FragmentActivity rank) {
        return rank.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get()
                .requireView().findViewById(R.id.result_recycler_view);
    }

    /** The number shown in this column of the list's i-th row (a rate without its percent). */
    private static double value(RecyclerView rows, int i, int column) {
        String text = ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(column)).getText().toString();
        return Double.parseDouble(text.replace("%", ""));
    }

    @Test
    public void theAllHkTitleOpensTheRankListOfTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> tap(market.requireView(), "全部港股"), 30_000);
        Activity list = open(main, StockRankListActivity.class);
        StartSupport.idleUntil(() -> shows(list.getWindow().getDecorView(), "腾讯控股"), 30_000);
        View row = find(list.getWindow().getDecorView(), "00700.HK");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // 昨收 (sort code 40) is the previous close: the price less the day's change (343.676 less +1.614 reads 342.062)
        ViewGroup columns = row.findViewById(R.id.ll_columns);
        List<Integer> codes = Arrays.stream(StockRankAdapter.RANK_COLUMNS).boxed().collect(Collectors.toList());
        BigDecimal price = new BigDecimal(((TextView) columns.getChildAt(codes.indexOf(2))).getText().toString());
        BigDecimal change = new BigDecimal(((TextView) columns.getChildAt(codes.indexOf(4))).getText().toString());
        assertEquals(price.subtract(change).toPlainString(), ((TextView) columns.getChildAt(codes.indexOf(40))).getText().toString());
    }

    @Test
    public void theWarrantTabShowsTheServersLeadingWarrantsOfTheIndex() throws Exception {
        Fragment market = marketPage(StartSupport.startApp(), "窩輪");
        StartSupport.idleUntil(() -> shows(market.requireView(), "恒指牛证A 58003"), 30_000);
    }

    @Test
    public void theIpoEntranceOpensTheIpoCentreWithTheServersOffersOnEachTab() throws Exception {
        Activity centre = openIpoCentre(false);
        View page = centre.getWindow().getDecorView();
        StartSupport.idleUntil(() -> shows(page, "星河智能") && shows(page, "認購中(1)"), 30_000);
        // the offer's ECM tranche (100 lots of 500 at 9.60 at least) and the times its margin applications cover it
        assertTrue(shows(page, CommonUtils.formatNumber(2, 480000.0)) && shows(page, centre.getString(R.string.over_n_multiple, "15.6")));
        StartSupport.idleUntil(() -> shows(page, "华康医疗") && shows(page, "远景能源"), 30_000);
        tap(page, "已遞表");
        StartSupport.idleUntil(() -> shows(page, "南岭食品集团"), 30_000);
    }

    @Test
    public void theIpoCentreRebuiltAfterARotationKeepsOnePageOfEachTab() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> tap(market.requireView(), "新股認購"), 30_000);
        StartSupport.idle(500);
        ActivityController<NewStockCenterActivity> centre =
                Robolectric.buildActivity(NewStockCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        StartSupport.idle(500);
        // the pager takes up the pages the system restored, and adds none beside them
        centre.recreate();
        StartSupport.idle(500);
        List<Fragment> pages = centre.get().getSupportFragmentManager().getFragments();
        assertEquals(pages.toString(), pages.size(), pages.stream().map(Object::getClass).distinct().count());
    }

    @Test
    public void theSubscriptionRecordsHkPageLoadsTheHkRecords() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        NewStockSubscribeRecordActivity.start(main, 0);
        Activity records = open(main, NewStockSubscribeRecordActivity.class);
        YXWebView page = StartSupport.find(records.getWindow().getDecorView(), YXWebView.class);
        StartSupport.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("subscription-record?exchangeType=hk"));
    }

    @Test
    public void theStockConnectPagesShowTheServersNorthboundAndSouthboundFlowsAndTheStocksTheyBuy() throws Exception {
        Fragment market = marketPage(StartSupport.startApp(), "A股通");
        View page = page(market, CNSharesFragment.class).requireView();
        // the stocks bought most today: which A shares they are follows the day's prices
        StartSupport.idleUntil(() -> shows(page, "更新時間：20")
                && StartSupport.texts(page).stream().anyMatch(text -> text.matches("\\d{6}\\.S[HZ]")), 30_000);
        // the southbound page: the tab titled just 港股 (the HK page's is 港股市场), the HK stocks bought today
        YxSlidingTabLayout tabs = market.requireView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("港股".contentEquals(tabs.getTitleView(i).getText())) {
                tap(tabs.getTitleView(i), "港股");
            }
        }
        View south = page(market, HKSharesFragment.class).requireView();
        StartSupport.idleUntil(() -> StartSupport.texts(south).stream().anyMatch(text -> text.matches("\\d{5}\\.HK")), 30_000);
    }

    @Test
    public void theStockConnectNetInflowHeadingSortsTheRowsBothWays() throws Exception {
        Fragment page = page(marketPage(StartSupport.startApp(), "A股通"), CNSharesFragment.class);
        // 資金淨流入: the first tap on a heading sorts the rows up by its column, the second down
        StartSupport.idleUntil(() -> netInflow(page) != null && rows(netInflow(page)).getChildCount() > 2, 30_000);
        View heading = find(netInflow(page), "淨買入股數");
        assertTrue(heading.isShown() && heading.isEnabled());
        for (int way : new int[]{1, -1}) {
            heading.performClick();
            StartSupport.idleUntil(() -> {
                RecyclerView rows = rows(netInflow(page));
                for (int i = 1; i < rows.getChildCount() && rows.getChildAt(i).findViewById(R.id.tv_stock_vol) != null; i++) {
                    if (way * Double.compare(shares(rows.getChildAt(i - 1)), shares(rows.getChildAt(i))) > 0) {
                        return false;
                    }
                }
                return true;
            }, 10_000);
        }
    }

    /** The shown 資金淨流入 list of the A股通 page. */
    private static View netInflow(Fragment page) {
        return page.getChildFragmentManager().getFragments().stream().filter(Fragment::isVisible)
                .flatMap(index -> index.getChildFragmentManager().getFragments().stream())
                .filter(list -> list instanceof RankByFlowsFragment && list.isResumed()).map(Fragment::getView).findFirst().orElse(null);
    }

    private static RecyclerView rows(View list) {
        return list.findViewById(R.id.recycler_view);
    }

    /** The shares a row of 資金淨流入 shows bought. */
    private static double shares(View row) {
        return Double.parseDouble(((TextView) row.findViewById(R.id.tv_stock_vol)).getText().toString().replace(",", ""));
    }

    /** Shows the market tab and taps its page of this title; returns the market tab. */
    private static Fragment marketPage(FragmentActivity main, String title) {
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> tap(market.requireView(), title), 10_000);
        return market;
    }

    /** Signs in and taps the IPO entrance (新股認購) of the market tab's HK page, or of its US page; returns the IPO centre. */
    private static Activity openIpoCentre(boolean usPage) throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        Fragment market = usPage ? marketPage(main, "美股市場") : StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> tap((usPage ? page(market, USMarketFragment.class) : market).requireView(), "新股認購"), 30_000);
        return open(main, NewStockCenterActivity.class);
    }

    /** The market container's page of this type. */
    static Fragment page(Fragment market, Class<? extends Fragment> type) {
        return market.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The screen the app started last, built as the system would, after checking its type. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        StartSupport.idle(500);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the shown text (or its nearest clickable parent, as a tab's title); true once tapped. */
    static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Opens the US IPO centre and the US offer's subscription (exchangeType 5: the app's own confirm screen), once shown. */
    private static Activity usSubscribeConfirm() throws Exception {
        Activity centre = openIpoCentre(true);
        StartSupport.idleUntil(() -> shows(centre.getWindow().getDecorView(), "星河智能"), 30_000);
        Intent subscribe = GotoIntentResolver.buildNativeIntent(centre, "fentaLor-goto://ipo_purchase_order?ipoId=NOVA&exchangeType=5&stockCode=NOVA");
        Activity confirm = Robolectric.buildActivity(UsSubscribeConfirmActivity.class, subscribe).setup().get();
        StartSupport.idleUntil(() -> shows(confirm.getWindow().getDecorView(), "诺瓦科技"), 30_000);
        return confirm;
    }

    @Test
    public void theUsPagesIpoEntranceOpensTheCentreAndAUsOfferTakesAnApplicationOnItsConfirmScreen() throws Exception {
        Activity confirm = usSubscribeConfirm();
        ((EditText) confirm.findViewById(R.id.ecm_sub_money)).setText("4000");
        assertTrue(confirm.findViewById(R.id.btn_submit).isEnabled());
        confirm.findViewById(R.id.btn_submit).performClick();
        // the server asks for the trade password; its token lets the application through
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.grid_password_view) != null, 10_000);
        StartSupport.type(ShadowDialog.getLatestDialog().findViewById(R.id.grid_password_view), StartSupport.TRADE_PASSWORD);
        StartSupport.idleUntil(confirm::isFinishing, 10_000);
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().startsWith(confirm.getString(R.string.subscribe_commited)));
    }

    @Test
    public void aUsApplicationByAmountShowsTheSharesItBuysAndFlagsAnAmountUnderTheLeast() throws Exception {
        Activity confirm = usSubscribeConfirm();
        EditText amount = confirm.findViewById(R.id.ecm_sub_money);
        // the form opens on the amount: 6000 USD at the highest price 20.00 buys 6000 / 20 / 1.2 = 250 shares for reference
        amount.setText("6000");
        assertEquals(confirm.getString(R.string.num_unit, "250", confirm.getString(R.string.stock_unit)),
                ((TextView) confirm.findViewById(R.id.mReferenceValueTv)).getText().toString());
        // under the least application (a lot at 20.00, 2,000.00): the form flags it and submits nothing
        amount.setText("1500");
        assertTrue(confirm.findViewById(R.id.mEcmTipsCrashNotEnoughTv).isShown());
        assertTrue(!confirm.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void aDayPickedInTheStockConnectNetInflowDateListShowsThatDaysRows() throws Exception {
        Fragment page = page(marketPage(StartSupport.startApp(), "A股通"), CNSharesFragment.class);
        // 資金淨流入 opens on the day its date line shows; a tap on the line lists the days, and a day picked shows its own rows
        StartSupport.idleUntil(() -> netInflow(page) != null && rows(netInflow(page)).getChildCount() > 2, 30_000);
        List<String> shown = holdings(netInflow(page));
        TextView dateLine = netInflow(page).findViewById(R.id.cdp);
        assertTrue(dateLine.isShown() && dateLine.isEnabled());
        dateLine.performClick();
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StartSupport.idleUntil(() -> days.getChildCount() > 2, 10_000);
        String picked = ((TextView) days.getChildAt(2)).getText().toString();
        days.performItemClick(days.getChildAt(2), 2, 2);
        StartSupport.idleUntil(() -> picked.contentEquals(dateLine.getText()) && !holdings(netInflow(page)).equals(shown), 10_000);
    }

    /** Each row of 資金淨流入: its stock and the part of it held. */
    private static List<String> holdings(View list) {
        RecyclerView rows = rows(list);
        List<String> holdings = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount() && rows.getChildAt(i).findViewById(R.id.tv_rate) != null; i++) {
            holdings.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_rate)).getText());
        }
        return holdings;
    }

    @Test
    public void aFingersTapOnARowOfTheSouthboundGainersOpensItsStocksPage() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = marketPage(main, "A股通");
        YxSlidingTabLayout tabs = market.requireView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("港股".contentEquals(tabs.getTitleView(i).getText())) {
                tap(tabs.getTitleView(i), "港股");
            }
        }
        HKSharesFragment south = (HKSharesFragment) page(market, HKSharesFragment.class);
        StartSupport.idleUntil(() -> tap(south.requireView(), "領漲股"), 30_000);
        // 領漲股: the rows of RankByRocFragment; a finger on the second row's name opens that stock, among the list's stocks
        Fragment gainers = south.getFragments().get(1);
        StartSupport.idleUntil(() -> gainers.getView() != null && rows(gainers.getView()).getChildCount() > 1, 30_000);
        RecyclerView rows = rows(gainers.requireView());
        View name = rows.getChildAt(1).findViewById(R.id.tv_name);
        String code = ((TextView) rows.getChildAt(1).findViewById(R.id.tv_code)).getText().toString();
        assertTrue(name.isShown() && name.isEnabled());
        int[] at = new int[2];
        int[] origin = new int[2];
        name.getLocationOnScreen(at);
        rows.getLocationOnScreen(origin);
        // the screens that the start opened go first: the tap's is the next
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * action, action,
                    at[0] - origin[0] + name.getWidth() / 2f, at[1] - origin[1] + name.getHeight() / 2f, 0));
        }
        Activity detail = open(main, StockDetailActivity.class);
        StartSupport.idleUntil(() -> shows(detail.getWindow().getDecorView(), "(" + code + ")"), 30_000);
    }

    @Test
    public void theWarrantTabsNetInflowMoreListsTheServersContractsLargestInflowFirst() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = marketPage(main, "窩輪");
        StartSupport.idleUntil(() -> shows(market.requireView(), "牛證淨流入"), 30_000);
        // 更多, beside 牛證淨流入 and 熊證淨流入
        View more = find((View) find(market.requireView(), "牛證淨流入").getParent(), "更多");
        StartSupport.idleUntil(() -> more.getWidth() > 0, 10_000);
        assertTrue(more.isShown() && more.isEnabled());
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // a finger on its row, at its centre
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ((View) more.getParent()).dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * action, action,
                    more.getLeft() + more.getWidth() / 2f, more.getTop() + more.getHeight() / 2f, 0));
        }
        RecyclerView rows = rows(open(main, WarrantNetFlowActivity.class).getWindow().getDecorView());
        StartSupport.idleUntil(() -> rows.getChildCount() > 0, 30_000);
        // the stand-in's contracts, each with its turnover today: the warrant list's rows
        com.google.gson.JsonArray warrants = com.google.gson.JsonParser.parseString(new String(new java.net.URL(stubserver.StubServers.start().baseUrl()
                + "/quotes-derivative-app/api/v1/warrantcbbc/list?market=hk&count=100").openStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("warrants");
        assertEquals(warrants.size(), rows.getChildCount());
        List<String> names = new ArrayList<>();
        double[] inflows = new double[rows.getChildCount()];
        double[] slack = new double[rows.getChildCount()];
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
            String change = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_ratio)).getText().toString();
            for (com.google.gson.JsonElement w : warrants) {
                if (names.get(i).equals(w.getAsJsonObject().get("name").getAsString())) {
                    slack[i] = w.getAsJsonObject().get("amount").getAsDouble() * 0.005;
                    inflows[i] = w.getAsJsonObject().get("amount").getAsDouble() * Double.parseDouble(change.replace("%", ""));
                }
            }
        }
        assertTrue(names.containsAll(Arrays.asList("恒指牛证A", "恒指熊证A", "腾讯牛证A", "腾讯熊证A")));
        // net inflow, turnover times the change shown, largest first (but for the change's rounding to two decimals)
        for (int i = 1; i < names.size(); i++) {
            assertTrue(names.toString(), inflows[i - 1] + slack[i - 1] + slack[i] >= inflows[i]);
        }
    }
}
