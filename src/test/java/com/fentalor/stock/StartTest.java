package com.fentalor.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.webkit.WebView;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.information.fragment.NewsInformationFragment;
import com.fentalor.stock.module.quote.market.MarketContainerFragment;
import com.fentalor.stock.module.quote.optional.OptContainerFragment;
import com.fentalor.stock.module.user.MineFragment;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.module.web.FundFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartReachesTheMainScreenAndEachOfItsSixTabsShowsItsData() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        assertTrue(main instanceof MainActivity);

        // a guest has no fund account, so the trade tab offers the account opening
        Class<?>[] tabs = {OptContainerFragment.class, MarketContainerFragment.class, NewsInformationFragment.class,
                FundOpenAccountFragment.class, MineFragment.class, FundFragment.class};
        for (int index = 0; index < tabs.length; index++) {
            assertTrue(main.findViewById(StartSupport.TAB_IDS[index]).isShown());
            Fragment fragment = StartSupport.showTab(main, index);
            assertEquals(tabs[index], fragment.getClass());
            assertTrue(fragment.isVisible());
            if (index == 0) {
                // the guest's first watchlist (the launch stocks) with the quote server's prices
                StartSupport.idleUntil(() -> isPrice(after(StartSupport.texts(fragment.getView()), "HSI.HK")), 10_000);
            } else if (index == 1) {
                // the HK market page's indexes with the quote server's prices
                StartSupport.idleUntil(() -> isPrice(after(StartSupport.texts(fragment.getView()), "恒生指数")), 10_000);
            } else if (index == 2) {
                // the recommended news, newest first
                StartSupport.idleUntil(() -> StartSupport.texts(fragment.getView()).contains("腾讯控股发布季度业绩，收入同比增长"), 10_000);
            } else if (index == 4) {
                // the guest's header, with its login prompt, is on the screen
                assertTrue(main.findViewById(R.id.user_info_layout).getGlobalVisibleRect(new Rect()));
            } else {
                // the account opening page (3) and the fund page (5), served by the stand-in
                WebView page = StartSupport.find(fragment.getView(), WebView.class);
                StartSupport.idleUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl())
                        .startsWith(StubServers.start().baseUrl()), 10_000);
            }
        }
    }

    private static boolean isPrice(String text) {
        return text != null && text.matches("\\d+\\.\\d+");
    }

    /** The text shown right after the given one, or null. */
    private static String after(List<String> texts, String text) {
        int at = texts.indexOf(text);
        return at < 0 || at + 1 >= texts.size() ? null : texts.get(at + 1);
    }
}
