/*
 * Caches one splash advertisement and records which ad positions were shown today, keeping both in
 * encrypted preferences. loadSplashAd fetches the splash config, takes the first list entry, and
 * either clears the cached JSON or hands the entry to prepareAd. prepareAd downloads the image
 * into a fixed file and stores the JSON only after the bitmap is saved. getSplashData and
 * isAdInEffectivePeriod read that cached JSON, and dataSignature compares it with a new response
 * to decide whether to download again. Daily tracking stores a yyyy-MM-dd string under a key built
 * from the position, and the splash uses position -99.
 */
package app.advert

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import app.trade.formatDate
import app.util.GsonHolder
import app.util.PrefsHolder
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.utils.GlideUtil
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.model.http.api.user.response.AdvertisementData
import com.yx.basic.model.http.engine.base.BaseResponse
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AdvertisementManager {
    private val TAG = AdvertisementManager::class.java.simpleName
    private val configLoader: ConfigLoader by lazy { ConfigLoader() }
    private val prefs: EncryptedPrefs by lazy { PrefsHolder.getInstance() }

    /**
     * Joins seven fields with underscores, and a null item or null field adds the text "null". A
     * missing cache therefore gives "null_null_null_null_null_null_null", which matches only an
     * item whose fields are all null.
     */
    private fun dataSignature(data: AdvertisementData.Data?) = buildString {
        append(data?.id)
        append('_')
        append(data?.createTime)
        append('_')
        append(data?.effectiveStart)
        append('_')
        append(data?.effectiveEnd)
        append('_')
        append(data?.imageUrl)
        append('_')
        append(data?.jumpType)
        append('_')
        append(data?.jumpUrl)
    }


    /**
     * 保存已显示的日期
     */
    @JvmStatic
    fun saveShownDate(adapos: Int) {
        val date = Date()
        val dateString = date.formatDate("yyyy-MM-dd")
        // The position is part of the key, so each position keeps its own date; for -99 the key is
        // "ADVERTISING_PRE_-99".
        val key = "ADVERTISING_PRE_$adapos"
        prefs.putString2(key, dateString)
    }

    @JvmStatic
    fun hasShownSplashToday(): Boolean {
        // -99 is the position reserved for the splash, shared with markSplashShown so both use the
        // same key.
        return isShownToday(-99)
    }

    @JvmStatic
    fun markSplashShown() {
        saveShownDate(-99)
    }

    /**
     * Nothing is written for null data or empty JSON, so the previous cache stays in place.
     */
    private fun saveSplashAdData(data: AdvertisementData.Data?) {
        if (data != null) {
            val serialize = GsonHolder.getGson().toJson(data)
            if (!serialize.isNullOrEmpty()) {
                // 1. 缓存到SP
                prefs.putString2("splashAdvertisementKey", serialize)
            }
        }
    }

    @JvmStatic
    fun loadSplashAd(context: Context): Disposable {
        // Responses that are not successful are dropped, leaving the cache and image as they were.
        // Both schedulers are IO, so the network call and the image download inside prepareAd run
        // off the main thread, and ErrorIgnorer swallows errors.
        return configLoader
            .querySplashImg()
            .filter(SplashSuccessPredicate)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe({ it ->
                val data = it.data?.list?.getOrNull(0)
                // A null or empty list removes only the cached JSON; the image file on disk is
                // kept.
                if (data == null) {
                    // 清除缓存
                    clearSplashCache()
                } else {
                    prepareAd(context, data)
                }
            }, ErrorIgnorer)
    }

    @JvmStatic
    fun getSplashImageFile(context: Context): File {
        // Uses external app storage and falls back to internal storage when that is null. The
        // separator check stops a doubled slash, so "/x/files" becomes
        // "/x/files/fentalor/splashAdImg.png". Missing parent folders are created.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        val dirPath = dir.absolutePath.let {
            if (!it.endsWith(File.separator)) {
                "$it${File.separator}"
            } else it
        }
        val path = "$dirPath" + "fentalor${File.separator}"
        val file = File(path, "splashAdImg.png")
        file.parentFile?.run { if (!exists()) mkdirs() }
        return file
    }

    private fun prepareAd(
        context: android.content.Context,
        data: AdvertisementData.Data
    ): Boolean {
        val imageUrl = data.imageUrl
        if (imageUrl.isNullOrEmpty()) return false
        // 2. 下载图像
        val imgFile = getSplashImageFile(context)
        val cachedData = getSplashData()
        val compareDataSignature = dataSignature(data)
        val cachedDataSignature = dataSignature(cachedData)
        // 下载操作，文件存在，两个signature相同就不下载了
        if (imgFile.exists() && TextUtils.equals(compareDataSignature, cachedDataSignature)) {
            return false
        }
        // The JSON is saved only after a successful download, so a failed download keeps the old
        // signature and the next load tries again.
        val canUse = downloadImage(context, imageUrl, imgFile)
        if (canUse) {
            saveSplashAdData(data)
        }
        return true
    }

    /**
     * 下载开屏广告
     */
    private fun downloadImage(
        context: android.content.Context,
        url: String,
        destFile: File,
    ): Boolean {
        // Runs on the IO thread chosen by loadSplashAd.
        val bitmap = GlideUtil.loadBitmapSync(context.applicationContext, url)
        return saveBitmap(bitmap, destFile)
    }

    private fun clearSplashCache() {
        prefs.removeIfPresent("splashAdvertisementKey")
    }


    /**
     * 判断广告是否处于有效期内
     */
    @JvmStatic
    fun isAdInEffectivePeriod(): Boolean {
        // Times are parsed as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone, and both
        // bounds are exclusive. With only a start or only an end the range is open on the other
        // side. With neither it is always valid. No cache or a parse error gives false.
        try {
            val data = getSplashData() ?: return false
            val startTime = data.effectiveStart
            val endTime = data.effectiveEnd
            val currentDate = Date()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                val start = dateFormat.parse(startTime)
                val end = dateFormat.parse(endTime)
                return currentDate.after(start) && currentDate.before(end)
            }
            if (!startTime.isNullOrEmpty()) {
                val start = dateFormat.parse(startTime)
                return currentDate.after(start)
            }
            if (!endTime.isNullOrEmpty()) {
                val end = dateFormat.parse(endTime)
                return currentDate.before(end)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun getSplashData(): AdvertisementData.Data? {
        val serialize = prefs.getString("splashAdvertisementKey")
        if (serialize.isNullOrEmpty()) return null
        return GsonHolder.getGson().fromJson(serialize, AdvertisementData.Data::class.java)
    }


    /**
     * 判断当前日期是否已显示
     */
    @JvmStatic
    fun isShownToday(adapos: Int): Boolean {
        // Compares calendar-day strings, so a date saved on an earlier day no longer matches. A
        // missing key gives "", which never equals a formatted date.
        val currentDateStr = Date().formatDate("yyyy-MM-dd")
        val key = "ADVERTISING_PRE_$adapos"
        val shownDate = prefs.getStringOrDefault(key, "")
        return currentDateStr == shownDate
    }

    private fun saveBitmap(bitmap: Bitmap?, file: File): Boolean {
        // A null bitmap means the download failed, and the file is left as it was.
        if (bitmap == null) return false
        return try {
            // Overwrites any existing file. The quality value 100 has no effect on PNG, which is
            // lossless. Only IOException is caught.
            file.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
            Log.d(TAG, "Image saved to: ${file.absolutePath}")
            true
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(TAG, "Failed to save image: ${e.stackTraceToString()}")
            false
        }
    }

    fun loadBanner(
        adPos: Int,
        onNext: Consumer<BaseResponse<AdvertisementData>>,
        onError: Consumer<Throwable>
    ): Disposable {
        // Failed responses are filtered out, so onNext sees only successful ones. No scheduler is
        // set here, so callers choose the threads.
        return configLoader.queryBanner(adPos).filter {
            it.isSuccess
        }.subscribe(onNext, onError)
    }

    /**
     * A member extension, so it can be called only inside this object's scope. It does nothing for
     * null or already disposed subscriptions.
     */
    fun Disposable?.disposeSubscription() {
        this?.takeIf { !it.isDisposed()}?.dispose()
    }


    private object SplashSuccessPredicate : Predicate<BaseResponse<AdvertisementData>> {

        override fun test(t: BaseResponse<AdvertisementData>): Boolean {
            return t.isSuccess
        }

    }

    /**
     * An empty error consumer, so stream errors end the subscription quietly instead of reaching
     * RxJava's global error handler.
     */
    private object ErrorIgnorer : Consumer<Throwable> {

        override fun accept(t: Throwable) {

        }

    }

}
