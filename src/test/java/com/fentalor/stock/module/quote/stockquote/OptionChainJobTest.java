package com.fentalor.stock.module.quote.stockquote;

import static com.fentalor.stock.StartSupport.find;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.click;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.findFragment;
import static com.fentalor.stock.module.quote.stockquote.StockDetailJobTest.openFromWatchlistSearch;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.option.fragment.OptionChainAllListFragment;
import com.fentalor.stock.module.option.fragment.OptionChainCallPutFragment;
import com.fentalor.stock.module.option.fragment.OptionChainTFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The US option chain (jobs.md 7) as the stock detail's option tab shows it to a signed-in user, against the server
 * stand-in's chains.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainJobTest {

    @Test
    public void theOptionTabShowsThePickedExpirysChainInItsStylesAndStrikeCounts() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        StockDetailActivity detail = openFromWatchlistSearch(main, "AAPL", "苹果");
        click(find(detail.findViewById(R.id.detail_tab_layout), "期权"));
        RecyclerView dates = detail.findViewById(R.id.date_recycler_view);
        StartSupport.idleUntil(() -> dates.getChildCount() > 1 && rows(detail, OptionChainTFragment.class) > 0, 20_000);
        int wholeChain = rows(detail, OptionChainTFragment.class);

        dates.getChildAt(1).performClick();
        StartSupport.idleUntil(() -> dates.getChildAt(1).isSelected(), 5_000);

        View tabs = detail.findViewById(R.id.chain_tab);
        click(find(tabs, "设置"));
        Dialog settings = ShadowDialog.getLatestDialog();
        click(find(settings.getWindow().getDecorView(), "10档"));
        settings.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idleUntil(() -> rows(detail, OptionChainTFragment.class) == 10, 10_000);
        assertNotEquals(10, wholeChain);

        click(find(tabs, "认购"));
        StartSupport.idleUntil(() -> rows(detail, OptionChainCallPutFragment.class) == 10, 10_000);
        StartSupport.idle(1000); // the settings' confirm takes no second tap within 500 ms (ThrottleUtil)

        click(find(tabs, "设置"));
        settings = ShadowDialog.getLatestDialog();
        click(find(settings.getWindow().getDecorView(), "列表"));
        settings.findViewById(R.id.tv_confirm).performClick();
        click(find(tabs, "全部"));
        StartSupport.idleUntil(() -> rows(detail, OptionChainAllListFragment.class) == 10, 10_000);
    }

    /** The rows the shown chain page of this type lists (-1 while it is not shown). */
    private static int rows(FragmentActivity detail, Class<? extends Fragment> page) {
        Fragment shown = findFragment(detail, page);
        return shown == null ? -1 : rows(shown.requireView());
    }

    private static int rows(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int rows = rows(((ViewGroup) view).getChildAt(i));
            if (rows >= 0) {
                return rows;
            }
        }
        return -1;
    }
}
