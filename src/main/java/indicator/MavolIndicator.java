/*
 * Computes moving averages of the volume for each cycle in IndicatorSettings.mavol() and keeps the
 * raw volumes for drawing the bars.
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigMAVol;
import kline.KLineItem;

/** MAVOL: the volume bars with moving averages of the volume over each configured cycle. */
public class MavolIndicator extends IndicatorBase {
    /**
     * Replaced by a new array on each compute(); empty when the list is null or empty.
     */
    public double[] volumeValues = new double[0];

    public MavolIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigMAVol config = IndicatorSettings.mavol();
        volumeValues = volumes();
        allocate(config.getCount());
        for (int i = 0; i < config.getCount(); i++) {
            int n = config.getCycle(i);
            // Each average starts at n - 1, where its first full window ends.
            setLine(i, "MA" + n, config.isEnabled(i), n - 1, ma(volumeValues, n, 0));
        }
    }

    @Override
    public String getTitle() {
        return "VOL";
    }
}
