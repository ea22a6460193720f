package com.yx.quote.domainmodel.model.quote.data.secu;

import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData;

/**
 * The share-specific part of a quote: its A/H and ADR/H counterparts and the HK closing auction.
 */
public class StockData extends SecuData {
    private AHStockData ah_stock_data;
    private ADRHStockData adrh_stock_data;
    private CasData cas;

    public CasData getCas() {
        return cas;
    }

    public AHStockData getAH_stock_data() {
        return ah_stock_data;
    }

    public ADRHStockData getADRH_stock_data() {
        return adrh_stock_data;
    }

    /**
     * The HK closing auction session: reference price and its band.
     */
    public static class CasData {
        private double ref_price;
        private double lower_price;
        private double upper_price;

        public double getRef_price() {
            return ref_price;
        }

        public double getLower_price() {
            return lower_price;
        }

        public double getUpper_price() {
            return upper_price;
        }
    }
}
