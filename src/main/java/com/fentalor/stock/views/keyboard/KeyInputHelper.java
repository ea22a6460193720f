/*
 * Delivers keys and text from keyboard pages to the EditText set by the manager: sendKeyCode sends
 * a down and then an up key event, and inputText edits the text at the cursor or selection.
 */
package com.fentalor.stock.views.keyboard;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyInputHelper {
    private EditText editText;

    KeyInputHelper() {
    }

    void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void sendKeyCode(int keyCode) {
        if (editText != null) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
    //字符显示

    public void inputText(CharSequence text) {
        // Unlike sendKeyCode, this has no null check, so setEditText must be called first.
        Editable editable = editText.getEditableText();
        if (editable != null) {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            if (start != -1 && end != -1) {
                // A range selection is replaced, so selection 2 to 5 with "7" swaps three
                // characters for one; a bare cursor inserts at its position instead.
                if (end != start) {
                    editable.replace(start, end, text);
                } else {
                    editText.getEditableText().insert(start, text);
                }
            } else {
                editable.append(text);
            }
        } else {
            editText.setText(text);
        }
    }


}
