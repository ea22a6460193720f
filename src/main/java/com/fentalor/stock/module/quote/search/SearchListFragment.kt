/*
 * Shows one tab of search results as a RecyclerView list; the "tab" argument picks the tab, and
 * tab types 2 and 4 also use a sub-tab index from an inflated tab bar. loadData builds a request
 * from the shared view model's keyword, the paging offset and the tab settings. A successful
 * response passes through fillOptStatus, updateHasMore and applyResults, which rebuilds or extends
 * items and hands the list to the adapter. Watchlist toggles are posted to the view model, and
 * each observing fragment patches its matching rows in updateOptStatus.
 */
package com.fentalor.stock.module.quote.search

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import observer.ResponseObserver
import app.list.FooterItem
import app.list.ListItem
import app.list.SpaceItem
import app.optional.StockAddTipView
import com.fentalor.stock.bean.KeyValuePair
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchListFragmentBinding
import com.fentalor.stock.module.quote.search.adpter.SearchResultAdapter
import com.fentalor.stock.module.quote.search.api.SearchLoader
import com.fentalor.stock.module.quote.search.api.SearchRequest
import com.fentalor.stock.module.quote.search.api.SearchResponse
import com.fentalor.stock.module.quote.search.bean.SearchItemTitle
import com.fentalor.stock.module.quote.search.view.SearchTabLayout
import com.fentalor.stock.module.quote.search.view.StickyHeaderDecoration
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.module.web.InfoDetailActivity
import com.fentalor.stock.utils.ResUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import com.yx.quote.domainmodel.model.Stock
import injector.ViewHolder
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class SearchListFragment : BaseBindFragment<SearchListFragmentBinding>() {

    /**
     * Created only when the host activity is an RxAppCompatActivity, so every use goes through ?.
     * and is skipped otherwise.
     */
    private var stockOperator: StockAddTipView? = null
    private var tabLayout: SearchTabLayout? = null

    /**
     * Subscription of the request in flight; loadData disposes it before starting another, so only
     * the newest request delivers results.
     */
    private var disposable: Disposable? = null
    private val searchLoader = SearchLoader()
    /**
     * Keyword of the last response received, whether or not it succeeded; it is compared with the
     * view model's keyword to decide whether a reload is needed.
     */
    private var searchKeyword: String? = null
    /**
     * Every click first calls viewModel.addKeyword. A section title posts its type (1 to 8, as set
     * in the append methods) to selectedTab and stops there. Other rows open a screen chosen by
     * their bean type.
     */
    private val itemClickListener = object : SearchResultAdapter.OnItemActionListener {

        override fun onItemClick(item: ListItem, injector: ViewHolder<*>) {
            viewModel.addKeyword()
            if (item is SearchItemTitle) {
                viewModel.selectedTab.postValue(item.type)
                return
            }

            if (item is SearchResponse.SymbolBean) {
                StockDetailActivity.startWithSecu(mActivity, Stock.newStock(item.market, item.symbol))
                return
            }

            if (item is SearchResponse.PostBean) {

            } else if (item is SearchResponse.LiveBean) {
            } else if (item is SearchResponse.NewsBean) {
                InfoDetailActivity.launchWithSource(mActivity, "", 1, item.newsId.toString(), "info_stock")
            } else if (item is SearchResponse.OtcFundBean) {
                val symbol = item.symbol
                // Upper-casing with Locale.ROOT keeps the isin in the page URL independent of the
                // device language.
                val upperCaseIsin = symbol.uppercase(Locale.ROOT)
                val url = ServerUrls.buildApiUrl("/hqzx/market/fund.html#/detail/isin=$upperCaseIsin")
                CommonWebViewActivity.openWithTitle(context, "", url)
            } else if (item is SearchResponse.StrategyBean) {
                // Both templates hold one %d, which is filled with strategyId. ETF strategies use
                // the manual detail page and the others use the fund detail page, so strategyId 42
                // of a non-ETF strategy gives ".../fund/detail/42".
                var url = "/webapp/stock-king/strategy.html#/fund/detail/%d"
                if (item.isEtfStrategy) {
                    url = "/webapp/stock-king/strategy.html#/manual/detail/%d"
                }
                url = String.format(url, item.strategyId)
                CommonWebViewActivity.openWithTitle(mActivity, "", ServerUrls.buildApiUrl(url))
            } else if (item is SearchResponse.UserBean) {
            } else if (item is SearchResponse.HelpBean) {
                // The help page is titled with the item's title and receives the item's id as the
                // "id" parameter of the generator page.
                CommonWebViewActivity.openWithTitle(mActivity, item.title,
                    ServerUrls.buildApiUrl("/webapp/market/generator.html", KeyValuePair.of("id", item.id)))
            }
        }

        // selected is the row's state before the tap: true means the row is in the watchlist and
        // is removed, false means it is added. Symbols use group 0 and funds use group 8 of the
        // watchlist manager. Any other row skips the watchlist calls but is still posted below.
        override fun onLikeClick(selected: Boolean, item: ListItem) {
            if (item is SearchResponse.SymbolBean) {
                if (selected) {
                    SingleManager.getOptStockManager().removeStock(0, item.stock())
                    DialogUtils.showSimpleToast(getString(R.string.stock_remove))
                } else {
                    SingleManager.getOptStockManager().addStock(0, item.stock())
                    stockOperator?.show(ResUtils.getAppString(R.string.all), item.stock())
                }
            } else if (item is SearchResponse.OtcFundBean) {
                if (selected) {
                    SingleManager.getOptStockManager().removeStock(8, item.stock())
                    DialogUtils.showSimpleToast(getString(R.string.stock_remove))
                } else {
                    SingleManager.getOptStockManager().addStock(8, item.stock())
                    stockOperator?.show(
                        ResUtils.getAppString(R.string.product_fund),
                        item.stock()
                    )
                }
            }
            // A removal goes to pendingEvent and an addition to pendingState. The observers in
            // initBaseView turn these into updateOptStatus(false) and updateOptStatus(true), so
            // each fragment sharing the view model refreshes the same row.
            if (selected) {
                viewModel.pendingEvent.postValue(item)
            } else {
                viewModel.pendingState.postValue(item)
            }
        }
    }

    /**
     * Built from itemClickListener, which has to be declared above this line because property
     * initializers run in declaration order.
     */
    private var adapter = SearchResultAdapter(itemClickListener)

    /**
     * The cast requires the host to be SearchAllActivity; lazy delays it until the first use.
     */
    val viewModel: SearchViewModel by lazy {
        (mActivity as SearchAllActivity).viewModel
    }

    /**
     * Flat adapter list of optional SpaceItem and SearchItemTitle markers, result beans and at
     * most one trailing FooterItem. For tab 0 this same instance is given to
     * StickyHeaderDecoration, so it is cleared and refilled but never replaced.
     */
    private var items: ArrayList<ListItem> = ArrayList()
    /**
     * Last applied response; updateOptStatus patches its lists along with items.
     */
    private var response: SearchResponse? = null

    /**
     * Matches symbols and funds by market and symbol, and strategies by type and strategyId. The
     * flag is set both in response and in items, because items may still hold rows of earlier
     * pages that are no longer in response. Items of any other type change nothing, but the
     * adapter is still refreshed.
     */
    private fun updateOptStatus(isAddOpt: Boolean, item: ListItem) {
        if (item is SearchResponse.SymbolBean) {
            response?.symbol?.list?.forEach {
                if (it.market == item.market && it.symbol == item.symbol) {
                    it.isOpt = isAddOpt
                }
            }

            items.forEach {
                if (it is SearchResponse.SymbolBean) {
                    if (it.market == item.market && it.symbol == item.symbol) {
                        it.isOpt = isAddOpt
                    }
                }
            }
        }

        if (item is SearchResponse.OtcFundBean) {
            response?.otcFund?.list?.forEach {
                if (it.market == item.market && it.symbol == item.symbol) {
                    it.isOpt = isAddOpt
                }
            }

            items.forEach {
                if (it is SearchResponse.OtcFundBean) {
                    if (it.market == item.market && it.symbol == item.symbol) {
                        it.isOpt = isAddOpt
                    }
                }
            }
        }

        if (item is SearchResponse.StrategyBean) {
            response?.strategy?.list?.forEach {
                if (it.type == item.type && it.strategyId == item.strategyId) {
                    it.isOpt = isAddOpt
                }
            }

            items.forEach {
                if (it is SearchResponse.StrategyBean) {
                    if (it.type == item.type && it.strategyId == item.strategyId) {
                        it.isOpt = isAddOpt
                    }
                }
            }
        }

        adapter.updateData(items)
    }

    /**
     * Read from the "tab" argument. By the sections applyResults adds: 0 is the mixed overview, 1
     * symbols, 2 funds and strategies, 3 news, 4 posts and live, 5 users and 6 help.
     */
    private var tabType = 0

    /**
     * Sub-tab for tabType 2 (0 both sections, 2 funds, 3 strategies) or for tabType 4 (0 both
     * sections, 5 posts, 6 live). It stays 0 for the other tab types.
     */
    private var tabIndex = 0
    private var hasMore = false
    /**
     * pageOffset moves forward by pageSize on each load-more, so 0, 12, 24, and each fresh load
     * resets it to 0.
     */
    private var pageSize = 12
    private var pageOffset = 0

    override fun getBundleData() {
        super.getBundleData()
        arguments?.let {
            tabType = it.getInt("tab", 0)
        }
    }

    /**
     * Called from the sub-tab bar. It resets paging and reloads the first page of the chosen
     * section.
     */
    fun selectSubTab(index: Int) {
        tabIndex = index
        tabLayout?.setTab(tabIndex)
        pageOffset = 0
        loadData(false)
    }



    /**
     * A full page means more may follow. With pageSize 12, a page of 12 rows keeps load-more
     * enabled and a page of 11 disables it. Tab 0 and the combined sub-tab 0 of types 2 and 4
     * always get false, so they never page.
     */
    fun updateHasMore(response: SearchResponse) {
        hasMore = when (tabType) {
            1 -> response.symbol?.list?.let { it.size >= pageSize } == true

            2 -> {
                (tabIndex == 2 && response.otcFund?.list?.let { it.size >= pageSize } == true) ||
                        (tabIndex == 3 && response.strategy?.list?.let { it.size >= pageSize } == true)
            }

            3 -> response.news?.list?.let { it.size >= pageSize } == true

            4 -> {
                (tabIndex == 5 && response.post?.list?.let { it.size >= pageSize } == true) ||
                        (tabIndex == 6 && response.live?.list?.let { it.size >= pageSize } == true)
            }

            5 -> response.user?.list?.let { it.size >= pageSize } == true
            6 -> response.help?.list?.let { it.size >= pageSize } == true
            else -> {
                false
            }
        }
        // Ends any running load-more before deciding whether load-more stays available.
        mViewBinding.refreshLayout.finishLoadMore()
        mViewBinding.refreshLayout.setEnableLoadMore(hasMore)
    }

    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        val activity = mActivity
        if (activity is RxAppCompatActivity) {
            stockOperator = StockAddTipView(activity, null)
        }

        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        mViewBinding.recyclerView.adapter = adapter
        // The sub-tab bar is inflated from its stub only for tab types 2 and 4, the only ones
        // whose sections applyResults splits by tabIndex.
        if (tabType == 4 || tabType == 2) {
            tabLayout = mViewBinding.tabStub.inflate().findViewById(R.id.search_tab)
            tabLayout?.setType(tabType)
            tabLayout?.setOnTabClickListener(object : SearchTabLayout.OnTabClickListener {
                override fun onTabClick(index: Int) {
                    selectSubTab(index)
                }
            })
        }
        // pendingState carries additions and pendingEvent carries removals, as posted by
        // onLikeClick.
        viewModel.pendingState.observe(this) {
            updateOptStatus(true, it)
        }

        viewModel.pendingEvent.observe(this) {
            updateOptStatus(false, it)
        }


        // Each keyword change updates the adapter's keyword. Only a visible fragment whose last
        // response used another keyword reloads; hidden fragments wait for onVisibleChange.
        viewModel.keyword.observe(this) {
            adapter.setKeyword(it)
            if (isShowing()) {
                if (!searchKeyword.equals(it)) {
                    loadData(false)
                }
            }
        }

        setupLoadMore()
        mViewBinding.stateView.setOnReloadListener {
            loadData(false)
        }


        addStickyTile()

    }

    /**
     * Only the mixed tab 0 carries section titles, so only it gets the sticky decoration, which
     * reads the shared items list.
     */
    private fun addStickyTile() {
        if (tabType == 0) {
            mViewBinding.recyclerView.addItemDecoration(object : StickyHeaderDecoration(mActivity, items) {

            })
        }
    }

    /**
     * Pull-to-refresh is off on every tab. Load-more moves pageOffset forward before loading, and
     * loadData moves it back if that page fails.
     */
    fun setupLoadMore() {
        mViewBinding.refreshLayout.setEnableRefresh(false)
        if (tabType != 0) {
            mViewBinding.refreshLayout.setEnableLoadMore(true)
            mViewBinding.refreshLayout.setOnLoadMoreListener {
                pageOffset += pageSize
                loadData(true)
            }
        } else {
            mViewBinding.refreshLayout.setEnableLoadMore(false)
        }
    }

    /**
     * With append false, loadData shows the loading state and restarts at offset 0. With append
     * true, it keeps the current items and requests the page at pageOffset.
     */
    fun loadData(append: Boolean) {
        if (!append) {
            mViewBinding.stateView.showLoading()
            pageOffset = 0
        }
        hasMore = true
        // Captured here and stored into searchKeyword only when a response arrives, so
        // searchKeyword records the keyword the shown data belongs to.
        val keyword = viewModel.keyword.value
        disposable?.dispose()
        val request = SearchRequest.createOnTab(keyword, pageOffset, pageSize, tabType, tabIndex)
        // bindToLifecycle ties the stream to the fragment's lifecycle. debounce holds each
        // emission until 500 ms pass without a newer one.
        searchLoader.search(request)
            .compose(bindToLifecycle<QuoteHttpResponse<SearchResponse>>())
            .debounce(500L, TimeUnit.MILLISECONDS)
            .subscribe(object : ResponseObserver<QuoteHttpResponse<SearchResponse>>() {

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(responese: QuoteHttpResponse<SearchResponse>) {
                    super.onNext(responese)
                    // Set for unsuccessful responses too, so the same keyword is not reloaded on
                    // the next visibility change.
                    searchKeyword = keyword
                    if (responese.isSuccess()) {
                        fillOptStatus(responese.data)
                        // Runs before applyResults because shouldShowFooter reads the hasMore
                        // value set here.
                        updateHasMore(responese.data)
                        applyResults(responese.data, append)
                    } else {
                        // On a failed page, appending moves the offset back so the next load-more
                        // asks for the same page. A fresh load shows the empty state instead.
                        mViewBinding.refreshLayout.finishLoadMore()
                        if (append) {
                            pageOffset -= pageSize
                        } else {
                            mViewBinding.stateView.showEmpty()
                        }
                    }
                }

                // A fresh load shows the error state, whose reload listener calls loadData(false).
                // A failed append moves the offset back by one page.
                override fun onError(e: Throwable) {
                    Logger2.e(TAG, "search $e")
                    mViewBinding.refreshLayout.finishLoadMore()
                    if (!append) {
                        mViewBinding.stateView.showError()
                    } else {
                        pageOffset -= pageSize
                    }
                    super.onError(e)
                }
            })
    }

    /**
     * Sets isOpt before rows are shown. Symbols and funds are checked by optId with the watchlist
     * manager. Strategies are checked by whether viewModel.positions holds their strategyId, and
     * get false while positions has no value.
     */
    private fun fillOptStatus(response: SearchResponse?) {
        response?.symbol?.list?.forEach {
            it.isOpt = SingleManager.getOptStockManager().isOptionalById(it.optId)
        }
        response?.otcFund?.list?.forEach {
            it.isOpt = SingleManager.getOptStockManager().isOptionalById(it.optId)
        }

        response?.strategy?.list?.forEach {
            it.isOpt = viewModel.positions.value?.contains(it.strategyId) == true
        }
    }

    /**
     * The checks run in order. A FooterItem is added only to a single-section list that has rows
     * and no further page; tab 0 and sub-tab 0 of types 2 and 4 never get one.
     */
    private fun shouldShowFooter(): Boolean {
        return when {
            hasMore -> false
            items.size == 0 -> false
            tabType == 0 -> false
            tabType == 2 && tabIndex == 0 -> false
            tabType == 4 && tabIndex == 0 -> false
            else -> true
        }
    }

    /**
     * A fresh load clears items. An append first removes the trailing FooterItem, so new rows
     * follow the old ones and only one footer is added back at the end.
     */
    fun applyResults(results: SearchResponse?, append: Boolean) {
        response = results
        if (!append) {
            items.clear()
        }
        val size = items.size
        if (size > 0) {
            val item = items[size - 1]
            if (item is FooterItem) {
                items.removeAt(items.size - 1)
            }
        }

        // A null body shows the empty state and keeps whatever items remain after the steps above.
        if (results == null) {
            mViewBinding.stateView.showEmpty()
            adapter.updateData(items)
            return
        }

        // Tab 0 titles every non-empty section and puts a spacer before each one except symbols. A
        // result with symbols and news gives [title 1, symbols…, space, title 4, news…].
        // Single-section tabs and sub-tabs add rows only. Combined sub-tabs title both sections
        // and put a spacer before the second.
        when (tabType) {
            0 ->{
                appendSymbolSection(results, true, false)
                appendEtfSection(results, true, true)
                appendStrategySection(results, true, true)
                appendNewsSection(results, true, true)
                appendLiveSection(results, true, true)
                appendPostSection(results, true, true)
                appendUserSection(results, true, true)
                appendHelpSection(results, true, true)
            }

            1 -> {
                appendSymbolSection(results, false, false)
            }

            2 -> {
                when (tabIndex) {
                    0 -> {
                        appendEtfSection(results, true, false)
                        appendStrategySection(results, true, true)
                    }

                    2 -> {
                        appendEtfSection(results, false, false)
                    }

                    3 -> {
                        appendStrategySection(results, false, false)
                    }
                }
            }

            3 -> {
                appendNewsSection(results, false, false)

            }

            4 -> {
                when (tabIndex) {
                    0 -> {
                        appendPostSection(results, true, false)
                        appendLiveSection(results, true, true)
                    }

                    5 -> {
                        appendPostSection(results, false, false)
                    }

                    6 -> {
                        appendLiveSection(results, false, false)
                    }
                }
            }

            5 -> {
                appendUserSection(results, false, false)
            }
           6 -> {
               appendHelpSection(results, false, false)
           }
        }

        if (shouldShowFooter()) {
            items.add(FooterItem())
        }
        adapter.setKeyword(viewModel.keyword.value)
        adapter.updateData(items)
        // An empty list, including when every section came back empty, shows the empty state in
        // place of the list.
        if (items.size <= 0) {
            mViewBinding.stateView.showEmpty()
        } else {
            mViewBinding.stateView.showContent()
        }
    }

    /**
     * Each append method adds nothing for a null or empty list. Otherwise it adds an optional
     * SpaceItem, then an optional SearchItemTitle carrying the section's type, then all rows in
     * response order.
     */
    private fun appendSymbolSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.symbol?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_symbol), 1))
            }
            items.addAll(results.symbol.list)

        }
    }

    private fun appendStrategySection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.strategy?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_strategy), 3))
            }
            items.addAll(results.strategy.list)

        }
    }

    private fun appendHelpSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.help?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_help), 8))
            }
            items.addAll(results.help.list)

        }
    }

    private fun appendNewsSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.news?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_news), 4))
            }
            items.addAll(results.news.list)

        }
    }

    private fun appendPostSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.post?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_post), 5))
            }
            items.addAll(results.post.list)

        }
    }

    private fun appendLiveSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.live?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_live), 6))
            }
            items.addAll(results.live.list)

        }
    }

    private fun appendEtfSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.otcFund?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_etf), 2))
            }
            items.addAll(results.otcFund.list)

        }
    }

    private fun appendUserSection(
        results: SearchResponse,
        hasName: Boolean,
        hasSpace: Boolean
    ) {
        if (results.user?.list?.isNotEmpty() == true) {
            if (hasSpace) {
                items.add(SpaceItem())
            }
            if (hasName) {
                items.add(SearchItemTitle(getString(R.string.search_tab_user), 7))
            }
            items.addAll(results.user.list)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tip view, if one was created, is dismissed along with the fragment.
        stockOperator?.dismiss()
    }

    /**
     * Becoming visible reloads only when the keyword changed while the fragment was hidden. The
     * null-safe equals treats two null keywords as equal, so in that case there is no reload.
     */
    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        if(visible) {
            if (!viewModel.keyword.value.equals(searchKeyword)) {
                loadData(false)
            }
        }
        Log.d(TAG, "onVisibleChange: type = $tabType   $visible")
    }

    /**
     * newInstance stores the tab type under "tab", and getBundleData reads it back into tabType
     * with 0 as the default.
     */
    companion object FACTORY {
        fun newInstance(tab: Int): SearchListFragment {
            val fragment = SearchListFragment()
            val bundle = Bundle()
            bundle.putInt("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

}
