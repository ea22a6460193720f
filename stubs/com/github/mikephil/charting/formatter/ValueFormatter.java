// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): turns a drawn value into text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
