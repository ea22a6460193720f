package indicator;

import java.util.List;

import app.indicator.config.CoreConfigWR;
import kline.KLineItem;

/** W%R: (HHV(H, N) - C) / (HHV(H, N) - LLV(L, N)) * 100 for each configured cycle. */
public class WrIndicator extends IndicatorBase {
    public WrIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigWR config = IndicatorSettings.wr();
        double[] high = highs();
        double[] low = lows();
        double[] close = closes();
        allocate(config.getCount());
        for (int c = 0; c < config.getCount(); c++) {
            int n = config.getCycle(c);
            double[] wr = new double[close.length];
            for (int i = 0; i < close.length; i++) {
                double hh = highest(high, i, n);
                double ll = lowest(low, i, n);
                wr[i] = hh == ll ? 0 : (hh - close[i]) / (hh - ll) * 100;
            }
            setLine(c, "WR" + n, config.isEnabled(c), n - 1, wr);
        }
    }

    @Override
    public String getTitle() {
        return "WR";
    }
}
