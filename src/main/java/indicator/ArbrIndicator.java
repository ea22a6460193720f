/*
 * Computes the AR and BR lines of ARBR from the K-line list. The constructor runs compute() at
 * once. compute() reads the cycle and line switches from the shared IndicatorSettings.arbr()
 * config, builds per-candle differences and sums them over the window with IndicatorBase.sum, then
 * stores both lines through allocate and setLine.
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigArbr;
import kline.KLineItem;

/**
 * ARBR: AR = SUM(H - O, N) / SUM(O - L, N) * 100,
 * BR = SUM(MAX(0, H - C'), N) / SUM(MAX(0, C' - L), N) * 100.
 */
public class ArbrIndicator extends IndicatorBase {
    public ArbrIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigArbr config = IndicatorSettings.arbr();
        int n = config.getCycle();
        double[] high = highs();
        double[] low = lows();
        double[] open = opens();
        double[] close = closes();
        double[] ho = new double[high.length];
        double[] ol = new double[high.length];
        double[] hc = new double[high.length];
        double[] cl = new double[high.length];
        for (int i = 0; i < high.length; i++) {
            ho[i] = high[i] - open[i];
            ol[i] = open[i] - low[i];
            // The first candle has no previous close, so hc[0] and cl[0] stay 0.
            if (i > 0) {
                hc[i] = Math.max(0, high[i] - close[i - 1]);
                cl[i] = Math.max(0, close[i - 1] - low[i]);
            }
        }
        double[] ar = new double[high.length];
        double[] br = new double[high.length];
        for (int i = 0; i < high.length; i++) {
            // sum() shortens the window at the start, so early values use fewer than n candles; a
            // zero denominator gives 0 instead of an infinite or NaN ratio.
            double a = sum(ol, i, n);
            double b = sum(cl, i, n);
            ar[i] = a == 0 ? 0 : sum(ho, i, n) / a * 100;
            br[i] = b == 0 ? 0 : sum(hc, i, n) / b * 100;
        }
        allocate(2);
        setLine(0, "AR", config.isArEnabled(), n - 1, ar);
        // BR starts one candle later than AR because its terms need a previous close; for example
        // n = 26 gives AR from index 25 and BR from 26.
        setLine(1, "BR", config.isBrEnabled(), n, br);
    }

    @Override
    public String getTitle() {
        return "ARBR(" + IndicatorSettings.arbr().getCycle() + ")";
    }
}
