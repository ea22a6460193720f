package com.yx.quote.domainmodel.model.quote.data;

import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

/**
 * The intraday trend line of a security for the small trend views: its minutes, how far they
 * move from the previous close (dashValue), and the number of minute slots in its trading day.
 */
public class TrendData {
    private final List<TimeSharingData> datas;
    private final int nodeMax;
    private final double dashValue;
    private final double change;
    private final double max;
    private final double range;

    private TrendData(List<TimeSharingData> datas, int nodeMax, double dashValue, double change, double max, double range) {
        this.datas = datas;
        this.nodeMax = nodeMax;
        this.dashValue = dashValue;
        this.change = change;
        this.max = max;
        this.range = range;
    }

    /**
     * The bounds take in the previous close, so its dashed line always lies within the view.
     */
    public static TrendData buildInstance(Stock stock, List<TimeSharingData> datas) {
        double pclose = 0;
        double last = 0;
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        if (datas != null && !datas.isEmpty()) {
            pclose = datas.get(0).getPclose();
            last = datas.get(datas.size() - 1).getPrice();
            max = min = pclose;
            for (TimeSharingData data : datas) {
                max = Math.max(max, data.getPrice());
                min = Math.min(min, data.getPrice());
            }
        } else {
            max = min = 0;
        }
        return new TrendData(datas, nodeMax(stock), pclose, last - pclose, max, max - min);
    }

    /**
     * Trading minutes plus one: A shares 9:30-11:30 and 13:00-15:00, HK 9:30-12:00 and 13:00-16:00,
     * US 9:30-16:00.
     */
    private static int nodeMax(Stock stock) {
        if (stock != null && stock.isHSStock()) {
            return 241;
        }
        if (stock != null && (stock.isUSStock() || stock.isUSStockOpt())) {
            return 391;
        }
        return 331;
    }

    public List<TimeSharingData> getDatas() {
        return datas;
    }

    public int getNodeMax() {
        return nodeMax;
    }

    public double getDashValue() {
        return dashValue;
    }

    public double getChange() {
        return change;
    }

    public double getMax() {
        return max;
    }

    public double getRange() {
        return range;
    }
}
