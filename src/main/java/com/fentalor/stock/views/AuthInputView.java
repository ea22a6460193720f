/*
 * Compound input field that inflates a layout with a title, an edit box and clear,
 * password-reveal, search and text-button views, then configures them from XML attributes. The
 * constructor must run initViews before applyAttributes, because attribute handling writes to the
 * views found there. An integer mode attribute picks the input type, the filters and whether the
 * reveal icon shows, and getInputString later uses the same mode to decide whether to trim. Host
 * code hooks in through the text-change, focus and button listeners, which are forwarded from the
 * inner views.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.PasswordToggle;
import com.yxzq.support.app.widget.SupportEditText;

import draw.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthInputView extends LinearLayout {
    private SupportEditText editText;
    private View hiddenView;
    private ImageView clearEndView;
    /**
     * EXPAND shows the title; any other value read from the attributes hides it.
     */
    private int titleMode = EXPAND;
    private static final int EXPAND = 0;

    private int textSize = 16;
    private TextView titleView;
    private View clearView;

    private static final int ORIGINAL = 0x00;
    private static final int NUMERIC = 0x01;
    private static final int ALPHANUMERIC = 0x02;
    private static final int PHONE = 0x03;

    private static final int NO_SPACE = 0x05;
    /**
     * Input mode read from attribute index 7 and matched against the constants above; it is -1
     * when the attribute is absent.
     */
    private int trimMode;
    private AfterTextChangeListener afterTextChangeListener;
    private View searchView;
    private TextView textBtn;
    private View.OnClickListener textBtnClickListener;
    private FocusChangeListener focusChangeListener;

    public AuthInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor this converts value from sp using the view's display metrics; otherwise
     * it converts the textSize field through DensityUtils. applyAttributes passes textSize, so
     * both paths start from 16 sp.
     */
    private int getTextSizePx(float value) {
        if (isInEditMode()) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                    getResources().getDisplayMetrics());
        }
        return DensityUtils.spToPx(textSize);
    }

    public void hideClearView() {
        clearView.setVisibility(GONE);
    }

    private void onTextBtnClick(View v) {
        if (textBtnClickListener != null) {
            textBtnClickListener.onClick(v);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into R.styleable.AuthInputView rather than by named
        // constants.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuthInputView);
        String title = typedArray.getString(4);
        String hint = typedArray.getString(1);
        titleMode = typedArray.getInt(5, titleMode);

        int defaultPx = getTextSizePx(textSize);
        // The text size attribute arrives in pixels, so it is applied with COMPLEX_UNIT_PX; when
        // it is missing, the converted 16 sp default is used.
        int size = (int) typedArray.getDimension(3, defaultPx);
        textSize = size;

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // A title width of -1 means the attribute is absent, and the layout's own width is kept.
        int w = (int) typedArray.getDimension(6, -1);

        if (w != -1) {
            titleView.getLayoutParams().width = w;
            titleView.requestLayout();
        }

        titleView.setText(title);
        if (titleMode == EXPAND) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        editText.setHint(hint);

        trimMode = typedArray.getInt(7, -1);
        switch (trimMode) {
            // Password input with long-click and selection turned off and the reveal icon shown;
            // this is the only mode where getInputString does not trim.
            case ORIGINAL:
                hiddenView.setVisibility(VISIBLE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setLongClickable(false);
                editText.setTextIsSelectable(false);
                break;
            case NUMERIC:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                // The key listener accepts only the ten digits, even though the keyboard is a
                // phone pad.
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                break;
            case ALPHANUMERIC:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case PHONE:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case NO_SPACE:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // This filter replaces any existing ones; the length filter below is appended
                // after it.
                editText.setFilters(new InputFilter[]{
                        (source, start, end, dest, dstart, dend) ->
                                filterAlphanumeric(source, start, end, dest, dstart, dend)
                });
                break;
            // Reached when the attribute is absent (-1) or holds an unlisted value such as 4: it
            // sets the text input class, then a raw number keyboard.
            default:
                hiddenView.setVisibility(GONE);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Read before recycle, since the TypedArray must not be used afterwards.
        int maxLength = typedArray.getInt(2, -1);
        typedArray.recycle();
        if (maxLength != -1) {
            // Appending keeps the NO_SPACE filter in place; setFilters replaces the whole array,
            // so assigning only the length filter would drop it.
            if (editText.getFilters() != null && editText.getFilters().length > 0) {
                List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
                filters.add(new InputFilter.LengthFilter(maxLength));
                editText.setFilters(filters.toArray(new InputFilter[0]));
            } else {
                editText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)});
            }
        }
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.auth_input_view, this);
        titleView = (TextView) findViewById(R.id.title_tv);
        editText = (SupportEditText) findViewById(R.id.edit);
        clearView = findViewById(R.id.clear_iv);
        clearEndView = (ImageView) findViewById(R.id.ivClearEnd);
        hiddenView = findViewById(R.id.hidden_iv);
        searchView = findViewById(R.id.search_iv);
        textBtn = findViewById(R.id.tvBtn);
        clearView.setOnClickListener(this::clearText);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The host listener runs first, then the clear icon is shown only while text is
                // present.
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

        View border = findViewById(R.id.border);
        // Starts with the normal border; onFocusChanged swaps it to the focus drawable and back.
        border.setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(border, v, hasFocus));

        textBtn.setOnClickListener(this::onTextBtnClick);
    }

    private void onFocusChanged(View border, View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
        border.setBackgroundResource(hasFocus ? R.drawable.shape_border_edit_bg_focus : R.drawable.shape_border_edit_bg_normal);
    }

    private static CharSequence filterAlphanumeric(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
        // The whole inserted chunk must be letters or digits, so pasting "ab c" is rejected
        // entirely. Returning "" drops the insertion and null keeps it. A deletion has an empty
        // source and fails the match, but returning "" for it changes nothing, so deleting still
        // works.
        if (!source.toString().matches("[a-zA-Z0-9]+")) {
            return "";
        }

        return null;
    }

    private void clearText(View v) {
        // Setting empty text fires the watcher, which notifies the listener and hides the clear
        // icon.
        editText.setText("");

    }

    private void togglePasswordVisibility(View view) {
        PasswordToggle.togglePasswordVisibility(editText, (ImageView) view);
    }

    public View getClearEndView() {
        return clearEndView;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputString() {
        Editable editable = editText.getEditableText();
        if (editable != null) {
            // Password mode keeps spaces as typed; other modes trim, so "  abc " becomes "abc". An
            // absent editable gives "".
            return trimMode == ORIGINAL ? editable.toString() : editable.toString().trim();
        }
        return "";
    }

    public View getSearchView() {
        return searchView;
    }

    public TextView getTextBtn() {
        return textBtn;
    }

    public interface AfterTextChangeListener {
        void afterTextChanged(Editable s);
    }

    public interface FocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public void setAfterTextChangeListener(AfterTextChangeListener listener) {
        this.afterTextChangeListener = listener;
    }

    /**
     * Overloaded on boolean versus drawable id: this one toggles visibility, and the int overload
     * sets the image.
     */
    public void setClearEndView(boolean visible) {
        clearEndView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setClearEndView(@DrawableRes int res) {
        clearEndView.setImageResource(res);
    }

    public void setClearEndViewWithIcon(boolean clear, @DrawableRes int res) {
        setClearEndView(clear);
        setClearEndView(res);
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public void setHintText(int hint) {
        editText.setHint(hint);
    }

    public void setTextBtnClickListener(View.OnClickListener listener) {
        this.textBtnClickListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public AuthInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come first: applyAttributes writes to titleView, editText and hiddenView,
        // which are null until they are found.
        initViews(context);
        applyAttributes(context, attrs);
    }
}
