/*
 * Holds the option chain screen's shared state as MutableLiveData fields, each created once per
 * ViewModel. Every getter returns the same instance on each call, so all callers read and write
 * one value and each observer sees the others' changes.
 */
package com.fentalor.stock.module.option

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import viewmodel.IOptionViewModel

/**
 * 美股期权链页面 ViewModel
 */
class OptionChainViewModel : ViewModel(), IOptionViewModel {

    /**
     * 打开美股期权页面时传进来的stock,用来存当前最新股票的信息
     */
    private val optionRelatedStockLiveData: MutableLiveData<Stock> = MutableLiveData()

    /**
     * 盘面页选中日期的时间戳
     */
    private val maturityDateLiveData = MutableLiveData<Long>()

    /**
     * 盘面页选中的日期周期
     */
    private val maturityPeriodTypeLiveData = MutableLiveData<Int>()

    /**
     * 正在显示股票详情的quote，用来存当前最新股票的Quote
     */
    private val optionRelatedQuoteLiveData = MutableLiveData<QuoteInfo>()

    /**
     * 期权合约代码长度
     */
    private val optionChainLenLiveData = MutableLiveData<Int>()

    /**
     * 期权链页面的风格
     */
    private val optionChainStyleLiveData = MutableLiveData<Int>()

    /**
     * 底部边距
     */
    private val marginBottomLiveData = MutableLiveData<Int>()

    override fun getOptionChainLen(): MutableLiveData<Int> {
        return optionChainLenLiveData
    }

    override fun getMaturityDateLiveData(): MutableLiveData<Long> {
        return maturityDateLiveData
    }

    /**
     * onNewIntent compares this stock's id with the incoming one to decide whether to rebuild the
     * screen.
     */
    override fun getOptionRelatedStock(): MutableLiveData<Stock> {
        return optionRelatedStockLiveData
    }

    override fun getMaturityPeriodTypeLiveData(): MutableLiveData<Int> {
        return maturityPeriodTypeLiveData
    }

    /**
     * Set to null when the stock changes, then to each successful realtime quote.
     */
    override fun getOptionRelatedQuote(): MutableLiveData<QuoteInfo> {
        return optionRelatedQuoteLiveData
    }

    override fun getOptionChainStyle(): MutableLiveData<Int> {
        return optionChainStyleLiveData
    }

    override fun getMarginBottom(): MutableLiveData<Int> {
        return marginBottomLiveData
    }
}
