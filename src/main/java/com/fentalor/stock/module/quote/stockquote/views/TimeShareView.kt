/*
 * Shows a panel attached at the bottom of an activity with the intraday time-sharing chart for one
 * day taken from a list of daily K-line items, with arrows to step to neighbouring days. setDate
 * loads the items, the starting index, the stock and the price precision, then calls refreshNode.
 * refreshNode updates the day header and arrow states and calls requestTimeSharing, which
 * subscribes to a time-sharing stream for that day and feeds the chart. While the chart's cross
 * line is shown, bindQuote fills detail views for the touched point. The live subscription is kept
 * in mDispose so it can be disposed before each new request, on dismiss and on detach.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.DialogConfig
import chart.ChartNode
import config.AvgLineConfig
import quote.QuoteDataUtils
import kline.KLineItem
import io.reactivex.rxjava3.disposables.Disposable
import app.timeshare.TimeShareData
import app.util.CommonUtils
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.PopTimeShareBinding
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.Clicker
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.TimeSharingStream
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class TimeShareView(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    var mDispose: Disposable? = null
    var intervalDispose: Disposable? = null
    private val binding by lazy { PopTimeShareBinding.inflate(LayoutInflater.from(context), this) }

    var dateCheckCallback: DialogConfig<Int>? = null
    var dismissCallback: DialogConfig<Any>? = null
    var stock: Stock? = null
    /**
     * Daily items the panel steps through; index selects the shown day and must lie in 0 until
     * nodes.size whenever refreshNode or requestTimeSharing runs.
     */
    val nodes = ArrayList<KLineItem>()
    var index = -1
    var priceBase = 2

    /**
     * Steps one day within bounds and notifies dateCheckCallback of the new index before
     * reloading; at an end nothing happens, e.g. with 3 nodes and index 2 a forward step leaves
     * index at 2 and fires no callback.
     */
    private fun moveIndex(forward: Boolean) {
        if (forward) {
            if (index < nodes.size - 1) {
                index += 1
                dateCheckCallback?.onResult(index)
                refreshNode()
            }
        } else {
            if (index > 0) {
                index -= 1
                dateCheckCallback?.onResult(index)
                refreshNode()
            }
        }
    }

    init {
        setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground))

        binding.run {

            clearImage.setOnClickListener {
                dismiss()
            }
            stateLayout.setOnReloadListener {
                requestTimeSharing()
            }

            (searchAdapter as TimeSharingView).run {
                setHardwareAccelerationEnabled(false)
                setAutoHideCrossLine(true)
                setVolumeLabel(false)
                setAvgLineEnable(AvgLineConfig.isAvgLineEnabled())
                setPCloseLineEnable(false)
                setTimeSharingListener { quote ->
                    bindQuote(quote)
                }
            }
        }
        // Having a click listener makes the panel clickable, so taps on its empty areas are
        // consumed here instead of reaching the views beneath it.
        setOnClickListener {
            Logger2.log(TimeShareView::class.java.simpleName, "正被点击")
        }
        // searchRounds steps back a day and groupStockHelper steps forward, matching the enable
        // rules in refreshNode.
        binding.searchRounds.clicker = object : Clicker {
            override fun onClick(v: View) {
                moveIndex(false)
            }
        }

        binding.groupStockHelper.longClickEnable = false
        binding.groupStockHelper.clicker = object : Clicker {
            override fun onClick(v: View) {
                moveIndex(true)
            }
        }
    }

    /**
     * Called by the chart's listener and with null from refreshNode: while the cross line is shown
     * it hides searchEditText, shows resultRecyclerView and writes the point's time, price,
     * change, volume, average price and change rate; a null node or a hidden cross line reverses
     * the two visibilities.
     */
    private fun bindQuote(node: ChartNode?) {
        node?.run {
            if ((binding.searchAdapter as TimeSharingView).isCrossShown) {
                binding.searchEditText.visibility = View.GONE

                binding.resultRecyclerView.visibility = View.VISIBLE

                binding.searchType.text = DateUtil.formatShortMonthDayTime(time)

                binding.priceText.run {
                    text = CommonUtils.formatFixed(priceBase, price)
                    setTextColor(YxUtils.getPriceColorForApp(changeAmount))
                }

                binding.groupId.run {
                    text = CommonUtils.formatSignedFixed(priceBase, changeAmount)
                    setTextColor(YxUtils.getPriceColorForApp(changeAmount))
                }

                // Index stocks show turnover in the volume slot under the sum-trade label and
                // blank the second pair; other stocks show volume with a unit and put turnover in
                // the second pair.
                if (stock != null && stock!!.isIndexStock) {
                    binding.volumeValue.text = QuoteDataUtils.formatVolume(turnover)
                    binding.popularFlow.text = ResUtils.getAppString(R.string.stock_detail_sum_trade)

                    binding.etfAdapter.text = ""
                    binding.amountValue.text = ""
                }else {
                    binding.popularFlow.text = ResUtils.getAppString(R.string.stock_detail_vol)
                    binding.volumeValue.text = ResUtils.formatAppString(R.string.stock_unit_str, QuoteDataUtils.formatVolume(volume))

                    binding.etfAdapter.text = ResUtils.getAppString(R.string.stock_detail_sum_trade)
                    binding.amountValue.text = QuoteDataUtils.formatVolume(turnover)
                }

                binding.avgPriceText.text = CommonUtils.formatPlain(priceBase, avgPrice)

                binding.percentText.run {
                    // The change rate always uses precision 2 rather than priceBase, with a
                    // percent sign appended.
                    text = "${CommonUtils.formatSignedFixed(2, changeRate)}%"
                    setTextColor(YxUtils.getPriceColorForApp(changeRate))
                }
            } else {
                binding.searchEditText.visibility = View.VISIBLE
                binding.resultRecyclerView.visibility = View.GONE
            }
        } ?: run {
            binding.searchEditText.visibility = View.VISIBLE
            binding.resultRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Both arrows are enabled first, then disabled at the matching end: with 3 nodes, index 0
     * disables only the back arrow, index 2 only the forward one, and a single node disables both.
     */
    private fun refreshNode() {
        binding.searchRounds.isEnabled = true
        binding.groupStockHelper.isEnabled = true
        if (index == 0) {
            binding.searchRounds.isEnabled = false
        }
        if (index == nodes.size - 1) {
            binding.groupStockHelper.isEnabled = false
        }

        binding.groupName.text = String.format(
            "%1s %2s",
            QuoteDataUtils.formatDate(nodes[index].date),
            QuoteDataUtils.formatWeekday(nodes[index].date)
        )

        // Without a stock the chart and the close figures are left as they were and no request is
        // made.
        stock?.run {
            (binding.searchAdapter as TimeSharingView).clearData()

            binding.market.text = CommonUtils.formatFixed(priceBase, nodes[index].closePrice)

            if (stock!!.isIndexStock) {
                binding.displayItems.text = ResUtils.getAppString(R.string.stock_detail_sum_trade)
                binding.allowedMarkets.text = QuoteDataUtils.formatVolume(nodes[index].turnover)
            }else {
                binding.displayItems.text = ResUtils.getAppString(R.string.stock_detail_vol)
                binding.allowedMarkets.text =  ResUtils.formatAppString(R.string.stock_unit_str, QuoteDataUtils.formatVolume(nodes[index].volume))
            }

            // Resets the detail views, since the cleared chart has no cross line point to show.
            bindQuote(null)
            requestTimeSharing()
        }
    }

    /**
     * Builds the stream for the stock's market permission and sets its date to the selected day;
     * only events flagged as request-sourced pass, and they are handled on the main thread.
     */
    private fun requestTimeSharing() {
        // Disposing first keeps a late response for the previous day from overwriting the chart
        // for the new one.
        mDispose?.dispose()
        binding.stateLayout.showLoading()
        QuoteModelHelper.getQuoteManager().beginWatchStream(
            QuoteManager.buildTimeSharingStream(
                stock, 1, SingleManager.getUserInfo().getQuotePermission(
                    stock!!.market)
            ).also { it.date = nodes[index].date }, 0
        ).filter { it.isRequestSource }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<TimeSharingStream>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    binding.stateLayout.showError()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    mDispose = d
                }

                override fun onNext(timeSharingStream: TimeSharingStream) {
                    super.onNext(timeSharingStream)
                    // An emitted stream that is not marked successful is shown as an error, the
                    // same as a thrown one.
                    if (timeSharingStream.isSuccessed) {
                        binding.stateLayout.showContent()
                        (binding.searchAdapter as TimeSharingView).updateData(timeSharingStream)
                    } else {
                        binding.stateLayout.showError()
                    }
                }
            })
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mDispose?.dispose()
    }

    fun dismiss() {
        mDispose?.dispose()
        visibility = View.GONE
        dismissCallback?.onResult(this)
    }

    /**
     * Adds the view to the activity's content only while it has no parent, full width at the
     * bottom; later calls just make it visible again. Returns false if adding throws.
     */
    fun show(activity: Activity): Boolean {
        try {
            if (parent == null) {
                activity.addContentView(
                    this, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                    )
                )
            }
            visibility = View.VISIBLE
            return true
        } catch (ve: Exception) {
            return false
        }
    }

    /**
     * Copies the items into the panel's own list, so later changes to timeShareData.nodes do not
     * affect it; the chart receives the stock before refreshNode requests data.
     */
    fun setDate(timeShareData: TimeShareData) {
        nodes.clear()
        nodes.addAll(timeShareData.nodes)
        index = timeShareData.index
        stock = timeShareData.stock
        priceBase = timeShareData.priceBase
        (binding.searchAdapter as TimeSharingView).setStock(stock)
        refreshNode()
    }
}
