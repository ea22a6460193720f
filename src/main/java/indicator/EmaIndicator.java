/*
 * Computes one EMA of the close for each cycle configured in IndicatorSettings.ema(); compute()
 * runs in the constructor and again on update().
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigEMA;
import kline.KLineItem;

/** EMA: exponential averages of the close over each configured cycle. */
public class EmaIndicator extends IndicatorBase {
    public EmaIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigEMA config = IndicatorSettings.ema();
        double[] close = closes();
        allocate(config.getCount());
        for (int i = 0; i < config.getCount(); i++) {
            int n = config.getCycle(i);
            // ema() seeds with the first close, so every line starts at index 0 rather than after
            // a full cycle.
            setLine(i, "EMA" + n, config.isEnabled(i), 0, ema(close, n, 0));
        }
    }

    @Override
    public String getTitle() {
        return "EMA";
    }
}
