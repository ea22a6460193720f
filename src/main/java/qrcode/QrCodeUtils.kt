package qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR codes drawn with ZXing.
 */
object QrCodeUtils {

    /**
     * The logo's share of the code's side, small enough for level H error correction to absorb.
     */
    private const val LOGO_RATIO = 0.2f

    /**
     * A size x size black-on-white code of content, with logo (if any) in its centre; null when
     * there is no content or it can't be encoded.
     */
    fun createQrCode(content: String?, size: Int, logo: Bitmap?, hints: Map<EncodeHintType, Any>): Bitmap? {
        if (content.isNullOrEmpty() || size <= 0) {
            return null
        }
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            val side = size * LOGO_RATIO
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, RectF(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}
