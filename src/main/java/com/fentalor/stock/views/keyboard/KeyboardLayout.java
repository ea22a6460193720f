/*
 * Vertical container used as the keyboard dialog's content; it creates its KeyboardManager.
 * setupKeyboard rebuilds its children from top to bottom as a title bar, an extension area and the
 * active page's view. The title and extension views are built once in setupTitleView, but only
 * setupKeyboard adds them.
 */
package com.fentalor.stock.views.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;

import draw.DensityUtils;

public class KeyboardLayout extends LinearLayout {

    private TextView titleView;
    private LinearLayout extendLayout;
    private KeyboardManager keyboardManager;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The manager only keeps this layout and its context here; later it calls back into
        // setupKeyboard when a page is chosen.
        keyboardManager = new KeyboardManager(this);
        setupTitleView(context);
    }

    private void setupTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(context.getResources().getColor(R.color.dialogTextColor));
        titleView.setText(R.string.keyboard_title);
        // 5 dp converted to pixels is used as padding on every side and as the drawable gap.
        int titlePadding = DensityUtils.dpToPx(5.0F);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(textParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
        titleView.setCompoundDrawablePadding(titlePadding);
        titleView.setBackgroundColor(Color.parseColor("#FFEDEDED"));
        extendLayout = new LinearLayout(context);
        extendLayout.setOrientation(VERTICAL);

    }

    /**
     * Listeners fill this area in onBind; setupKeyboard empties it every time, so content must be
     * added again whenever a page is set up.
     */
    public LinearLayout getExtendLayout() {
        return extendLayout;
    }

    public KeyboardManager getKeyboardManager() {
        return keyboardManager;
    }

    public void setupKeyboard(KeyboardPage keyboardLayout) {
        // A null page closes the keyboard instead of leaving an empty dialog.
        if (keyboardLayout == null) {
            Keyboard.dismissCurrent();
            return;
        }
        setBackgroundColor(Color.parseColor("#CCCCCC"));
        // Clearing both containers first lets the same title and extension views be added again
        // without already having a parent.
        removeAllViews();
        extendLayout.removeAllViews();
        addView(titleView);
        addView(extendLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(keyboardLayout.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after the views are in place, so the listener's onBind can add to the extension
        // area.
        getKeyboardManager().notifyBind();
    }


}
