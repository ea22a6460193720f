package com.fentalor.stock.module.quote.stockquote.api.response;

import java.util.List;

/**
 * Exchange-rate quotes of the requested currencies.
 */
public class CurrencyRatioResponse {
    private List<CurrencyRatio> list;

    public List<CurrencyRatio> getList() {
        return list;
    }

    /**
     * One currency and its exchange-rate quote, a JSON object text such as {"pjUSD":[...]}.
     */
    public static class CurrencyRatio {
        private String currency;
        private String rate;

        public String getCurrency() {
            return currency;
        }

        public String getRate() {
            return rate;
        }
    }
}
