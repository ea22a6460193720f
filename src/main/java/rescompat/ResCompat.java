package rescompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.SkinManager;

/**
 * Resource lookups that work on every API level: colours and drawables are resolved against the
 * context's theme, vector and state-list drawables included, in the current skin (SkinManager).
 */
public class ResCompat {

    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(SkinManager.getInstance().skinContext(context), colorRes);
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int colorRes) {
        return AppCompatResources.getColorStateList(SkinManager.getInstance().skinContext(context), colorRes);
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
        return AppCompatResources.getDrawable(SkinManager.getInstance().skinContext(context), drawableRes);
    }
}
