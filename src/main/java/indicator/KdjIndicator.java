/*
 * Computes the K, D and J lines from highs, lows and closes. compute(), run by the constructor,
 * reads the periods and line switches from IndicatorSettings.kdj() and smooths RSV twice with
 * sma().
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigKdj;
import kline.KLineItem;

/**
 * KDJ: RSV = (C - LLV(L, N)) / (HHV(H, N) - LLV(L, N)) * 100, K = SMA(RSV, M1, 1),
 * D = SMA(K, M2, 1), J = 3K - 2D.
 */
public class KdjIndicator extends IndicatorBase {
    public KdjIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigKdj config = IndicatorSettings.kdj();
        int n = config.getRsvPeriod();
        double[] high = highs();
        double[] low = lows();
        double[] close = closes();
        double[] rsv = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // highest and lowest shrink the window at the start, so RSV has values from index 0
            // even though the lines are reported from n - 1.
            double hh = highest(high, i, n);
            double ll = lowest(low, i, n);
            // A flat window keeps the neutral value.
            rsv[i] = hh == ll ? 50 : (close[i] - ll) / (hh - ll) * 100;
        }
        // sma() with weight 1 is seeded with the first RSV; for example kPeriod 3 with RSV 80
        // after a K of 50 gives (80 + 2 * 50) / 3 = 60.
        double[] k = sma(rsv, config.getKPeriod(), 1, 0);
        double[] d = sma(k, config.getDPeriod(), 1, 0);
        double[] j = new double[close.length];
        // J can leave the 0 to 100 range: K 90 and D 60 give 150.
        for (int i = 0; i < close.length; i++) j[i] = 3 * k[i] - 2 * d[i];
        allocate(3);
        setLine(0, "K", config.isKLineEnabled(), n - 1, k);
        setLine(1, "D", config.isDLineEnabled(), n - 1, d);
        setLine(2, "J", config.isJLineEnabled(), n - 1, j);
    }

    @Override
    public String getTitle() {
        CoreConfigKdj config = IndicatorSettings.kdj();
        return "KDJ(" + config.getRsvPeriod() + "," + config.getKPeriod() + "," + config.getDPeriod() + ")";
    }
}
