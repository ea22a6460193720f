/*
 * Shows one app-wide custom keyboard as a bottom dialog for bound EditTexts, and the static
 * current field holds the single live instance. bindEditTexts hooks click and focus on each box,
 * so gaining focus calls show. show either re-targets the visible keyboard or builds a new one and
 * posts message 1, which the handler uses to show it on the main looper. Losing focus posts
 * message 2, which closes the dialog 200 ms later only if the attached box still lacks focus.
 * Every dismiss path clears current and any pending show messages.
 */
package com.fentalor.stock.views.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger2;

/**
 * 全局键盘窗
 */
public class Keyboard extends Dialog {
    /**
     * The only keyboard instance, which show reuses and dismissCurrent closes; it is null when
     * none is live.
     */
    private static Keyboard current;
    /**
     * Fetched once from the application context and used to hide the system soft keyboard whenever
     * this keyboard appears.
     */
    private static InputMethodManager inputMethodManager = ((InputMethodManager) BaseApplication.getInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE));
    private KeyboardLayout keyboardLayout;

    /**
     * Returned by bindEditTexts and wraps only the last box of the group, so a listener set here
     * reaches only that box.
     */
    public static class KeyboardBinding {
        @Nullable
        private EditText editText;

        public void setKeyboardListener(@Nullable KeyboardManager.KeyboardListener keyboardListener) {
            if (editText != null && keyboardListener != null) {
                // The drawable id serves only as a tag key; KeyboardManager reads the listener
                // back under the same key for open, close, bind and hide events.
                editText.setTag(R.drawable.shape_bg_ipo_sub_money_tv, keyboardListener);
            }
        }

        private KeyboardBinding(@Nullable EditText editText) {
            this.editText = editText;
        }
    }


    /**
     * Registered on the host activity when the dialog shows, so stopping the activity closes the
     * keyboard; onDismissed removes it again.
     */
    private static LifecycleObserver stopObserver = new LifecycleObserver() {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
        public void dismiss() {
            dismissCurrent();
        }
    };


    // 1: show the pending keyboard; 2: dismiss it if its input box has lost focus
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (current != null) {
                        try {
                            current.show();
                            if (msg.obj instanceof BaseActivity) {
                                final BaseActivity activity = (BaseActivity) msg.obj;
                                inputMethodManager
                                        .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                                // Removing before adding keeps a single registration when the
                                // keyboard is shown repeatedly for the same activity.
                                activity.getLifecycle().removeObserver(stopObserver);
                                activity.getLifecycle().addObserver(stopObserver);
                            }
                        }
                        catch (Exception e) {
                            // If showing throws, the dialog is dismissed, which also clears
                            // current and pending show messages.
                            current.dismiss();
                        }
                    }
                    break;
                case 2:
                    try {
                        // Message 2 arrives 200 ms after a box loses focus. If focus has meanwhile
                        // moved to another bound box, show has already re-attached the keyboard to
                        // it, so hasFocus is true and the dialog stays open.
                        if (current != null && current.isShowing() &&
                                !current.keyboardLayout.getKeyboardManager()
                                        .getEditText().hasFocus()) {
                            current.dismiss();
                        }
                    }
                    catch (NullPointerException npe) {
                        dismissCurrent();
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
            }

        }
    };


    private Keyboard(Context context) {
        super(context, R.style.input_dialog);
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(Gravity.BOTTOM);
        keyboardLayout = new KeyboardLayout(context);
        setContentView(keyboardLayout);
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog is not focusable, so it never takes focus away from the EditText it types
        // into.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setOnDismissListener(this::onDismissed);
        setOnShowListener(this::onShowed);
    }

    private static void attachToEditText(final EditText editText) {
        // Stops the system keyboard from opening when the box gains focus.
        disableSoftInput(editText);
        editText.setOnClickListener(view -> onEditTextClick(editText, view));
        // The box's existing focus listener is kept, and onFocusChanged calls it before the custom
        // keyboard reacts.
        View.OnFocusChangeListener originFocus = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(originFocus, editText, view, hasFocus));
    }

    public static void show(EditText editText) {
        // With a keyboard already visible, only the target box changes, and attachEditText picks
        // the page type for it.
        if (current != null && current.isShowing()) {
            current.keyboardLayout.getKeyboardManager().attachEditText(editText);
            return;
        }
        // Drops a show request still queued from an earlier call, so only the newest keyboard is
        // shown.
        handler.removeMessages(1);
        Keyboard keyBoard = new Keyboard(editText.getContext());
        keyBoard.keyboardLayout.getKeyboardManager().attachEditText(editText);
        current = keyBoard;
        // The context travels in msg.obj so the handler can hide the soft input and register
        // stopObserver when the context is a BaseActivity.
        handler.obtainMessage(1, editText.getContext()).sendToTarget();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void onShowed(DialogInterface dialogInterface) {
        keyboardLayout.getKeyboardManager().notifyOpen();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // Tells the box's listener that the keyboard closed, then unhooks stopObserver from the
        // activity.
        keyboardLayout.getKeyboardManager().notifyClose();
        if (keyboardLayout.getContext() instanceof BaseActivity) {
            ((BaseActivity) keyboardLayout.getContext()).getLifecycle().removeObserver(stopObserver);
        }
    }

    public static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    private static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    private static void onFocusChanged(View.OnFocusChangeListener originListener, EditText editText, View view,
                                       boolean isFocus) {
        if (originListener != null) {
            originListener.onFocusChange(view, isFocus);
        }
        if (isFocus) {
            show(editText);
        } else {
            // The delay lets focus move between bound boxes without closing and reopening the
            // dialog.
            handler.sendEmptyMessageDelayed(2, 200L);
        }
    }

    //关联输入框
    public static KeyboardBinding bindEditTexts(EditText... answers) {
        // Example with three boxes A, B and C: A's next-forward id becomes B's id and B's becomes
        // C's, a step is skipped when the next id is not positive, and the binding wraps C.
        for (int i = 0; i < answers.length; i++) {
            attachToEditText(answers[i]);
            if (i < answers.length - 1) {
                if (answers[i + 1].getId() > 0) {
                    answers[i].setNextFocusForwardId(answers[i + 1].getId());
                }
            } else {
                return new KeyboardBinding(answers[i]);
            }
        }
        // Reached only for an empty argument list; the binding then ignores any listener.
        return new KeyboardBinding(null);
    }


    private static void onEditTextClick(EditText answer, View view) {
        show(answer);
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // If current points at another keyboard, that one is closed as well; its own dismiss
            // sees current as itself and stops there.
            if (current != null && current != this) {
                current.dismiss();
            }
        } catch (Exception e) {
            Logger2.error("Keyboard", e);
        }
        // Clearing queued show messages and current after every dismiss keeps the handler from
        // showing a keyboard that was just closed.
        handler.removeMessages(1);
        current = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The explicit dismiss afterwards clears current and queued show messages.
        handler.removeMessages(1);
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
        // A detached window also closes the keyboard and clears its static state.
        dismiss();
    }
}
