package analytics

import com.yx.basic.utils.log.Logger2

/**
 * Stand-in for the analytics service, which can't be reached here: page views and events are
 * written to the log instead of being sent.
 */
object Analytics {

    private const val TAG = "Analytics"

    @JvmField
    val instance = this

    @JvmStatic
    fun trackPage(page: String) {
        Logger2.info(TAG, "page $page")
    }

    @JvmStatic
    fun track(event: String) {
        Logger2.info(TAG, "event $event")
    }

    @JvmStatic
    fun track(pageId: String?, accessFlag: Any?, id: String?) {
        Logger2.info(TAG, "access $pageId $accessFlag $id")
    }
}
