/*
 * Wraps a list of RecommendNewStock entries; it stays null, not empty, until something outside the
 * class fills it.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;
import java.util.List;

/**
 * Recommended new listings.
 */
public class NewStockRecommendResponse {
    private List<RecommendNewStock> list;

    public List<RecommendNewStock> getList() {
        return list;
    }
}
