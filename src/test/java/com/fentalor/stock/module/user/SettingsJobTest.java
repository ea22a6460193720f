package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.fentalor.stock.R;
import com.fentalor.stock.StartSupport;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 25, settings: from the program's start, the Mine tab's settings item opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** A signed-in user's rise/fall colour goes to the server and shows once it has taken it. */
    @Test
    public void theQuoteColourChosenInSettingsIsSavedForTheUser() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        StartSupport.signIn(main);
        StartSupport.showTab(main, 4);
        main.findViewById(R.id.setting).performClick();
        SettingsActivity settings = StartSupport.openNext(main);

        int other = 1 - SingleManager.getUserInfo().getLineColorHk();
        settings.findViewById(R.id.quote_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(other == 0 ? R.id.g73 : R.id.g75).performClick();
        StartSupport.idleUntil(() -> SingleManager.getUserInfo().getLineColorHk() == other, 10_000);

        String shown = ((CommonNextItemView) settings.findViewById(R.id.quote_color)).getMessageTv().getText().toString();
        assertEquals(settings.getString(other == 0 ? R.string.green_rise_and_fall_red : R.string.red_rise_and_fall_green), shown);
    }
}
