package app.trade

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Null date gives null; each call builds its own SimpleDateFormat.
 */
fun Date?.dateFmt(pattern: String): String? {
    return this?.let { SimpleDateFormat(pattern).format(it) }
}
