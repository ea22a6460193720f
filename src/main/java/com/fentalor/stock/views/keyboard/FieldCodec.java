/*
 * Offers a static handle hook that takes a keyboard listener; it performs no action.
 */
package com.fentalor.stock.views.keyboard;

public final class FieldCodec {
	public static void handle(KeyboardManager.KeyboardListener keyboardMgr) {

	}
}
