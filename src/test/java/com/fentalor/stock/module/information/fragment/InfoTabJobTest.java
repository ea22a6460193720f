/*
 * Checks the information tab, news links and stock detail pages against content served by
 * StubServers: most tests start the app with StartSupport.startApp and show tab 2, or build a
 * StockDetailActivity from a goto link resolved by GotoIntentResolver. The helpers work together:
 * stockTab opens a stock page and clicks one of its detail tabs, notices searches the fragment
 * tree recursively for the NoticeFragment, shownPage picks the resumed page of the tab's pager,
 * and rows and noticeTitles read texts only from the RecyclerView children currently laid out.
 * Waits are fixed StartSupport.idle periods or StartSupport.idleUntil polls with a timeout.
 */
package com.fentalor.stock.module.information.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.port.fragment.NoticeFragment;
import com.fentalor.stock.module.quote.view.stockdetail.StockNewsView;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.webview.YXWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.nav.GotoIntentResolver;
import app.util.PrefsHolder;
import stubserver.StubServers;

/**
 * The information tab's news lists, each from the server stand-in's articles, and the article screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTabJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    @Test
    public void theInfoTabShowsTheNewestNewsAndATapOpensTheArticlePage() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment info = StartSupport.showTab(main, 2);
        List<String> titles = rows(info, R.id.tv_news_title);
        assertEquals("腾讯控股发布季度业绩，收入同比增长", titles.get(0));
        RecyclerView list = StartSupport.find(shownPage(info), RecyclerView.class);
        // The adapter holds 10 articles even though only the rows laid out are read above.
        assertEquals(10, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // InfoDetailActivity itself from that intent.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        InfoDetailActivity screen = Robolectric.buildActivity(InfoDetailActivity.class, article).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);
        // The loaded URL carries the article's id, N1001, and fontSize=normal.
        assertEquals(StubServers.start().baseUrl() + "/webapp/market/news.html?newsid=N1001&fontSize=normal",
                shadowOf(page).getLastLoadedUrl());

        // The page-finished callback is called by hand because Robolectric's web view loads
        // nothing; the test expects the star to show afterwards.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // the star shows
        StartSupport.idle(500);
        TextView star = StartSupport.find(screen.getWindow().getDecorView(), TitleBar.class).getRightView();
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(R.drawable.icon_star_normal, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
        star.performClick(); // starred at the stand-in: the article opened again shows it starred
        StartSupport.idle(500);
        // A fresh screen built from the same intent shows the selected star, so the starred state
        // comes back from the server rather than from the first screen.
        InfoDetailActivity again = Robolectric.buildActivity(InfoDetailActivity.class, article).setup().get();
        StartSupport.idle(500);
        star = StartSupport.find(again.getWindow().getDecorView(), TitleBar.class).getRightView();
        assertEquals(R.drawable.icon_star_select, shadowOf(star.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void eachNewsTabShowsItsOwnArticlesAndTheCalendarItsEvents() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment info = StartSupport.showTab(main, 2);
        // The tab layout's first child holds one view per tab, six here.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) info.getView().findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals(6, tabs.getChildCount());

        tabs.getChildAt(1).performClick(); // US shares: the news about US stocks, newest first
        assertEquals(List.of("苹果公司推出新款笔记本电脑", "英伟达市值再创新高", "特斯拉交付量超出预期", "微软云业务收入增长"),
                rows(info, R.id.tv_news_title));
        tabs.getChildAt(2).performClick(); // A shares
        assertEquals(List.of("贵州茅台公布年度分红方案", "宁德时代签订海外供货协议", "五粮液召开经销商大会"),
                rows(info, R.id.tv_news_title));
        tabs.getChildAt(3).performClick(); // 7x24 flash news: the HK, US and CN ones (the broker's switches) and the general
        assertEquals("恒生指数午后走高，科技股领涨。", rows(info, R.id.tv_content).get(0));
        // Five items are counted from the adapter, not from the laid-out rows.
        assertEquals(5, StartSupport.find(shownPage(info), RecyclerView.class).getAdapter().getItemCount());
        tabs.getChildAt(4).performClick(); // the economic calendar page: the HK, US and CN events (the broker's switches) from today on
        StartSupport.idle(500);
        YXWebView calendar = StartSupport.find(shownPage(info), YXWebView.class);
        String url = shadowOf(calendar).getLastLoadedUrl();
        assertEquals(StubServers.start().baseUrl() + "/webapp/market/calendar.html", url);
        List<String> events = new ArrayList<>();
        // The calendar page is fetched over HTTP from the stub server, and the non-greedy pattern
        // takes the text of each <b> element in page order.
        try (InputStream page = new URL(url).openStream()) {
            Matcher event = Pattern.compile("<b>(.*?)</b>").matcher(new String(page.readAllBytes(), StandardCharsets.UTF_8));
            while (event.find()) {
                events.add(event.group(1));
            }
        }
        assertEquals(List.of("香港失业率公布", "美国非农就业人数公布", "中国居民消费价格指数公布", "港股圣诞节前夕半日市"), events);
        tabs.getChildAt(5).performClick(); // the visitor's watchlist has no news
        assertTrue(rows(info, R.id.tv_news_title).isEmpty());
    }

    /** The broker's news control (a mode of the app, off by default) hides the information tab. */
    @Test
    public void theNewsControlHidesTheInfoTab() throws Exception {
        // The switch is set on the stub server before startApp so the app reads it while starting;
        // finally stops the server so the next test gets one without it.
        StubServers.start().switchOn("news_control");
        try {
            FragmentActivity main = StartSupport.startApp();
            assertEquals(View.GONE, main.findViewById(R.id.radio_info).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.radio_market).getVisibility());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    @Test
    public void theInfoTabPopsUpItsAdvertOnceADayAndATapOpensItsArticle() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        // Removing the stored key makes the advert eligible to show on this visit.
        PrefsHolder.getInstance().removeIfPresent("ADVERTISING_POP_PRE_3"); // no advert shown today yet
        StartSupport.showTab(main, 2);
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        advert.findViewById(R.id.iv_advert).performClick();
        assertFalse(advert.isShowing());
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), article.getComponent().getClassName());
        // The advert's article is identified by the key_news_id extra.
        assertEquals("N1004", article.getStringExtra("key_news_id"));

        // Leaving the tab and coming back must not create another dialog: the latest dialog is
        // still the same object.
        StartSupport.showTab(main, 1);
        StartSupport.showTab(main, 2);
        assertSame(advert, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anArticleLinkNeedsItsIdAndAKnownType() {
        // Only the servers are started; a plain FragmentActivity is enough as a context for
        // resolving links.
        StartSupport.startServers();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A link without newsid, or with type 3, resolves to null; type 2 resolves to the article
        // screen loading read.html.
        assertNull(GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://info_detail?type=1"));
        assertNull(GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://info_detail?newsid=N1003&type=3"));
        Intent read = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://info_detail?newsid=N1003&type=2");
        assertEquals(InfoDetailActivity.class.getName(), read.getComponent().getClassName());
        InfoDetailActivity screen = Robolectric.buildActivity(InfoDetailActivity.class, read).setup().get();
        YXWebView page = StartSupport.find(screen.getWindow().getDecorView(), YXWebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/webapp/market/read.html?newsid=N1003"));
    }

    @Test
    public void aStockPageListsTheCompanysAnnouncementsAndOpensOne() throws Exception {
        StockDetailActivity stock = stockTab(StartSupport.startApp(), "hk", "00700", 1); // the announcements, the tab after the quote
        assertEquals(List.of("截至本年度九月三十日止三个月业绩公告", "根据一般授权购回股份"), noticeTitles(stock).subList(0, 2));
        RecyclerView list = StartSupport.find(notices(stock.getSupportFragmentManager()).getView(), RecyclerView.class);
        View first = null;
        // Rows without a title view are skipped, and the first row that has one is clicked.
        for (int i = 0; first == null; i++) {
            first = list.getChildAt(i).findViewById(R.id.notice_title_tv) != null ? list.getChildAt(i) : null;
        }
        first.performClick();
        Intent notice = shadowOf(stock).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), notice.getComponent().getClassName());
    }

    @Test
    public void aUsStockPageListsItsAnnouncements() throws Exception {
        StockDetailActivity stock = stockTab(StartSupport.startApp(), "us", "AAPL", 1);
        assertEquals(List.of("季度报告（10-Q）"), noticeTitles(stock));
    }

    @Test
    public void anAShareStockPageListsItsAnnouncementsProfileAndStatements() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        assertEquals(List.of("关于召开年度股东大会的通知"), noticeTitles(stockTab(main, "sh", "600519", 1)));
        View page = stockTab(main, "sh", "600519", 2).getWindow().getDecorView();
        assertEquals("贵州茅台酒股份有限公司", ((TextView) page.findViewById(R.id.company_name_tv)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.top_holder_tv)).getText().toString().startsWith("中国贵州茅台酒厂"));
        StockDetailActivity finance = stockTab(main, "sh", "600519", 3);
        View list = StartSupport.find(finance.findViewById(R.id.finance_radio_group), "列表");
        assertTrue(list.isShown() && list.isEnabled());
        list.performClick();
        StartSupport.idleUntil(() -> finance.findViewById(R.id.tv_total_assets) != null
                && ((TextView) finance.findViewById(R.id.tv_total_assets)).getText().toString().endsWith("亿"), 10_000);
    }

    @Test
    public void aStockPageWithoutAnnouncementsSaysSo() throws Exception {
        StockDetailActivity stock = stockTab(StartSupport.startApp(), "hk", "01299", 1);
        assertTrue(StartSupport.texts(notices(stock.getSupportFragmentManager()).requireView()).contains("暫無數據"));
    }

    @Test
    public void aStockPageShowsTheCompanysProfileAndTopShareholders() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StockDetailActivity stock = stockTab(main, "hk", "00700", 2);
        View page = stock.getWindow().getDecorView();
        assertEquals("腾讯控股有限公司", ((TextView) page.findViewById(R.id.company_name_tv)).getText().toString());
        assertEquals("马化腾", ((TextView) page.findViewById(R.id.company_chairman_tv)).getText().toString());
        ArrayList<View> holder = new ArrayList<>();
        page.findViewsWithText(holder, "Prosus N.V.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, holder.size());

        // a company the stand-in has no profile of: its shareholders' part says there is nothing
        stock = stockTab(main, "hk", "03690", 2);
        assertTrue(((StateLayout) stock.findViewById(R.id.state_share_layout)).getEmptyView().isShown());
    }

    @Test
    public void aStockPageShowsTheStocksLatestNewsUntilClosedForTheDay() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=us&code=AAPL");
        StockDetailActivity stock = Robolectric.buildActivity(StockDetailActivity.class, link).setup().get();
        StartSupport.idleUntil(() -> StartSupport.find(stock.getWindow().getDecorView(), StockNewsView.class) != null, 5000);
        StockNewsView news = StartSupport.find(stock.getWindow().getDecorView(), StockNewsView.class);
        StartSupport.idle(500);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals("苹果公司推出新款笔记本电脑", news.getText().toString());
        news.performClick();
        assertEquals(View.GONE, news.getVisibility());
    }

    /** The page of this stock that its goto link opens, showing its detail tab of this index (from the end if below 0). */
    private static StockDetailActivity stockTab(FragmentActivity main, String market, String code, int tab) {
        Intent link = GotoIntentResolver.buildNativeIntent(main, "fentaLor-goto://stock_quote?market=" + market + "&code=" + code);
        StockDetailActivity stock = Robolectric.buildActivity(StockDetailActivity.class, link).setup().get();
        StartSupport.idle(1000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) stock.findViewById(R.id.detail_tab_layout)).getChildAt(0);
        // A negative index counts from the end: with five tabs, -1 picks index 4.
        tabs.getChildAt(tab < 0 ? tabs.getChildCount() + tab : tab).performClick();
        // The waits give the page and then the chosen tab time to load before callers read their
        // views.
        StartSupport.idle(1500);
        return stock;
    }

    /** The titles of the announcements the stock page's notices tab lists. */
    private static List<String> noticeTitles(StockDetailActivity stock) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = StartSupport.find(notices(stock.getSupportFragmentManager()).getView(), RecyclerView.class);
        // Only children currently attached to the list are read, not every adapter item; rows
        // without a title view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.notice_title_tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Depth-first over each fragment and its child fragments, returning the first NoticeFragment
     * found, or null when there is none.
     */
    private static Fragment notices(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof NoticeFragment ? fragment : notices(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown page of the tab's pager. */
    private static View shownPage(Fragment info) {
        // The first child fragment that is resumed and has a view is taken as the shown page; if
        // none qualifies the test fails with an AssertionError.
        for (Fragment page : info.getChildFragmentManager().getFragments()) {
            if (page.isResumed() && page.getView() != null) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of this view in the shown page's rows, once the page has loaded. */
    private static List<String> rows(Fragment info, int textId) {
        StartSupport.idle(1000);
        RecyclerView list = StartSupport.find(shownPage(info), RecyclerView.class);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast assumes every laid-out row contains a TextView with this id.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theAnnouncementTypePickedInThePopupListsOnlyThatType() throws Exception {
        StockDetailActivity stock = stockTab(StartSupport.startApp(), "hk", "00700", 1);
        // The drop-down starts on its first type, and it is the header holding it, its parent,
        // that takes the click.
        TextView type = notices(stock.getSupportFragmentManager()).requireView().findViewById(R.id.tv_drop_down);
        assertEquals("公告", type.getText().toString());
        View header = (View) type.getParent();
        assertTrue(header.isShown() && header.isEnabled());
        header.performClick();
        StartSupport.idle(500);
        // The popup is read from the application's shadow, and the option's parent row is clicked
        // rather than its text.
        View option = StartSupport.find(shadowOf(stock.getApplication()).getLatestPopupWindow().getContentView(), "財務報表");
        View row = (View) option.getParent();
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        StartSupport.idle(1500);
        assertEquals("財務報表", type.getText().toString());
        // After the pick, the drop-down shows the chosen type and only that type's announcement is
        // listed.
        assertEquals(List.of("截至六月三十日止六个月之中期财务报表"), noticeTitles(stock));
    }
}
