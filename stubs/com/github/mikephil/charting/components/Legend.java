// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): see charts/PieChart. The callers
// only switch it off, so the stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
