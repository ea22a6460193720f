/*
 * Computes the BOLL bands on the close. compute(), run by the constructor and again by update(),
 * takes the cycle and multiple from IndicatorSettings.boll() and stores three lines, all starting
 * at n - 1.
 */
package indicator;

import java.util.List;

import app.indicator.config.CoreConfigBoll;
import kline.KLineItem;

/** BOLL: MID = MA(C, N), UPPER/LOWER = MID +/- P * standard deviation of C over N. */
public class BollIndicator extends IndicatorBase {
    public BollIndicator(List<KLineItem> dataList) {
        super(dataList);
        compute();
    }

    @Override
    protected void compute() {
        CoreConfigBoll config = IndicatorSettings.boll();
        int n = config.getCycle();
        int p = config.getStdMultiple();
        double[] close = closes();
        double[] mid = ma(close, n, 0);
        double[] upper = new double[close.length];
        double[] lower = new double[close.length];
        // Before index n - 1 the window is not full, so upper and lower stay 0. The deviation
        // divides by n; for example closes 1, 2, 3 with n = 3 give mid 2, variance 2 / 3 and std
        // about 0.816, so with p = 2 upper is about 3.63.
        for (int i = n - 1; i < close.length; i++) {
            double var = 0;
            for (int j = i - n + 1; j <= i; j++) var += (close[j] - mid[i]) * (close[j] - mid[i]);
            double std = Math.sqrt(var / n);
            upper[i] = mid[i] + p * std;
            lower[i] = mid[i] - p * std;
        }
        allocate(3);
        setLine(0, "MID", config.getMidEnabled(), n - 1, mid);
        setLine(1, "UPPER", config.getUpperEnabled(), n - 1, upper);
        setLine(2, "LOWER", config.getLowerEnabled(), n - 1, lower);
    }

    @Override
    public String getTitle() {
        CoreConfigBoll config = IndicatorSettings.boll();
        return "BOLL(" + config.getCycle() + "," + config.getStdMultiple() + ")";
    }
}
