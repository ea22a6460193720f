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
            }
        }
    }
}
