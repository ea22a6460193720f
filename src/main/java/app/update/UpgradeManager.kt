/*
 * Downloads an update package into a fixed file and hands the result either to an attached
 * UpgradeListener or, when none is attached, to a system notification that opens the installer.
 * startUpdate is the entry point: it stores the pending CheckUpdateResponse, reuses an already
 * downloaded file of the same version, or clears the directory, builds the notification and starts
 * a Retrofit download. Bytes are written on an io thread, where progress is reported. Completion
 * and errors are posted back to the main thread. The pending response also drives a bus
 * subscription that restarts the download on reconnect while no listener is attached.
 */
package app.update

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import io.reactivex.rxjava3.disposables.Disposable
import com.acer.king.sec.hk.R
import com.fentalor.stock.base.HKApplication
import com.fentalor.stock.module.update.DownloadService
import com.fentalor.stock.module.update.api.CheckUpdateResponse
import com.fentalor.stock.utils.NotificationHelper
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.https.ProgressRequestBody
import com.yx.basic.utils.log.Logger2
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import event.NetworkStateEvent
import app.util.FileUtil
import app.util.PrefsHolder
import okio.Okio
import java.io.File
import java.text.DecimalFormat
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class UpgradeManager(ctx: Context) : UpgradeDownloader {

    companion object {
        /**
         * Shared by every instance, so each manager writes into the same directory.
         */
        private val updateDirPath = AppGlobal.appDir + "/update"

        @JvmStatic
        fun getUpdatePath(): String {
            return updateDirPath
        }
    }

    private val logTag = "UpgradeDownLoader"
    private val apkSuffix = ".apk"
    private val channelId = "app_update"
    private val channelName = "更新升级"
    private val notificationId = 0x1234

    /**
     * Binary units used by formatSize: 1024, 1048576 and 1073741824 bytes.
     */
    private val kbUnit = 1024L
    private val mbUnit = kbUnit * kbUnit
    private val gbUnit = mbUnit * kbUnit

    private lateinit var context: Context
    private lateinit var updateDir: File

    private lateinit var apkFileName: String
    private lateinit var notificationUtil: NotificationHelper
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Volatile because progress callbacks read it on an io thread while detachListener may clear
     * it on another.
     */
    @Volatile private var listener: UpgradeListener? = null
    private var pendingIntent: PendingIntent? = null

    /**
     * Non-null while an update is pending. It is cleared when the download completes, which stops
     * the reconnect filter from restarting it.
     */
    private var response: CheckUpdateResponse? = null
    private var downloadDisposable: Disposable? = null
    private var busSubscription: Disposable? = null

    init {
        // One fixed name, so each download overwrites the previous file, and startUpdate inspects
        // this same file to decide whether it can be reused.
        apkFileName = "update$apkSuffix"
        context = ctx.applicationContext
        updateDir = File(updateDirPath)

        // Restarts the download on the event while no listener is attached and an update is pending
        busSubscription = SingleManager.getRxBus().toObservable(NetworkStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter{ it.isConnected() && listener == null && response != null }
            .subscribe({ startDownload() }, { it.printStackTrace() })
    }

    /**
     * With a listener, the file is handed over and any notification is removed. Without one, the
     * notification is turned into a dismissible "done" entry that opens the installer, and
     * installation is launched at once.
     */
    private fun notifyDownloadComplete(file: File) {
        response = null
        val currentListener = listener
        if (currentListener != null) {
            cancelNotification()
            currentListener.onDownloaded(file)
        } else {
            // From Android 12 on, a PendingIntent must declare its mutability, and this one is
            // never modified.
            val flags: Int = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else -> PendingIntent.FLAG_UPDATE_CURRENT
            }
            pendingIntent = PendingIntent.getActivity(context, 1, buildInstallIntent(), flags)
            notificationUtil.showNotification(
                notificationId,
                notificationBuilder.setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setContentText(ResUtils.getAppString(R.string.g3j))
                    .setDefaults(Notification.DEFAULT_SOUND).build()
            )
            startInstall(true)
        }
    }

    private fun buildInstallIntent(): Intent? {
        return try {
            Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the receiving installer read the URI it is handed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // Any failure here, such as building the URI, is logged and yields null, which
                // startInstall treats as "do not start".
                setDataAndType(FileUtil.getUriForFile(File(updateDir, apkFileName), BaseApplication.getInstance()), "application/vnd.android.package-archive")
            }
        } catch (e: Throwable) {
            Logger2.e(logTag, e)
            null
        }
    }

    /**
     * Returns false on any write failure, which the caller reports as a disk error. The body is
     * closed in every case.
     */
    private fun saveResponseBody(body: ResponseBody, file: File): Boolean {
        return try {
            // Passes onDownloadProgress as the callback, so progress is reported while writeAll
            // drains the source on the io thread.
            val bodySplitter = ProgressRequestBody(body, ::onDownloadProgress)
            Okio.buffer(Okio.sink(file)).use { it.writeAll(bodySplitter.source()) }
            true
        } catch (e: Exception) {
            Logger2.e(logTag, e)
            false
        } finally {
            body.close()
        }
    }

    /**
     * Example: 1536 of 3145728 bytes gives "1.5KB/3.0MB (0.0%)".
     */
    private fun formatProgress(current: Long, total: Long): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append(formatSize(current))
        stringBuffer.append("/")
        stringBuffer.append(formatSize(total))
        stringBuffer.append(" ")
        stringBuffer.append(formatPercent(current, total))
        return stringBuffer.toString()
    }

    /**
     * Integer division truncates to one decimal, so 1600 bytes gives 16000/1024 = 15, which prints
     * "1.5KB". Plain bytes keep ".0", so 512 gives "512.0B". Negative sizes and sizes of 1 GB or
     * more give an empty string.
     */
    fun formatSize(size: Long): String {
        return when {
            size in 0 until kbUnit -> {
                "${size * 10F / 10.0}B"
            }
            size in kbUnit until mbUnit -> {
                "${(size * 10 / kbUnit).toFloat() / 10.0}KB"
            }
            size in mbUnit until gbUnit -> {
                "${(size * 10 / mbUnit).toFloat() / 10.0}MB"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Any running download is disposed first, so at most one download writes the file. An empty
     * filePath reports an error and returns before notifyStart.
     */
    private fun startDownload() {
        disposeDownload()
        val absolutePath = updateDir.absolutePath
        val fileName = apkFileName
        if (response?.filePath.isNullOrEmpty()) {
            notifyError("", null, "File Path is Empty")
            return
        }
        val filePath: String = response!!.filePath
        // A new Retrofit client is built on each call. Both the request and the blocking file
        // write run on io threads, keeping disk work off the main thread.
        downloadDisposable = Retrofit.Builder()
            // The download server is a setting (key_download_url); the broker's own address when unset.
            .baseUrl(PrefsHolder.getInstance().getString("key_download_url", "https://download.example"))
            .client(OkHttpClient.Builder().build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(DownloadService::class.java)
            .downloadFile(filePath)
            .subscribeOn(Schedulers.io())  //download
            .observeOn(Schedulers.io())  //io handle
            .subscribe(object : Consumer<ResponseBody> {
                override fun accept(it: ResponseBody) {
                    val file = File(absolutePath, fileName)
                    val saveResponseBody = saveResponseBody(it, file)
                    if (saveResponseBody) {
                        // Completion is posted to the main thread one second later, where it may
                        // touch the notification or start the installer.
                        SingleManager.getHandlerTools().postMainDelayed({ notifyDownloadComplete(File(updateDir, apkFileName)) }, 1000L)
                    } else {
                        SingleManager.getHandlerTools().postMain({ notifyError(response!!.filePath, null, "Write to disk error") })
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(it: Throwable) {
                    SingleManager.getHandlerTools().postMain { notifyError(response!!.filePath, it, it.message) }
                }
            })
        // Runs on the caller's thread right after subscribing, without waiting for the first byte.
        notifyStart()
    }

    /**
     * The completion flag is ignored, and the finished state is signalled by saveResponseBody
     * returning instead.
     */
    private fun onDownloadProgress(current: Long, total: Long, complete: Boolean) {
        updateProgress(current, total)
    }

    /**
     * Without a listener, the reason is appended in brackets to the notification text and the
     * notification becomes dismissible. notificationUtil must already be built by
     * createNotification.
     */
    private fun notifyError(path: String?, e: Throwable?, reason: String?) {
        val currentListener = listener
        if (currentListener != null) {
            cancelNotification()
            currentListener.onError(path, e, reason)
        } else {
            notificationUtil.showNotification(notificationId, notificationBuilder.setContentText(ResUtils.getAppString(R.string.g3o) + " [" + reason + "]").setOngoing(false).setDefaults(Notification.DEFAULT_SOUND).build())
        }
    }

    /**
     * Guarded because cancel may run before createNotification has initialised the helper.
     */
    @Synchronized
    private fun cancelNotification() {
        if (this::notificationUtil.isInitialized) {
            notificationUtil.cancelNotification(notificationId)
        }
    }

    /**
     * With no listener nothing is shown here, because createNotification already set the "0MB
     * (0%)" text.
     */
    private fun notifyStart() {
        val currentListener = listener
        if (currentListener != null) {
            cancelNotification()
            currentListener.onStart()
        }
    }

    /**
     * Returns null once the last download has completed or before any update was started.
     */
    fun getResponse(): CheckUpdateResponse? {
        return response
    }

    /**
     * Recreating the directory removes any earlier downloaded file.
     */
    private fun deleteOldFile() {
        FileUtil.recreateDirectory(updateDir.absolutePath)
    }

    private fun disposeDownload() {
        downloadDisposable?.dispose()
        downloadDisposable = null
    }

    /**
     * Rebuilds the helper and the builder on each call. setOngoing(true) keeps the entry from
     * being dismissed while the download runs.
     */
    private fun createNotification() {
        val flags: Int = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else -> PendingIntent.FLAG_UPDATE_CURRENT
        }
        notificationUtil = NotificationHelper(channelId, channelName)
        notificationBuilder = notificationUtil.createBuilder()
        notificationBuilder.setSmallIcon(if (AppGlobal.isRelease()) R.mipmap.logo else R.mipmap.logo_debug)
            .setTicker(ResUtils.getAppString(R.string.g3h) + ResUtils.getAppString(com.yx.basic.R.string.app_name))
            .setContentTitle(ResUtils.getAppString(R.string.g3h) + ResUtils.getAppString(com.yx.basic.R.string.app_name))
            .setContentText("0MB (0%)")
            .setOngoing(true).setVisibility(Notification.VISIBILITY_PRIVATE)
            .setContentIntent(PendingIntent.getActivity(BaseApplication.getInstance(), 1, Intent(BaseApplication.getInstance(), HKApplication::class.java), flags)).build()
    }

    /**
     * Called on the io thread. The listener is read once into a local, so a concurrent detach
     * cannot null it between the check and the call.
     */
    private fun updateProgress(current: Long, total: Long) {
        val currentListener = listener
        if (currentListener != null) {
            // Removes any notification shown while no listener was attached.
            cancelNotification()
            currentListener.onProgress(current, total)
        } else {
            notificationUtil.showNotification(notificationId, notificationBuilder.setContentText(formatProgress(current, total)).build())
        }
    }

    private fun startInstall(install: Boolean) {
        if (install) {
            val buildIntent = buildInstallIntent()
            if (buildIntent != null) {
                context.startActivity(buildIntent)
            }
        }
    }

    /**
     * A zero total gives "(0.0%)" instead of dividing by zero. For example, 512 of 2048 gives
     * 25.0, printed as "(25.0%)".
     */
    private fun formatPercent(current: Long, total: Long): String {
        return "(" + (if (total != 0L) DecimalFormat("0.0").format(current * 1.0 / total * 100) else "0.0") + "%)"
    }

    /**
     * Stops the download, deletes the directory on the thread pool instead of the caller's thread,
     * and removes the notification.
     */
    override fun cancel() {
        disposeDownload()
        SingleManager.getThreadPool().execute(::deleteOldFile)
        cancelNotification()
        UpgradeHelper.reset()
    }

    /**
     * After this, progress and errors go to the notification, and a reconnect event may restart a
     * pending download.
     */
    @Synchronized
    override fun detachListener() {
        listener = null
        UpgradeHelper.reset()
    }

    /**
     * A null response is ignored. The listener is replaced even when the new one is null.
     */
    override fun startUpdate(response: CheckUpdateResponse?, listener: UpgradeListener?) {
        if (response == null) return
        this.listener = listener
        // A missing previous version counts as "", so the first call always takes the new-version
        // branch. For example, pending "2.1.0" followed by "2.1.0" restarts the download, while
        // "2.2.0" first checks the existing file.
        if (!TextUtils.equals(this.response?.versionNo ?: "", response.versionNo)) {
            this.response = response
            // The existing file is reused only if it parses as a package with this app's package
            // name and the requested version name.
            val apkPackageInfo: PackageInfo? = FileUtil.getApkPackageInfo(File(updateDir, apkFileName).absolutePath, context)
            // A downloaded apk of this app with the requested version can be installed directly
            val apkReady = apkPackageInfo != null && TextUtils.equals(apkPackageInfo.packageName, BaseApplication.getInstance().packageName) && TextUtils.equals(
                apkPackageInfo.versionName,
                this.response!!.versionNo
            )
            // The order matters: the old download stops before the directory is wiped, and the
            // notification exists before startDownload can report progress or errors into it.
            if (!apkReady) {
                disposeDownload()
                deleteOldFile()
                createNotification()
                startDownload()
            } else {
                createNotification()
                notifyDownloadComplete(File(updateDir, apkFileName))
            }
        } else {
            // For the same version, the download is restarted and the notification built by the
            // earlier call is kept.
            startDownload()
        }
    }
}
