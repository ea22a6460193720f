/*
 * Maps a Uri to a file-system path so that callers never handle cursors or provider exceptions:
 * every route through getPath that finds nothing ends in null.
 */
package webbridge

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {

    /**
     * 文件路径：file 地址直接取路径，content 地址查询媒体库的 DATA 列；查不到时返回 null。
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        return when (uri.scheme) {
            // A scheme-less Uri, such as one parsed from "/sdcard/a.jpg", is read as a plain path.
            ContentResolver.SCHEME_FILE, null -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                // use closes the cursor even when reading it throws.
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
                }
            } catch (e: Exception) {
                null
            }
            else -> null
        }
    }
}
