package indicator;

import java.util.List;

import app.indicator.config.CoreConfigSar;
import kline.KLineItem;

/**
 * SAR (parabolic stop and reverse): starts after N candles from the low (rising) or high of
 * that window; the acceleration starts at step/100, grows by step/100 at each new extreme up to
 * limit/100, and the trend reverses when the price crosses the SAR.
 */
public class SarIndicator extends IndicatorBase {
    /** 1 while rising, -1 while falling, per candle (0 before the start). */
    public int[] trends = new int[0];

    public SarIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigSar config = IndicatorSettings.sar();
        int n = Math.max(1, config.getCycle());
        double step = config.getStepSize() / 100.0;
        double limit = config.getLimitValue() / 100.0;
        double[] high = highs();
        double[] low = lows();
        double[] close = closes();
        double[] sar = new double[close.length];
        trends = new int[close.length];
        int start = n - 1;
        if (close.length > start) {
            boolean rising = close[start] >= close[0];
            double af = step;
            double ep = rising ? highest(high, start, n) : lowest(low, start, n);
            sar[start] = rising ? lowest(low, start, n) : highest(high, start, n);
            trends[start] = rising ? 1 : -1;
            for (int i = start + 1; i < close.length; i++) {
                double next = sar[i - 1] + af * (ep - sar[i - 1]);
                if (rising) {
                    if (low[i] < next) {
                        rising = false;
                        next = ep;
                        ep = low[i];
                        af = step;
                    } else if (high[i] > ep) {
                        ep = high[i];
                        af = Math.min(limit, af + step);
                    }
                } else {
                    if (high[i] > next) {
                        rising = true;
                        next = ep;
                        ep = high[i];
                        af = step;
                    } else if (low[i] < ep) {
                        ep = low[i];
                        af = Math.min(limit, af + step);
                    }
                }
                sar[i] = next;
                trends[i] = rising ? 1 : -1;
            }
        }
        allocate(1);
        setLine(0, "SAR", config.getBbEnabled(), start, sar);
    }

    @Override
    public String getTitle() {
        CoreConfigSar config = IndicatorSettings.sar();
        return "SAR(" + config.getCycle() + "," + config.getStepSize() + "," + config.getLimitValue() + ")";
    }
}
