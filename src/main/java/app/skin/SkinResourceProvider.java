package app.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 皮肤资源提供接口
 * 定义从皮肤包中获取各种资源的接口
 */
public interface SkinResourceProvider {
    
    /**
     * 获取皮肤资源路径
     *
     * @param context 上下文
     * @param key 资源key
     * @return 资源路径
     */
    String getResourcePath(@NonNull Context context, String key);
    
    /**
     * 获取皮肤版本号
     *
     * @return 版本号
     */
    int getSkinVersion();
    
    /**
     * 获取drawable资源
     *
     * @param context 上下文
     * @param drawableKey drawable资源key
     * @param defaultResId 默认资源ID
     * @return drawable
     */
    Drawable getDrawable(@NonNull Context context, String drawableKey, @DrawableRes int defaultResId);
    
    /**
     * 获取颜色资源
     *
     * @param context 上下文
     * @param colorKey 颜色资源key
     * @param defaultResId 默认颜色资源ID
     * @return 颜色列表
     */
    ColorStateList getColorStateList(@NonNull Context context, String colorKey, @ColorRes int defaultResId);
    
    /**
     * 获取着色颜色列表
     *
     * @param context 上下文
     * @param colorKey 颜色资源key
     * @param defaultResId 默认颜色资源ID
     * @return 着色颜色列表
     */
    ColorStateList getTintColorList(@NonNull Context context, String colorKey, @ColorRes int defaultResId);
    
    /**
     * 获取字符串资源
     *
     * @param context 上下文
     * @param key 字符串key
     * @param defaultResId 默认字符串资源ID
     * @return 字符串
     */
    String getStringResource(@NonNull Context context, String key, @AnyRes int defaultResId);
}
