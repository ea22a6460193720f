package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.yxzq.support.app.widget.SupportEditText;

import java.util.Locale;

public class NumberInputView extends SupportEditText {

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public String pattern;


    /**
     * Tests the text as it would look after the edit, and returns null to accept it. A rejected
     * deletion re-inserts the deleted text, so deleting "1" from "105" (giving "05")
     * keeps "1". Other rejected input is dropped.
     */
    private CharSequence validateInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String _new = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
        if (_new.isEmpty() || _new.matches(pattern)) {
            return null;
        }
        if (TextUtils.isEmpty(source)) {
            if (dest.length() > 1) {
                return dest.subSequence(dstart, dend);
            }
        }
        return "";
    }

    private void initFilter() {
        final int maxCount = 3;
        // Integer part is 0 or 1–5 digits with no leading zero, followed by an optional point and
        // up to 3 decimals.
        pattern = String.format(Locale.CHINA, "^(([1-9]\\d{0,4})|0)(\\.\\d{0,%d})?$", maxCount);//数字规则
        setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) ->
                        validateInput(source, start, end, dest, dstart, dend)
        });
    }

}
