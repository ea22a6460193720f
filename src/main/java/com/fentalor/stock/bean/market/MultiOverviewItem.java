package com.fentalor.stock.bean.market;

import java.util.ArrayList;
import java.util.List;

/**
 * The rise/fall distribution of a market: the counts of stocks in each of 20 change-rate bands,
 * at the limits, rising, flat, falling and suspended, and when that was counted.
 */
public class MultiOverviewItem extends BaseQuoteBean {
    private final List<Integer> distribution;
    private final int riseLimitCount;
    private final int fallLimitCount;
    private final int riseCount;
    private final int flatCount;
    private final int fallCount;
    private final int suspendCount;
    private final String time;

    public MultiOverviewItem(List<Integer> distribution, int riseLimitCount, int fallLimitCount, int riseCount,
                             int flatCount, int fallCount, int suspendCount, String time) {
        this.distribution = distribution;
        this.riseLimitCount = riseLimitCount;
        this.fallLimitCount = fallLimitCount;
        this.riseCount = riseCount;
        this.flatCount = flatCount;
        this.fallCount = fallCount;
        this.suspendCount = suspendCount;
        this.time = time;
    }

    /** A copy of the 20 band counts, from the lowest change rate to the highest. */
    public List<Integer> getDistribution() {
        return distribution == null ? null : new ArrayList<>(distribution);
    }

    public int getRiseLimitCount() {
        return riseLimitCount;
    }

    public int getFallLimitCount() {
        return fallLimitCount;
    }

    public int getRiseCount() {
        return riseCount;
    }

    public int getFlatCount() {
        return flatCount;
    }

    public int getFallCount() {
        return fallCount;
    }

    public int getSuspendCount() {
        return suspendCount;
    }

    public String getTime() {
        return time;
    }
}
