/*
 * Exposes a static registration method whose body ignores the given callback.
 */
package app.optional;

import com.fentalor.stock.module.quote.optional.util.RecyclerClickListener;

public final class ListClickHelper {
        public static void registerClickListener(RecyclerClickListener.ItemClickCallback listener) {
        }
}
