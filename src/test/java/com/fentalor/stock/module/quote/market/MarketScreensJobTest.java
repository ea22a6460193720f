/*
 * Robolectric tests that start the app, go through the market tab's entrances and the Mine tab's
 * banners, and check the ETF, warrant, daily-margin, screener and smart-monitor screens against
 * what StubServers serves. Each step that waits on the server polls with StartSupport.idleUntil
 * under a time limit. Each screen is taken with MarketJobTest.open from the activity that started
 * it. Views are searched with the shared find, page, shows and tap helpers. No state is kept
 * between tests apart from the accounts the server holds, and the tall screen qualifier lets the
 * lists lay out more rows.
 */
package com.fentalor.stock.module.quote.market;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.market.MarketJobTest.open;
import static com.fentalor.stock.module.quote.market.MarketJobTest.page;
import static com.fentalor.stock.module.quote.market.MarketJobTest.shows;
import static com.fentalor.stock.module.quote.market.MarketJobTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.MonitorPushSettingActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickResultActivity;
import com.fentalor.stock.module.quote.stockpicker.StockPickerActivity;
import com.fentalor.stock.module.quote.warrant.WarrantActivity;
import com.fentalor.stock.module.quote.warrant.WarrantBrokerScoreActivity;
import com.fentalor.stock.module.quote.warrant.WarrantStockSearchActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.loopview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/**
 * The market's screens behind its pages and the broker's banners (jobs.md 4) against the server stand-in: ETF
 * ranks, the landscape rank list, warrant search, daily-margin stocks, the stock screener and the smart monitor.
 * Each test runs in its own app start, as MarketJobTest's do (the two classes split the starts between two JVMs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MarketScreensJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    /** The stand-in's kept account of this class: it bought HK quote level 2, and its monitor settings change. */
    private static final String MARKET_PHONE = "61234573";

    @Test
    public void theHkEtfEntranceOpensTheEtfScreenWhoseCategoryRankOpensOnItsAllTab() throws Exception {
        Activity rank = openEtfCategory();
        // The rank list is only checked for the error text once the category's first code has
        // shown, so an early empty screen cannot pass.
        StartSupport.idleUntil(() -> shows(rank.getWindow().getDecorView(), "02800.HK"), 30_000);
        assertFalse(shows(rank.getWindow().getDecorView(), "網絡異常"));
    }

    @Test
    public void theEtfRanksSwitchOpensTheLandscapeRankList() throws Exception {
        Activity rank = openEtfCategory();
        StartSupport.idleUntil(() -> shows(rank.getWindow().getDecorView(), "02800.HK"), 30_000);
        // The switch icon on the portrait rank list starts the landscape list, which must then
        // show the same first code.
        rank.findViewById(R.id.iv_switch).performClick();
        Activity land = open(rank, StockRankListLandActivity.class);
        StartSupport.idleUntil(() -> shows(land.getWindow().getDecorView(), "02800.HK"), 30_000);
    }

    @Test
    public void theEtfScreenSaysSoWhenItsRequestFails() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> shows(market.requireView(), "港股ETF"), 30_000);
        StubServers.stop(); // the server is gone: the ETF categories' request fails
        // tap returns whether the text was found and tapped, so the entrance must already be on
        // screen from the earlier wait.
        assertTrue(tap(market.requireView(), "港股ETF"));
        Activity etf = open(main, EtfMainActivity.class);
        // The expected error text is read from the app's own string resource, so the check follows
        // whichever locale the resources resolve to.
        StartSupport.idleUntil(() -> shows(etf.getWindow().getDecorView(), etf.getString(R.string.state_error)), 30_000);
    }

    @Test
    public void theWarrantSearchPicksAnUnderlyingWhoseInlineWarrantsTheServerLists() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        // tap is the polled condition here, so the loop keeps retrying until the warrant page's
        // tab label exists and has been tapped.
        StartSupport.idleUntil(() -> tap(market.requireView(), "窩輪"), 10_000);
        // the page's search row (its include repeats the ids of the list above it)
        View row = page(market, WarrantOverviewFrament.class).requireView().findViewById(R.id.clear_image);
        // The edit text is looked up inside the search row so that the include's copy is clicked,
        // not the one in the list above.
        row.findViewById(R.id.search_edit_text).performClick();
        Activity all = open(main, WarrantActivity.class);
        StartSupport.idleUntil(() -> shows(all.getWindow().getDecorView(), "恒指界内证A"), 30_000);
        all.findViewById(R.id.warrant_search_tv).performClick();
        Activity search = open(all, WarrantStockSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_key_et)).setText("00700");
        // The search result is tapped as soon as the server's answer for the typed code lists it.
        StartSupport.idleUntil(() -> tap(search.getWindow().getDecorView(), "腾讯控股"), 30_000);
        // This second WarrantActivity is the one started from the search screen, and it lists only
        // the picked underlying's warrants, which is why the index warrant must be absent.
        Activity one = open(search, WarrantActivity.class);
        StartSupport.idleUntil(() -> shows(one.getWindow().getDecorView(), "腾讯界内证A"), 30_000);
        assertFalse(shows(one.getWindow().getDecorView(), "恒指界内证A"));
    }

    @Test
    public void theWarrantPageOpensTheServersScoreOfTheIndexsWarrants() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        StartSupport.idleUntil(() -> tap(market.requireView(), "窩輪"), 10_000);
        View score = find(page(market, WarrantOverviewFrament.class).requireView().findViewById(R.id.clear_image), ImageView.class);
        assertTrue(score.isShown()); // the broker's warrant score function
        score.performClick();
        Activity scores = open(main, WarrantBrokerScoreActivity.class);
        TextView value = scores.findViewById(R.id.tv_score);
        // The score stays empty until the server answers, and the description is read only after
        // that.
        StartSupport.idleUntil(() -> value.getText().length() > 0, 30_000);
        String desc = ((TextView) scores.findViewById(R.id.tv_desc)).getText().toString();
        // The description must start with the same number as the score view, so both must come
        // from one answer.
        assertTrue(desc, desc.startsWith("认购证及牛证占今日成交额 " + value.getText() + "%，"));
    }

    @Test
    public void theMineTabsBannerOpensTheDailyMarginStocksOfTheServer() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment mine = StartSupport.showTab(main, 4);
        // Banner 0 of the Mine tab is the daily-margin entrance in the server's banner list.
        openBanner(mine, 0);
        Activity margin = open(main, DailyMarginStockActivity.class);
        StartSupport.idleUntil(() -> shows(margin.getWindow().getDecorView(), "00700.HK"), 30_000);
    }

    @Test
    public void theMineTabsSecondBannerOpensTheScreenerWhichCountsAndListsTheServersStocksInTheChosenRange() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, MARKET_PHONE); // the results need quote level 2
        Fragment mine = StartSupport.showTab(main, 4);
        openBanner(mine, 1);
        Activity screener = open(main, StockPickerActivity.class);
        RecyclerView criteria = screener.findViewById(R.id.content_recycler);
        // More than two bound children means the list has laid out past index 2, the row clicked
        // below.
        StartSupport.idleUntil(() -> criteria.getChildCount() > 2, 30_000);
        assertFalse(screener.findViewById(R.id.submit_button).isEnabled()); // no condition picked: nothing to submit
        assertTrue(shows(criteria, "最新价")); // each criterion shows its name before it is picked
        criteria.getChildAt(2).performClick(); // the second criterion (price), turned to its range 100 to 500
        ((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.loop_view)).setCurrentPosition(1);
        // The latest dialog is the range picker opened by the row click, and its action button
        // confirms the position set on the loop view.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_btn).performClick();
        // The selected-count text changes only after the range is confirmed, which is also what
        // enables the submit button.
        StartSupport.idleUntil(() -> shows(screener.getWindow().getDecorView(), "已選 1 個條件"), 30_000);
        screener.findViewById(R.id.submit_button).performClick();
        // The results screen is the one started from the screener by the submit.
        View results = open(screener, StockPickResultActivity.class).getWindow().getDecorView();
        StartSupport.idleUntil(() -> shows(results, "00700.HK"), 30_000);
        assertFalse(shows(results, "09988.HK")); // its price stays below 100 in the stand-in's data
    }


    @Test
    public void theMineTabsThirdBannerOpensTheSmartMonitorWhosePushAreaTheServerKeeps() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, MARKET_PHONE);
        Fragment mine = StartSupport.showTab(main, 4);
        openBanner(mine, 2);
        Activity monitor = open(main, MonitorElfActivity.class);
        TitleBar title = monitor.findViewById(R.id.title_bar);
        title.getRightView().performClick();
        Activity settings = open(monitor, MonitorPushSettingActivity.class);
        // This fixed pause lets the settings screen load the push area the server keeps, so the
        // following check sees the account's starting value rather than a default.
        StartSupport.idle(2000);
        RadioButton smart = settings.findViewById(R.id.mPushAreaSmartRb);
        // The account's kept push area must not start on smart, or the click below would not
        // change it.
        assertFalse(smart.isChecked());
        smart.performClick(); // watchlist stocks only: saved by the server
        // This pause lets the save request reach the server before a new settings screen reads the
        // area again.
        StartSupport.idle(1000);
        // A fresh settings screen is opened from the monitor's title bar so the checked state
        // comes from a new load, not from the clicked button.
        title.getRightView().performClick();
        Activity again = open(monitor, MonitorPushSettingActivity.class);
        StartSupport.idleUntil(() -> ((RadioButton) again.findViewById(R.id.mPushAreaSmartRb)).isChecked(), 30_000);
    }

    /** The market tab's HK ETF entrance, then the first category's title on the ETF screen. */
    private static Activity openEtfCategory() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        Fragment market = StartSupport.showTab(main, 1);
        // The market tab is the second tab, at index 1, and the ETF entrance is tapped once its
        // label shows.
        StartSupport.idleUntil(() -> tap(market.requireView(), "港股ETF"), 30_000);
        Activity etf = open(main, EtfMainActivity.class);
        // Tapping the first category's title starts the rank screen that is returned.
        StartSupport.idleUntil(() -> tap(etf.getWindow().getDecorView(), "盈富基金"), 30_000);
        return open(etf, ETFRankActivity.class);
    }

    /** Swipes the Mine tab's banner on to the one at this position and taps it (once the server's banners show). */
    private static void openBanner(Fragment mine, int position) {
        // The whole lookup runs inside the polled condition, so a banner list that is not yet
        // loaded or bound just yields false and is tried again.
        StartSupport.idleUntil(() -> {
            RecyclerView banners = find(mine.requireView().findViewById(R.id.bannerContainer), RecyclerView.class);
            // The adapter must hold more than position items, so position 2 needs at least 3
            // banners from the server.
            if (banners == null || banners.getAdapter() == null || banners.getAdapter().getItemCount() <= position) {
                return false;
            }
            // A view holder exists only for a laid-out position, so the list is scrolled there
            // first, or findViewHolderForAdapterPosition would return null.
            banners.scrollToPosition(position);
            RecyclerView.ViewHolder page = banners.findViewHolderForAdapterPosition(position);
            // performClick returns true only when a click listener ran, so the wait ends only once
            // the banner has handled the tap.
            return page != null && page.itemView.performClick();
        }, 30_000);
    }
}
