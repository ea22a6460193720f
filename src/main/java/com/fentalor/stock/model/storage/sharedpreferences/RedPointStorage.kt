/*
 * Stores, per navigation label id, a JSON record of the label's red-point flag and timestamp in
 * encrypted preferences, and compares a label's current timestamp with it to decide whether its
 * red point is unread. saveRedPoint writes the record; hasUnreadRedPoint reads it through
 * loadRedPointRecord.
 */
package com.fentalor.stock.model.storage.sharedpreferences

import android.text.TextUtils
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.response.NavigationResponse

/**
 * 记录导航栏红点项的时间戳，用于判断红点是否未读
 *
 * 用于导航栏相关
 */
class RedPointStorage {

    companion object RedPointRepository {
        private var prefs: EncryptedPrefs? = null

        private const val KEY_NAVIGATION = "key_navigation_"

        @JvmStatic
        fun saveRedPoint(red: NavigationResponse.Label) {
            // Labels without a red point are not written, so any earlier record for that id stays.
            if (!red.isRedPoint) {
                return
            }
            val navigationRed = NavigationRed(red.id, red.isRedPoint, red.redPointTimeStamp)
            // The key is the prefix plus the id, e.g. id 42 gives "key_navigation_42"; a later
            // save for the same id overwrites it.
            ensurePrefs()?.putString2(
                KEY_NAVIGATION + navigationRed.id,
                SingleManager.getGson().toJson(navigationRed)
            )
        }

        @JvmStatic
        fun hasUnreadRedPoint(red: NavigationResponse.Label): Boolean {
            if (red.isRedPoint) {
                val record = loadRedPointRecord(red.id)
                // Example: label stamp 2000 against stored 1500 gives true; stored 2000 gives
                // false. A record with no stamp, such as the default for a missing entry, gives
                // true.
                record.redPointStamp?.run {
                    return red.redPointTimeStamp > this // 表示还未点击
                } ?: return true  // 本地未有记录
            }
            // Labels whose isRedPoint is false never count as unread, whatever is stored.
            return false
        }

        fun loadRedPointRecord(id: Long): NavigationRed {
            val string = ensurePrefs()?.getStringOrDefault(
                KEY_NAVIGATION + id, ""
            )
            // A missing or empty value yields a record holding only the id, with null flag and
            // stamp.
            return if (TextUtils.isEmpty(string)) {
                NavigationRed(id)
            } else {
                SingleManager.getGson().fromJson(
                    string,
                    NavigationRed::class.java
                )
            }
        }

        private fun ensurePrefs(): EncryptedPrefs? {
            if (prefs == null) {
                synchronized(StockTempStorage::class.java) {
                    if (prefs == null) {
                        prefs = EncryptedPrefs("navigation_settings")
                    }
                }
            }
            return prefs
        }
    }

    data class NavigationRed(val id: Long, val redPoint: Boolean? = null, var redPointStamp: Long? = null)
}
