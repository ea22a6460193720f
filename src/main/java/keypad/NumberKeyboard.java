package keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fentalor.stock.views.keyboard.KeyInputHelper;
import com.fentalor.stock.views.keyboard.KeyboardManager;
import com.fentalor.stock.views.keyboard.KeyboardPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Digit pad: 1-9, then the dot (absent when [integerOnly]), 0 and delete, and a done key that moves
 * to the next box or closes the keyboard. A [secure] pad (number passwords) shuffles its digits on
 * every attach.
 */
public class NumberKeyboard implements KeyboardPage {
    static final String DELETE = "⌫";
    static final String DONE = "完成";

    private final Context context;
    private final boolean integerOnly;
    private final boolean secure;
    private final GridLayout grid;
    private KeyboardManager manager;
    private KeyInputHelper inputHelper;

    public NumberKeyboard(Context context, boolean integerOnly) {
        this(context, integerOnly, false);
    }

    public NumberKeyboard(Context context, boolean integerOnly, boolean secure) {
        this.context = context;
        this.integerOnly = integerOnly;
        this.secure = secure;
        grid = new GridLayout(context);
        grid.setColumnCount(3);
        grid.setBackgroundColor(Color.parseColor("#CCCCCC"));
        buildKeys();
    }

    private void buildKeys() {
        grid.removeAllViews();
        List<String> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) digits.add(String.valueOf(i));
        digits.add("0");
        if (secure) Collections.shuffle(digits);
        List<String> keys = new ArrayList<>(digits.subList(0, 9));
        keys.add(integerOnly ? "" : ".");
        keys.add(digits.get(9));
        keys.add(DELETE);
        keys.add(DONE);
        for (String key : keys) {
            grid.addView(createKey(context, key, this::onKey), keyParams(1));
        }
    }

    static TextView createKey(Context context, String label, KeyHandler handler) {
        TextView key = new TextView(context);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(20);
        key.setTextColor(Color.BLACK);
        key.setBackgroundColor(Color.WHITE);
        key.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        key.setEnabled(!label.isEmpty());
        key.setOnClickListener(v -> handler.onKey(label));
        return key;
    }

    static GridLayout.LayoutParams keyParams(int span) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, span, 1f));
        lp.width = 0;
        lp.setMargins(1, 1, 1, 1);
        return lp;
    }

    /**
     * Digits and letters are typed into the box; delete sends a DEL key; done moves on or closes.
     */
    static void handleKey(String label, KeyboardManager manager, KeyInputHelper inputHelper) {
        if (manager == null || inputHelper == null) return;
        if (DELETE.equals(label)) {
            inputHelper.sendKeyCode(KeyEvent.KEYCODE_DEL);
        } else if (DONE.equals(label)) {
            if (manager.hasNextFocus()) {
                manager.focusNext();
            } else {
                manager.hideAndDismiss();
            }
        } else {
            inputHelper.inputText(label);
        }
    }

    private void onKey(String label) {
        handleKey(label, manager, inputHelper);
    }

    @Override
    public View getView() {
        return grid;
    }

    @Override
    public void attach(KeyboardManager manager, KeyInputHelper keyInputHelper) {
        this.manager = manager;
        this.inputHelper = keyInputHelper;
        if (secure) buildKeys();
    }

    @Override
    public void detach() {
        manager = null;
        inputHelper = null;
    }

    interface KeyHandler {
        void onKey(String label);
    }
}
