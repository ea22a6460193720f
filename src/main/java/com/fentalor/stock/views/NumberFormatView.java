/*
 * A titled single-line input box: it inflates a layout holding a title, a
 * ContentWithSpaceEditText, a clear icon and a visibility icon, then applies XML attributes to
 * those children. Text and focus changes from the edit box first go to the optional caller
 * listeners and then drive the view's own state. The clear icon shows only while the text is
 * non-empty, and the outer background switches between the focused and normal border drawables.
 * Callers read the value through getInputString, which asks the edit box for its text without
 * spaces.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordToggle;
import com.yxzq.support.app.widget.SupportTextView;

import converter.TextConverter;

public class NumberFormatView extends LinearLayout {

    private SupportTextView titleView;
    private ContentWithSpaceEditText editText;
    private View clearIcon;
    private View hiddenIcon;
    /**
     * Optional; when null, no caller callback runs, but the built-in clear-icon update still runs.
     */
    private AfterTextChangeListener afterTextChangeListener;
    private FocusChangeListener focusChangeListener;

    public NumberFormatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberFormatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first: initAttributes writes into titleView and editText, which stay
        // null until inflation and lookup are done.
        initView(context);
        initAttributes(context, attrs);
    }

    private void clearText(View v) {
        // Setting empty text fires afterTextChanged, which hides the clear icon again.
        editText.setText("");
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position within R.styleable.NumberFormatView, so these
        // indices must follow that array's order.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberFormatView);

        String title = ta.getString(2);
        // -1 means the attribute is not set, and the title then keeps the width from the layout.
        int titleWidth = (int) ta.getDimension(3, -1);

        String hint = ta.getString(0);

        if (titleWidth != -1) {
            titleView.getLayoutParams().width = titleWidth;
            titleView.requestLayout();
        }
        titleView.setText(title);

        // The hint goes through the shared TextConverter instance before display, while the title
        // above is set as read.
        editText.setHint(TextConverter.getInstance().convert(hint));
        // This is -1 when the attribute is absent, and the value is passed to the edit box
        // unchanged.
        int contentType = ta.getInt(1, -1);
        editText.setContentType(contentType);

        // Recycled after the last read; the TypedArray must not be touched after this.
        ta.recycle();
    }

    private void toggleHiddenText(View v) {
        // The click target is cast to ImageView, so hidden_iv must be an ImageView in the layout;
        // PasswordToggle gets it together with the edit box.
        PasswordToggle.togglePasswordVisibility(editText, (ImageView) v);
    }

    /**
     * Fires only for focus changes of the inner edit box. It forwards them first, then swaps the
     * border drawable of the whole view.
     */
    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

        if (hasFocus) {
            NumberFormatView.this.setBackgroundResource(
                    R.drawable.shape_border_edit_bg_focus);
        } else {
            NumberFormatView.this.setBackgroundResource(
                    R.drawable.shape_border_edit_bg_normal);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.phone_format_input_view, this, true);
        titleView = findViewById(R.id.title_tv);

        editText = findViewById(R.id.edit);
        clearIcon = findViewById(R.id.clear_iv);
        hiddenIcon = findViewById(R.id.hidden_iv);

        clearIcon.setOnClickListener(this::clearText);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangeListener != null) {
                    afterTextChangeListener.afterTextChanged(s);
                }

                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(GONE);
                } else {
                    clearIcon.setVisibility(VISIBLE);
                }
            }
        });
        hiddenIcon.setOnClickListener(this::toggleHiddenText);
        // Starts with the unfocused border, the same state that onEditFocusChanged sets on focus
        // loss.
        setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
        editText.setOnFocusChangeListener(this::onEditFocusChanged);
    }

    public ContentWithSpaceEditText getEditText() {
        return editText;
    }

    public String getInputString() {
        return editText.getTextWithoutSpace();
    }

    public void setAfterTextChangeListener(AfterTextChangeListener afterTextChangeListener) {
        this.afterTextChangeListener = afterTextChangeListener;
    }

    public void setContentType(int contentType) {
        editText.setContentType(contentType);
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisibility(int visible) {
        titleView.setVisibility(visible);
    }

    public void setTitleVisible(int gone) {
        titleView.setVisibility(gone);
    }

    public interface AfterTextChangeListener {
        void afterTextChanged(Editable s);
    }

    public interface FocusChangeListener {
        void onFocusChange(View s, boolean hasFocus);
    }
}
