package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.common.SingleManager;

import dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 24, the Mine tab's entries: about (the broker's information from the stand-in and the update check),
 * feedback (sent to the stand-in) and the profile's nickname (changed on the stand-in, shown on the Mine tab).
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    @Test
    public void aboutShowsTheBrokersInformationAndThatTheVersionIsTheLatest() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.about).performClick();
        AboutActivity about = StartSupport.openNext(main);
        StartSupport.idle(1000);

        assertEquals("© 股票通证券", ((TextView) about.findViewById(R.id.tv_all_right)).getText().toString());
        assertEquals(about.getString(R.string.current_version_is_latest),
                ((TextView) about.findViewById(R.id.tv_version_op)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndAcknowledged() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = StartSupport.openNext(main);
        ((EditText) feedback.findViewById(R.id.advise_et)).setText("行情刷新太慢");
        feedback.findViewById(R.id.submit_btn).performClick();
        StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog, 10_000);

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(feedback.getString(R.string.submit_success),
                ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        StartSupport.idleUntil(feedback::isFinishing, 10_000);
    }

    @Test
    public void theNicknameChangedInTheProfileShowsOnTheMineTab() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.SECOND_PHONE);
        main.findViewById(R.id.user_info_layout).performClick();
        UserInfoActivity profile = StartSupport.openNext(main);
        profile.findViewById(R.id.nickname_view).performClick();
        UpdateNicknameActivity nickname = StartSupport.openNext(profile);
        ((EditText) nickname.findViewById(R.id.nickname_et)).setText("小明");
        nickname.findViewById(R.id.save_btn).performClick();
        StartSupport.idleUntil(nickname::isFinishing, 10_000);
        StartSupport.back();
        StartSupport.idle(1000);

        assertEquals("小明", ((CommonNextItemView) profile.findViewById(R.id.nickname_view)).getMessageTv().getText().toString());
        StartSupport.back();
        StartSupport.idle(1000);
        assertEquals("小明", SingleManager.getUserInfo().getNickname());
        TextView shown = main.findViewById(R.id.nickname_tv);
        assertEquals("小明", shown.getText().toString());
        assertTrue(shown.isShown());
    }
}
