package app.parse

/**
 * Reads numbers typed or sent as text; grouping commas are ignored, and text that is no number
 * ("--", empty, null) gives null.
 */
object NumberParser {

    @JvmStatic
    fun parseDouble(text: String?): Double? = text?.replace(",", "")?.trim()?.toDoubleOrNull()

    @JvmStatic
    fun parseNumberOrNull(text: String?): Double? = parseDouble(text)
}
