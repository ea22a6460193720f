/*
 * Helpers for share images: an inflated bottom view with a logo, QR code and text, date
 * formatting, text and icon picks based on the sign of a change, QR rendering into an ImageView,
 * and a bitmap snapshot of a ViewPager2's current page.
 */
package share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.viewpager2.widget.ViewPager2
import com.acer.king.sec.hk.R
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.fentalor.stock.databinding.ShareContentBottomViewBinding
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.utils.getAppStringArray
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import qrcode.QrCodeUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Creates the share-content bottom view.
 */
fun Context.createShareContentView(
    parent: ViewGroup?,
    qrCodeUrl: String?,
    displayText: String?,
    showLogo: Boolean = true
): View {
    // The view is inflated without attaching it, so the caller decides where it goes.
    val binding = ShareContentBottomViewBinding.inflate(LayoutInflater.from(this), parent, false)
    binding.ivLogo.visibility = if (showLogo) View.VISIBLE else View.GONE
    binding.mQrCode.loadQrCode(qrCodeUrl)
    // An empty URL leaves the image untouched, because loadQrCode returns early, and the QR view
    // is then removed from layout.
    binding.mQrCode.visibility = if (qrCodeUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    binding.tvContent.text = displayText
    return binding.root
}

fun Long.formatDate(pattern: String = "yyyy.MM.dd"): String {
    return try {
        // The date is formatted in the device's default time zone, and any failure, such as an
        // invalid pattern, yields an empty string.
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))
    } catch (t: Throwable) {
        ""
    }
}

fun getShareIconWidth(): Int {
    return BaseApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.n4)
}

/**
 * An empty string is returned when the organization has no share link.
 */
fun getCurrentShareLink(): String = TradeConfigManager.getOrganizationInfo().shareLink ?: ""

/** Returns a random message picked by the sign of the change. */
fun BigDecimal.randomChangeText(): String {
    // compareTo ignores scale, unlike equals, so 0.00 counts as zero here and picks the first
    // array.
    val messages = when {
        this.compareTo(BigDecimal.ZERO) == 0 -> R.array.gz.getAppStringArray()
        this.compareTo(BigDecimal.ZERO) > 0 -> R.array.gn.getAppStringArray()
        else -> R.array.gv.getAppStringArray()
    }
    return messages.random()
}

@DrawableRes
fun BigDecimal.getChangeIconRes(): Int {
    return when {
        this.compareTo(BigDecimal.ZERO) == 0 -> R.drawable.gb5
        this.compareTo(BigDecimal.ZERO) > 0 -> R.drawable.gb7
        else -> R.drawable.gb6
    }
}

private fun getQrCodeSize(context: Context): Int {
    return context.resources.getDimensionPixelSize(R.dimen.n5)
}

fun ImageView.loadQrCode(
    qrCodeUrl: String?,
    qrCodeSize: Int = getQrCodeSize(context)
) {
    if (qrCodeUrl.isNullOrEmpty()) {
        Logger2.log("ShareKt", "QRCode url is empty or null")
        return
    }

    // The view is resized only while it has a parent, which is when its layoutParams are expected
    // to be present.
    if (parent != null) {
        val params = layoutParams
        params.width = qrCodeSize
        params.height = qrCodeSize
        layoutParams = params
    }

    val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
    // Correction level H is the highest QR level, so the code stays readable when part of it is
    // covered. With a margin of 0 there is no quiet border inside the bitmap.
    val bitmap = QrCodeUtils.createQrCode(
        qrCodeUrl,
        qrCodeSize,
        logo,
        mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 0
        )
    )
    // If the encoder returns null, the previous image stays in place.
    bitmap?.let { setImageBitmap(it) }
}

/**
 * A ViewPager2's first child is its internal RecyclerView, so the current page's item view is
 * captured. The whole pager is captured instead when that lookup fails or throws.
 */
fun ViewPager2.capturePagerSnapshot(): Bitmap {
    val viewToCapture = try {
        val recyclerView = getChildAt(0) as? androidx.recyclerview.widget.RecyclerView
        recyclerView?.findViewHolderForAdapterPosition(currentItem)?.itemView ?: this
    } catch (e: Exception) {
        this
    }

    return SingleManager.getSnapshotTools().captureView(viewToCapture)
}
