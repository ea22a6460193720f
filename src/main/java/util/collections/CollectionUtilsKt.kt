/*
 * requireNoNulls turns a list into a read-only snapshot that rejects nulls. It first unwraps a
 * CopyOnWriteList to its current backing list. createEmptyList builds one of those wrappers over
 * the shared empty list.
 */
package util.collections

fun <T> requireNoNulls(name: String, list: List<T>): List<T> {
    var requirement = list
    if (requirement is CopyOnWriteList<*>) {
        requirement = (requirement as CopyOnWriteList<T>).backing
    }
    // emptyList() is a shared singleton, so an unwritten createEmptyList result passes straight
    // through; an existing ImmutableListCopy is returned without a new copy or null check.
    if (requirement !== emptyList<T>() && requirement !is ImmutableListCopy<*>) {
        requirement = ImmutableListCopy(requirement)
        require(!(requirement as List<T?>).contains(null)) { name + ".contains(null)" }
    }
    return requirement
}

fun <E> createEmptyList(): List<E> = CopyOnWriteList(emptyList())

internal fun checkNoNullElements(list: List<*>) {
    val size = list.size
    // Stops at the first null; for [a, null] the message names index 1.
    for (i in 0..<size) {
        if (list[i] == null) {
            throw NullPointerException("Element at index $i is null")
        }
    }
}

/**
 * The identity check covers both values being null; otherwise a null first value gives false.
 */
internal fun areEqual(first: Any?, second: Any?): Boolean = first === second || (first != null && first == second)
