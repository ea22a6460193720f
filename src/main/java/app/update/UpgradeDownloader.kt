package app.update

import com.fentalor.stock.module.update.api.CheckUpdateResponse

/**
 * Downloads an app update: startUpdate begins (or resumes) the download of the response's apk and
 * reports to the listener; detachListener lets it go on in the background (notification only);
 * cancel stops it and removes the partial file.
 */
interface UpgradeDownloader {
    fun startUpdate(response: CheckUpdateResponse?, listener: UpgradeListener?)

    fun detachListener()

    fun cancel()
}
