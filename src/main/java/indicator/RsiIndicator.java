/*
 * Computes one RSI line for each configured cycle from close-to-close changes, with cycles and
 * switches taken from IndicatorSettings.rsi().
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigRsi;
import kline.KLineItem;

/** RSI: SMA(MAX(C - C', 0), N, 1) / SMA(ABS(C - C'), N, 1) * 100 for each configured cycle. */
public class RsiIndicator extends IndicatorBase {
    public RsiIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigRsi config = IndicatorSettings.rsi();
        double[] close = closes();
        double[] up = new double[close.length];
        double[] move = new double[close.length];
        // Index 0 has no previous close, so it stays 0 in up and move.
        for (int i = 1; i < close.length; i++) {
            up[i] = Math.max(close[i] - close[i - 1], 0);
            move[i] = Math.abs(close[i] - close[i - 1]);
        }
        allocate(config.getCount());
        for (int c = 0; c < config.getCount(); c++) {
            int n = config.getCycle(c);
            // Both smoothings start at index 1 to skip the empty first change. A zero total move
            // gives RSI 0; for example smoothed up 2 and move 4 give 50.
            double[] a = sma(up, n, 1, 1);
            double[] b = sma(move, n, 1, 1);
            double[] rsi = new double[close.length];
            for (int i = 1; i < close.length; i++) rsi[i] = b[i] == 0 ? 0 : a[i] / b[i] * 100;
            setLine(c, "RSI" + n, config.isEnabled(c), n, rsi);
        }
    }

    @Override
    public String getTitle() {
        return "RSI";
    }
}
