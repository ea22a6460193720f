package token

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the parameters exchanged with the token app: the shared secret's UTF-8 bytes are the
 * key (16, 24 or 32 bytes), the cipher text travels as Base64 without line breaks. Any fault
 * throws; callers turn it into null.
 */
object TokenAesUtil {

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    fun encrypt(plain: String?, secret: String?): String {
        val cipher = cipher(Cipher.ENCRYPT_MODE, secret)
        return Base64.encodeToString(cipher.doFinal(requireNotNull(plain).toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(encrypted: String?, secret: String?): String {
        val cipher = cipher(Cipher.DECRYPT_MODE, secret)
        return String(cipher.doFinal(Base64.decode(requireNotNull(encrypted), Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun cipher(mode: Int, secret: String?): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(requireNotNull(secret).toByteArray(Charsets.UTF_8), "AES"))
        }
}
