/*
 * Lets a listener intercept Delete key presses in an edit text, including backspaces that soft
 * keyboards send as text deletions rather than key events. The input connection is wrapped so both
 * paths end in sendKeyEvent. There, when a listener is set, a DEL key-down goes to the listener
 * instead of the editor. The view also hides its cursor and can turn off selection and insertion
 * action menus.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger2;

import java.lang.reflect.Field;

/**
 * EditText that can listen Delete Key. Especially when EditText is empty.
 */
public class DeleteEditText extends AppCompatEditText {

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideCursorDrawable();
    }

    /**
     * Writes a transparent color resource into TextView's private cursor drawable field through
     * reflection. If the field cannot be found or set on the running platform, the error is logged
     * and the default cursor stays.
     */
    private void hideCursorDrawable() {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(this, R.color.transparent);
        } catch (Exception ignored) {
            Logger2.error("DeleteEditText", ignored);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setDelKeyEventListener(DelKeyEventListener delKeyEventListener) {
        this.delKeyListener = delKeyEventListener;
    }

    private DelKeyEventListener delKeyListener;

    private class DelInputConnection extends InputConnectionWrapper {
        public DelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // When a listener is set, a DEL key-down is passed to it and reported as handled, so
            // the editor itself deletes nothing. The matching key-up and every other key pass
            // through unchanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if(delKeyListener!=null){
                    delKeyListener.onDelKeyPressed();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single backspace is turned into a DEL key down/up pair.
            if (beforeLength == 1 && afterLength == 0) {
                // The key-up is sent only if the key-down was accepted. Deletions of any other
                // size go straight to the wrapped connection.
                boolean result;
                result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                result = result && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return result;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }

    public interface DelKeyEventListener {
        void onDelKeyPressed();
    }

    private ActionMode.Callback actionModeCallback;

    public void disableTextSelection() {
        // Returning false from onCreateActionMode stops the action mode from starting, so no cut,
        // copy or paste menu appears. The insertion callback exists only from API 23.
        actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(actionModeCallback);
        if (Build.VERSION.SDK_INT >= 23) {
            setCustomInsertionActionModeCallback(actionModeCallback);
        }
        setLongClickable(false);
        setTextIsSelectable(false);
    }
}
