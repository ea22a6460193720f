/*
 * Wraps a list and serves reads from backing. The first add, removeAt or set replaces backing with
 * an ArrayList copy of the original, and later writes go to that copy. The list passed in is
 * therefore never modified. AbstractMutableList builds its other operations, such as add(element)
 * and iteration, on these overrides.
 */
package util.collections

import java.io.Serializable
import java.util.RandomAccess

/**
 * 写时复制列表
 */
internal class CopyOnWriteList<T> constructor(immutableList: List<T>) : AbstractMutableList<T>(),
    RandomAccess, Serializable {
    /**
     * Until the first write, this is the constructor's list itself; requireNoNulls reads it to
     * unwrap the wrapper.
     */
    var backing: List<T>
        private set
    /**
     * Kept only to tell by identity whether the copy has been made yet.
     */
    private val original: List<T>

    init {
        backing = immutableList // 默认与 original 共享引用，首次写入时才拷贝
        this.original = immutableList
    }

    override fun add(index: Int, element: T) {
        //第一次写时拷贝
        if (backing === original) {
            // After this, backing is an ArrayList, which the cast below depends on.
            backing = ArrayList(original)
        }
        (backing as ArrayList<T>).add(index, element)
    }

    override fun get(index: Int): T {
        return backing.get(index)
    }

    /**
     * Example: wrapping listOf(1, 2, 3), removeAt(0) returns 1, so backing becomes [2, 3] while
     * the original stays [1, 2, 3].
     */
    override fun removeAt(index: Int): T {
        //第一次写时拷贝
        if (backing === original) {
            backing = ArrayList(original)
        }
        return (backing as ArrayList<T>).removeAt(index)
    }

    override fun set(index: Int, element: T): T {
        //第一次写时拷贝
        if (backing === original) {
            backing = ArrayList(original)
        }
        return (backing as ArrayList<T>).set(index, element)
    }

    override val size: Int
        get() = backing.size
}
