/*
 * Copies the source into a private ArrayList when constructed, so later changes to the source
 * never show. Only read operations are exposed.
 */
package util.collections

import java.io.Serializable
import java.util.RandomAccess

internal class ImmutableListCopy<T>(list: List<T>) : AbstractList<T>(),
    RandomAccess, Serializable {
    private val items = ArrayList<T>(list)
    override val size: Int
        get() = items.size

    override fun get(index: Int): T = items[index]

    /**
     * Returns a fresh array on each call, so callers cannot change items through it.
     */
    override fun toArray(): Array<Any?> = items.toTypedArray<Any?>()
}
