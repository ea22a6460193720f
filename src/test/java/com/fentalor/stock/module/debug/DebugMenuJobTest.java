/*
 * Drives the debug screens through StartSupport: openDebugMenu starts the app, shows tab 4, clicks
 * the settings entry and then the debug entry, taking each new activity with StartSupport.openNext
 * from the activity that started it. One test reads the connection dialog and switches the
 * environment through ConnEnvHelper, another adds a page to the H5 test list and opens it, and the
 * third builds the feature flag screen directly with Robolectric. Every test ends with
 * StartSupport.closeAll in tearDown.
 */
package com.fentalor.stock.module.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.module.user.SettingsActivity;
import com.fentalor.stock.views.CommonNextItemSwitchView;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.common.ConnEnvHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/**
 * The debug menu: from the program's start, Mine tab, settings, then the debug entry a debug build shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuJobTest {
    @After
    public void tearDown() {
        StartSupport.closeAll();
    }

    /**
     * The order matters: each click starts the next screen, and openNext is asked of the activity
     * that made that click.
     */
    private static DebugActivity openDebugMenu() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.setting).performClick();
        SettingsActivity settings = StartSupport.openNext(main);
        settings.findViewById(R.id.debug_info).performClick();
        return StartSupport.openNext(settings);
    }

    /** The connection info names the servers the app talks to; switching the environment is kept. */
    @Test
    public void showsTheConnectionAndSwitchesTheEnvironment() throws Exception {
        DebugActivity debug = openDebugMenu();
        debug.findViewById(R.id.connect_env).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The dialog's texts are collected from its decor view and must include the stub server's
        // base URL returned by StubServers.start().
        assertTrue(StartSupport.texts(info.getWindow().getDecorView()).toString().contains(StubServers.start().baseUrl()));

        // Confirming opens a second dialog listing the environments; the idle calls give each
        // dialog time to show before its text is clicked by the display name of "uat".
        info.findViewById(R.id.tv_confirm).performClick();
        StartSupport.idle(300);
        StartSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ConnEnvHelper.envDisplayName("uat"));
        StartSupport.idle(300);
        // The switch is checked in two places: ConnEnvHelper's stored environment and the message
        // text on the debug menu's entry.
        assertEquals("uat", ConnEnvHelper.getConnEnv());
        assertEquals(ConnEnvHelper.envDisplayName("uat"),
                ((CommonNextItemView) debug.findViewById(R.id.connect_env)).getMessageTv().getText().toString());
    }

    /** A page added to the H5 test list is listed and opens in the debug web view. */
    @Test
    public void addsAnH5TestPageAndOpensIt() throws Exception {
        DebugActivity debug = openDebugMenu();
        debug.findViewById(R.id.h5_test).performClick();
        WebTestActivity list = StartSupport.openNext(debug);
        ((TitleBar) list.findViewById(R.id.title_bar)).getRightView().performClick();
        WebTestEditActivity edit = StartSupport.openNext(list);
        // The address is built from the stub server's base URL, so the later web view load can be
        // compared exactly.
        String url = StubServers.start().baseUrl() + "/webapp/h5-test";
        ((EditText) edit.findViewById(R.id.name_et)).setText("行情页");
        ((EditText) edit.findViewById(R.id.url_et)).setText(url);
        ((TitleBar) edit.findViewById(R.id.title_bar)).getRightView().performClick();
        // Going back after saving returns to the list, and the idle lets it refresh; one item is
        // expected, so the list is taken to start empty.
        StartSupport.back();
        StartSupport.idle(500);

        RecyclerView pages = list.findViewById(R.id.recycler_view);
        assertEquals(1, pages.getAdapter().getItemCount());
        assertTrue(StartSupport.texts(pages).contains(url));
        pages.getChildAt(0).performClick();
        DebugWebViewActivity page = StartSupport.openNext(list);
        WebView web = StartSupport.find(page.getWindow().getDecorView(), WebView.class);
        // The shadow records the URL handed to the web view; nothing is fetched.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The feature flag screen (nothing opens it: the debug menu hides its entry) lists the broker's switched-on
     * functions, finds one by name, switches it off and asks to restart before keeping the change.
     */
    @Test
    public void theFeatureFlagScreenSwitchesAFlagAndAsksToRestart() throws Exception {
        // The app is started first so its state is set up, then the flag screen is built on its
        // own because no entry opens it.
        StartSupport.startApp();
        FeatureSettingTestActivity flags = Robolectric.buildActivity(FeatureSettingTestActivity.class).setup().get();
        ((EditText) flags.findViewById(R.id.et_search)).setText("trade_fund");
        StartSupport.idle(300);
        RecyclerView list = flags.findViewById(R.id.fund_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((CommonNextItemSwitchView) list.getChildAt(0).findViewById(R.id.feature_switch)).isSwitchChecked());

        // Clicking the row flips its switch off; back then shows a restart confirmation dialog
        // instead of leaving the screen.
        list.getChildAt(0).findViewById(R.id.feature_click).performClick();
        StartSupport.idle(300);
        assertFalse(((CommonNextItemSwitchView) list.getChildAt(0).findViewById(R.id.feature_switch)).isSwitchChecked());
        flags.onBackPressed();
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertTrue(StartSupport.texts(restart.getWindow().getDecorView()).contains("确认更改功能配置，需要重启应用？"));
    }
}
