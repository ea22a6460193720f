package app.biometric

import java.util.Calendar
import java.util.Date

/**
 * Reads one calendar field (Calendar.YEAR, DAY_OF_YEAR, ...) of a date in the default time zone.
 */
object CalendarHelper {

    fun getField(date: Date, field: Int): Int = Calendar.getInstance().apply { time = date }.get(field)
}
