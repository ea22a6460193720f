// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices with their colours and
// how their value texts are drawn (sizes in dp, line lengths as parts of the pie's radius).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize = 12f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface = Typeface.DEFAULT;
    /**
     * The library's defaults are 0.3 and 0.4 for the two line parts and 75 percent for the offset;
     * this stub starts at 0.2, 0.3 and 50.
     */
    private float valueLinePart1Length = 0.2f;
    private float valueLinePart2Length = 0.3f;
    private float valueLinePart1OffsetPercentage = 50f;
    private boolean valueLineVariableLength = true;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private float sliceSpace;
    /**
     * Defaults to 0 here, so the pie keeps its full radius; the library's PieDataSet defaults it
     * to 18 dp.
     */
    private float selectionShift;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(Color.GRAY);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
        valueLinePart1OffsetPercentage = percent;
    }

    public void setValueLineVariableLength(boolean variable) {
        valueLineVariableLength = variable;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public void setSliceSpace(float spaceDp) {
        sliceSpace = spaceDp;
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    public float getValueTextSize() { return valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public Typeface getValueTypeface() { return valueTypeface; }
    public float getValueLinePart1Length() { return valueLinePart1Length; }
    public float getValueLinePart2Length() { return valueLinePart2Length; }
    public float getValueLinePart1OffsetPercentage() { return valueLinePart1OffsetPercentage; }
    public boolean isValueLineVariableLength() { return valueLineVariableLength; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public float getSliceSpace() { return sliceSpace; }
    public float getSelectionShift() { return selectionShift; }
}
