package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.SingleManager;

import dialog.CommonDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/**
 * The Mine tab's entries: about (the broker's information from the stand-in and the update check),
 * feedback (sent to the stand-in), the activity centre (the broker's adverts), my quotes (the user's levels) and the profile's nickname (changed on the stand-in, shown on the Mine tab).
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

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
    public void theActivityCentreListsTheBrokersAdvertsAndBanners() throws Exception {
        // the broker's other marketing function
        String html = webPageOf(StartSupport.startApp(), R.id.activityCenter, "/webapp/market/other-ad.html#/ad-list");
        assertTrue(html.contains("<a href=\"fentaLor-goto://info_detail?newsid=N1004&amp;type=1\">"));
        assertTrue(html.contains("<a href=\"fentaLor-goto://smart_monitor\">"));
    }

    @Test
    public void myQuotesShowTheUsersHkAndUsQuoteLevels() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, "61234573"); // HK level 2 bought
        // the broker's my HK/US quote functions
        String html = webPageOf(main, R.id.mine_quote, "/transaction/marketing/quotes.html#/index");
        assertTrue(html, html.contains("<li>hk <b>LV2</b></li><li>us <b>LV1</b></li><li>uso <b>LV1</b></li>"));
        assertFalse(html, html.contains("<li>hs ")); // no A-share quotes function
    }

    /**
     * Taps this Mine tab entry, which shows (its broker function is on); the web screen it opens loads this page of the
     * stand-in, whose HTML it returns.
     */
    private static String webPageOf(FragmentActivity main, int entry, String path) throws Exception {
        StartSupport.showTab(main, 4);
        assertTrue(main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        CommonWebViewActivity web = StartSupport.openNext(main);
        String url = shadowOf(StartSupport.find(web.getWindow().getDecorView(), YXWebView.class)).getLastLoadedUrl();
        assertEquals(StubServers.start().baseUrl() + path, url);
        try (InputStream page = new URL(url).openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The broker's BMP quote mode (off by default): a guest's HK quotes are the BMP snapshots, not the delayed ones. */
    @Test
    public void theBmpQuoteModeGivesAGuestBmpHkQuotes() throws Exception {
        StubServers.start().switchOn("bmp_quote_hk");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.showTab(main, 4);
            TextView hk = main.findViewById(R.id.tv_hk_no_login_quote_permission);
            assertEquals(main.getString(R.string.quote_bmp), hk.getText().toString());
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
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

    /** 夜間模式, picked on the theme screen, shows the Mine tab dark; 日間模式 shows it light again. */
    @Test
    public void theNightSkinShowsTheMineTabDarkAndTheDaySkinLightAgain() throws Exception {
        assertTrue(mineBackgroundAfterPicking(StartSupport.startApp(), R.id.fund_recycler_view) < 0.1);
        assertTrue(mineBackgroundAfterPicking((FragmentActivity) BaseApplication.getTopActivity(), R.id.result_recycler_view) > 0.8);
    }

    /**
     * Opens the theme screen from the Mine tab, taps this row with a finger (at its middle, through the window), goes
     * back and returns the luminance of the Mine tab's background.
     */
    private static float mineBackgroundAfterPicking(FragmentActivity main, int row) throws Exception {
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.theme_view).performClick();
        Activity skin = StartSupport.openNext(main);
        View option = skin.findViewById(row);
        assertTrue(option.isShown() && option.isEnabled());
        int[] at = new int[2];
        option.getLocationInWindow(at);
        float x = at[0] + option.getWidth() / 2f;
        float y = at[1] + option.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        skin.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        skin.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartSupport.idle(1000);
        StartSupport.back();
        StartSupport.idle(1000);
        View mine = StartSupport.showTab((FragmentActivity) BaseApplication.getTopActivity(), 4).requireView()
                .findViewById(R.id.refresh_layout);
        return Color.luminance(((ColorDrawable) mine.getBackground()).getColor());
    }

    /** The camera's photo comes back to a profile that Android built again while the camera was open: it stays open. */
    @Test
    public void aPhotoTakenWhileTheProfileWasRebuiltLeavesItOpen() throws Exception {
        StartSupport.signIn(StartSupport.startApp(), StartSupport.SECOND_PHONE);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().recreate().get();
        shadowOf(profile).callOnActivityResult(101, Activity.RESULT_OK, null);
        assertFalse(profile.isFinishing());
    }

    /** A picture picked from the gallery in an app's folder (a dot in the folder's name) is attached to the feedback. */
    @Test
    public void aPicturePickedFromAnAppsFolderIsAttachedToTheFeedback() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = StartSupport.openNext(main);
        File picture = new File(feedback.getFilesDir(), "com.example.gallery/pic.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        RecyclerView images = feedback.findViewById(R.id.img_recycler_view);
        View add = images.findViewById(R.id.pic_iv);
        assertTrue(add.isShown() && add.isEnabled());
        add.performClick();
        StartSupport.idle(300);
        TextView gallery = StartSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                feedback.getString(R.string.select_from_gallery));
        ((View) gallery.getParent()).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartSupport.idleUntil(() -> images.getAdapter().getItemCount() == 2, 10_000);
    }
}
