/*
 * Fills the "hk" warrant market overview for the fixed HSI stock, using several loaders and a live
 * quote stream. refreshAll clears the shared CompositeDisposable. It then starts the one-shot
 * warrant loads and the realtime quote watch, and each of these adds its subscription to that set.
 * The refresh runs when the fragment becomes visible or the user pulls to refresh, and clearing
 * the set on hide stops the quote watch and any pending merged loads. The outstanding-ratio chain
 * is a separate two-step request, where the first response picks the date for the second, and it
 * is bound only to DESTROY.
 */
package com.fentalor.stock.module.quote.market

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.feature2.TradeFeature
import com.trello.rxlifecycle4.android.FragmentEvent
import app.setting.GlobalSettingManager
import app.util.DateUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentWarrantOverviewBinding
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse
import com.fentalor.stock.module.quote.api.response.WarrantAmount
import com.fentalor.stock.module.quote.api.response.WarrantCapflow
import com.fentalor.stock.module.quote.warrant.WarrantActivity
import com.fentalor.stock.module.quote.warrant.WarrantBrokerScoreActivity
import com.fentalor.stock.module.quote.warrant.api.WarrantLoader
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingRangesResponse
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.clickWithDebounce
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import observer.ResponseObserver
import quote.QuoteDataUtils
import io.reactivex.rxjava3.core.Observable
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.schedulers.Schedulers
import analytics.Analytics

class WarrantOverviewFrament : BaseBindFragment<FragmentWarrantOverviewBinding>() {
    /**
     * Both loaders are built on first use through the factory objects at the end of the class.
     */
    private val marketLoader by lazy(MarketLoaderFactory)
    private val warrantLoader by lazy(WarrantLoaderFactory)

    /**
     * Every request and the quote watch use this one stock, so the market is "hk" and the key
     * passed to views is "hk" + "HSI" = "hkHSI".
     */
    private val stock: Stock = Stock.newStock("hk", "HSI")

    /**
     * Holds the merged loads and the quote watch, so clearing it cancels them together; the
     * outstanding-ratio chain is never added here.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    private fun refreshAll() {
        // Clearing first drops the previous quote watch and loads, so repeated refreshes do not
        // stack subscriptions.
        disposables.clear()
        loadWarrantData()
        subscribeRealtimeQuote()
    }

    /**
     * The layout argument is not used; the indicator is stopped by stopRefreshing once the merged
     * loads end.
     */
    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        refreshAll()
    }

    private fun subscribeRealtimeQuote() {
        val permission = SingleManager.getUserInfo().getQuotePermission(stock.market)
        // Five-level data needs permission above 1 and Lv2 push not disabled, so permission 2 with
        // push disabled gives false.
        val supportFiveLevel = permission > 1 && !SingleManager.getFeatureStrategy().isLv2PushDisabled()
        val realtimeStream = QuoteManager.buildRealtimeStream(
            stock,
            0,
            supportFiveLevel,
            permission
        )
        // Resend frequency depends on the quote permission level
        val resendTime = when (permission) {
            0 -> {
                GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq()
            }
            1 -> {
                0
            }
            else -> {
                GlobalSettingManager.getInstance().getQuotesResendFreq()
            }
        }
        // When Lv2 push is disabled, the interval passed is 0 whatever the permission, so
        // permission 0 with push disabled ends at 0 rather than the delayed-quote frequency.
        val stream = QuoteModelHelper.getQuoteManager()
            .beginWatchStream(realtimeStream, (if (SingleManager.getFeatureStrategy().isLv2PushDisabled()) 0 else resendTime).toLong())
        // Only frames that pass RealtimeStreamFilter reach the views, on the main thread, and the
        // subscription ends with the lifecycle or when disposables is cleared.
        disposables.add(
            stream
                .filter(RealtimeStreamFilter)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        bindStream(o as RealtimeStream)
                    }
                    // Pushes the same frame to two views: the whole stream to one and only its
                    // singleInfo to the other.
                    fun bindStream(stream: RealtimeStream) {
                        mViewBinding.fundRecyclerView.updateFromStream(stream)
                        mViewBinding.slimAdapter.updateQuote(stream.singleInfo)
                    }
                }, ErrorLogger)
        )
    }

    /**
     * Both flags are evaluated with the non-short-circuit and, and a frame passes only when it is
     * a data-source frame marked successful; the cast throws if a non-RealtimeStream item arrives.
     */
    private object RealtimeStreamFilter : Predicate<Any> {
        override fun test(o: Any): Boolean {
            return isStreamUsable(o as RealtimeStream)
        }

        fun isStreamUsable(stream: RealtimeStream): Boolean {
            return stream.isDataSource and stream.isSuccessed
        }
    }

    private fun loadWarrantData() {
        // The four requests run together and their responses arrive in completion order, so onNext
        // dispatches on the type of each payload; because mergeArray does not delay errors, one
        // failing request ends the others.
        Observable.mergeArray(
            marketLoader.queryWarrantAmount("hk"),
            marketLoader.queryWarrantCapflow("hk"),
            marketLoader.queryCBBCTop(stock.market, stock.code, 0),
            warrantLoader.queryWarrantTopInfo(stock.market, stock.code, 0)
        ).compose(bindToLifecycle())
            .doFinally {
                // doFinally also runs when the stream is disposed, so clearing disposables stops
                // the refresh indicator too.
                stopRefreshing()
            }
            .filter(ResponseSuccessFilter)
            .subscribe(object : ResponseObserver<BaseResponse<out Any>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Adding the subscription here is what lets refreshAll and a hide cancel these
                    // loads.
                    disposables.add(d)
                }
                override fun onNext(t: BaseResponse<out Any>) {
                    super.onNext(t)
                    // Payloads of any type not listed below are ignored.
                    when (val data = t.data) {
                        is WarrantAmount -> {
                            mViewBinding.afterSearchLayout.setData(t.data as WarrantAmount)
                        }
                        is WarrantTopResponse -> {
                            mViewBinding.stateLayout.setTopData(
                                t.data as WarrantTopResponse,
                                stock.market + stock.code
                            )
                        }
                        is WarrantCapflow -> {
                            mViewBinding.searchEditText.setData((t.data as WarrantCapflow))
                        }
                        is PearBullOutstandingResponse -> {
                            val view = mViewBinding.slimAdapter
                            val outstanding = data as? PearBullOutstandingResponse
                            // setIndex(true) is applied to the response before it is handed to the
                            // view.
                            outstanding?.setIndex(true)
                            view.setOutstandingData(outstanding, stock.market + stock.code)
                        }

                    }
                }

            })
        // Mutable holder shared by two steps: the mapper writes the chosen date on an io thread,
        // and the consumer reads it on the main thread after the second response arrives.
        val dateRef = Ref.LongRef()
       // This chain is tied to DESTROY and is not added to disposables, so refreshAll and hiding
       // do not cancel it, and each refresh starts another one.
       warrantLoader
            .getOutStandingRange(stock.code, stock.market)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(OutstandingRequestMapper(dateRef, this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(o: Any) {
                    bindOutstanding(o as BaseResponse<OutStandingResponse>)
                }

                fun bindOutstanding(response: BaseResponse<OutStandingResponse>) {
                    val view = mViewBinding.slimAdapter
                    val ratioBar = view.getPercentRatioBar()
                    view.setRatioVisibility(View.VISIBLE)
                    ratioBar.setLabels(
                        getString(R.string.warrant_type_one),
                        getString(R.string.warrant_type_two)
                    )
                    ratioBar.setBuyColor(QuoteDataUtils.getChangeColor(1.0))
                    ratioBar.setSellColor(QuoteDataUtils.getChangeColor(-1.0))
                    // The bull and bear ratios fill the bar, which is drawn with the positive and
                    // negative change colors.
                    ratioBar.setValues(response.data.bullRatio, response.data.bearRatio)
                    // The stored date is read as yyyyMMddHHmmss and shown as yyyy-MM-dd after the
                    // update-time label.
                    view.setUpdateDate(
                        ResUtils.getAppString(R.string.last_update_time) + ": " + DateUtil.reformatDate(
                            dateRef.element.toString(),
                            "yyyyMMddHHmmss",
                            "yyyy-MM-dd"
                        )
                    )
                }
            }, ErrorLogger)

    }

    // Keeps the first available date (0 when there is none) and requests the outstanding data for it
    private class OutstandingRequestMapper(
        private val dateRef: Ref.LongRef,
        private val fragment: WarrantOverviewFrament
    ) : Function<Any, Observable<out BaseResponse<OutStandingResponse>>> {
        override fun apply(o: Any): Observable<out BaseResponse<OutStandingResponse>> {
            return buildOutstandingRequest(o as BaseResponse<OutStandingRangesResponse>)
        }

        fun buildOutstandingRequest(response: BaseResponse<OutStandingRangesResponse>): Observable<out BaseResponse<OutStandingResponse>> {
            val date = response.data.date
            // A null or empty date list stores 0, and the request is still sent with that 0;
            // otherwise the first entry is used.
            dateRef.element = if (date.isNullOrEmpty()) {
                0L
            } else {
                response.data.date!![0]
            }
            // The third argument is 10000 divided by 10 to the power of priceBase, so priceBase 2
            // gives 100.0 and priceBase 0 gives 10000.0.
            return fragment.warrantLoader.getOutStanding(
                fragment.stock.code,
                fragment.stock.market,
                10000 / 10.0.pow(response.data.priceBase.toDouble()),
                dateRef.element
            )
        }
    }

    /**
     * Drops responses whose isSuccess is false before onNext, so failed responses never reach the
     * views and do not end the stream.
     */
    private object ResponseSuccessFilter : Predicate<Any> {
        override fun test(o: Any): Boolean {
            return isSuccessful(o as BaseResponse<*>)
        }

        fun isSuccessful(response: BaseResponse<*>): Boolean {
            return response.isSuccess
        }
    }

    /**
     * Used as the error callback of both subscriptions, so failures are printed rather than going
     * to RxJava's undeliverable-error handling.
     */
    private object ErrorLogger : Consumer<Any> {
        override fun accept(o: Any) {
            logError(o as Throwable)
        }

        fun logError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun stopRefreshing() {
        // Called from doFinally of the merged loads, whether they complete, fail or are disposed.
        mViewBinding.resultRecyclerView.finishRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.resultRecyclerView.setOnRefreshListener { refreshLayout ->
            onRefreshRequested(refreshLayout)
        }
        // Opens WarrantActivity for the "hk" market with the fixed arguments shown.
        mViewBinding.clearImage.searchEditText.clickWithDebounce {
            WarrantActivity.start(mActivity, null, "hk", null, 0, 4, true)
        }
        mViewBinding.clearImage.clearImage.clickWithDebounce {
            mActivity.startActivity(Intent(mActivity, WarrantBrokerScoreActivity::class.java))
        }
        // The score entry is hidden when the MARKET_WARRANT_SCORE trade feature is off, but its
        // click handler stays set.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.MARKET_WARRANT_SCORE)) {
            mViewBinding.clearImage.clearImage.setVisibility(View.GONE)
        }
        mViewBinding.searchEditText.getBinding().historyStocks.clickWithDebounce {
            WarrantNetFlowActivity.start(mActivity)
        }
    }

    override fun onVisibleChange(isVisibleToUser: Boolean) {
        super.onVisibleChange(isVisibleToUser)
        // Each time the page becomes visible it is tracked and fully reloaded; hiding cancels
        // everything held in disposables.
        if (isVisibleToUser){
            Analytics.trackPage("Market-Warrants")
            refreshAll()
        }else{
            disposables.clear()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_warrant_overview
    }

    override fun keepContentView(): Boolean {
        return true
    }

    /**
     * Passed to lazy as the initializer, so one MarketLoader is made per fragment instance.
     */
    private object MarketLoaderFactory : () -> MarketLoader {
        override fun invoke(): MarketLoader {
            return MarketLoader()
        }
    }

    /**
     * Same pattern as MarketLoaderFactory; OutstandingRequestMapper also reaches this loader
     * through the fragment reference.
     */
    private object WarrantLoaderFactory : () -> WarrantLoader {
        override fun invoke(): WarrantLoader {
            return WarrantLoader()
        }
    }

}
