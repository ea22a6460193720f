/*
 * Fetches resources (strings, colors, drawables, dimensions, fonts, arrays) and sets compound
 * drawables on TextViews. The getApp* methods, and the overloads that take no context, resolve
 * against BaseApplication's ContextWrapper when it is non-null, or else the application context.
 * They then delegate to the versions that take a context, which call ResCompat, ResourcesCompat or
 * Resources. The class also picks a selected, pressed or checked color out of a ColorStateList. It
 * uses reflection to split a StateListDrawable into default, enabled and active drawables.
 */
package com.fentalor.stock.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.Method;

import rescompat.ResCompat;

public class ResUtils {

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int colorRes) {
        return ResCompat.getColorStateList(context, colorRes);
    }

    /**
     * String.format uses the default locale, so digits and separators in args follow it. An
     * argument that is missing or does not match its format specifier throws.
     */
    public static String formatString(@NonNull Context context, @StringRes int stringResId, Object... args) {
        return String.format(getString(context, stringResId), args);
    }

    public static int[] getIntArray(@NonNull Context context, @ArrayRes int arrayResId) {
        return context.getResources().getIntArray(arrayResId);
    }

    public static String getString(@NonNull Context context, @StringRes int stringResId) {
        return context.getString(stringResId);
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom at indexes 0 to 3, so only index 0
     * is replaced. setCompoundDrawables draws with the drawable's current bounds, which is why
     * setBounds comes first. A null drawable removes the left one.
     */
    public static void setLeftDrawable(final Context context, TextView textView, Drawable drawable, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }

        textView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    @ColorInt
    public static int getAppColor(@ColorRes int colorResId) {
        // When present, the ContextWrapper's resources decide the color, as in each getApp*
        // method. Otherwise the application context is used.
        return getColor(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), colorResId);
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableResId) {
        return ResCompat.getDrawable(context, drawableResId);
    }

    public static String formatAppString(@StringRes int stringResId, Object... args) {
        return formatString(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), stringResId, args);
    }

    /**
     * getDrawableWithBounds may return null, which removes the top drawable and keeps the other
     * three.
     */
    public static void setTopDrawableRes(final Context context, TextView textView, @DrawableRes int drawableResId, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], getDrawableWithBounds(context, drawableResId, width, height), drawables[2], drawables[3]);
    }

    public static String getAppString(@StringRes int stringResId) {
        return getString(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), stringResId);
    }

    public static String getString(@StringRes int stringResId) {
        return getAppString(stringResId);
    }

    /**
     * Resources.getDimension converts the value to pixels for the current display. For example,
     * 10dp at density 2.0 gives 20.0f.
     */
    public static float getDimension(Context context, @DimenRes int dimenResId) {
        return context.getResources().getDimension(dimenResId);
    }

    /**
     * The bounds run from (0,0) to (width,height), which setCompoundDrawables relies on. A null
     * drawable is returned as it is.
     */
    public static Drawable getDrawableWithBounds(final Context context, @DrawableRes int drawableResId, int width, int height) {
        Drawable drawable = getDrawable(context, drawableResId);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }

        return drawable;
    }

    public static String[] getAppStringArray(@ArrayRes int arrayResId) {
        return getStringArray(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), arrayResId);
    }

    public static Typeface getAppFont(@FontRes int fontResId) {
        return getFont(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), fontResId);
    }

    public static float getAppDimension(@DimenRes int dimenResId) {
        ContextWrapper wrapper = BaseApplication.getContextWrapper();
        return getDimension(wrapper == null ? BaseApplication.getAppContext() : wrapper, dimenResId);
    }

    public static Drawable getDrawable(@DrawableRes int drawableResId) {
        return getAppDrawable(drawableResId);
    }

    public static Drawable getAppDrawable(@DrawableRes int drawableResId) {
        return getDrawable(BaseApplication.getContextWrapper() != null ? BaseApplication.getContextWrapper() : BaseApplication.getAppContext(), drawableResId);
    }

    public static void setRightDrawable(final Context context, TextView textView, Drawable drawable, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }

        textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int colorResId) {
        return ResCompat.getColor(context, colorResId);
    }

    public static void setLeftDrawableRes(final Context context, TextView textView, @DrawableRes int drawableResId, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(getDrawableWithBounds(context, drawableResId, width, height), drawables[1], drawables[2], drawables[3]);
    }

    @SuppressWarnings("all")
    public static int getDefaultStateColor(ColorStateList colorStateList) {
        // Tries selected, then pressed, then checked, each lookup falling back to the previous
        // result, and stops at the first that differs from the default. Example: a list with
        // selected→red and default→grey gives red. A list with only pressed→blue besides the
        // default gives blue. A list holding nothing but a default gives that default. A null list
        // gives 0.
        if (colorStateList != null) {
            int defaultColor = colorStateList.getDefaultColor();
            int stateColor = colorStateList.getColorForState(new int[]{android.R.attr.state_selected}, defaultColor);
            if (stateColor == defaultColor) {
                stateColor = colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, stateColor);
            }
            if (stateColor == defaultColor) {
                stateColor = colorStateList.getColorForState(new int[]{android.R.attr.state_checked}, stateColor);
            }

            return stateColor;
        }

        return 0;
    }

    /**
     * ResourcesCompat.getFont can throw when the font cannot be loaded. Both that case and a null
     * result fall back to Typeface.DEFAULT, so callers get a Typeface either way.
     */
    public static Typeface getFont(@NonNull Context context, @FontRes int fontResId) {
        Typeface typeface = null;

        try {
            typeface = ResourcesCompat.getFont(context, fontResId);
        } catch (Exception e) {
            Logger2.error("ResUtils", e);
        }

        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    public static String getAppName() {
        return getAppString(R.string.app_name);
    }

    /**
     * Fills three slots. Slot 0 holds the entry with an empty state set, slot 1 an entry
     * containing state_enabled, and slot 2 one containing selected, pressed or checked. A later
     * entry overwrites an earlier one in the same slot, and an entry with both enabled and
     * selected fills slots 1 and 2. Slots with no match stay null. If reflection fails, the error
     * is logged and whatever was filled until then is returned.
     */
    public static Drawable[] splitStateDrawables(StateListDrawable stateListDrawable) {
        Drawable[] drawables = new Drawable[3];
        try {
            // 1.使用反射获取StateListDrawable中的数据
            Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            Method getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
            int stateCount = (int) getStateCount.invoke(stateListDrawable);
            int[] states;
            Drawable stateDrawable;
            // 2.遍历StateListDrawable中的state
            for(int i = 0; i < stateCount; i++) {
                states = (int[])getStateSet.invoke(stateListDrawable, i);
                if (states == null || states.length == 0) {
                    // default
                    stateDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                    drawables[0] = stateDrawable;
                } else {
                    // A negated state, such as "not pressed", is stored as a negative id, so it
                    // matches none of these checks and leaves the slots unchanged.
                    for (int state : states) {
                        if (state == android.R.attr.state_enabled) {
                            stateDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                            drawables[1] = stateDrawable;
                        } else if (state == android.R.attr.state_selected || state == android.R.attr.state_pressed  || state == android.R.attr.state_checked) {
                            stateDrawable = (Drawable) getStateDrawable.invoke(stateListDrawable, i);
                            drawables[2] = stateDrawable;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("ResUtils", e);
        }

        return drawables;
    }

    public static void setRightDrawableRes(final Context context, TextView textView, @DrawableRes int drawableResId, int width, int height) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawables[0], drawables[1], getDrawableWithBounds(context, drawableResId, width, height), drawables[3]);
    }

    public static String[] getStringArray(@NonNull Context context, @ArrayRes int arrayResId) {
        return context.getResources().getStringArray(arrayResId);
    }
}
