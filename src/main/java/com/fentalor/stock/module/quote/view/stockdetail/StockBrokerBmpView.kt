/*
 * Shows a ranked list of brokers for one stock, on its buy or sell side, over a day or week
 * period, loaded from a network call. quoteInfoObserver supplies the stock, and loadBrokers
 * requests data through NewsHttpLoader and keeps it in economicResponse. refreshViews then pushes
 * the chosen side's list into the inner BrokerAdapter. The two radio groups change tradeSide and
 * period and reload, while the disposable field tracks the request in flight. That request is
 * disposed on detach and restarted on attach if it was still running, and until a stock arrives
 * loadBrokers makes no request.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import observer.ResponseObserver
import quote.QuoteDataUtils
import broker.BrokerManager
import io.reactivex.rxjava3.disposables.Disposable
import app.util.DateUtil
import app.util.CommonUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemBrokerBmpBinding
import com.fentalor.stock.databinding.ViewStockBrokerBmpBinding
import com.fentalor.stock.module.quote.stockquote.EconomicDetailActivity
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse
import com.fentalor.stock.module.user.LoginActivity
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout

/**
 * des：经纪图
 **/
class StockBrokerBmpView(
    context: Context,
    attr: AttributeSet
) : SkinCompatConstraintLayout(context, attr) {

    /**
     * Inflating with this as parent attaches the layout's views straight into this
     * ConstraintLayout.
     */
    private val binding: ViewStockBrokerBmpBinding =
        ViewStockBrokerBmpBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set only by quoteInfoObserver; while it is null, loadBrokers disposes any old request and
     * returns without starting one.
     */
    private var stock: Stock? = null

    // 交易方向 0买1卖
    private var tradeSide = 0

    /**
     * 1 means day and 2 means week; the value is sent with each request.
     */
    private var period = 1

    /**
     * The last checked ids of the two groups; the listeners compare against them so that
     * re-checking the current button does not trigger another load.
     */
    private var periodRadioId = R.id.radio_day
    private var sideRadioId = R.id.radio_buy
    /**
     * Cleared by the first response or error; after that quoteInfoObserver only updates stock and
     * no longer resizes the list or reloads.
     */
    var needRequest = true
    private var economicResponse: EconomicResponse? = null
    private var disposable: Disposable? = null
    /**
     * Set on detach when a request was still running, so onAttachedToWindow can start it again.
     */
    private var reloadOnAttach = false
    private val newsLoader: NewsHttpLoader = NewsHttpLoader()
    /**
     * Starts with an empty list in sell mode; refreshViews sets the mode before every data change.
     */
    private val brokerAdapterLazy: BrokerAdapter by lazy { BrokerAdapter(context, arrayListOf()) }

    init {
        binding.resultRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.resultRecyclerView.adapter = getBrokerAdapter()
        // The response carries both buy and sell lists, so tradeSide only picks which list
        // refreshViews shows, and an unknown id keeps the old side.
        binding.sideRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            tradeSide = when (checkedId) {
                R.id.radio_buy -> 0
                R.id.radio_sell -> 1
                else -> tradeSide
            }
            if (sideRadioId != checkedId) {
                sideRadioId = checkedId
                loadBrokers(period)
            }
        }
        // An unknown id keeps the old period; a real change reloads with the new period and swaps
        // the underline marks.
        binding.periodRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            period = when (checkedId) {
                R.id.radio_day -> 1
                R.id.radio_week -> 2
                else -> period
            }
            if (periodRadioId != checkedId) {
                periodRadioId = checkedId
                loadBrokers(period)
                binding.run {
                    // The mark under the period chosen shows; INVISIBLE keeps the other's space,
                    // so swapping them does not shift the layout.
                    if (period == 1) {
                        dayChartView.visibility = VISIBLE
                        weekChartView.visibility = INVISIBLE
                    } else {
                        dayChartView.visibility = INVISIBLE
                        weekChartView.visibility = VISIBLE
                    }
                }
            }
        }
        // Throttled so rapid taps do not stack several dialogs.
        ViewUtils.setOnThrottleClick(binding.realTimeView) {
            showRealTimeDialog()
        }
        // periodRadioId already holds radio_day, so even if the listener fires here it does not
        // load a second time.
        binding.periodRadioGroup.check(R.id.radio_day)
        // No stock is set during construction, so this call returns without a request.
        loadBrokers(period)
    }

    private fun cancelRequest() {
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }
    }

    /**
     * Casts context to Activity, so the view must be inflated with an Activity context or this
     * throws ClassCastException.
     */
    private fun showRealTimeDialog() {
        DialogUtils.showDialogWithTexts(
            context as Activity,
            "",
            ResUtils.getAppString(R.string.stocks_economic_real_time),
            ResUtils.getAppString(R.string.to_know),
            { onDialogConfirm() },
            ResUtils.getAppString(R.string.cancel),
            { onDialogCancel() },
            true
        )
    }

    /**
     * A logged-in user is sent to the market quotes page with "hk"; anyone else goes to the login
     * screen first.
     */
    private fun onDialogConfirm() {
        if (SingleManager.getUserInfo().isLogin) {
            YxUtils.openMarketQuotes(context as Activity, "hk")
        } else {
            LoginActivity.start(context)
        }
    }

    private fun onDialogCancel() {}

    private fun getBrokerAdapter(): BrokerAdapter {
        return brokerAdapterLazy
    }

    /**
     * 设置数据
     */
    private fun refreshViews() {
        // Without a response the list shows the empty state, and the update date keeps its old
        // text.
        if (economicResponse == null) {
            updateEmptyState(null)
            return
        }

        val buyList = economicResponse!!.getbList()
        val sellList = economicResponse!!.getsList()
        // latestTime is parsed as yyyyMMddHHmmssSSS and shown as year, month and day only.
        binding.updateDateText.setText(
            String.format(
                ResUtils.getAppString(R.string.update_date),
                DateUtil.reformatDate(economicResponse!!.latestTime, "yyyyMMddHHmmssSSS", "yyyy-MM-dd")
            )
        )
        // The sell flag must be set before setDataList, because notifyDataSetChanged rebinds rows
        // that read it.
        if (tradeSide == 0) {
            getBrokerAdapter().setSellMode(false)
            getBrokerAdapter().setDataList(buyList)
            updateEmptyState(buyList)
        } else {
            getBrokerAdapter().setSellMode(true)
            getBrokerAdapter().setDataList(sellList)
            updateEmptyState(sellList)
        }
    }

    private fun loadBrokers(period: Int) {
        // Any request still running is disposed first, so an older response cannot overwrite a
        // newer choice.
        if (disposable != null && !disposable!!.isDisposed()) {
            disposable!!.dispose()
        }

        if (stock == null) {
            return
        }

        newsLoader.getStockBrokerList(
            stock!!.market, stock!!.code,
            period
        ).subscribe(object : ResponseObserver<BaseResponse<EconomicResponse>>() {
            // An error only clears needRequest; the earlier data and views stay as they were.
            override fun onError(e: Throwable) {
                super.onError(e)
                needRequest = false
                // With period set to 1 or 2 by the radio groups, this disposes the finished
                // subscription, so a later detach finds no running request.
                if (this@StockBrokerBmpView.period != 0) {
                    cancelRequest()
                }
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Storing d lets cancelRequest and the next loadBrokers dispose this request.
                disposable = d
            }

            override fun onNext(response: BaseResponse<EconomicResponse>) {
                super.onNext(response)
                needRequest = false
                // A failed response leaves economicResponse and the list unchanged.
                if (response.isSuccess()) {
                    economicResponse = response.getData()
                    refreshViews()
                }
                if (this@StockBrokerBmpView.period != 0) {
                    cancelRequest()
                }
            }
        })
    }

    /**
     * Always records the stock, even a null one, but resizes and reloads only while needRequest is
     * still true.
     */
    val quoteInfoObserver: Observer<QuoteInfo?> = Observer<QuoteInfo?>() {
        stock = if (it == null) null else it.stock
        if (!needRequest) return@Observer
        // A quote_level of 2 makes the list 100dp tall; any other level, or no quote, makes it
        // 140dp.
        if (it != null && it.quote_level == 2) {
            binding.resultRecyclerView.layoutParams.height = DensityUtils.dp2px(100f)
        } else {
            binding.resultRecyclerView.layoutParams.height = DensityUtils.dp2px(140f)
        }
        loadBrokers(period)
    }

    /**
     * A null or empty list shows emptyView, and INVISIBLE keeps the list's space so the card does
     * not change height.
     */
    private fun updateEmptyState(list: List<*>?) {
        if (list == null || list.isEmpty()) {
            binding.emptyView.visibility = VISIBLE
            binding.resultRecyclerView.visibility = INVISIBLE
        } else {
            binding.emptyView.visibility = GONE
            binding.resultRecyclerView.visibility = VISIBLE
        }
    }

    /**
     * Runs when a child is removed from this layout, and cancels the request as well.
     */
    override fun onViewRemoved(view: View?) {
        cancelRequest()
        super.onViewRemoved(view)
    }

    override fun onDetachedFromWindow() {
        // The flag must be read before cancelRequest, because cancelling marks the disposable as
        // disposed.
        reloadOnAttach = disposable != null && !disposable!!.isDisposed()
        cancelRequest()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (reloadOnAttach) {
            reloadOnAttach = false
            loadBrokers(period)
        }
    }

    /**
     * An inner class, so each row's click handler can read the outer view's stock.
     */
    inner class BrokerAdapter(
        private val context: Context,
        list: List<EconomicResponse.Economic>
    ) : RecyclerView.Adapter<BrokerAdapter.BrokerHolder>() {

        /**
         * Replaced as a whole by setDataList and never changed in place.
         */
        private var dataList: List<EconomicResponse.Economic>

        private var sellMode: Boolean

        fun getDataList(): List<EconomicResponse.Economic> {
            return dataList
        }

        fun setSellMode(sellMode: Boolean) {
            this.sellMode = sellMode
        }

        init {
            this.dataList = list
            this.sellMode = true
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrokerHolder {
            val binding = ItemBrokerBmpBinding.inflate(LayoutInflater.from(context), parent, false)
            return BrokerHolder(binding)
        }

        /**
         * Swaps the reference and redraws every row, since no item-level change is reported.
         */
        fun setDataList(list: List<EconomicResponse.Economic>) {
            this.dataList = list
            notifyDataSetChanged()
        }

        /**
         * The rank is 1-based: position 0 shows "1".
         */
        override fun onBindViewHolder(holder: BrokerHolder, position: Int) {
            val rank = position + 1
            holder.binding.run {
                rankText.setText(rank.toString())
                val brokerName = BrokerManager.getInstance().getBrokerName(
                    dataList.get(position)
                        .brokerCode
                )
                // A broker code with no known name shows "--".
                brokerNameText.setText(if (TextUtils.isEmpty(brokerName)) "--" else brokerName)
                val text: String?
                if (AppGlobal.getLanguageType() == 3) {
                    text =
                        CommonUtils.formatPlain(
                            2, (dataList
                                .get(position)
                                .holdVolume * 1.0f / 1000).toDouble()
                        )
                } else {
                    text =
                        CommonUtils.formatPlain(
                            2, (dataList
                                .get(position)
                                .holdVolume * 1.0f / 10000).toDouble()
                        )
                }
                val sb: StringBuilder = StringBuilder()
                // Buy rows get a leading '+' and sell rows get no sign, as in "+2.50" followed by
                // the shares-count string.
                sb.append(if (sellMode) "" else '+')
                sb.append(text)
                sb.append(ResUtils.getAppString(R.string.broker_shares_count))
                sharesText.setText(sb.toString())
                val tipColor: Int =
                    QuoteDataUtils.getChangeColor((if (sellMode) -1 else 1).toDouble())
                sharesText.setTextColor(tipColor)
                //点击事件
                ViewUtils.setOnThrottleClick(root) {
                    EconomicDetailActivity.openEconomicDetail(
                        getContext(), stock, position,
                        getDataList() as ArrayList<EconomicResponse.Economic>
                    )
                }
            }
        }

        /**
         * Holds the row binding so onBindViewHolder can set its views without looking them up.
         */
        inner class BrokerHolder(val binding: ItemBrokerBmpBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
