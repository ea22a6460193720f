/*
 * Loads images through Glide, into ImageViews or synchronously into a Bitmap. Each public loader
 * builds a RequestOptions (disk cache strategy, placeholder and error images, crop or corner
 * transforms) and runs it on the RequestManager that getRequestManager picks for the given object.
 * String URLs first pass through toGlideUrl, which attaches the header map from buildHeaders only
 * to http(s) URLs. Resource ids and files are loaded directly. A disk cache clear called from the
 * main thread is moved to a worker thread.
 */
package com.fentalor.stock.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import rescompat.ResCompat;

public class GlideUtil {

    /**
     * Only non-empty strings starting with "http" (this includes "https") are wrapped in
     * GlideUrl. Null, empty and other strings, such as a local path, reach load() unchanged.
     */
    private static Object toGlideUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // The lambda acts as the GlideUrl's headers, so buildHeaders runs whenever Glide asks
            // for headers and returns a new map on each call.
            return new GlideUrl(url, () -> buildHeaders());
        }
        return url;
    }

    public static void loadRoundedResource(final Context context, @DrawableRes int resId, int cornerRadius, final ImageView imageView) {
        // CenterCrop runs first, so the bitmap is cropped to the view's size before RoundedCorners
        // rounds it. In the reverse order the crop could cut the corners away. cornerRadius is in
        // pixels.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transforms(new CenterCrop(), new RoundedCorners(cornerRadius));
        getRequestManager(context).asBitmap()
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    public static void loadGifResource(final Context context, @DrawableRes @RawRes int resId, final ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        getRequestManager(context).asGif()
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * There is no CenterCrop here, so the corners are rounded on the GIF frames at their loaded
     * size.
     */
    public static void loadGifRounded(final Context context, @DrawableRes @RawRes int resId, int cornerRadius, final ImageView imageView) {
        // Glide.with throws for a destroyed Activity, so the load is skipped instead.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new RoundedCorners(cornerRadius));
        getRequestManager(context).asGif()
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    public static void loadUrlWithPlaceholderDrawable(final Context context, String imageUrl, @DrawableRes int placeholderResId, final ImageView imageView) {
        // One drawable instance, fetched once through ResCompat, serves as both the placeholder
        // and the error image.
        Drawable drawable = ResCompat.getDrawable(context, placeholderResId);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(drawable)
                .error(drawable);

        getRequestManager(context).asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }

    /**
     * Every request for an http(s) string URL carries this single Referer entry.
     */
    private static Map buildHeaders() {
        Map headers = new HashMap();
        headers.put("Referer", "*.broker.example");
        return headers;
    }

    /**
     * Unlike loadUrlWithPlaceholder, this variant center-crops the result into the view. The
     * placeholder and error share one resource id.
     */
    public static void loadUrlWithPlaceholderError(final Context context, String imageUrl, @DrawableRes int placeholderResId, final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId);

        getRequestManager(context).asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }

    public static void loadUrl(final Context context, String imageUrl, final ImageView imageView) {
        // With no transform set here, Glide derives the scaling from the ImageView's scale type.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        getRequestManager(context).asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }

    /**
     * Chooses the lifecycle the request follows: a Fragment's, or a Context's (Glide ties an
     * Activity context to that Activity). For null or any other object it uses the application
     * context, whose requests are not stopped when a screen goes away.
     */
    private static RequestManager getRequestManager(final Object object) {
        if (object instanceof Fragment) {
            return Glide.with((Fragment) object);
        }

        if (object instanceof Context) {
            return Glide.with((Context) object);
        }

        return Glide.with(BaseApplication.getAppContext());
    }

    public static void loadUrlOrResource(final Context context, String imageUrl, final ImageView imageView, @DrawableRes int resId) {
        // An empty or null URL shows resId directly, without a request, so this fallback is not
        // passed through CircleCrop.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(resId);
        } else {
            // CircleCrop makes the result round. resId is shown while the image loads and replaces
            // it if the load fails.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new CircleCrop()).placeholder(resId).error(resId);
            getRequestManager(context).asBitmap()
                    .load(toGlideUrl(imageUrl))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * The order matches loadRoundedResource: crop to the view first, then round the corners. The
     * placeholder and error share placeholderResId.
     */
    public static void loadRoundedUrlWithPlaceholder(final Context context, String imageUrl, int cornerRadius, @DrawableRes int placeholderResId, final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transforms(new CenterCrop(), new RoundedCorners(cornerRadius));
        getRequestManager(context).asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }

    public static void loadUrlWithDrawable(final Context context, String imageUrl, final ImageView imageView, Drawable placeholderDrawable) {
        // An empty or null URL shows the drawable as is and skips CircleCrop. A null
        // drawable clears the view.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(placeholderDrawable);
        } else {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(new CircleCrop())
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable);

            getRequestManager(context).asBitmap()
                    .load(toGlideUrl(imageUrl))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Blocks until the bitmap is decoded at its full size. Glide rejects get() on the main thread,
     * so call this from a background thread. Any failure, such as an interruption or a load error,
     * is logged and gives null.
     */
    public static Bitmap loadBitmapSync(final Context context, String imageUrl) {
        Bitmap result = null;
        try {
            result = getRequestManager(context).asBitmap()
                    .load(toGlideUrl(imageUrl))
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            Logger2.error("GlideUtil", e);
        }

        return result;
    }

    private static void doClearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    public static void clearDiskCache(Context context) {
        // A main-thread call is queued on the shared pool and returns at once, before the cache is
        // empty. A call from any other thread clears the cache inline and returns only when it is
        // done.
        if (Looper.myLooper() == Looper.getMainLooper()) { //只能在后台线程调用此方法。
            SingleManager.getThreadPool().execute(() -> doClearDiskCache(context));
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * SIZE_ORIGINAL keeps the image's own pixel dimensions instead of downsampling it to the view,
     * so a large image is held in memory at full size.
     */
    public static void loadOriginalSize(Context context, String thumbUrl, ImageView binding) {
        RequestOptions options = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        getRequestManager(context).asBitmap()
                .load(toGlideUrl(thumbUrl))
                .apply(options)
                .into(binding);
    }

    public static void loadUrlWithPlaceholder(final Context context, String imageUrl, @DrawableRes int placeholderResId, final ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholderResId)
                .error(placeholderResId);

        getRequestManager(context).asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }

    /**
     * Both the memory cache and the disk cache are bypassed, so each call decodes the file again.
     * A file rewritten at the same path shows its new content. HIGH priority puts this request
     * ahead of normal ones in Glide's queue.
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 按屏幕尺寸加载本地图片文件。
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(metrics.widthPixels, metrics.heightPixels);
        getRequestManager(context).asBitmap()
                .load(file)
                .apply(options)
                .into(imageView);
    }

    public static void loadResource(Context context, @DrawableRes @RawRes Integer drawableId, ImageView imageView) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        getRequestManager(context).asBitmap()
                .load(drawableId)
                .apply(options)
                .into(imageView);
    }

    public static void loadRoundedUrl(Context context, String imageUrl, int cornerRadius, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transforms(new CenterCrop(), new RoundedCorners(cornerRadius));

        // Unlike the other loaders, a null context ends the call silently instead of falling back
        // to the application context. A destroyed Activity is skipped as in loadGifRounded. The
        // options are built before these checks.
        if (context == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return;
        }
        getRequestManager(context)
                .asBitmap()
                .load(toGlideUrl(imageUrl))
                .apply(options)
                .into(imageView);
    }
}
