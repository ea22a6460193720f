package config

import settings.ChartSettings

/**
 * Whether the time-sharing charts draw the average price line (a chart switch, on by default).
 */
object AvgLineConfig {
    private const val KEY_AVG_LINE = "key_ts_avg_line_open"

    @JvmStatic
    fun isAvgLineEnabled(): Boolean = ChartSettings.getPrefs().getBoolean(KEY_AVG_LINE, true)
}
