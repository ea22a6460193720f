/*
 * Screen showing a stock's chip distribution for about the past year, with a seek bar to pick one
 * entry and a live quote header. initBaseView resolves the quote permission and derives the access
 * flag and the value passed to the realtime watch. It then loads chip data, and the status view
 * can reload it. Realtime quotes are subscribed in onResume and disposed in onPause, and
 * subscription holds the current Disposable. Both streams are filtered to data-source events and
 * delivered on the main thread before the binding is touched.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import indicator.IndicatorSettings
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityChipDetailBinding
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData
import com.yx.quote.domainmodel.stream.ChipDistributionStream
import com.yx.quote.domainmodel.stream.RealtimeStream
import quote.ChipDetailModel
import app.quote.getTradeDayText
import app.setting.GlobalSettingManager
import app.util.DateUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Predicate

class ChipDetailActivity : BaseBindActivity<ActivityChipDetailBinding>() {
    /**
     * Falls back to a fixed stock when the intent has no stock extra, although launch never starts
     * the screen without one.
     */
    val stock: Stock by lazy {
        this.intent.getParcelableExtra<Stock>(StockWarningActivity.EXTRA_STOCK) ?: Stock.newStock("hk00700")
    }

    /**
     * Permission level: 0 for low ADR stocks, 3 for grey-flag stocks, otherwise the user's level
     * for the stock's market.
     */
    private var quotePermission = 0
    private var subscription: Disposable? = null
    private var hasFullAccess = false
    /**
     * Value passed as the long argument to beginWatchStream, chosen from the permission level in
     * initBaseView.
     */
    private var decimalPlaces = 0

    companion object {
        @JvmStatic
        fun launch(context: Context, stock: Stock?) {
            stock?.let {
                val intent = Intent(context, ChipDetailActivity::class.java)
                intent.putExtra(StockWarningActivity.EXTRA_STOCK, it)
                context.startActivity(intent)
            }
        }
    }

    private fun loadChipDistribution() {
        val startTimeIso = DateUtil.getOneYearAgoTime(System.currentTimeMillis())
        // Requests data starting one year before now, passing 88 and the adjust type from
        // IndicatorSettings through as given.
        val stream = QuoteManager.buildChipDistributionStream(
            stock.getId(),
            startTimeIso,
            88,
            IndicatorSettings.getAdjustConfig().adjustType
        )

        // bindToLifecycle ties this subscription to the activity's lifecycle, unlike the realtime
        // one, which is disposed by hand. Each reload starts a new watch.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .compose(this@ChipDetailActivity.bindToLifecycle())
            .filter(ChipDataSourceFilter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<ChipDistributionStream>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.statusView.showError()
                }

                override fun onNext(t: ChipDistributionStream) {
                    super.onNext(t)
                    // A failed response shows the error state. A successful response with a null
                    // or empty list shows the empty state instead.
                    if (!t.isSuccessed()) {
                        mViewBinding.statusView.showError()
                        return
                    }
                    val chipData = t.getData()
                    val chipList = chipData?.getList()
                    if (chipData != null && chipList != null && chipList.isNotEmpty()) {
                        mViewBinding.statusView.showContent()
                        mViewBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                                // getOrNull gives null past the list's end, and setSelectedChip
                                // ignores null, so the shown chip stays unchanged.
                                val selectedChip = chipData.getList().getOrNull(progress)
                                setSelectedChip(selectedChip)
                                val layoutParams = mViewBinding.seekTip.getLayoutParams() as ConstraintLayout.LayoutParams
                                // Moves the tip along the bar in step with the thumb. For example,
                                // progress 30 of max 60 gives bias 0.5, which centres it.
                                layoutParams.horizontalBias = progress.toFloat() / seekBar.max.toFloat()
                                mViewBinding.seekTip.setLayoutParams(layoutParams)
                            }

                            override fun onStartTrackingTouch(bar: SeekBar) {
                                // Intentionally empty
                            }

                            override fun onStopTrackingTouch(bar: SeekBar) {
                                // Intentionally empty
                            }
                        })
                        val chipDetail = mViewBinding.chipDetail
                        chipDetail?.let {
                            // With 250 entries the model gets start 0, end 249 and progress 249,
                            // the latest entry, with the first and last trade days as labels.
                            it.startIndex().value = 0
                            it.endIndex().value = chipData.getList().size - 1
                            it.progress().value = chipData.getList().size - 1
                            it.startText().value = getTradeDayText(chipData.getList().first())
                            it.endText().value = getTradeDayText(chipData.getList().last())
                        }
                    } else {
                        mViewBinding.statusView.showEmpty()
                    }
                }
            })
    }

    override fun getLayoutId() = R.layout.activity_chip_detail

    override fun initBaseView() {
        super.initBaseView()
        mViewBinding.titleBar.setLeftViewOnClickListener { onBackPressed() }
        mViewBinding.setStock(stock)
        mViewBinding.setChipDetail(ChipDetailModel())
        // Checked in order: low ADR takes precedence over grey flag, which takes precedence over
        // the user's market permission.
        quotePermission = if (stock.isLowAdr()) 0
        else if (stock.isGrey_flag()) 3
        else SingleManager.getUserInfo().getQuotePermission(stock.getMarket())

        // Levels 2 and 3 count as full access, while 0 and 1 do not.
        hasFullAccess = quotePermission >= 2
        decimalPlaces =  when (quotePermission) {
            0 -> GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq()
            2, 3 -> GlobalSettingManager.getInstance().getQuotesResendFreq()
            else -> 0
        }

        loadChipDistribution()
        mViewBinding.statusView.setOnReloadListener { loadChipDistribution() }
    }

    private fun subscribeRealtime() {
        val stream = QuoteManager.buildRealtimeStream(stock, 1, hasFullAccess, quotePermission)
        // Disposing the previous subscription first keeps a single realtime stream alive when
        // onResume runs again.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, decimalPlaces.toLong())
            .filter(RealtimeDataSourceFilter)
            .filter(RealtimeSuccessFilter).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<RealtimeStream>() {
                // Storing the Disposable here lets onPause and the next subscribeRealtime call
                // dispose it.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    setSubscription(d)
                }

                override fun onNext(t: RealtimeStream) {
                    super.onNext(t)

                    mViewBinding.setQuoteInfo(t.getSingleInfo())
                }
            })
    }

    fun setSelectedChip(chip: ChipDistributionData.ListData?) {
        // A null chip leaves the previously bound chip data on screen.
        chip?.let { mViewBinding.setChipData(it) }
    }

    override fun onPause() {
        super.onPause()
        // Stops realtime updates while the screen is paused, and onResume subscribes again.
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        subscribeRealtime()
    }

    fun setSubscription(disposable: Disposable?) {
        subscription = disposable
    }

    /**
     * Passes only chip stream events whose isDataSource is true.
     */
    private object ChipDataSourceFilter : Predicate<ChipDistributionStream> {
        override fun test(chipDistributionStream: ChipDistributionStream): Boolean {
            return matchesDataSource(chipDistributionStream)
        }

        fun matchesDataSource(chipDistributionStream: ChipDistributionStream): Boolean {
            return chipDistributionStream.isDataSource()
        }
    }

    private object RealtimeDataSourceFilter : Predicate<RealtimeStream> {
        override fun test(realtimeStream: RealtimeStream): Boolean {
            return matchesDataSource(realtimeStream)
        }

        fun matchesDataSource(realtimeStream: RealtimeStream): Boolean {
            return realtimeStream.isDataSource()
        }
    }

    /**
     * Drops realtime events whose isSuccessed is false, so onNext only receives successful
     * updates.
     */
    private object RealtimeSuccessFilter : Predicate<RealtimeStream> {
        override fun test(realtimeStream: RealtimeStream): Boolean {
            return isSuccessful(realtimeStream)
        }

        fun isSuccessful(realtimeStream: RealtimeStream): Boolean {
            return realtimeStream.isSuccessed()
        }
    }
}
