package com.fentalor.stock.views;

import android.text.Editable;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Keeps a number field's text a decimal within [minValue, maxValue] with at most decimalDigits
 * digits after the point: extra digits and a second point are dropped, leading zeros are
 * removed ("007" becomes "7"), a leading point becomes "0." and a value over the maximum is
 * replaced by the maximum. A value under the minimum is left for the user to finish typing.
 */
public class DecimalTextWatcher extends SimpleTextWatcher {

    /**
     * Digits after the point when none are given: money amounts.
     */
    private static final int DEFAULT_DECIMAL_DIGITS = 2;

    private final EditText editText;
    private final long minValue;
    private long maxValue;
    private int decimalDigits;
    private boolean formatting;

    public DecimalTextWatcher(long minValue, long maxValue, EditText editText) {
        this(minValue, maxValue, DEFAULT_DECIMAL_DIGITS, editText);
    }

    public DecimalTextWatcher(long minValue, long maxValue, int decimalDigits, EditText editText) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.decimalDigits = decimalDigits;
        this.editText = editText;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String fixed = fix(text);
        if (!fixed.equals(text)) {
            formatting = true;
            s.replace(0, s.length(), fixed);
            formatting = false;
            if (editText != null) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    private String fix(String text) {
        if (text.isEmpty()) {
            return text;
        }
        StringBuilder digits = new StringBuilder();
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' && point < 0 && decimalDigits > 0) {
                point = digits.length();
                digits.append(c);
            }
        }
        String result = digits.toString();
        if (point >= 0) {
            int end = Math.min(result.length(), point + 1 + decimalDigits);
            result = result.substring(0, end);
        }
        String integer = point >= 0 ? result.substring(0, point) : result;
        String rest = point >= 0 ? result.substring(point) : "";
        integer = integer.replaceFirst("^0+(?=\\d)", "");
        if (integer.isEmpty() && !rest.isEmpty()) {
            integer = "0";
        }
        result = integer + rest;
        if (!integer.isEmpty() && new BigDecimal(integer + (rest.length() > 1 ? rest : "")).compareTo(BigDecimal.valueOf(maxValue)) > 0) {
            result = String.valueOf(maxValue);
        }
        return result;
    }
}
