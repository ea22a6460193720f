/*
 * Builds a trade-entry field: a titled EditText with add and subtract buttons, inflated from
 * trade_input_view and set up from XML attributes. The decimal flag read in readAttributes picks
 * one of two input paths. One is a regex filter that limits integer digits and decimal places. The
 * other is a digits-and-comma integer mode that reformats the text after each change and keeps the
 * cursor in place. Both paths forward text events to one optional external TextWatcher. A button
 * press steps the value once, then repeats every 100 ms after one second until release, with step
 * arithmetic done on longs scaled by 10000.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger2;

import app.trade.NumberFormatKt;
import draw.DensityUtils;
import app.util.CommonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class TradeInputView extends LinearLayout {

    private TextView addUnitTv;
    private TextView subUnitTv;
    private EditText editText;
    private TextWatcher textWatcher;
    private TextView unitTv;
    private String title;
    private String unitText;
    private String hintText;
    /**
     * Subtract step, shown in subUnitTv; subtractValue also uses it as the lowest value it writes.
     */
    private String minValue;
    /**
     * Add step, shown in addUnitTv and parsed again on every add press, so setEnable can replace
     * it.
     */
    private String unit;
    private boolean decimalEnabled;
    private DecimalFormat decimalFormat;
    private TextView titleTv;
    private TextView entrustPriceTv;
    private boolean enabled = true;
    private boolean clickedAdd = false;
    private boolean clickedSub = false;
    /**
     * Both buttons share this one timer, and each ACTION_DOWN disposes any running one first, so
     * at most one repeat runs at a time.
     */
    private Disposable repeatDisposable;
    /**
     * True while the integer-mode watcher rewrites the text, so the nested onTextChanged caused by
     * that setText is neither reformatted nor forwarded.
     */
    private boolean formatting;
    /**
     * Step arithmetic works in units of 0.0001, so digits past the fourth decimal are truncated;
     * for example 1.23456 becomes 12345.
     */
    private BigDecimal scaleFactor = new BigDecimal("10000");

    public TradeInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run first, because initView fills the labels from the attribute fields
     * and picks the input mode from decimalEnabled; setRegex then builds the pattern from
     * precision's initial value of 3.
     */
    public TradeInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
        setRegex(precision);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_input_view, this, true);
        titleTv = findViewById(R.id.title_tv);
        unitTv = findViewById(R.id.unit_tv);
        editText = findViewById(R.id.edit);
        addUnitTv = findViewById(R.id.add_unit_tv);
        subUnitTv = findViewById(R.id.sub_unit_tv);
        entrustPriceTv = findViewById(R.id.price_type_tv);
        View subLayout = findViewById(R.id.sub_layout);
        View addLayout = findViewById(R.id.add_layout);
        editText.setOnFocusChangeListener(this::onFocusChange);
        titleTv.setText(title);
        unitTv.setText(unitText);
        editText.setHint(hintText);
        addUnitTv.setText(unit);
        subUnitTv.setText(minValue);
        if (decimalEnabled) {
            // Decimal mode: filterInput checks every edit against inputRegex, including setText
            // calls from the step buttons.
            editText.setFilters(new InputFilter[]{this::filterInput});
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (textWatcher != null){
                        textWatcher.afterTextChanged(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                    // Keeps the pre-edit text in previousText before the external watcher sees the
                    // change.
                    previousText = s.toString();
                    if (textWatcher != null){
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (textWatcher != null){
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }
            });
        } else {
            // Integer mode: RangeInputFilter gets the same upper bound that addValue caps at, and
            // the second filter guards deletions.
            editText.setFilters(new InputFilter[]{new RangeInputFilter(1.0, 9.9999999999E10), new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String originalText = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());

                    // An empty source is a deletion. If the remaining text, with commas removed,
                    // is not a positive integer without a leading zero, the deleted text is
                    // returned and nothing changes; for example, deleting the 1 of "100" would
                    // leave "00". A one-character field can still be cleared because dest.length()
                    // is then 1.
                    if (TextUtils.isEmpty(source)) {
                        if (!originalText.replaceAll(",","").matches("^[1-9]\\d*$")
                                && dest.length() > 1) {
                            return dest.subSequence(dstart, dend);
                        }
                    }

                    return null;
                }
            }});
            // Limits keyboard input to digits and the comma used as a group separator.
            editText.setKeyListener(DigitsKeyListener.getInstance("1234567890,"));
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (textWatcher != null) {
                        textWatcher.afterTextChanged(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                    if (textWatcher != null) {
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips the external watcher for the nested call caused by the reformatting
                    // setText below, so it sees one onTextChanged per user edit.
                    if (!formatting) {
                        if (textWatcher != null) {
                            textWatcher.onTextChanged(s, start, before, count);
                        }
                    }

                    // Reformats only texts of three or more characters: commas are stripped and
                    // formatAutoScale rebuilds the text. The setText re-enters this method with
                    // formatting set, lands in the else branch and clears the flag.
                    if (!formatting && !TextUtils.isEmpty(s) && s.length() >= 3) {


                        int oldCommaNum = countMatches(s.toString(), ",");
                        String nowNum = s.toString().trim().replaceAll(",", "");

                        formatting = true;

                        editText.setText(CommonUtils.formatAutoScale(nowNum));
                        int newCommaNum = countMatches(editText.getText().toString(), ",");

                        // Shift the cursor by the number of separators added or removed
                        int selection = newCommaNum - oldCommaNum;

                        // start + count is where the edit ends in the old text, and adding the
                        // comma change keeps the cursor after the same digit, clamped to the text
                        // bounds. For example, typing 0 after "100" gives start 3 and count 1; if
                        // the result is "1,000", the shift is 1 and the cursor goes to 5.
                        if (start + count + selection > editText.getText().length()) {
                            editText.setSelection(editText.getText().length());
                        } else if (start + count + selection < 0) {
                            editText.setSelection(0);
                        } else {
                            editText.setSelection(start + count + selection);
                        }
                    } else {
                        // Reached for short texts and for the nested call from setText; resetting
                        // the flag here lets the next user edit be formatted.
                        formatting = false;

                    }
                }
            });

        }

        // The listeners sit on the surrounding layouts, and a View calls its OnTouchListener only
        // while enabled, so setAddSubEnable on these layouts switches the buttons on and off.
        addLayout.setOnTouchListener(this::onAddTouch);
        subLayout.setOnTouchListener(this::onSubTouch);
    }

    /**
     * Decimal-mode pattern, read by filterInput on every edit and rebuilt by setRegex.
     */
    public String inputRegex;

    private String previousText;

    /**
     * Swaps the border drawable to show focus.
     */
    private void onFocusChange(View view, boolean hasFocus) {
        editText.setBackgroundResource(hasFocus ? R.drawable.shape_border_edit_bg_focus : R.drawable.shape_border_edit_bg_normal);
    }

    /**
     * Reads styleable entries by index: 7 title, 8 unit label, 2 hint, 1 add step, 6 subtract step
     * and 3 decimal flag (default false). The TypedArray is recycled after the last read and must
     * not be used afterwards.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TradeInputView);
        title = ta.getString(7);
        unitText = ta.getString(8);
        hintText = ta.getString(2);
        unit = ta.getString(1);
        minValue = ta.getString(6);
        decimalEnabled = ta.getBoolean(3, false);
        if (decimalEnabled) {
            decimalFormat = new DecimalFormat("0.000"); //数字精度
        } else {
            decimalFormat = new DecimalFormat("0"); //数字精度
        }
        ta.recycle();
    }

    /**
     * Number of decimal places allowed in decimal mode; it starts at 3 and changes only through
     * setRegex.
     */
    private int precision = 3;

    /**
     * For example, precision 2 allows up to seven integer digits without a leading zero, or a
     * single 0, then optionally a point and at most two decimals. So "12.34" passes, while "012"
     * and "1.234" do not. filterInput reads inputRegex on each edit, so a new precision applies to
     * the next edit without reinstalling filters. Precisions other than 1, 2 and 4 give a
     * three-decimal format.
     */
    public void setRegex(int precision) {
        this.precision = precision;
        inputRegex = String.format(Locale.CHINA,"^([1-9]\\d{0,6}|0)(\\.\\d{0,%d})?$", precision);
        if (decimalEnabled) {
            if (precision == 4) {
                decimalFormat = new DecimalFormat("0.0000"); //数字精度
            }else if (precision == 2) {
                decimalFormat = new DecimalFormat("0.00"); //数字精度
            }else if (precision == 1) {
                decimalFormat = new DecimalFormat("0.0"); //数字精度
            }else {
                decimalFormat = new DecimalFormat("0.000"); //数字精度
            }
        }
    }

    /**
     * An edit is kept only if the resulting text matches inputRegex. A rejected deletion returns
     * the removed text, e.g. deleting "." from "0.5" would leave "05", so "." is put back. A
     * rejected insertion returns "" and is dropped.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String originalText = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
        if (originalText.matches(inputRegex)) return null;

        // When dest has one character or less, this branch is skipped and the "" below still lets
        // a deletion through, so the last character can be erased even though empty text fails the
        // regex.
        if (TextUtils.isEmpty(source) && dest.length() > 1) {
            return dest.subSequence(dstart, dend);
        }
        return "";
    }

    /**
     * Returns true for down, up and cancel so the gesture stays with this view. The first step
     * happens on ACTION_DOWN; Observable.interval then fires after 1000 ms and every 100 ms on the
     * main thread until ACTION_UP or ACTION_CANCEL disposes it. Other actions, such as moves,
     * return false.
     */
    private boolean onSubTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickedSub = true;
                v.setPressed(true);

                // Disposes a timer left from an earlier gesture on either button before starting a
                // new one.
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }

                subtractValue(); // Immediately subtract once

                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onSubTick);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                clickedSub = true;
                v.setPressed(false);
                return true;
        }
        clickedSub = false;
        return false;
    }

    /**
     * Works like onSubTouch for the add button, calling addValue on each tick.
     */
    private boolean onAddTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickedAdd = true;
                v.setPressed(true);

                // Stop any running repeat timer
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                addValue(); // Immediately add once

                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onAddTick);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                clickedAdd = true;
                v.setPressed(false);
                return true;
        }
        clickedAdd = false;
        return false;
    }

    // 设置文本变化监听
    public void setTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Adds the unit step to the current value, treating empty text as 0. Parse errors, a null
     * unit, or a step under 0.0001 that scales to 0 (so % divides by zero) are caught and logged,
     * and the text stays unchanged.
     */
    private void addValue() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        lastAdded = true;

        String currentText = editText.getText().toString().replace(",","");

        if (TextUtils.isEmpty(currentText)) {
            currentText = "0";
        }

        try {

            BigDecimal currentVal = new BigDecimal(currentText);
            // Scaling by 10000 makes the step check use whole numbers; the integer-mode cap
            // 99999999999 becomes about 1e15, well within long range.
            long currentValLong = currentVal.multiply(scaleFactor).longValue();

            BigDecimal unitVal = new BigDecimal(unit);
            long unitValLong = unitVal.multiply(scaleFactor).longValue();

            BigDecimal resVal;

            // Off-step values are rounded up to the next multiple of the step
            if (currentValLong % unitValLong != 0) {
                // Example: with step 0.005 (50) and current 1.234 (12340), 12340 % 50 = 40, so
                // 12340 / 50 + 1 = 247, and 247 * 50 / 10000 gives 1.235. On-step values add the
                // step exactly, so 1.230 becomes 1.235.
                resVal = new BigDecimal((currentValLong / unitValLong + 1) * unitValLong / 10000D);
            } else {
                resVal = currentVal.add(unitVal);
            }

            // The caps keep each mode in range: 9999999.999 has the seven integer digits
            // inputRegex allows, and 99999999999 is the integer-mode filter's upper bound.
            if (decimalEnabled) {
                if (resVal.doubleValue() > 9.999999999E06) {
                    resVal = new BigDecimal("9999999.999");
                }
            } else {
                if (resVal.doubleValue() > 9.9999999999E10) {
                    resVal = new BigDecimal("99999999999");
                }
            }
            
            // setText runs the filters and watchers again, so in integer mode the result is
            // reformatted; the cursor then moves to the end.
            editText.setText(NumberFormatKt.formatDefaultFixed(resVal.doubleValue()));

            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger2.error("TradeInputView", e);
        }
    }
    private boolean lastAdded;

    private void subtractValue() {
        // setText applies the input filters, so for a 0.0001 step the regex is widened to four
        // decimals before a four-decimal result is written; precision stays at 4 afterwards.
        if (decimalEnabled && "0.0001".equals(minValue)) {
            setRegex(4);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        String currentText = editText.getText().toString().replace(",","");

        if (TextUtils.isEmpty(currentText)) {
            currentText = "0";
        }

        try {
            BigDecimal currentVal = new BigDecimal(currentText);
            long currentValLong = currentVal.multiply(scaleFactor).longValue();

            BigDecimal unitVal = new BigDecimal(minValue);
            long unitValLong = unitVal.multiply(scaleFactor).longValue();


            // Values below one step are left as they are, for example 0.003 with step 0.005; the
            // vibration has already fired.
            if (currentValLong < unitValLong) {
                return;
            }

            BigDecimal resVal;

            // Off-step values are rounded down to the previous multiple of the step
            if (currentValLong % unitValLong != 0) {
                // Rounds down: with step 0.005 and current 1.237, 12370 / 50 = 247, and 247 * 50 /
                // 10000 gives 1.235.
                resVal = new BigDecimal(currentValLong / unitValLong * unitValLong / 10000D);
            } else {
                resVal = currentVal.subtract(unitVal);
            }

            // Keeps the value at or above one step: subtracting 0.005 from 0.005 gives 0, which is
            // raised back to 0.005, so this button never reaches zero.
            if (resVal.doubleValue() < Double.valueOf(minValue)) {
                resVal = new BigDecimal(minValue);
            }

            editText.setText(NumberFormatKt.formatDefaultFixed(resVal.doubleValue()));

            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger2.error("TradeInputView", e);
        }
    }

    /**
     * Called on each interval tick; the tick count is ignored.
     */
    private void onAddTick(Long aLong) throws Throwable {
        addValue();
    }

    private void onSubTick(Long aLong) throws Throwable {
        subtractValue();
    }

    /**
     * Compiles the second argument as a regex on each call and counts non-overlapping matches;
     * passed "," it counts commas.
     */
    private int countMatches(String inputStr, String regex) {
        String stringFind = regex;
        Pattern pattern = Pattern.compile(stringFind);
        Matcher m = pattern.matcher(inputStr);
        int i = 0;
        while (m.find()) {
            i++;
        }
        return i;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getEntrustPriceTv() {
        return entrustPriceTv;
    }

    /**
     * Returns the value without group separators, for callers that parse it.
     */
    public String getText() {
        return editText.getText().toString().replaceAll(",", "");
    }

    public String getUnit() {
        return unit;
    }

    public TextView getUnitTv() {
        return unitTv;
    }

    /**
     * Enables or disables the containers that carry the step touch listeners.
     */
    public void setAddSubEnable(boolean enable) {
        findViewById(R.id.add_layout).setEnabled(enable);
        findViewById(R.id.sub_layout).setEnabled(enable);
    }

    /**
     * Shows or hides the step buttons through other containers than setAddSubEnable uses. When
     * they are GONE, the content gets 18 dp of right padding; otherwise it gets none.
     */
    public void setAddSubVisibility(int visibility) {
        findViewById(R.id.trade_add_layout).setVisibility(visibility);
        findViewById(R.id.trade_sub_layout).setVisibility(visibility);
        findViewById(R.id.content_layout).setPadding(0, 0, visibility == View.GONE ? DensityUtils.dpToPx(18.0F) : 0, 0);
    }

    /**
     * Colors the inflated root_view rather than this layout itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.root_view).setBackgroundColor(color);
    }

    public void setClickedAdd(boolean clickedAdd) {
        this.clickedAdd = clickedAdd;
    }

    public void setClickedSub(boolean clickedSub) {
        this.clickedSub = clickedSub;
    }

    /**
     * %S upper-cases the argument, so "usd" shows as "(USD)".
     */
    public void setCurrencyUnit(String currencyUnit) {
        unitTv.setText(String.format("(%S)", currencyUnit));
    }

    public void setCurrencyUnitTvVisibility(int visibility) {
        unitTv.setVisibility(visibility);
    }

    /**
     * Disabling hides both step labels and resets both steps to the mode's smallest value, "0.001"
     * or "1". Enabling only shows the labels again and keeps those reset steps. Neither case
     * changes whether the buttons respond; setAddSubEnable does that.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (!enable) {
            addUnitTv.setVisibility(View.GONE);
            subUnitTv.setVisibility(View.GONE);
            String value = decimalEnabled ? "0.001" : "1";

            unit = value;
            minValue = value;

            addUnitTv.setText(unit);
            subUnitTv.setText(minValue);
        }
        else {
            addUnitTv.setVisibility(View.VISIBLE);
            subUnitTv.setVisibility(View.VISIBLE);
        }
    }

    public void setHint(String hintText) {
        this.hintText = hintText;
        editText.setHint(hintText);
    }


    /**
     * The text passes through the filters and watchers like typed input, and the cursor is placed
     * at the end.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }
    public void setTitle(String title) {
        this.title = title;
        titleTv.setText(title);
    }
}
