/*
 * Holds one record with fixed code/title/subtitle/extra and mutable text1/text2, all defaulting to
 * null.
 */
package app.biometric

class RecordHolder(
    val code: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val extra: String? = null,
    var text1: String? = null,
    var text2: String? = null
)
