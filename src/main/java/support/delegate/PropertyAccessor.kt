package support.delegate

import kotlin.reflect.KProperty

/**
 * The operator getValue/setValue pair lets implementations back a Kotlin "var x by ..." property.
 */
interface PropertyAccessor<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
