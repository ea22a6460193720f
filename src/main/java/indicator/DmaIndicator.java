package indicator;

import java.util.List;

import app.indicator.config.CoreConfigDMA;
import kline.KLineItem;

/**
 * DMA: DDD = MA(C, N1) - MA(C, N2), DDDMA = MA(DDD, M). The chart shows it as
 * DMA(sourceType, shortPeriod, longPeriod) = DMA(N1, N2, M); DDD starts at shortPeriod - 1 (the
 * longer average filled) and DDDMA at shortPeriod + longPeriod - 2.
 */
public class DmaIndicator extends IndicatorBase {
    public int sourceType;
    public int shortPeriod;
    public int longPeriod;
    public boolean showLine1;
    public boolean showLine2;
    public double[] line1Values;
    public double[] line2Values;

    public DmaIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigDMA config = IndicatorSettings.dma();
        int n1 = Math.min(config.getShortCycle(), config.getLongCycle());
        int n2 = Math.max(config.getShortCycle(), config.getLongCycle());
        sourceType = n1;
        shortPeriod = n2;
        longPeriod = config.getMaCycle();
        showLine1 = config.getDddEnabled();
        showLine2 = config.getDddmaEnabled();

        double[] close = closes();
        double[] fast = ma(close, n1, 0);
        double[] slow = ma(close, n2, 0);
        line1Values = new double[close.length];
        for (int i = n2 - 1; i < close.length; i++) {
            line1Values[i] = fast[i] - slow[i];
        }
        line2Values = ma(line1Values, longPeriod, Math.max(0, n2 - 1));

        allocate(2);
        setLine(0, "DDD", showLine1, n2 - 1, line1Values);
        setLine(1, "DDDMA", showLine2, n2 + longPeriod - 2, line2Values);
    }

    @Override
    public String getTitle() {
        return "DMA(" + sourceType + "," + shortPeriod + "," + longPeriod + ")";
    }
}
