/*
 * Each call returns a new DefaultPropertyAccessor, typed so it can be used as a delegate on any
 * owner.
 */
package support.delegate

object DelegateFactory {
    fun <T> create(): PropertyAccessor<Any, T> {
        return DefaultPropertyAccessor()
    }
}
