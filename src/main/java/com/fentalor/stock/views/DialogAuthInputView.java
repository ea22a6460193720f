/*
 * Builds a titled input row inside a bordered box and configures it from AuthInputView attributes:
 * title, hint, length limit, text size, title width and input mode. initViews must run before
 * readAttributes, because the attributes are applied to the views it looks up. A clear icon shows
 * only while there is text, and a focus change swaps the border background. The password mode adds
 * a visibility toggle. Callers can listen for text and focus changes and read the input, which is
 * trimmed except in password mode.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordToggle;
import com.yxzq.support.app.widget.SupportEditText;

/**
 * 弹框 登录输入框
 */
public class DialogAuthInputView extends LinearLayout {
    private TextView titleView;
    private SupportEditText editText;
    private View clearView, hiddenView, searchView;

    /**
     * 0 shows the title; any other value hides it.
     */
    private int titleMode = 0;
    /**
     * Starts as 16 in sp units; after readAttributes it holds the size in pixels.
     */
    private int textSize = 16;
    private int inputMode;
    private FocusChangeListener focusChangeListener;
    private TextChangeListener afterTextChangeListener;

    public DialogAuthInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogAuthInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    /**
     * Outside the layout editor this converts the textSize field through UiUtil; inside the editor
     * it converts the argument through the display metrics. The only caller passes textSize, so
     * both branches get the same value.
     */
    private int spToPx(float sp) {
        if (!isInEditMode()) {
            return UiUtil.spToPx(textSize);
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        inflate(context, R.layout.dialog_auth_input_view, this);

        titleView = findViewById(R.id.title_tv);
        editText = findViewById(R.id.edit);
        clearView = findViewById(R.id.clear_iv);
        hiddenView = findViewById(R.id.hidden_iv);
        searchView = findViewById(R.id.search_iv);

        clearView.setOnClickListener(this::clearText);

        // The outside listener hears each change before the clear icon is shown or hidden for the
        // new text.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangeListener != null) {
                    afterTextChangeListener.afterTextChanged(s);
                }
                if (TextUtils.isEmpty(s)) {
                    clearView.setVisibility(GONE);
                } else {
                    clearView.setVisibility(VISIBLE);
                }
            }
        });

        hiddenView.setOnClickListener(this::togglePasswordVisibility);

        View view = findViewById(R.id.border);
        view.setBackgroundResource(R.drawable.shape_border_edit_bg_normal_uniform);
        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(view, v, hasFocus));
    }

    private void clearText(View v) {
        editText.setText("");
    }

    private void togglePasswordVisibility(View v) {
        PasswordToggle.togglePasswordVisibility(editText, (ImageView) v);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the AuthInputView styleable array, so each
        // index must match the order declared for that styleable. A missing value falls back to
        // null, -1 or the field's current value.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AuthInputView);
        String title = array.getString(4);
        String hint = array.getString(1);
        int maxLength = array.getInt(2, -1);
        titleMode = array.getInt(5, titleMode);
        // The 16sp default is converted to pixels, and the result is applied as pixels, so a
        // dimension given in XML is used unchanged.
        textSize = (int) array.getDimension(3, spToPx(textSize));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // -1 means no width was given, and the layout's own width is kept.
        int titleWidth = (int) array.getDimension(6, -1);
        if (titleWidth != -1) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.width = titleWidth;
            titleView.requestLayout();
        }
        titleView.setText(title);

        if (titleMode == 0) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        editText.setHint(hint);

        // A missing attribute gives -1 and the default branch. That branch keeps the text input
        // type but asks for a numeric keyboard through the raw input type.
        inputMode = array.getInt(7, -1);
        switch (inputMode) {
            case 0:
                //密码
                hiddenView.setVisibility(VISIBLE);
                // Password mode hides the characters and turns off long press and selection.
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                editText.setLongClickable(false);
                editText.setTextIsSelectable(false);
                break;
            case 1:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Only the ten digits are accepted as typed characters, whatever the phone
                // keyboard offers.
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                break;
            case 2:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                //正常文字输入
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            default:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        array.recycle();
        // maxLength was read before recycle, so the array can be released first. setFilters
        // replaces any filters the field already has.
        if (maxLength != -1) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);

        }
    }

    /**
     * The caller's listener runs first; then the border switches between its focused and normal
     * backgrounds.
     */
    private void onFocusChanged(View borderView, View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            borderView.setBackgroundResource(R.drawable.shape_border_edit_bg_focus_uniform);
        } else {
            borderView.setBackgroundResource(R.drawable.shape_border_edit_bg_normal_uniform);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputString() {
        String result = "";
        Editable value = editText.getEditableText();
        if (value != null) {
            // Password text is returned as typed, with leading and trailing spaces kept; other
            // modes are trimmed. An empty string comes back when there is no editable text.
            if (inputMode == 0) {
                result = value.toString();
            } else {
                result = value.toString().trim();
            }
        }
        return result;
    }

    public View getSearchView() {
        return searchView;
    }

    /**
     * Makes the field focusable, even in touch mode, before requesting focus, and then asks the
     * input method to show its keyboard.
     */
    public void focusAndShowKeyboard() {
        View focusView = this.editText;
        if (focusView != null) {
            focusView.setFocusable(true);
            focusView.setFocusableInTouchMode(true);
            focusView.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setAfterTextChangeListener(TextChangeListener afterTextChangeListener) {
        this.afterTextChangeListener = afterTextChangeListener;
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public void setHintText(int hint) {
        editText.setHint(hint);
    }

    public interface TextChangeListener {
        void afterTextChanged(Editable editable);
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
