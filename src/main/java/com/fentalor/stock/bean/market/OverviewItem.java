package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The rise/fall overview of a market page: how many of the market's ranked stocks rose, stayed
 * flat and fell, and when that was counted.
 */
public class OverviewItem extends BaseQuoteBean {
    private final int[] overviewData = new int[3];
    private String time = "--";

    public OverviewItem(String market) {
        this.market = market;
    }

    /** Counts the rank's stocks by the sign of their change rate. */
    public void updateFromRank(RankInfo rankInfo) {
        int rise = 0;
        int flat = 0;
        int fall = 0;
        if (rankInfo != null && rankInfo.getDatas() != null) {
            for (QuoteInfo info : rankInfo.getDatas()) {
                double roc = info == null || info.getQuote_data() == null ? 0 : info.getQuote_data().getRoc();
                if (roc > 0) {
                    rise++;
                } else if (roc < 0) {
                    fall++;
                } else {
                    flat++;
                }
            }
        }
        overviewData[0] = rise;
        overviewData[1] = flat;
        overviewData[2] = fall;
        time = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(new Date());
    }

    /** Rise, flat and fall counts, in that order. */
    public int[] getOverviewData() {
        return overviewData;
    }

    public String getRiseCount() {
        return String.valueOf(overviewData[0]);
    }

    public String getFallCount() {
        return String.valueOf(overviewData[2]);
    }

    public String getTime() {
        return time;
    }
}
