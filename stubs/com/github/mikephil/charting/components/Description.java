// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): see charts/PieChart. The
// callers only switch it off, so the stand-in draws no description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
