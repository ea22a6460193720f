/*
 * Computes EMV and its average from high, low and volume. compute(), called by the constructor,
 * takes both cycles from IndicatorSettings.emv() and chains three moving averages.
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigEMV;
import kline.KLineItem;

/**
 * EMV: VOLUME = MA(V, N) / V, MID = 100 * (H + L - (H' + L')) / (H + L),
 * EMV = MA(MID * VOLUME * (H - L) / MA(H - L, N), N), MAEMV = MA(EMV, M).
 */
public class EmvIndicator extends IndicatorBase {
    public EmvIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigEMV config = IndicatorSettings.emv();
        int n = config.getMa1Cycle();
        int m = config.getMa2Cycle();
        double[] high = highs();
        double[] low = lows();
        double[] vol = volumes();
        double[] range = new double[high.length];
        for (int i = 0; i < high.length; i++) range[i] = high[i] - low[i];
        double[] volMa = ma(vol, n, 0);
        double[] rangeMa = ma(range, n, 0);
        double[] raw = new double[high.length];
        // Starting at max(1, n - 1) gives each candle a previous candle and filled volume and
        // range averages; zero sums, volumes or ranges give 0 instead of a division by zero.
        for (int i = Math.max(1, n - 1); i < high.length; i++) {
            double hl = high[i] + low[i];
            double mid = hl == 0 ? 0 : 100 * (hl - high[i - 1] - low[i - 1]) / hl;
            double volume = vol[i] == 0 ? 0 : volMa[i] / vol[i];
            raw[i] = rangeMa[i] == 0 ? 0 : mid * volume * range[i] / rangeMa[i];
        }
        int from = Math.max(1, n - 1);
        // Each ma() is first defined n - 1 (or m - 1) past its start index. For example n = 14 and
        // m = 9 give raw from 13, EMV from 26 and MAEMV from 34, matching the starts passed to
        // setLine.
        double[] emv = ma(raw, n, from);
        double[] maemv = ma(emv, m, from + n - 1);
        allocate(2);
        setLine(0, "EMV", config.isEmvEnabled(), from + n - 1, emv);
        setLine(1, "MAEMV", config.isEmvaEnabled(), from + n + m - 2, maemv);
    }

    @Override
    public String getTitle() {
        CoreConfigEMV config = IndicatorSettings.emv();
        return "EMV(" + config.getMa1Cycle() + "," + config.getMa2Cycle() + ")";
    }
}
