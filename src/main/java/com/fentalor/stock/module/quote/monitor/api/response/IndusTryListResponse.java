package com.fentalor.stock.module.quote.monitor.api.response;

import com.fentalor.stock.module.quote.monitor.api.bean.IndustryLang;

/**
 * The industry categories in simplified Chinese (cn), traditional Chinese (tc) and English (en).
 */
public class IndusTryListResponse {
    private IndustryLang cn;
    private IndustryLang tc;
    private IndustryLang en;

    public IndustryLang getCn() {
        return cn;
    }

    public IndustryLang getTc() {
        return tc;
    }

    public IndustryLang getEn() {
        return en;
    }

    /**
     * The set for a language type: 2 traditional Chinese, 3 English, otherwise simplified Chinese.
     */
    public IndustryLang getIndustryLangByLangType(int langType) {
        if (langType == 2) {
            return tc;
        }
        if (langType == 3) {
            return en;
        }
        return cn;
    }
}
