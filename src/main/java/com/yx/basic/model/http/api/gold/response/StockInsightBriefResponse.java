package com.yx.basic.model.http.api.gold.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Signal summary of a stock: recent signals (horizon I intraday, S short, else long; type L long, S short) and the bullish/bearish score.
 */
@Keep
public class StockInsightBriefResponse {
    private List<SignRankListBean> signRankList;
    private SummaryDataBean summaryData;
    private boolean jumpH5Flag;

    public boolean isJumpH5Flag() {
        return jumpH5Flag;
    }

    public List<SignRankListBean> getSignRankList() {
        return signRankList;
    }

    public SummaryDataBean getSummaryData() {
        return summaryData;
    }

    @Keep
    public static class SignRankListBean {
        private String tradingHorizon;
        private String tradeType;
        private String eventTypeName;

        public String getTradingHorizon() {
            return tradingHorizon;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getEventTypeName() {
            return eventTypeName;
        }
    }

    /**
     * normalizedScore runs from "-4" (bearish) to "4" (bullish).
     */
    @Keep
    public static class SummaryDataBean {
        private String normalizedScore;
        private int bullishCount;
        private int bearishCount;

        public String getNormalizedScore() {
            return normalizedScore;
        }

        public int getBullishCount() {
            return bullishCount;
        }

        public int getBearishCount() {
            return bearishCount;
        }
    }
}
