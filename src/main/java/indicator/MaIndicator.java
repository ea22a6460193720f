/*
 * Computes one simple moving average of the close for each cycle configured in
 * IndicatorSettings.ma(); compute() runs in the constructor and on update().
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigMA;
import kline.KLineItem;

/** MA: the moving averages of the close over each configured cycle. */
public class MaIndicator extends IndicatorBase {
    public MaIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigMA config = IndicatorSettings.ma();
        double[] close = closes();
        allocate(config.getCount());
        for (int i = 0; i < config.getCount(); i++) {
            int n = config.getCycle(i);
            // ma() fills values only from index n - 1, which is also the reported start; for
            // example MA5 begins at the fifth candle.
            setLine(i, "MA" + n, config.isEnabled(i), n - 1, ma(close, n, 0));
        }
    }

    @Override
    public String getTitle() {
        return "MA";
    }
}
