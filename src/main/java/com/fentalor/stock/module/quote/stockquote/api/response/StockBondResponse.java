package com.fentalor.stock.module.quote.stockquote.api.response;

/**
 * Bond information of a stock.
 */
public class StockBondResponse {

    /**
     * One bond of the issuer. No field of it is read yet.
     */
    public static class BondInfoBean {
    }
}
