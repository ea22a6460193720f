package app.update

import com.yx.basic.base.BaseApplication

/**
 * Holds the downloader the update dialog works with. Once a download is cancelled or handed to the
 * background, the next dialog gets a fresh downloader.
 */
object UpgradeHelper {
    private var downloader: UpgradeDownloader? = null

    @JvmStatic
    @Synchronized
    fun getInstance(): UpgradeDownloader =
        downloader ?: UpgradeManager(BaseApplication.getAppContext()).also { downloader = it }

    @JvmStatic
    @Synchronized
    fun reset() {
        downloader = null
    }
}
