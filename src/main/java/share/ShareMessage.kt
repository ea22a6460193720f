/*
 * Holds several candidate URLs plus optional header and footer text, and assembles them into one
 * shareable message. getShareUrl picks the first non-empty URL in a fixed priority order.
 * buildShareText lays that URL out beneath the header and footer, and shareText copies the result
 * to the clipboard.
 */
package share

import android.content.Context
import android.text.TextUtils
import app.dialog.DialogUtils
import app.util.CommonUtils
import app.util.ObjectUtil
import com.acer.king.sec.hk.R

class ShareMessage {
    private var secondaryUrl: String = ""
    private var primaryUrl: String = ""
    private var header: String = ""
    private var fallbackUrl: String = ""
    private var tertiaryUrl: String = ""
    private var footer: String = ""

    fun getShareUrl(): String {
        // The priority order is primary, then tertiary, then secondary, and the result is an empty
        // string when all three are empty.
        return when {
            ObjectUtil.isNotEmptyText(primaryUrl) -> primaryUrl
            ObjectUtil.isNotEmptyText(tertiaryUrl) -> tertiaryUrl
            ObjectUtil.isNotEmptyText(secondaryUrl) -> secondaryUrl
            else -> ""
        }
    }

    fun getShareText(): String = buildShareText(getShareUrl())

    fun setPrimaryUrl(url: String) { primaryUrl = url.replace(":///", "://") }
    fun setSecondaryUrl(url: String) { secondaryUrl = url.replace(":///", "://") }
    fun setFallbackUrl(url: String) { fallbackUrl = url.replace(":///", "://") }
    fun setTertiaryUrl(url: String) { tertiaryUrl = url.replace(":///", "://") }
    fun setHeader(text: String) { header = text }
    fun setFooter(text: String) { footer = text }

    fun shareText(context: Context) {
        if (CommonUtils.copyToClipboard(context, getShareText())) {
            // The toast appears only when the clipboard copy reports success.
            DialogUtils.showSimpleToast(context.resources.getString(R.string.x_))
        }
    }

    /**
     * The header takes one line and the footer is followed by a blank line. For example, header
     * "A", footer "B" and link "L" give "A\nB\n\nL", and empty parts are left out entirely.
     */
    fun buildShareText(shareLink: String): String {
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(header)) {
            sb.append(header).append("\n")
        }
        if (!TextUtils.isEmpty(footer)) {
            sb.append(footer).append("\n").append("\n")
        }
        sb.append(shareLink)
        return sb.toString()
    }
}
