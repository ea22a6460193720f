package com.fentalor.stock.module.trade.hold;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.trade.TradeOrderJobTest;
import com.fentalor.stock.module.user.fund.FundPwdLoginFragment;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.views.AuthInputView;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/**
 * Issue 22, the trade tab: the locked tab opens with the fund account and the trade password and shows the asset
 * overview the stand-in computes.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabJobTest {
    @After
    public void tearDown() {
        // The signed-in user would outlive the test in the app's singletons.
        AccountHelper.logoutSilently();
        StartSupport.idle(1000);
        StubServers.stop();
    }

    @Test
    public void theLockedTradeTabOpensWithTheTradePassword() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        TradeOrderJobTest.signIn("13800000004", false);
        Fragment locked = StartSupport.showTab(main, 3);
        assertTrue(String.valueOf(locked), locked instanceof FundPwdLoginFragment);

        ((AuthInputView) locked.requireView().findViewById(R.id.account_input)).getEditText()
                .setText(SingleManager.getUserInfo().getFundAccount());
        ((AuthInputView) locked.requireView().findViewById(R.id.password_input)).getEditText().setText("246810");
        locked.requireView().findViewById(R.id.login_button).performClick();
        StartSupport.idleUntil(() -> StartSupport.visibleFragment(main) instanceof AssetContainerFragment, 20_000);
        TextView total = main.findViewById(R.id.tv_total);
        // 1,000,000 HKD and 100,000 USD at 7.8
        StartSupport.idleUntil(() -> total.isShown() && "1780000.00".equals(total.getText().toString()), 20_000);
    }
}
