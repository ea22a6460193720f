package com.yx.quote.domainmodel.model.quote.data;

/**
 * The trading state of a security's market: status code, its description in simplified Chinese,
 * traditional Chinese and English, and the market time (yyyyMMddHHmmssSSS).
 */
public class MarketStatusInfo {
    private int status;
    private long time;
    private String status_desc_cn;
    private String status_desc_tc;
    private String status_desc_en;

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    /**
     * The description for a language type: 2 traditional Chinese, 3 English, otherwise simplified
     * Chinese.
     */
    public String getStatus_desc(int languageType) {
        if (languageType == 2) {
            return status_desc_tc;
        }
        if (languageType == 3) {
            return status_desc_en;
        }
        return status_desc_cn;
    }
}
