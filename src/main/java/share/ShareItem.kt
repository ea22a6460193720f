/*
 * A plain share entry holding a type key, a display name and a count.
 */
package share

open class ShareItem(
    val shareType: String,
    val name: String,
    val count: Int
) {
    companion object
}
