/*
 * Connects one keyboard dialog to whichever EditText is attached. attachEditText picks a page type
 * from a tag or from the input type, and switchKeyboard swaps pages in the layout, building each
 * at most once per type through a cache. The listener stored as a tag on the box receives open,
 * close, bind and hide events; each notify method does nothing when there is no box or listener.
 * The shared KeyInputHelper is pointed at the current box and handed to the page on attach, so
 * pages type into whichever box is attached.
 */
package com.fentalor.stock.views.keyboard;

import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;

import keypad.NumberKeyboard;
import keypad.SymbolKeyboard;

public class KeyboardManager {

    public interface KeyboardListener {
        void onOpen();

        void onClose();

        void onBind(KeyboardLayout layout);

        void onHide();

    }

    private EditText editText;
    private Context context;
    private KeyInputHelper inputHelper = new KeyInputHelper();
    private KeyboardLayout layout;
    /**
     * -1 means no page yet, so the first switchKeyboard always builds and sets up a page.
     */
    private int currentType = -1;
    private KeyboardPage currentKeyboard = null;
    /**
     * Pages keyed by type; each is created on first request and reused after that.
     */
    private SparseArray<KeyboardPage> keyboardCache;

    @NonNull
    private KeyboardPage getKeyboard(int type) {
        KeyboardPage keyboard = this.keyboardCache.get(type);
        if (keyboard == null) {

            // Types 2, 3 and 4 map to specific pages; every other type, including 1, gets the
            // plain number keyboard under its own cache key.
            switch (type) {
                case 3:
                    keyboard = new NumberKeyboard(context, true, true);
                    break;
                case 2:
                    keyboard = new NumberKeyboard(context, true);
                    break;
                case 4:
                    keyboard = new SymbolKeyboard(context);
                    break;
                default:
                    keyboard = new NumberKeyboard(context, false);
            }

            this.keyboardCache.append(type, keyboard);
        }

        return keyboard;

    }


    KeyboardManager(@NonNull KeyboardLayout layout) {
        this.context = layout.getContext();
        this.layout = layout;
        this.keyboardCache = new SparseArray<>(3);
    }


    public void dismissKeyboard() {
        Keyboard.dismissCurrent();
    }

    public void notifyClose() {
        if (editText != null) {
            Object listener = editText.getTag(R.drawable.shape_bg_ipo_sub_money_tv);
            if (listener instanceof KeyboardListener) {
                ((KeyboardListener) listener).onClose();
            }
        }
    }

    public boolean hasNextFocus() {
        return editText != null && editText.getNextFocusForwardId() != View.NO_ID;
    }

    public void notifyBind() {
        if (editText != null) {
            Object listener = editText.getTag(R.drawable.shape_bg_ipo_sub_money_tv);
            if (listener instanceof KeyboardListener) {
                ((KeyboardListener) listener).onBind(layout);
            }
        }
    }

    public void notifyOpen() {
        if (editText != null) {
            Object listener = editText.getTag(R.drawable.shape_bg_ipo_sub_money_tv);
            if (listener instanceof KeyboardListener) {
                ((KeyboardListener) listener).onOpen();
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void focusNext() {
        if (hasNextFocus()) {
            // Looks the next box up by id from the root view; if that box is bound, its focus
            // listener re-attaches the keyboard to it.
            editText.getRootView().findViewById(editText.getNextFocusForwardId()).requestFocus();
        } else {
            Toast.makeText(editText.getContext(), "没有更多", Toast.LENGTH_LONG).show();
        }
    }

    public void hideAndDismiss() {
        // onHide fires first, then dismissing the dialog triggers onClose through the dialog's
        // dismiss listener.
        if (editText != null) {
            Object listener = editText.getTag(R.drawable.shape_bg_ipo_sub_money_tv);
            if (listener instanceof KeyboardListener) {
                ((KeyboardListener) listener).onHide();
            }
            dismissKeyboard();
        }
    }

    public void switchKeyboard(int keyboardType) {
        // Same type as before: the page and layout stay, the page is only re-attached so it works
        // with the new box, and onBind is not fired again.
        if (currentType == keyboardType) {
            currentKeyboard.attach(this, inputHelper);
            return;
        }
        if (currentKeyboard != null) {
            // The old page is detached before the layout drops its view.
            currentKeyboard.detach();
        }
        currentType = keyboardType;
        KeyboardPage keyboard = getKeyboard(keyboardType);
        currentKeyboard = keyboard;
        // Rebuilds the layout around the page and fires onBind before the page is attached.
        layout.setupKeyboard(keyboard);
        keyboard.attach(this, inputHelper);
    }

    void attachEditText(@NonNull EditText editText) {
        this.editText = editText;
        inputHelper.setEditText(editText);
        // an Integer tag of 4 forces the symbol keyboard regardless of input type
        Object typeTag = editText.getTag(R.drawable.ic_pic_stock);
        // An Integer tag of 4 under the ic_pic_stock key wins over any input type.
        if (typeTag instanceof Integer && 4 == (int) typeTag) {

            switchKeyboard(4);
            return;
        }
        int type = this.editText.getInputType();
        // Only an exact match counts, so number plus the decimal flag (0x2002) falls through to
        // type 1.
        if (type == InputType.TYPE_CLASS_NUMBER) {
            switchKeyboard(2);
        } else if ((type & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            switchKeyboard(3);
        } else {
            switchKeyboard(1);
        }
    }
}
