/*
 * A phone-number field with an area-code prefix: it inflates a layout with an area-code label, an
 * EditText, a clear icon and an optional trailing icon. Tapping the area-code container opens a
 * list dialog of common countries followed by a "more" entry. Picking a country sets its code
 * directly, while "more" launches AreaCodeActivity and applies the code it returns. Each change
 * through the dialog, the result screen or setAreaCode reaches the optional
 * AreaCodeChangedListener with "+" removed. Text and focus events go to the caller listeners
 * before the view updates its clear icon and border background.
 */
package com.fentalor.stock.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.KeyValuePair;
import com.fentalor.stock.module.user.AreaCodeActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;

import app.util.CountryAreaUtil;
import app.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneInputView extends LinearLayout implements View.OnClickListener {

    private LinearLayout areaCodeContainer;
    private TextView areaCodeView;
    private EditText editText;
    private View clearIcon;
    private ImageView clearEndIcon;
    private AfterTextChangeListener afterTextChangeListener;
    private FocusChangeListener focusChangeListener;
    private AreaCodeChangedListener areaCodeChangedListener;

    /**
     * Starts as 16 sp; the constructor replaces it with a pixel size, and that pixel size is what
     * initView applies.
     */
    private float textSize = 16;
    private String hint;

    public PhoneInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes are read before initView because initView uses hint and textSize.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PhoneInputView);
        hint = ta.getString(0);
        // The default is the starting value converted to pixels; a value set in the attribute is
        // already in pixels.
        textSize = ta.getDimension(1,
                toPixels(textSize));
        ta.recycle();

        initView(context);
    }

    private void setAreaCodeText(CharSequence text) {
        areaCodeView.setText(text);
        showKeyboardDelayed();

        // byUser is true because this path starts from the dialog or from the area-code screen.
        notifyAreaCodeChanged(true, text);
    }

    private void onAreaCodeDialogSelect(Context context, MaterialDialog dialog, View itemView,
            int position, CharSequence text) {
        // Empty text marks the "more countries or regions" entry that onClick appends with the
        // value "".
        if ("".contentEquals((text))) {
            // 更多, 跳转到区号选择界面
            ((BaseActivity) context).startActivityForResult(
                    new Intent(context, AreaCodeActivity.class),
                    this::onAreaCodeResult);
        } else {
            setAreaCodeText(text);
        }
    }

    private int toPixels(float spSize) {
        int px = 0;
        // In the layout editor the sp conversion uses TypedValue with the view's display metrics.
        if (!isInEditMode()) {
            px = UiUtil.spToPx(textSize);
        } else {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize,
                    getResources().getDisplayMetrics());
        }

        return px;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.phone_input_view, this, true);
        areaCodeContainer = findViewById(R.id.area_code_layout);
        areaCodeView = findViewById(R.id.area_code_tv);
        editText = findViewById(R.id.edit);
        clearIcon = findViewById(R.id.clear_iv);
        clearEndIcon = findViewById(R.id.ivClearEnd);

        clearIcon.setOnClickListener(this::clearInput);
        areaCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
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

        // When the attribute is absent or empty, the hint from the inflated layout is kept.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        // A click on the container opens the area-code dialog through onClick.
        areaCodeContainer.setOnClickListener(this);
        setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
        editText.setOnFocusChangeListener(this::onEditFocusChanged);
    }

    /**
     * 显示键盘.
     */
    private void showKeyboardDelayed() {
        // Runs showKeyboard 200 ms later through the EditText's message queue, after the new code
        // has been set.
        editText.postDelayed(this::showKeyboard, 200);
    }

    private void clearInput(View v) {
        // Setting empty text fires afterTextChanged, which hides the clear icon.
        editText.setText("");
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

        if (hasFocus) {
            PhoneInputView.this.setBackgroundResource(
                    R.drawable.shape_border_edit_bg_focus);
        } else {
            PhoneInputView.this.setBackgroundResource(
                    R.drawable.shape_border_edit_bg_normal);
        }
    }

    private void notifyAreaCodeChanged(boolean byUser, CharSequence code) {
        if (areaCodeChangedListener != null) {
            // Strips every "+", so both "+86" and "86" reach the listener as "86"; a null code is
            // passed on as null.
            String areaCode = code != null ? code.toString().replace("+", "") : null;
            areaCodeChangedListener.onAreaCodeChanged(byUser, areaCode);
        }
    }

    /**
     * 区号选择界面返回
     */
    private void onAreaCodeResult(BaseActivity targetActivity, int requestCode, int resultCode,
            Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result is applied, and the code is read from the "key_area_code"
            // extra.
            setAreaCodeText(data.getStringExtra("key_area_code"));
        }
    }

    /**
     * 显示键盘.
     */
    private void showKeyboard() {
        editText.requestFocus();
        // Puts the cursor after the existing text before the soft keyboard is shown.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public String getAreaCode() {
        String text = areaCodeView.getText().toString();
        // Reads the displayed label, so "+852" returns "852".
        return text.replace("+", "");
    }

    public ViewGroup getAreaCodeContainer() {
        return areaCodeContainer;
    }

    public TextView getAreaCodeView() {
        return areaCodeView;
    }

    public View getClearEndView() {
        return clearEndIcon;
    }

    public View getClearView() {
        return clearIcon;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputString() {
        Editable editable = editText.getText();
        return editable != null ? editable.toString().trim() : "";
    }

    public void setClearEndIcon(boolean isShow, @DrawableRes int drawId) {
        // Sets the visibility first, then the image.
        setClearEndView(isShow);
        clearEndIcon.setImageResource(drawId);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // The dialog needs an Activity; with any other context the tap does nothing.
        if (context instanceof Activity) {
            List<KeyValuePair<String, String>> areaCodeList = new ArrayList<>();

            // The common countries come from the cached country-area data, each shown by name with
            // its area code as the value.
            for (CountryAreaResponse.CountryArea country : CountryAreaUtil.getCachedCountryArea()
                    .getCommonCountry()) {
                areaCodeList.add(new KeyValuePair(country.getCountryName(), country.getArea()));
            }

            areaCodeList.add(new KeyValuePair(context.getString(
                    R.string.common_more_countries_or_regions), ""));

            // The current label text is passed as the selected entry, and a pick goes to
            // onAreaCodeDialogSelect with the captured context.
            DialogUtils.showItemListDialog((Activity) context,
                    areaCodeList, areaCodeView.getText().toString(),
                    (dialog, itemView, position, text) ->
                            onAreaCodeDialogSelect(context, dialog, itemView, position, text));
        }
    }

    public void setAfterTextChangeListener(
            AfterTextChangeListener afterTextChangeListener) {
        this.afterTextChangeListener = afterTextChangeListener;
    }

    public void setAreaCode(String defaultAreaCode) {
        // The label gets a "+" prefix, while the listener receives the code as given, with byUser
        // false.
        areaCodeView.setText(String.format("+%s", defaultAreaCode));

        notifyAreaCodeChanged(false, defaultAreaCode);
    }

    public void setAreaCodeChangedListener(
            AreaCodeChangedListener areaCodeChangedListener) {
        this.areaCodeChangedListener = areaCodeChangedListener;
    }

    public void setClearEndView(boolean isVisible) {
        clearEndIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }


    /**
     * Changes only the image and leaves the visibility to setClearEndView(boolean).
     */
    public void setClearEndView(@DrawableRes int resId) {
        clearEndIcon.setImageResource(resId);
    }

    public interface AfterTextChangeListener {

        void afterTextChanged(Editable editable);
    }

    public interface FocusChangeListener {

        void onFocusChange(View view, boolean hasFocus);
    }

    public interface AreaCodeChangedListener {

        /**
         * 区号变更通知.
         *
         * @param isByUser 该变更是用户选择的, 还是程序设置的.
         * @param areaCode 区号, 未带+
         */
        void onAreaCodeChanged(boolean isByUser, CharSequence areaCode);
    }
}
