/*
 * Computes the CR line and its shifted moving averages from highs and lows. The constructor calls
 * compute(), which reads the period, MA cycles and line switches from IndicatorSettings.cr(). It
 * allocates one line for CR plus one for each configured MA.
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigCR;
import kline.KLineItem;

/**
 * CR: MID = (H' + L') / 2 of the candle before, CR = SUM(MAX(0, H - MID), N) /
 * SUM(MAX(0, MID - L), N) * 100; each MA line is MA(CR, M) shifted forward by M / 2.5 + 1.
 */
public class CrIndicator extends IndicatorBase {
    public CrIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigCR config = IndicatorSettings.cr();
        int n = config.getCrPeriod();
        double[] high = highs();
        double[] low = lows();
        double[] up = new double[high.length];
        double[] down = new double[high.length];
        // Index 0 has no previous candle, so up, down and cr are filled from 1 and index 0 stays
        // 0.
        for (int i = 1; i < high.length; i++) {
            double mid = (high[i - 1] + low[i - 1]) / 2;
            up[i] = Math.max(0, high[i] - mid);
            down[i] = Math.max(0, mid - low[i]);
        }
        double[] cr = new double[high.length];
        for (int i = 1; i < high.length; i++) {
            double d = sum(down, i, n);
            cr[i] = d == 0 ? 0 : sum(up, i, n) / d * 100;
        }
        allocate(config.getCount() + 1);
        setLine(0, "CR", config.isCrLineEnabled(), n, cr);
        for (int c = 0; c < config.getCount(); c++) {
            int m = config.getCycle(c);
            // The int cast truncates: m = 10 gives 10 / 2.5 + 1 = 5, so line[i] = avg[i - 5] and
            // the line starts at m + shift = 15.
            int shift = (int) (m / 2.5 + 1);
            // Starting ma() at index 1 skips the empty cr[0], so avg is first defined at index m.
            double[] avg = ma(cr, m, 1);
            double[] line = new double[high.length];
            for (int i = shift; i < high.length; i++) line[i] = avg[i - shift];
            setLine(c + 1, "MA" + m, config.isEnabled(c), m + shift, line);
        }
    }

    @Override
    public String getTitle() {
        return "CR(" + IndicatorSettings.cr().getCrPeriod() + ")";
    }
}
