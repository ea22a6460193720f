/*
 * Shows the holdings of one asset account as a sortable list. bindHoldModel copies the account's
 * holdInfos into datas, optionally dropping zero positions, and pushes display flags to the
 * adapter. It then calls applySort and switches between the list and the empty view. Title sort
 * taps arrive in onStateChanged, which maps the tapped column to sortType before calling
 * applySort. applySort rebuilds sortDatas, the list the adapter holds, and refreshes it.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet

import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature

import com.fentalor.stock.R
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.module.trade.hold.model.AccountTypes
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import app.util.CommonUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.setVisible
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter

class StockHoldRecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHoldRecordLayout(context, attrs, defStyleAttr) {

    /**
     * This is the last bound account; it is read later by the more-click action.
     */
    private var holdModel: AssetAccount? = null

    override fun getHVSAdapter(): HVSRecyclerAdapter<Any> {
        // The adapter receives sortDatas itself, so it displays whatever applySort leaves there.
        // The more action opens AccountActivity for the bound account's market and does nothing
        // before an account is bound.
        return StockHoldAdapter(context, false, sortDatas, 0, moreClickListener = ({
            holdModel?.let {
                AccountActivity.startWithTab(
                    context,
                    it.market,
                    0,
                    true
                )
            }
        }))
    }

    /**
     * Maps the tapped title column to a sort key. Type 0 gives sortType 2 (absMarketValueLocal),
     * type 2 gives sortType 1 (holdingBalance), and any other type gives 0. For example,
     * onStateChanged(2, 2) sorts by holdingBalance ascending.
     */
    override fun onStateChanged(type: Int, order: Int) {
        currentSort = order
        // 0 -> sort by market value, 2 -> sort by holding balance
        sortType = when (type) {
            0 -> {
                2
            }
            2 -> {
                1
            }
            else -> {
                0
            }
        }
        applySort()
    }

    fun applySort() {
        // sortDatas is rebuilt from datas each time; a currentSort of 0 means no ordering.
        sortDatas.clear()
        sortDatas.addAll(datas)
        if (currentSort == 0) {
            //按原数据的顺序输出
        } else {
            // This sorts the rebuilt sortDatas in place. A currentSort of 2 sorts ascending, and
            // any other non-zero value sorts descending.
            sortDatas.sortWith(Comparator { a, b ->
                when (sortType) {
                    1 -> {
                        if (currentSort == 2) {
                            (a.holdingBalance ?: 0.0).compareTo((b.holdingBalance ?: 0.0))
                        } else {
                            (b.holdingBalance ?: 0.0).compareTo((a.holdingBalance ?: 0.0))
                        }
                    }
                    2 -> {
                        if (currentSort == 2) {
                            (a.absMarketValueLocal ?: 0.0).compareTo((b.absMarketValueLocal ?: 0.0))
                        } else {
                            (b.absMarketValueLocal ?: 0.0).compareTo((a.absMarketValueLocal ?: 0.0))
                        }
                    }
                    else -> {
                        // Returning 0 for every pair leaves sortDatas in its copied order, because
                        // sortWith is a stable sort.
                        0
                    }
                }
            })
        }
        // Rebuilding sortDatas changes the adapter's list in place, so the whole list is
        // refreshed.
        viewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Stores the account, refills datas and sets the adapter flags. It then sorts and updates the
     * visibility of the list and titles, and the title texts.
     */
    fun bindHoldModel(holdModel: AssetAccount?, hidden: Boolean, isHomePage: Boolean) {
        this.holdModel = holdModel
        // If the account or its holdInfos is null, datas keeps whatever it held before.
        holdModel?.assetDetail?.holdInfos?.let {
            datas.clear()
            if (TradeFeature.HIDE_ZEROPOSITION.isAllFeaturesEnabled()) { //过滤掉持仓数量为0的标的
                val saveList = mutableListOf<HoldInfo>()
                it.forEach { holdInfo ->
                    if (holdInfo.enableAmount != 0.0 && holdInfo.currentAmount != 0.0) {
                        saveList.add(holdInfo)
                    }
                }
                datas.addAll(saveList)
            } else {
                datas.addAll(it)
            }
        }
        (viewBinding.recyclerView.adapter as StockHoldAdapter).let {
            this.hide = hidden
            it.privacyMode = hidden
            // The count comes from the unfiltered holdInfos. With 5 infos of which 2 are filtered
            // out, maxCount is 5 while datas has 3.
            it.maxCount = holdModel?.assetDetail?.holdInfos?.size ?:0
            it.fullList = isHomePage
            // A null showTodayProfit counts as visible, since only an explicit false hides the
            // column.
            it.todayProfitVisible = holdModel?.showTodayProfit != false
        }
        // Sorting runs after datas is refilled, because applySort copies datas into sortDatas.
        applySort()
        // An empty datas hides both the list and the title row and shows the empty view.
        if (datas.isNotEmpty()) {
            viewBinding.recyclerView.visibility = VISIBLE
            viewBinding.layoutTitle.root.visibility = VISIBLE
            viewBinding.emptyView.visibility = GONE
        } else {
            viewBinding.recyclerView.visibility = GONE
            viewBinding.layoutTitle.root.visibility = GONE
            viewBinding.emptyView.visibility = VISIBLE
        }

        // The crypto account always shows the today-profit title. Other accounts follow
        // showTodayProfit, where null means shown.
        viewBinding.layoutTitle.tvTodayProfit.setVisible(holdModel == AccountTypes.getCrypto() || holdModel?.showTodayProfit != false)

        // Fund accounts get fund-specific column titles; every other account gets the stock
        // titles.
        if (holdModel == AccountTypes.getFund()) {
            viewBinding.layoutTitle.tvNameTitle.text = ResUtils.getAppString(R.string.fund_name)
            viewBinding.layoutTitle.tvValueTitle.text = ResUtils.getAppString(R.string.value_and_qty)
            viewBinding.layoutTitle.tvPriceTitle.text = ResUtils.getAppString(R.string.nav_and_cost)
        } else {
            viewBinding.layoutTitle.tvNameTitle.text = ResUtils.getAppString(R.string.optionalStockManager_nameCode)
            viewBinding.layoutTitle.tvValueTitle.text = ResUtils.getAppString(R.string.value_and_amount)
            viewBinding.layoutTitle.tvPriceTitle.text = ResUtils.getAppString(R.string.now_and_cost)
        }
    }


}
