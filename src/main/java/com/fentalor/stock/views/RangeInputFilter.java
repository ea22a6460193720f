package com.fentalor.stock.views;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit whose resulting number (commas ignored) lies outside [min, max]; an empty or
 * partial number ("", ".") passes so the user can keep typing.
 */
public class RangeInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public RangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length())).replace(",", "");
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
