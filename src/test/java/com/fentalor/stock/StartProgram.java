package com.fentalor.stock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (README): the program in its host, Robolectric. It starts as StartSupport does (server
 * stand-in, launcher, privacy agreement, main screen), opens each bottom tab the main screen shows and writes into
 * target/start/ a PNG of the window (tab-N.png) and the texts it shows (tab-N.txt), printing the texts too.
 * Surefire runs it only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        FragmentActivity main = StartSupport.startApp();
        File out = new File("target/start");
        out.mkdirs();
        for (int index = 0; index < StartSupport.TAB_IDS.length; index++) {
            if (!main.findViewById(StartSupport.TAB_IDS[index]).isShown()) {
                continue;
            }
            Fragment fragment = StartSupport.showTab(main, index);
            StartSupport.idle(3000);
            View window = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream(new File(out, "tab-" + index + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            StringBuilder texts = new StringBuilder("tab " + index + ": "
                    + (fragment == null ? "no fragment" : fragment.getClass().getName()) + "\n");
            collectTexts(window, texts);
            Files.write(new File(out, "tab-" + index + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
            System.out.print(texts);
        }
        System.out.println("written: " + out.getAbsolutePath());
    }

    /** The texts of the shown text views, one a line, in drawing order. */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
