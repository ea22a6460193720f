/*
 * Builds a numeric trade input: an EditText with add and subtract buttons and a settings icon,
 * configured from XML attributes. It has two modes. In precise mode it takes decimals checked
 * against a regex. Otherwise it takes whole numbers that are reformatted with thousands separators
 * as the user types. Each press of add or subtract steps the value once, then auto-repeats while
 * the button is held. Stepping converts values to longs scaled by 10000 so it can round to
 * multiples of `unit` (add) or `minValue` (subtract). `normalizeInput` re-rounds to `unit` only
 * after an increment has set `adjusting`.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.yx.basic.utils.log.Logger2;

import app.trade.NumberFormatKt;
import app.util.CommonUtils;
import app.util.UiUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

public class TradeInputViewV3 extends LinearLayout {
    private View inputLayout;
    private View addLayout;
    private View subLayout;
    private EditText editText;
    private ImageView settingIcon;
    private String unit;
    private String minValue;
    private boolean precise;
    private boolean settingVisible;
    private String hint;
    private TextWatcher textWatcher;
    private DecimalFormat decimalFormat;
    /**
     * Values are multiplied by 10000 and truncated to long, so step arithmetic works in whole
     * units of 0.0001. For example, "10.03" becomes 100300, and any digits past the fourth decimal
     * are dropped.
     */
    private BigDecimal unitScale = new BigDecimal("10000");
    private int settingIconRes;
    private boolean enabled = true;
    private AddSubListener listener;
    /**
     * Set just before the non-precise watcher rewrites the text, so the nested onTextChanged
     * raised by that setText is swallowed rather than formatting again; that nested call resets
     * the flag.
     */
    private boolean formatting;
    /**
     * The one auto-repeat stream shared by both buttons; every press disposes the previous stream
     * first, so at most one repeat runs at a time.
     */
    private Disposable repeatDisposable;
    private String previousText;
    /**
     * Set by incrementValue and consumed by normalizeInput, which only re-rounds when an increment
     * came first; every call to normalizeInput clears it.
     */
    private boolean adjusting;



    /**
     * Called for each step, including every auto-repeat tick, before the text changes: true for
     * add, false for subtract.
     */
    public interface AddSubListener {
        void onPressChanged(boolean add);
    }

    public TradeInputViewV3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean clickedAdd = false;
    private boolean clickedSub = false;

    public void setClickedAdd(boolean clickedAdd) {
        this.clickedAdd = clickedAdd;
    }

    public void setClickedSub(boolean clickedSub) {
        this.clickedSub = clickedSub;
    }

    /**
     * Attributes are read first because initView uses hint, precise and the settings-icon values.
     * setRegex runs last, with decimalPlaces already 3 from its field initializer, so the precise
     * filter has a pattern before any input arrives.
     */
    public TradeInputViewV3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
        setRegex(decimalPlaces);
    }

    private int decimalPlaces = 3;


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_input_view_v3, this, true);
        editText = findViewById(R.id.edit);
        inputLayout = findViewById(R.id.layout_input);
        settingIcon = findViewById(R.id.iv_setting);
        subLayout = findViewById(R.id.sub_layout);
        addLayout = findViewById(R.id.add_layout);
        editText.setOnFocusChangeListener((v, hasFocus) -> updateFocusBackground(v, hasFocus));
        editText.setHint(hint);
        settingIcon.setVisibility(settingVisible ? VISIBLE : INVISIBLE);
        settingIcon.setImageResource(settingIconRes);
        // Precise mode validates every edit through filterInput and the regex; the other branch is
        // a whole-number field with separators.
        if (precise) {
            editText.setFilters(new InputFilter[] {
                    (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)
            });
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
                    previousText = s.toString();
                    if (textWatcher != null) {
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }
            });
        } else {
            // RangeInputFilter bounds whole-number input between 1 and 99999999999, and the second
            // filter guards deletions.
            editText.setFilters(new InputFilter[] {
                    new RangeInputFilter(1.0, 99999999999.0),
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            StringBuilder output = new StringBuilder();
                            output.append(dest.subSequence(0, dstart));
                            output.append(source.toString());
                            output.append(dest.subSequence(dend, dest.length()));
                            // Commas are stripped before the check, so formatted text such as
                            // "12,345" is judged by its digits; the pattern needs a leading
                            // non-zero digit followed by digits only.
                            String text = output.toString().replaceAll(",", "");
                            Pattern pattern = Pattern.compile("^[1-9]\\d*$");
                            Matcher matcher = pattern.matcher(text);
                            // A deletion that would leave such an invalid value, e.g. removing the
                            // "1" from "1,000", is undone by returning the deleted text. A
                            // single remaining character can still be deleted.
                            if (TextUtils.isEmpty(source) && !matcher.matches() && dest.length() > 1) {
                                return dest.subSequence(dstart, dend);
                            }
                            return null;
                        }
                    }
            });
            // Only digits and commas can be typed, so neither a decimal point nor a minus sign
            // gets in.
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
                    // The external watcher sees onTextChanged only for user edits, not for the
                    // nested call caused by the reformat below, while its before and after
                    // callbacks are forwarded in both cases.
                    if (!formatting && textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                    if (formatting) {
                        formatting = false;
                        return;
                    }
                    // Text shorter than three characters is left as is.
                    if (!TextUtils.isEmpty(s) && s.length() >= 3) {
                        int commasBefore = countMatches(s.toString(), ",");
                        String text = s.toString().trim().replaceAll(",", "");
                        formatting = true;
                        editText.setText(CommonUtils.formatAutoScale(text));
                        // The cursor goes after the inserted text, shifted by the number of commas
                        // the reformat added or removed. For example, inserting "0" at the end of
                        // "100" gives start 3 and count 1; if the result has one comma, newPos is
                        // 3 + 1 + 1 = 5, the end of the five-character text. Out-of-range
                        // positions are clamped to the text bounds.
                        int newPos = start + count + (countMatches(editText.getText().toString(), ",") - commasBefore);
                        if (newPos > editText.getText().length()) {
                            editText.setSelection(editText.getText().length());
                        } else if (newPos < 0) {
                            editText.setSelection(0);
                        } else {
                            editText.setSelection(newPos);
                        }
                    } else {
                        formatting = false;
                    }
                }
            });
        }
        addLayout.setOnTouchListener((v, event) -> onAddTouch(v, event));
        subLayout.setOnTouchListener((view, motionEvent) -> onSubTouch(view, motionEvent));
    }

    /**
     * patternStr is used as a regular expression, and its non-overlapping matches are counted;
     * with "," this is the comma count.
     */
    private int countMatches(String s, String patternStr) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(s);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * On press, steps once at once, then starts a repeat that first fires after 1000 ms and then
     * every 100 ms on the main thread; release or cancel stops it. Returning true on ACTION_DOWN
     * keeps this view receiving the rest of the gesture. Up and cancel leave clickedAdd true,
     * while any other action, such as a move, clears it and returns false.
     */
    private boolean onAddTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickedAdd = true;
                v.setPressed(true);
                // Disposing a still-running repeat here keeps a single stream, even if the other
                // button's repeat was active.
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                incrementValue();
                // repeat the increment while the button is held down
                repeatDisposable = Observable.interval(1000L, 100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::repeatIncrement);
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

    private void repeatIncrement(Long aLong) throws Throwable {
        incrementValue();
    }

    /**
     * Rounds the value up to the next multiple of unit, or adds one unit if it is already a
     * multiple, then caps it. The listener and a 30 ms vibration fire before any parsing, so they
     * happen even when parsing fails.
     */
    private void incrementValue() {
        if (listener != null) {
            listener.onPressChanged(true);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        adjusting = true;

        // Commas are removed so whole-number text such as "1,000" parses; empty text counts as 0.
        String text = editText.getText().toString().replace(",", "");
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        try {
            BigDecimal decimal = new BigDecimal(text);
            long value = decimal.multiply(unitScale).longValue();
            BigDecimal unitDecimal = new BigDecimal(unit);
            long unitValue = unitDecimal.multiply(unitScale).longValue();
            double result;
            // Example with unit "0.05": "10.03" gives value 100300 and unitValue 500, with
            // remainder 300, so (200 + 1) * 500 / 10000 = 10.05. From "10.05" the value is a
            // multiple, so one unit is added, giving 10.1.
            if (value % unitValue != 0) {
                result = (value / unitValue + 1) * unitValue / 10000.0;
            } else {
                result = decimal.add(unitDecimal).doubleValue();
            }
            // The precise cap keeps seven integer digits, matching the regex; the other cap is the
            // range filter's upper bound.
            if (precise) {
                result = Math.min(result, 9999999.999);
            } else if (result > 99999999999.0) {
                result = 99999999999.0;
            }
            // setText runs the input filters and text watchers, so the stepped value is handled
            // like typed input.
            editText.setText(NumberFormatKt.formatDefaultFixed(result));
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger2.error("TradeInputView", e);
        }
    }

    /**
     * Mirrors onAddTouch, but drives decrementValue and clickedSub.
     */
    private boolean onSubTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickedSub = true;
                v.setPressed(true);
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                decrementValue();
                // repeat the decrement while the button is held down
                repeatDisposable = Observable.interval(1000L, 100L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(this::repeatDecrement);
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

    private void repeatDecrement(Long aLong) throws Throwable {
        decrementValue();
    }

    /**
     * Steps down by minValue, not unit: a value that is off-step is rounded down to a multiple,
     * and one on-step has minValue subtracted; the result never goes below minValue.
     */
    private void decrementValue() {
        if (listener != null) {
            listener.onPressChanged(false);
        }
        // setText runs the input filters, so the pattern must allow four decimals before a result
        // such as 0.0003 can be written.
        if (precise && "0.0001".equals(minValue)) {
            setRegex(4);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        String text = editText.getText().toString().replace(",", "");
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        try {
            BigDecimal decimal = new BigDecimal(text);
            long value = decimal.multiply(unitScale).longValue();
            BigDecimal minValueDecimal = new BigDecimal(minValue);
            long minValueLong = minValueDecimal.multiply(unitScale).longValue();
            // A value below one step is left as it is, although the vibration has already fired.
            if (value < minValueLong) {
                return;
            }
            double result;
            // Example with minValue "0.05": "10.03" gives 100300 / 500 = 200, then 200 * 500 /
            // 10000 = 10.0. From "10" the value is a multiple, so the result is 9.95.
            if (value % minValueLong != 0) {
                result = value / minValueLong * minValueLong / 10000.0;
            } else {
                result = decimal.subtract(minValueDecimal).doubleValue();
            }
            // From "0.05" the subtraction gives 0.0, which is raised back to 0.05.
            if (result < Double.valueOf(minValue)) {
                result = Double.valueOf(minValue);
            }
            editText.setText(NumberFormatKt.formatDefaultFixed(result));
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger2.error("TradeInputView", e);
        }
    }

    /**
     * Rebuilds the text as it would be after the edit. It returns null to accept the edit, and ""
     * to drop inserted text that would break the regex.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder output = new StringBuilder();
        output.append(dest.subSequence(0, dstart));
        output.append(source.toString());
        output.append(dest.subSequence(dend, dest.length()));
        String text = output.toString();
        // With three decimals, "12.345" and "0." are accepted, but "12.3456", "01" and "12345678"
        // are not.
        if (text.matches(regex)) {
            return null;
        }
        // A deletion that would break the pattern, e.g. removing "1" from "105" to leave "05", is
        // undone by returning the deleted text. Deleting the last single character falls
        // through to the empty return, which lets the deletion happen.
        if (TextUtils.isEmpty(source) && dest.length() > 1) {
            return dest.subSequence(dstart, dend);
        }
        return "";
    }


    private void updateFocusBackground(View view, boolean hasFocus) {
        if (hasFocus) {
            inputLayout.setBackgroundResource(R.drawable.shape_bottom_divider_line_focus_1dp);
        } else {
            inputLayout.setBackgroundResource(R.drawable.shape_bottom_divider_line_1dp);
        }
    }

    /**
     * Reads the TradeInputView styleable by index. The settings icon defaults to visible with
     * icon_trade_setting, and precise defaults to false.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TradeInputView);
        hint = typedArray.getString(2);
        unit = typedArray.getString(1);
        minValue = typedArray.getString(6);
        settingVisible = typedArray.getBoolean(5, true);
        settingIconRes = typedArray.getResourceId(4, R.drawable.icon_trade_setting);
        precise = typedArray.getBoolean(3, false);
        // setRegex may later replace this format with one that has a different number of decimals.
        if (precise) {
            decimalFormat = new DecimalFormat("0.000");
        } else {
            decimalFormat = new DecimalFormat("0");
        }
        typedArray.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The cursor is moved to the end; the text still passes through the input filters.
     */
    public void setText(CharSequence text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }


    /**
     * Commas are stripped, so callers get a plain number string in either mode.
     */
    public String getText() {
        return editText.getText().toString().replaceAll(",", "");
    }

    public ImageView getSetting() {
        return settingIcon;
    }

    /**
     * An empty unit falls back to step, and a step of "0" forces both to "1". For example,
     * ("0.01", null) sets both to "0.01". normalizeInput then re-rounds only if an increment
     * preceded this call.
     */
    public void setUnitAndStep(String step, String unit) {
        if (TextUtils.isEmpty(unit)) {
            unit = step;
        }
        setEnable(true);
        if ("0".equals(step)) {
            step = "1";
            unit = "1";
        }
        this.unit = unit;
        this.minValue = step;
        normalizeInput();
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Works on the trade_add_layout and trade_sub_layout ids. When they are GONE, the content gets
     * 18 dp of right padding.
     */
    public void setAddSubVisibility(int visibility) {
        findViewById(R.id.trade_add_layout).setVisibility(visibility);
        findViewById(R.id.trade_sub_layout).setVisibility(visibility);
        findViewById(R.id.content_layout).setPadding(0, 0, visibility==GONE? UiUtil.dpToPx(18.0F) :0,0);
    }
    public void setAddSubShown(boolean isShown){
        subLayout.setVisibility(isShown? VISIBLE:GONE  );
        addLayout.setVisibility(isShown? VISIBLE:GONE  );
    }

    /**
     * Colors the inner root_view instead of this layout itself.
     */
    @Override
    public void setBackgroundColor(int color){
        findViewById(R.id.root_view).setBackgroundColor(color);
    }

    public void setOnAddOrSubClickListener(AddSubListener listener) {
        this.listener = listener;
    }

    /**
     * Disabling resets both unit and minValue to the smallest step, "0.001" or "1". Enabling only
     * sets the flag.
     */
    public void setEnable( boolean enabled ){
        this.enabled=enabled;
        if (!this.enabled) {
            this.unit = this.minValue = precise? "0.001" :"1";
        }
    }

    public void setAddSubEnable(boolean enabled) {
        findViewById(R.id.add_layout).setEnabled(enabled);
        findViewById(R.id.sub_layout).setEnabled(enabled);
    }

    public void setHint(String text) {
        hint = text;
        editText.setHint(text);
    }

    public void setTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public String regex; // 默认保留3位小数, 整数部分为0或不以0开头, 最多7位整数

    public void setRegex(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        // The integer part is 0 or one to seven digits with no leading zero, optionally followed
        // by a point and up to decimalPlaces digits; Locale.CHINA only affects how %d is written.
        this.regex = String.format(Locale.CHINA,"^([1-9]\\d{0,6}|0)(\\.\\d{0,%d})?$", decimalPlaces);
        // Only precise mode changes the format; 4, 2 and 1 get their own decimals, and any other
        // count, such as 0 or 5, gets three.
        if (precise) {
            if (decimalPlaces == 4) {
                decimalFormat = new DecimalFormat("0.0000");
            } else if (decimalPlaces == 2) {
                decimalFormat = new DecimalFormat("0.00");
            } else if (decimalPlaces == 1) {
                decimalFormat = new DecimalFormat("0.0");
            } else {
                decimalFormat = new DecimalFormat("0.000");
            }
        }
    }

    /**
     * Rounds the current text up to a multiple of unit, without adding a step, and caps it at
     * 9999999.999. It runs only in precise mode after an increment; otherwise it just clears
     * adjusting.
     */
    public void normalizeInput() {
        if (!adjusting || !precise) {
            adjusting = false;
            return;
        }
        adjusting = false;
        // A value of exactly "1.0000" goes back to three-decimal input and is shown as "1".
        if ("1.0000".equals(getText())) {
            setRegex(3);
            setText("1");
            return;
        }
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            BigDecimal decimal = new BigDecimal(text);
            long value = decimal.multiply(unitScale).longValue();
            BigDecimal unitDecimal = new BigDecimal(unit);
            long unitValue = unitDecimal.multiply(unitScale).longValue();
            double result;
            // Example with unit "0.05": "10.03" becomes 10.05, while "10.05" is kept as is.
            if (value % unitValue != 0) {
                result = (value / unitValue + 1) * unitValue / 10000.0;
            } else {
                result = decimal.doubleValue();
            }
            result = Math.min(result, 9999999.999);
            editText.setText(NumberFormatKt.formatDefaultFixed(result));
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger2.error("TradeInputView", e);
        }
    }

}
