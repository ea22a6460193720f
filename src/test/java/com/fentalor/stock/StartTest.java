package com.fentalor.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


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

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartReachesTheMainScreenAndEachTabShowsItsFragment() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        assertTrue(main instanceof MainActivity);

        // a guest has no fund account, so the trade tab offers the account opening
        Class<?>[] tabs = {OptContainerFragment.class, MarketContainerFragment.class, NewsInformationFragment.class,
                FundOpenAccountFragment.class, MineFragment.class, FundFragment.class};
        for (int index = 0; index < tabs.length; index++) {
            if (main.findViewById(StartSupport.TAB_IDS[index]).isShown()) {
                Fragment fragment = StartSupport.showTab(main, index);
                assertEquals(tabs[index], fragment.getClass());
                assertTrue(fragment.isVisible());
                if (index == 0) {
                    // the guest's first watchlist (the launch stocks) with the quote server's prices
                    StartSupport.idleUntil(() -> isPrice(after(StartSupport.texts(fragment.getView()), "HSI.HK")), 10_000);
                }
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
