package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.update.view.UpdateDialogActivity;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.util.SkinModeSettingsKt;
import skin.SkinManager;
import stubserver.StubServers;

/**
 * Settings and the update check: from the program's start, the Mine tab's settings item opens the settings
 * screen, whose items each change and keep one setting; the about item checks for a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    static SettingsActivity openSettings(FragmentActivity main) throws Exception {
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.setting).performClick();
        return StartSupport.openNext(main);
    }

    private static String message(SettingsActivity settings, int item) {
        return ((CommonNextItemView) settings.findViewById(item)).getMessageTv().getText().toString();
    }

    private static Dialog latestDialog() {
        StartSupport.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A signed-in user's rise/fall colour goes to the server and shows once it has taken it (the kept account's
     * colour then differs from a fresh install's, so the other tests here sign in with the second account).
     */
    @Test
    public void theQuoteColourChosenInSettingsIsSavedForTheUser() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        SettingsActivity settings = openSettings(main);

        int other = 1 - SingleManager.getUserInfo().getLineColorHk();
        settings.findViewById(R.id.quote_color).performClick();
        latestDialog().findViewById(other == 0 ? R.id.g73 : R.id.g75).performClick();
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().getLineColorHk() == other, 10_000);

        assertEquals(settings.getString(other == 0 ? R.string.green_rise_and_fall_red : R.string.red_rise_and_fall_green),
                message(settings, R.id.quote_color));
        assertEquals(settings.getString(R.string.setting_quote_color),
                ((TextView) settings.findViewById(R.id.quote_color).findViewById(R.id.title_tv)).getText().toString());
    }

    /**
     * 紅漲綠跌 picked while signed out, then a sign-in to an account that holds the other colour (the third account,
     * which no other test here changes) and 使用本地設置: the phone keeps its colour and the account holds it.
     */
    @Test
    public void theLocalSettingsChosenAtSignInAreKeptAndSentToTheAccount() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        openSettings(main).findViewById(R.id.quote_color).performClick();
        latestDialog().findViewById(R.id.g75).performClick();
        StartSupport.back();
        try {
            FragmentActivity login = StartSupport.openLogin(main);
            StartSupport.loginWith(login, 1, StartSupport.THIRD_PHONE, StartSupport.PASSWORD);
            String local = main.getString(R.string.settings_unmatch_local);
            StartSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && StartSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), local) != null, 30_000);
            StartSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), local);
            StartSupport.idleUntil(login::isFinishing, 30_000);
            StartSupport.back();

            assertEquals(main.getString(R.string.red_rise_and_fall_green), message(openSettings(main), R.id.quote_color));
            AtomicReference<BaseResponse<UserInfoResponse>> held = new AtomicReference<>();
            new UserLoader().getUserInfo().subscribe(held::set);
            StartSupport.idleUntil(() -> held.get() != null, 10_000);
            assertEquals(1, held.get().getData().getLineColorHk());
        } finally {
            SingleManager.getUserManager().deleteUser(SingleManager.getUserInfo());
            SingleManager.getUserInfo().setLineColorHk(0); // the later sign-ins start from a fresh install's colour
        }
    }

    /** A guest's language is taken at once: the settings close and the main screen comes back in it. */
    @Test
    public void theLanguageChosenInSettingsIsTaken() throws Exception {
        SettingsActivity settings = openSettings(StartSupport.startApp());
        settings.findViewById(R.id.language_switch).performClick();
        StartSupport.clickText(latestDialog().getWindow().getDecorView(), settings.getString(R.string.english));

        assertEquals(3, AppGlobal.getLanguageType());
        assertTrue(settings.isFinishing());
        StartSupport.back();
        StartSupport.idle(1000);
        assertEquals(List.of("Watchlist", "Quotes", "News", "Open Account", "Me", "Funds"),
                StartSupport.texts(BaseApplication.getTopActivity().findViewById(R.id.bottom_tab_radio_group)));
    }

    /** The skin screen loads the night skin, and the day skin again, keeping the mode chosen. */
    @Test
    public void theSkinScreenSwitchesToTheNightSkinAndBack() throws Exception {
        SettingsActivity settings = openSettings(StartSupport.startApp());
        settings.findViewById(R.id.skin_setting).performClick();
        SkinSettingActivity skin = StartSupport.openNext(settings);

        skin.findViewById(R.id.fund_recycler_view).performClick();
        assertEquals(SkinManager.NIGHT_SKIN, SkinManager.getInstance().getSkinName());
        assertEquals(1, SkinModeSettingsKt.getSkinMode());
        StartSupport.idle(1000);
        skin.findViewById(R.id.result_recycler_view).performClick();
        assertEquals("", SkinManager.getInstance().getSkinName());
        StartSupport.back();
        assertEquals(settings.getString(R.string.white_skin), message(settings, R.id.skin_setting));
    }

    /** The classic quote mode (off by default): the quote page style chosen on its screen is kept and shown by the settings. */
    @Test
    public void theQuoteStyleChosenIsKept() throws Exception {
        StubServers.start().switchOn("stock_classics_quote");
        try {
            SettingsActivity settings = openSettings(StartSupport.startApp());
            assertTrue(settings.findViewById(R.id.quote_setting).isShown());
            boolean classic = settings.getString(R.string.quote_traditional).equals(message(settings, R.id.quote_setting));
            settings.findViewById(R.id.quote_setting).performClick();
            QuoteSettingActivity style = StartSupport.openNext(settings);
            style.findViewById(classic ? R.id.quote_type_off_option : R.id.quote_type_on_option).performClick();
            assertTrue(style.isFinishing());
            StartSupport.back();

            assertEquals(settings.getString(classic ? R.string.quote_standard : R.string.quote_traditional),
                    message(settings, R.id.quote_setting));
        } finally {
            StubServers.stop(); // the next test starts a stand-in without it
        }
    }

    /** A signed-in user's trade password notice goes to the server and is kept once it has taken it. */
    @Test
    public void aNotificationSwitchIsSavedForTheUser() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.SECOND_PHONE);
        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.notification_settings).performClick();
        MessageSettingsActivity notices = StartSupport.openNext(settings);

        int other = 1 - SingleManager.getUserInfo().getResetTradePasswordNotice();
        notices.findViewById(R.id.reset_trade_password_switch).performClick();
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().getResetTradePasswordNotice() == other, 10_000);
    }

    /** The smart sort switch turns the watchlist's smart sort on or off. */
    @Test
    public void theSmartSortSwitchIsKept() throws Exception {
        SettingsActivity settings = openSettings(StartSupport.startApp());
        boolean on = SingleManager.getOptStockManager().isSortFlagOn();
        settings.findViewById(R.id.smart_sort_switch).performClick();
        assertEquals(!on, SingleManager.getOptStockManager().isSortFlagOn());
    }

    /** Clearing the cache, once confirmed, empties the cache folders and says so. */
    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        SettingsActivity settings = openSettings(StartSupport.startApp());
        File cached = new File(AppGlobal.cacheDir, "page.json");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.clear_cache).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();

        StartSupport.idleUntil(() -> !cached.exists() && ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(settings.getString(R.string.clear_cache_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Logging out, once confirmed, ends the session on the server and leaves a guest. */
    @Test
    public void logoutLeavesAGuest() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main, StartSupport.SECOND_PHONE);
        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.logout_tv).performClick();
        latestDialog().findViewById(R.id.tv_confirm).performClick();

        StartSupport.idleUntil(() -> !SingleManager.getUserInfo().isLogin(), 10_000);
        assertEquals(View.GONE, settings.findViewById(R.id.logout_tv).getVisibility());
    }

    /**
     * A forced release the broker publishes is offered at the start: the update dialog names its version, and its
     * button downloads the file from the download server the setting names (here the stand-in).
     */
    @Test
    public void aPublishedForcedReleaseIsOfferedAtTheStartAndDownloaded() throws Exception {
        StubServers.start().publishRelease(AppGlobal.getChannel(), "9.1.0", 1, "新版本", "行情更快");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
            UpdateDialogActivity update = StartSupport.openNext(main);
            assertEquals(update.getString(R.string.find_new_version, "9.1.0"),
                    ((TextView) update.findViewById(R.id.tv_tips)).getText().toString());

            update.findViewById(R.id.tv_update).performClick();
            TextView progress = update.findViewById(R.id.tv_progress);
            StartSupport.idleUntil(() -> update.getString(R.string.update_download_success).contentEquals(progress.getText()), 10_000);
        } finally {
            StubServers.start().publishRelease(AppGlobal.getChannel(), null, 0, null, null);
        }
    }

    /**
     * About's own check finds a release the broker published (not forced: nothing opens at the start); its button
     * goes straight to the update dialog's download page (AboutActivity launches it in defaultUpdateMode, not the
     * tip page), which downloads that release from the stand-in.
     */
    @Test
    public void aboutOffersAPublishedReleaseAndDownloadsIt() throws Exception {
        StubServers.start().publishRelease(AppGlobal.getChannel(), "9.2.0", 0, "新版本", "行情更快");
        try {
            FragmentActivity main = StartSupport.startApp();
            StartSupport.showTab(main, 4);
            main.findViewById(R.id.about).performClick();
            AboutActivity about = StartSupport.openNext(main);
            TextView offer = about.findViewById(R.id.tv_version_op);
            StartSupport.idleUntil(() -> about.getString(R.string.check_new_version).contentEquals(offer.getText()), 10_000);

            offer.performClick();
            UpdateDialogActivity update = StartSupport.openNext(about);
            TextView progress = update.findViewById(R.id.tv_progress);
            StartSupport.idleUntil(() -> update.getString(R.string.update_download_success).contentEquals(progress.getText()), 10_000);
        } finally {
            StubServers.start().publishRelease(AppGlobal.getChannel(), null, 0, null, null);
        }
    }

    /**
     * The rise/fall colour picked by a finger's tap on its word in the popup colours the rises on the market tab:
     * red for 紅漲綠跌, then green for 綠漲紅跌.
     */
    @Test
    public void theQuoteColourPickedByATapColoursTheRises() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        for (int pick : new int[]{R.string.red_rise_and_fall_green, R.string.green_rise_and_fall_red}) {
            SettingsActivity settings = openSettings(main);
            settings.findViewById(R.id.quote_color).performClick();
            View popup = latestDialog().getWindow().getDecorView();
            TextView word = StartSupport.find(popup, settings.getString(pick));
            int[] at = new int[2];
            word.getLocationInWindow(at);
            long time = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                popup.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                        at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
            }
            StartSupport.idle(300);
            assertEquals(settings.getString(pick), message(settings, R.id.quote_color));
            StartSupport.back();

            View market = StartSupport.showTab(main, 1).requireView();
            StartSupport.idleUntil(() -> StartSupport.find(market, "+") != null, 10_000);
            assertEquals(pick == R.string.red_rise_and_fall_green ? 0xffe8433f : 0xff1ba672,
                    StartSupport.find(market, "+").getCurrentTextColor());
        }
    }
}
