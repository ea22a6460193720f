package keypad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.fentalor.stock.views.keyboard.KeyInputHelper;
import com.fentalor.stock.views.keyboard.KeyboardManager;
import com.fentalor.stock.views.keyboard.KeyboardPage;

/**
 * Letter and digit pad for stock codes: 0-9, A-Z, then delete and done.
 */
public class SymbolKeyboard implements KeyboardPage {
    private static final int COLUMNS = 7;
    private final GridLayout grid;
    private KeyboardManager manager;
    private KeyInputHelper inputHelper;

    public SymbolKeyboard(Context context) {
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.parseColor("#CCCCCC"));
        String keys = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < keys.length(); i++) {
            grid.addView(NumberKeyboard.createKey(context, String.valueOf(keys.charAt(i)), this::onKey), NumberKeyboard.keyParams(1));
        }
        grid.addView(NumberKeyboard.createKey(context, NumberKeyboard.DELETE, this::onKey), NumberKeyboard.keyParams(3));
        grid.addView(NumberKeyboard.createKey(context, NumberKeyboard.DONE, this::onKey), NumberKeyboard.keyParams(3));
    }

    private void onKey(String label) {
        NumberKeyboard.handleKey(label, manager, inputHelper);
    }

    @Override
    public View getView() {
        return grid;
    }

    @Override
    public void attach(KeyboardManager manager, KeyInputHelper keyInputHelper) {
        this.manager = manager;
        this.inputHelper = keyInputHelper;
    }

    @Override
    public void detach() {
        manager = null;
        inputHelper = null;
    }
}
