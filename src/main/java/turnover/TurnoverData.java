package turnover;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.CapNetData;
import com.yx.quote.domainmodel.stream.CapNetStream;

import java.util.Collections;
import java.util.List;

import quote.QuoteDataUtils;

/**
 * The net capital inflow line of CapNetLineChart: the points of the stream, their value range and
 * the labels of its top, bottom and middle. Amounts are in yuan (unit 1).
 */
public class TurnoverData {
    private final Stock stock;
    private final List<CapNetData> list;
    private double maxValue;
    private double minValue;

    public TurnoverData(CapNetStream stream) {
        stock = stream.getStock();
        list = stream.getDatas() == null ? Collections.emptyList() : stream.getDatas();
        for (int i = 0; i < list.size(); i++) {
            double value = list.get(i).getNetin();
            maxValue = i == 0 ? value : Math.max(maxValue, value);
            minValue = i == 0 ? value : Math.min(minValue, value);
        }
    }

    public Stock getStock() {
        return stock;
    }

    public List<CapNetData> getList() {
        return list;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getRange() {
        return maxValue - minValue;
    }

    /** The middle of the range when it lies all above or all below zero; 0 when it crosses zero. */
    public double getMiddleValue() {
        return maxValue > 0 && minValue < 0 ? 0 : (maxValue + minValue) / 2;
    }

    public double getUnit() {
        return 1;
    }

    public String getMaxText() {
        return QuoteDataUtils.formatNumber(maxValue / getUnit());
    }

    public String getMinText() {
        return QuoteDataUtils.formatNumber(minValue / getUnit());
    }

    /** The label of the middle line: the middle value, or zero where the range crosses it. */
    public String getZeroText() {
        return QuoteDataUtils.formatNumber(getMiddleValue() / getUnit());
    }
}
