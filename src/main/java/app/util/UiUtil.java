/*
 * Android helpers for window look, screen size, unit conversion and a few view tasks. Several
 * methods write system UI visibility flags on the decor view, and each write replaces the whole
 * flag set, so whichever of these calls runs last decides the flags. Screen size is read from the
 * display on every query into two volatile fields that store it as landscape width and height.
 * Those fields are written under screenSizeLock. Unit conversions use the application context from
 * BaseApplication. The keyboard and fullscreen helpers register view callbacks that reapply layout
 * or flags each time the system reports a change.
 */
package app.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

/**
 * UI工具类
 */
public class UiUtil {

    /**
     * The screen side that is horizontal in landscape: the real display x in landscape and y in
     * portrait. It is -1 until updateScreenSize first runs.
     */
    private static volatile int landscapeScreenWidth = -1;
    /**
     * The other side: the real display y in landscape and x in portrait.
     */
    private static volatile int landscapeScreenHeight = -1;
    private static final Object screenSizeLock = new Object();

    public static void setWindowAlpha(Activity activity, float bgAlpha) {

        // Values outside 0..1, and NaN, make every comparison fail, so the window is left
        // untouched.
        if (!(bgAlpha >= 0 && bgAlpha <= 1)) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // Dim strength follows alpha, so 0.5 gives a half-transparent window that half-dims what
        // lies behind it. At 1 the dim flag is cleared instead, so nothing is dimmed.
        lp.dimAmount = bgAlpha;

        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean hasSoftwareKeys = false;
        WindowManager windowManager = activity.getWindow().getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        Point realDisplaySize = new Point();
        d.getRealSize(realDisplaySize);
        int realHeight = realDisplaySize.y;
        int realWidth = realDisplaySize.x;

        View decorView = activity.getWindow().getDecorView();
        int orientation = activity.getResources().getConfiguration().orientation;
        // In landscape the bar sits at the side, so the real width is compared with the content
        // view width, for example 2340 against 2214 gives true. The content view must already be
        // laid out, because before layout its width is 0.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            hasSoftwareKeys = realWidth != contentView.getWidth();
        } else {
            // In portrait the bar sits at the bottom, so a visible frame ending above the real
            // height counts as a bar.
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            hasSoftwareKeys = rect.bottom != realHeight;
        }
        return hasSoftwareKeys;
    }

    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // The platform dimen is looked up by name, and 0 is returned when the identifier does not
        // exist.
        int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize
                (resourceId) : 0;
        return statusBarHeight;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The status bar color only shows when translucent status is off and the window draws the
        // system bar backgrounds. LAYOUT_FULLSCREEN also lets content extend under the status bar.
        activity.getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    static void applyWindowStyle(Activity activity) {
        setFullscreenFlags(activity);
    }

    public static Bitmap drawableToBitmap(@DrawableRes int ic_icon) {
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), ic_icon);
        if (drawable == null) {
            return null;
        }
        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, which must be positive for createBitmap
        // to succeed. ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 监听全屏的变化事件
     *
     * @param activity activity
     */
    public static void addSystemUiVisibilityListener(final Activity activity) {
        if (activity == null) {
            return;
        }
        // 改变导航栏的操作
        setFullscreenFlags(activity);
        // 系统的导航栏发生变化时，回调的接口函数，自定义的方法
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View
                .OnSystemUiVisibilityChangeListener() {

            /**
             * @param visibility The new visibility of the current system UI
             * visibility flags.
             */
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system shows the bars again, for example after a swipe, the fullscreen
                // flags are reapplied so the navigation bar hides once more.
                applyWindowStyle(activity);
            }
        });
    }

    /**
     * 监听软键盘展示和收起的变化
     *
     * @param activity 当前的activity
     */
    public static void listenSoftInputLayout(final Activity activity) {
        // A one-element array lets the anonymous listener keep the last seen visible height
        // between callbacks. It starts at 0, so the first layout pass always adjusts.
        final int[] usableViewHeight = {0};
        final FrameLayout com = activity.findViewById(android.R.id.content);
        // Assumes the content frame has a first child whose layout params are
        // FrameLayout.LayoutParams; otherwise the cast throws.
        final View contextView = com.getChildAt(0);
        final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) contextView
                .getLayoutParams();
        contextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adjustLayoutForKeyboard(contextView, usableViewHeight, com, frameLayoutParams);
            }
        });
    }

    public static float pxToDp(float pxVal) {
        // Divides by density, so 300 px at density 3.0 gives 100 dp.
        return (pxVal / getDensity(BaseApplication.getAppContext()));
    }

    public static int getScreenWidth(Context context) {
        updateScreenSize(context);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE;
        // Traced for portrait 1080x2340: the fields become lw=2340 and lh=1080, and portrait
        // returns lh, which is 1080. Either way the result is the current real width.
        return landscape ? landscapeScreenWidth : landscapeScreenHeight;
    }

    public static void setNightNavigationBar(Activity activity, boolean bl) {
        // Only acts on API 23 and up, and sets the color on API 26 and up. The flags omit the
        // light-bar bits, so bar icons stay light on the night color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow().setNavigationBarColor(activity.getResources()
                        .getColor(R.color.statusBarColorNight));
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(buildNightUiFlags(bl));
        }
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    private static void adjustLayoutForKeyboard(View contextView, int[] usableViewHeight, FrameLayout
            com, FrameLayout.LayoutParams frameLayoutParams) {
        Rect rect = new Rect();
        contextView.getWindowVisibleDisplayFrame(rect);
        // Height of the window area not covered by the keyboard or system bars.
        int usableHeightNow = rect.bottom - rect.top;
        // Work is done only when that height changes, so the requestLayout below does not trigger
        // an endless chain of layout passes.
        if (usableHeightNow != usableViewHeight[0]) {
            int usableHeightSansKeyboard = com.getHeight() - com.getPaddingTop() - com
                    .getPaddingBottom();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the available height is taken as an open keyboard. For
            // example, with 2000 px available and 1200 visible the gap is 800, above 500, so the
            // child shrinks to 1200. With a gap of 100 the child goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            contextView.requestLayout();
            usableViewHeight[0] = usableHeightNow;
        }
    }

    public static int[] getViewBounds(View view) {
        int[] bounds = new int[4];
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bounds[0] = location[0];
        bounds[1] = location[1];
        // Measuring with UNSPECIFIED gives the size the view asks for, not its laid-out size. The
        // result is {left, top, right, bottom} in screen coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bounds[2] = bounds[0] + view.getMeasuredWidth();
        bounds[3] = bounds[1] + view.getMeasuredHeight();
        return bounds;
    }

    public static int dpToPx(float dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpVal * getDensity(BaseApplication.getAppContext()) + 0.5F);
    }

    public static int spToPx(float spVal) {
        // applyDimension includes the user's font scale, and the cast truncates rather than
        // rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, (BaseApplication.getAppContext()).getResources()
                .getDisplayMetrics());
    }

    private static int getLightStatusBarFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return 0;
    }

    public static void checkRadioButtonById(RadioGroup radioGroup, int resId) {
        // Clearing first means an id of 0 or less, or one not in the group, leaves nothing checked
        // (-1 means no selection).
        if (radioGroup.getCheckedRadioButtonId() != -1) {
            radioGroup.clearCheck();
        }
        if (resId <= 0) {
            return;
        }
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(resId);
        if (radioButton == null) {
            return;
        }
        radioButton.setChecked(true);
    }

    public static void setLightNavigationBarDefault(Activity activity) {
        // Passing true makes buildSystemUiFlags add LAYOUT_FULLSCREEN on top of the light-bar
        // flags.
        setNavigationBarStyle(activity, true);
    }

    private static void setFullscreenFlags(final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Hides the navigation bar in sticky immersive mode, so a swipe shows the bars only
            // for a moment. Any exception is logged, not thrown.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            Logger2.error("UIUtil", e);
        }
    }

    private static void updateScreenSize(Context context) {
        synchronized (screenSizeLock) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
            boolean landscape = context.getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE;
            Point point = new Point();
            // getRealSize includes the system bars. The lock keeps the two fields written as a
            // pair.
            windowManager.getDefaultDisplay().getRealSize(point);
            landscapeScreenWidth = landscape ? point.x : point.y;
            landscapeScreenHeight = landscape ? point.y : point.x;
            Logger2.log("UIUtil", "Get ScreenSize(lw=" + landscapeScreenWidth +
                    ", lh=" + landscapeScreenHeight + ")");
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        boolean hasNavigationBar = hasNavigationBar(activity);
        if (!hasNavigationBar) {
            return 0;
        }
        Resources res = activity.getResources();
        // The navigation bar height comes from the platform dimen and is only looked up once a bar
        // has been detected.
        int navBarHeight = res.getDimensionPixelSize(res.getIdentifier
                ("navigation_bar_height", "dimen", "android"));
        return navBarHeight;
    }

    public static void setNavigationBarStyle(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Sets a white bar on API 26 and up. The light flags below switch to dark icons so
                // they stay readable.
                activity.getWindow().setNavigationBarColor(Color.WHITE);
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(buildSystemUiFlags(dark));
        }
    }

    public static int getScreenHeight(Context context) {
        updateScreenSize(context);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE;
        return landscape ? landscapeScreenHeight : landscapeScreenWidth;
    }

    /**
     * Each helper returns 0 below its API level. For example, dark=true on API 26 gives
     * LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR | LIGHT_NAVIGATION_BAR, while on API 23 the navigation
     * bit is missing.
     */
    private static int buildSystemUiFlags(boolean dark) {
        int flag = 0;
        flag |= dark ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
        flag |= getLightStatusBarFlag();
        flag |= getLightNavigationBarFlag();
        return flag;
    }

    private static int buildNightUiFlags(boolean dark) {
        int flag = 0;
        flag |= dark ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0;
        // LAYOUT_STABLE keeps insets from jumping when the bars show or hide.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        return flag;
    }

    public static void setNightNavigationBarDefault(Activity activity) {
        setNightNavigationBar(activity, true);
    }

    private static int getLightNavigationBarFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return 0;
    }

    public static boolean isDarkMode(Context context) {
        // Keeps only the night bits of uiMode, so the result is true only for UI_MODE_NIGHT_YES.
        return (context.getResources().getConfiguration().uiMode & Configuration
                .UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
