/*
 * Formats a nullable Date with a SimpleDateFormat pattern and gives null for a null date;
 * formatDateOf exposes the same call to Java.
 */
@file:JvmName("DateFormatKt")

package app.trade

import java.text.SimpleDateFormat
import java.util.Date

fun Date?.formatDate(pattern: String): String? {
    return this?.let { SimpleDateFormat(pattern).format(it) }
}

@JvmName("formatDateOf")
fun formatDate(date: Date?, pattern: String): String? = date.formatDate(pattern)
