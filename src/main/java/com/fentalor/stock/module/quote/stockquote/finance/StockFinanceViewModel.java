/*
 * Set by StockFinanceFragment in onCreate; FinanceChartFragment reads it through that same owner.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import androidx.lifecycle.ViewModel;

import com.yx.quote.domainmodel.model.Stock;

/**
 * 个股财务页的共享状态：图表页与列表页所示的股票
 */
public class StockFinanceViewModel extends ViewModel {
    public Stock stock;
}
