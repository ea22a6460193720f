/*
 * Contract for a keyboard page: its view, plus attach and detach hooks.
 */
package com.fentalor.stock.views.keyboard;

import android.view.View;

public interface KeyboardPage {
	View getView();

	void attach(KeyboardManager manager, KeyInputHelper keyInputHelper);

	void detach();
}
