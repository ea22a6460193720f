/*
 * Inflates the app's generated view bindings and its layouts under Robolectric on a BaseActivity
 * subclass, collecting each failure with its root cause rather than stopping at the first one. The
 * binding test finds binding classes by listing compiled class files. The layout test keeps only
 * layouts whose "R.layout." name, "@layout/" reference or binding class name appears in the staged
 * build output or the resource sources. Both tests then require a minimum number of successful
 * inflations, so a run that finds almost nothing still fails.
 */
package com.fentalor.stock.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.yx.basic.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Every layout the build uses, and every binding in the build inflates its layout, with each view it binds, on a screen that has the app's theme from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AllBindingsInflateTest {
    @Test
    public void everyBindingInflatesOnTheAppTheme() throws Exception {
        // The theme is checked before any inflation: colorPrimary must resolve through the
        // activity's theme to the app's own colour, so the inflations below run under the manifest
        // theme.
        Activity activity = Robolectric.buildActivity(LifecycleScreen.class).setup().get();
        TypedValue primary = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, primary, true));
        assertEquals(activity.getColor(R.color.colorPrimary), primary.data);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the working directory; listFiles returns null when the directory
        // does not exist, and the loop then throws.
        File[] files = new File("target/classes/com/fentalor/stock/databinding").listFiles();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith("Binding.class")) continue;
            // Cutting six characters drops ".class", so "ItemTodayDealBinding.class" gives
            // "ItemTodayDealBinding"; only names ending in "Binding.class" reach this line.
            Class<?> binding = Class.forName("com.fentalor.stock.databinding." + name.substring(0, name.length() - 6));
            FrameLayout parent = new FrameLayout(activity);
            try {
                try {
                    // Ordinary layouts generate inflate(inflater, parent, attach); merge layouts
                    // only generate the two-argument form, which attaches to the parent, so the
                    // catch below falls back to it.
                    Method inflate = binding.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class);
                    inflate.invoke(null, inflater, parent, false);
                } catch (NoSuchMethodException merge) {
                    binding.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class).invoke(null, inflater, parent);
                }
                inflated++;
            } catch (Exception e) {
                // Reflection wraps errors in InvocationTargetException; walking to the deepest
                // cause reports the real inflation error and its first stack frame.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(binding.getSimpleName() + ": " + cause + " at " + cause.getStackTrace()[0]);
            }
        }
        assertTrue(failures.size() + " bindings fail:\n" + String.join("\n", failures), failures.isEmpty());
        // Requiring more than 100 inflations makes a nearly empty class directory fail instead of
        // passing with no failures.
        assertTrue(inflated > 100);
    }

    /** Each layout that a class in the build or another layout names inflates, a merge layout into a parent. */
    @Test
    public void everyLayoutTheBuildNamesInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(LifecycleScreen.class).setup().get();
        // Every regular file under both trees is joined into one string, and the checks below are
        // plain substring searches.
        String users = read(Paths.get("target/staged")) + read(Paths.get("src/main/res"));
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            // Each underscore-separated part is capitalised and joined, so "item_today_deal" gives
            // "ItemTodayDealBinding"; empty parts from doubled underscores stay empty.
            String binding = Stream.of(name.split("_")).map(part -> part.isEmpty() ? part
                    : Character.toUpperCase(part.charAt(0)) + part.substring(1)).collect(Collectors.joining()) + "Binding";
            if (!users.contains("R.layout." + name) && !users.contains("@layout/" + name) && !users.contains(binding)) continue;
            // getIdentifier returns 0 for an unknown name, and inflating 0 throws, which is then
            // recorded as a failure.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // A merge layout has to be attached to a root while inflating, so attachToRoot is true
            // only for files containing "<merge".
            boolean merge = new String(Files.readAllBytes(file.toPath())).contains("<merge");
            try {
                LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), merge);
                inflated++;
            } catch (Exception e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(name + ": " + cause + " at " + cause.getStackTrace()[0]);
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
        assertTrue(inflated > 400);
    }

    /** A screen of the kind the stock views bind their lifecycle to. */
    public static class LifecycleScreen extends BaseActivity {
    }

    private static String read(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            StringBuilder text = new StringBuilder();
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                text.append(new String(Files.readAllBytes(file)));
            }
            return text.toString();
        }
    }
}
