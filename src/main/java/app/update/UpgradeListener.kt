/*
 * Callbacks through which a download reports its start, progress, failure and finished file.
 */
package app.update

import java.io.File

interface UpgradeListener {
    fun onStart()
    fun onProgress(complete: Long, contentLength: Long)
    fun onError(path: String?, e: Throwable?, reason: String?)
    fun onDownloaded(file: File)
}
