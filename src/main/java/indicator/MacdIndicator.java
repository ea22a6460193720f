/*
 * Computes DIF, DEA and the MACD bars from closes. compute(), called by the constructor, reads the
 * three cycles and line switches from IndicatorSettings.macd().
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigMacd;
import kline.KLineItem;

/** MACD: DIF = EMA(C, S) - EMA(C, L), DEA = EMA(DIF, M), MACD = 2 * (DIF - DEA) (drawn as bars). */
public class MacdIndicator extends IndicatorBase {
    public MacdIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigMacd config = IndicatorSettings.macd();
        double[] close = closes();
        // Both averages are seeded with the first close, so DIF is 0 at index 0 and all three
        // lines are reported from index 0.
        double[] fast = ema(close, config.getShortCycle(), 0);
        double[] slow = ema(close, config.getLongCycle(), 0);
        double[] dif = new double[close.length];
        for (int i = 0; i < close.length; i++) dif[i] = fast[i] - slow[i];
        double[] dea = ema(dif, config.getMaCycle(), 0);
        double[] macd = new double[close.length];
        // The factor 2 doubles the gap; for example DIF 0.3 and DEA 0.1 give a bar of 0.4.
        for (int i = 0; i < close.length; i++) macd[i] = 2 * (dif[i] - dea[i]);
        allocate(3);
        setLine(0, "DIF", config.getDifEnabled(), 0, dif);
        setLine(1, "DEA", config.getDeaEnabled(), 0, dea);
        setLine(2, "MACD", config.getMacdEnabled(), 0, macd);
    }

    @Override
    public String getTitle() {
        CoreConfigMacd config = IndicatorSettings.macd();
        return "MACD(" + config.getShortCycle() + "," + config.getLongCycle() + "," + config.getMaCycle() + ")";
    }
}
