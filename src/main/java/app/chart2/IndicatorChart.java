/*
 * Binds a K-line indicator panel to one IndicatorBase fixed at construction. KLineTechChart does
 * all range, drawing and header work and reads the indicator through getIndicator.
 */
package app.chart2;

import android.graphics.Rect;

import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import indicator.IndicatorBase;
import kline.KLineItem;

/**
 * The panel of any indicator drawn the common way (lines, MACD histogram, volume bars).
 */
public class IndicatorChart extends KLineTechChart {
    /**
     * May be null; KLineTechChart then skips its range, drawing and header steps.
     */
    private final IndicatorBase indicator;

    public IndicatorChart(Stock stock, List<KLineItem> dataList, Rect dispRect, Rect topTextRect,
                          int fontSize, int topTextSize, int precision, IndicatorBase indicator) {
        super(stock, dataList, dispRect, topTextRect, fontSize, topTextSize, precision);
        this.indicator = indicator;
    }

    @Override
    protected IndicatorBase getIndicator() {
        return indicator;
    }
}
