/*
 * Combines a capital-flow summary, a paged capital-flow kline chart and tabbed rank containers for
 * the hs, sh and sz markets. Becoming visible or pulling to refresh runs loadData, which cancels
 * outstanding requests, loads the summary into the three share rows, empties the chart and
 * restarts the kline at offset 0. Hiding the fragment cancels requests. Both requests add their
 * Disposable to requestHolder, so cancelRequests drops them together. klineResponse keeps the last
 * kline page and supplies the offset for the chart's load-more, while the radio group swaps child
 * fragments by tag.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.MarketLoader
import com.fentalor.stock.module.quote.api.bean.CrossStatus
import com.fentalor.stock.module.quote.api.request.CapitalFlowKlineRequest
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse
import com.fentalor.stock.module.quote.api.response.ScmCapitalFlowsResponse
import com.fentalor.stock.module.quote.market.view.capital.CapitalFlowLayout
import com.fentalor.stock.utils.ResUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yx.basic.base.BaseFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import app.dialog.DialogUtils
import event.RefreshEvent
import com.trello.rxlifecycle4.android.FragmentEvent
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import observer.ResponseObserver
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.util.DateUtil

class CNSharesFragment : BaseFragment(), OnRefreshListener {

    /**
     * Public getter and private setter; set in initBaseView, and its refresh gesture is toggled by
     * the chart's cross callback.
     */
    var refreshLayout: SmartRefreshLayout? = null
        private set
    private var updateTimeView: TextView? = null
    private var shView: View? = null
    private var aView: View? = null
    private var szView: View? = null
    var capitalFlowLayout: CapitalFlowLayout? = null
        private set
    /**
     * Last kline page received; null makes the next loadKline start at offset 0. clearData resets
     * it, and the load-more listener reads it to decide whether to fetch more.
     */
    var klineResponse: CapitalFlowKlineResponse? = null
    private var sharesGroup: RadioGroup? = null
    private var rootView: View? = null
    private val marketLoader = MarketLoader()
    /**
     * cancel all requests of this page.
     */
    private fun cancelRequests() {
        // clear() disposes every tracked request but leaves the container usable, so later
        // requests can still be added.
        requestHolder.clear()
    }
    val requestHolder = CompositeDisposable()

    /**
     * Maps each radio button id to a rank container for its market, passing true in all three
     * cases; any other id returns null, and nothing is added.
     */
    private fun createTabFragment(id: Int): BaseFragment? {
        return if (R.id.rb_cn == id) {
            RankIndexContainerFragment.newInstance("hs", true)
        } else if (R.id.rb_sh == id) {
            RankIndexContainerFragment.newInstance("sh", true)
        } else if (R.id.rb_sz == id) {
            RankIndexContainerFragment.newInstance("sz", true)
        } else {
            null
        }
    }

    private fun clearData() {
        capitalFlowLayout?.clear()
        klineResponse = null
    }

    /**
     * Hides every child fragment, then shows the one tagged with the checked id or creates it on
     * first selection, so each tab's fragment is built once and reused. commitNowAllowingStateLoss
     * applies the change at once and does not throw if state was already saved.
     */
    private fun showTab(id:Int){
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            transaction.hide(fragment)
        }
        val tag = id.toString()
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            if (transaction.show(fragment) == null) {
                val targetFragment = createTabFragment(id)
                if (targetFragment != null) {
                    transaction.add(R.id.v_content, targetFragment, tag)
                }
            }
        } else {
            val targetFragment = createTabFragment(id)
            if (targetFragment != null) {
                transaction.add(R.id.v_content, targetFragment, tag)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Asks for 60 daily points for five codes, starting at nextReqDay of the first list in the
     * previous page, or 0 when there is none. E.g. after clearData the offset is 0; after a page
     * whose first list has nextReqDay N, load-more asks from N.
     */
    private fun loadKline() {

        val request = CapitalFlowKlineRequest()
        request.setKtype("day")
        val nextReqDay =
            if (klineResponse?.codeKlineList?.get(0)?.nextReqDay==null) 0L
            else {
                klineResponse?.codeKlineList?.get(0)?.nextReqDay!!
            }
        request.setOffset(nextReqDay)
        request.setCount(60)
        request.codeList = listOf(
            "HKSCHS",
            "HKSCSH",
            "HKSCSZ",
            "000001",
            "399001"
        )

        marketLoader.queryCapitalFlowKline(request).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResponseObserver<BaseResponse<CapitalFlowKlineResponse>>() {
                // Errors are ignored, so a failed page leaves the chart and klineResponse
                // unchanged.
                override fun onError(throwable: Throwable) {}
                override fun onSubscribe(disposable: Disposable) {
                    requestHolder.add(disposable)
                }

                override fun onNext(response: BaseResponse<CapitalFlowKlineResponse>) {
                    if (response.isSuccess && response.data != null) {
                        // The chart gets the page before klineResponse is replaced, and later
                        // load-more checks read this latest page's list sizes.
                        capitalFlowLayout?.setData(response.data)
                        klineResponse = response.data
                    }
                }
            })


    }

    /**
     * Fills the update-time label and the three share rows. Each view lookup is null-checked, so a
     * row without a given TextView is skipped. The all-A row gets only an amount; the sh and sz
     * rows also get a ratio in plate_item_roc_tv.
     */
    private fun updateSummaryViews(response: ScmCapitalFlowsResponse) {
        updateTimeView?.let {
            val targetTime = ResUtils.getAppString(R.string.update_date)
            // Converts the compact millisecond timestamp into a slash-separated date and time
            // before it is placed into the update_date template.
            val time = DateUtil.reformatDate(
                response.time,
                "yyyyMMddHHmmssSSS",
                "yyyy/MM/dd HH:mm:ss"
            )
            it.text = String.format(targetTime, time)
        }

        aView?.let{
            val value = response.getValue(response.totalAmount)
            val item = it.findViewById<TextView>(R.id.plate_item_price_tv)
            if(item != null) {
                item.text = response.totalAmount_2
                // The colour comes from getValue on the raw amount, while the text shown is the
                // preformatted totalAmount_2.
                item.setTextColor(response.getTextColor(value))
            }
        }

        shView?.let{
            val value = response.getValue(response.getShAmount())
            val item = it.findViewById<TextView>(R.id.plate_item_price_tv)
            if(item != null) {
                item.text = response.getSHAmount()
                item.setTextColor(response.getTextColor(value))
            }

            val roc = it.findViewById<TextView>(R.id.plate_item_roc_tv)
            if (roc != null) roc.text = response.getSHRatio()
        }

        szView?.let{
            val value = response.getValue(response.getSzAmount())
            val item = it.findViewById<TextView>(R.id.plate_item_price_tv)
            if(item != null) {
                item.text = response.getSZAmount()
                item.setTextColor(response.getTextColor(value))
            }

            val roc = it.findViewById<TextView>(R.id.plate_item_roc_tv)
            if (roc != null) roc.text = response.getSZRatio()
        }

    }

    private fun loadData() {

        // cancelRequests runs first, so summary and kline requests from an earlier load are
        // disposed before new ones start. clearData then resets klineResponse, so loadKline starts
        // at offset 0 instead of continuing the old paging.
        cancelRequests()
        marketLoader.queryScmCapitalFlow(true)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : ResponseObserver<BaseResponse<ScmCapitalFlowsResponse>>() {
                override fun onError(throwable: Throwable) {
                    // Only the refresh spinner stops; the summary rows keep their previous values.
                    refreshLayout?.finishRefresh()
                }

                override fun onSubscribe(disposable: Disposable) {

                    requestHolder.add(disposable)
                }

                override fun onNext(response: BaseResponse<ScmCapitalFlowsResponse>) {
                    refreshLayout?.finishRefresh()
                    if (response.isSuccess) {
                        updateSummaryViews(response.data!!)
                    } else {
                        // A non-success response shows its msg as an error toast and leaves the
                        // rows as they are.
                        DialogUtils.showErrorToast(response.msg)
                    }
                }
            })

        clearData()
        loadKline()
    }


    override fun initBaseView(rootView: View) {
        // Cached so onCreateView can hand back the same hierarchy, together with keepContentView
        // returning true.
        this.rootView = rootView
        this.updateTimeView = rootView.findViewById(R.id.time_tv)
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout)
        // The fragment itself is the refresh listener; see onRefresh.
        this.refreshLayout?.setOnRefreshListener(this)
        //港股通沪
        this.shView = rootView.findViewById(R.id.layout_h_shares)
        // All three rows reuse one item layout, so the labels and colours are set per row; the sh
        // and sz rows relabel the change column and grey out the ratio.
        this.shView?.let{

            val changeTv = it.findViewById<TextView>(R.id.plate_item_change_tv)
            if (changeTv != null) {
                changeTv.text =ResUtils.getAppString(R.string.quota_rate)
                changeTv.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color))
            }

            val nameTv = it.findViewById<TextView>(R.id.plate_item_name_tv)
            if( nameTv != null){
                nameTv.setText(R.string.sh_shares_all)
            }

            val rocTv = it.findViewById<TextView>(R.id.plate_item_roc_tv)
            if( rocTv != null) rocTv.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color))
        }

        //全A股市场
        this.aView = rootView.findViewById(R.id.layout_a_shares)
        this.aView?.let{
            val nameTv = it.findViewById<TextView>(R.id.plate_item_name_tv)
            if( nameTv != null){
                nameTv.setText(R.string.cn_shares_all)
            }
        }

        //港股通深
        this.szView = rootView.findViewById(R.id.layout_s_shares)
        this.szView?.let{

            val changeTv = it.findViewById<TextView>(R.id.plate_item_change_tv)
            if (changeTv != null) {
                changeTv.text =ResUtils.getAppString(R.string.quota_rate)
                changeTv.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color))
            }

            val nameTv = it.findViewById<TextView>(R.id.plate_item_name_tv)
            if( nameTv != null){
                nameTv.setText(R.string.sz_shares_all)
            }

            val rocTv = it.findViewById<TextView>(R.id.plate_item_roc_tv)
            if( rocTv != null) rocTv.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color))
        }

        this.capitalFlowLayout = rootView.findViewById(R.id.layout_capital_flow)
        this.capitalFlowLayout?.setOnLoadMoreListener {
            // stop loading more while the HKSCHS kline list holds fewer than 60 entries
            val response = klineResponse ?: return@setOnLoadMoreListener
            // Only the HKSCHS list is checked; if that code is absent from the page, loading
            // continues.
            for (code in response.codeKlineList) {
                if ("HKSCHS" == code.code && code.klineList.size < 60) {
                    return@setOnLoadMoreListener
                }
            }
            loadKline()
        }
        // A non-null cross status from the chart disables pull-to-refresh, and a null one enables
        // it again.
        this.capitalFlowLayout?.setOnCrossCallBack { crossStatus: CrossStatus? ->
            refreshLayout?.setEnableRefresh(crossStatus == null) }
        this.sharesGroup = rootView.findViewById(R.id.rg_shares)
        this.sharesGroup?.setOnCheckedChangeListener { group, checkedId -> showTab(checkedId) }
        // The first radio child's tab is shown right away, whichever button is checked at setup.
        this.showTab(this.sharesGroup!!.getChildAt(0).id)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_stock_shares
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns the cached root when one exists, so views and listeners set in initBaseView are
        // kept; otherwise defers to the base class.
        return rootView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the chart and forgets the kline page when the fragment is destroyed.
        clearData()
    }

    override fun keepContentView(): Boolean {
        return true
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reloads this page and posts a RefreshEvent on the shared Rx bus for any other
        // subscribers.
        loadData()
        SingleManager.getRxBus().post(RefreshEvent())
    }

    override fun onVisibleChange(visibility: Boolean) {
        super.onVisibleChange(visibility)
        // Loading follows visibility: showing reloads everything from scratch, and hiding disposes
        // in-flight requests through cancelRequests.
        if (visibility) {
            loadData()
        } else {
            cancelRequests()
        }
    }

}
