/*
 * Builds the shortcut grid for the trade holdings screen from feature-gated FunctionHeaderItem
 * entries plus server-provided MoreFunction links, and opens trade, order, transfer and web pages
 * when they are tapped. buildFunctionList picks local entries by feature flags, account and
 * business types. buildHoldFunctions cuts that list to four plus a more button, while
 * mergeSortedFunctions reorders local and server items by an order map that saveHomeOrder writes
 * to encrypted prefs. loadSystemConfig fetches the server links off the main thread, caches them,
 * and posts both the merged grid to functionData and the section rows to sectionData;
 * refreshMoreFunctions replays the same merge from the cache. The market and the companion-held
 * cardTypes list, both updated by applyAssets, are read by click handlers at tap time.
 */
package com.fentalor.stock.module.trade.hold.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import brokerage.BrokerageHelper
import com.google.gson.reflect.TypeToken
import com.fentalor.stock.R
import com.fentalor.stock.module.config.api.ConfigLoader
import com.fentalor.stock.module.quote.market.NewStockCenterActivity
import com.fentalor.stock.module.trade.FundAllocationActivity
import com.fentalor.stock.module.trade.TradeOrderActivity
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.api.response.parseMoreFunctionSection
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity
import com.fentalor.stock.module.trade.hold.EndOrderActivity
import com.fentalor.stock.module.trade.hold.MoreActivity
import com.fentalor.stock.module.trade.order.AllOrderActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.asLiveData
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import io.reactivex.rxjava3.disposables.Disposable
import app.feature2.TradeFeature
import app.feature.isAllFeaturesEnabled
import header.FunctionHeaderItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.fentalor.stock.bean.KeyValuePair
import io.reactivex.rxjava3.schedulers.Schedulers
import account.AccountTypeConfig
import app.util.GsonHolder
import app.util.PrefsHolder

/**
 * Holds the activity used to start every screen from the entries; market is the starting market
 * code, and isTaiwan switches both order entries to the all-accounts filter and is passed on to
 * MoreActivity.
 */
class FunctionListModel(
    val activity: Activity,
    market: String,
    private val isTaiwan: Boolean = false
) {

    /**
     * Only applyAssets changes it. Click handlers read it when tapped, not when the entry is
     * built, so a market change also applies to entries already on screen.
     */
    var market: String = market
        private set

    /**
     * Created on the first loadSystemConfig call.
     */
    private val configLoader: ConfigLoader by lazy { ConfigLoader() }

    /**
     * Backing store for both the saved home order map and the cached server links.
     */
    private val storage: EncryptedPrefs by lazy { PrefsHolder.getInstance() }

    /**
     * Holds only the loadSystemConfig subscription, so a new request or disposeRequest can cancel
     * the previous one.
     */
    private var requestDisposable: Disposable? = null

    /**
     * Section rows for the more screen: the section name followed by visible links, an empty list
     * when the section is shown but no link is visible, or null when the section is hidden.
     */
    private val sectionLiveData = MutableLiveData<List<Any?>?>()
    val sectionData: LiveData<List<Any?>?> = sectionLiveData.asLiveData()

    /**
     * Grid items for the home area, posted through postMergedFunctions.
     */
    private val functionsLiveData = MutableLiveData<List<Any>?>()
    val functionData: LiveData<List<Any>?> = functionsLiveData.asLiveData()

    /**
     * Checked at the start of most click handlers; while true, those taps return without opening
     * anything.
     */
    var isBusy: Boolean = false

    /**
     * cardTypes lives in the companion and is shared by every instance; seeding it only when empty
     * keeps a list that an earlier applyAssets filled.
     */
    init {
        if (cardTypes.isEmpty()) {
            cardTypes.add(AccountTypes.getAll().type)
        }
    }

    /**
     * Shorter list used for crypto markets in place of the full builder. Here the transfer entry
     * needs more than one account of any kind, crypto included, and the order is trade, orders,
     * optional transfer, optional brokerage, capital flow, optional risk assessment.
     */
    private fun buildHomeFunctions(): MutableList<FunctionHeaderItem> {
        val allFunctions = mutableListOf<FunctionHeaderItem>()
        allFunctions.add(tradeEntry)
        allFunctions.add(allOrderEntry)

        // A null account list counts as zero, so the transfer entry is skipped.
        if (isAllFeaturesEnabled(TradeFeature.ORDER_TRANSFERFUND)
            && (SingleManager.getUserInfo().accountStatusInfoList?.size ?: 0) > 1
        ) {
            allFunctions.add(fundsTransferEntry)
        }

        if (isAllFeaturesEnabled(TradeFeature.ORDER_COMMISSION)) {
            allFunctions.add(brokerageEntry)
        }
        allFunctions.add(capitalFlowEntry)

        if (isAllFeaturesEnabled(TradeFeature.RISK_ASSESSMENT)) {
            allFunctions.add(riskAssessmentEntry)
        }

        return allFunctions
    }

    /**
     * Builds the candidate entries in a fixed insertion order. That order decides which four
     * survive in buildHoldFunctions, while buildSortedFunctions reorders by sortOrder instead.
     * Each call reads feature flags and user info afresh. Example: with deposit and IPO enabled,
     * the first four are trade, all orders, deposit and IPO.
     */
    private fun buildFunctionList(): MutableList<FunctionHeaderItem> {
        // Crypto markets skip everything below and get the shorter home list.
        if (MarketTypeChecker.isCryptoMarket(market)) {
            return buildHomeFunctions()
        }
        val allFunctions = mutableListOf<FunctionHeaderItem>()
        allFunctions.add(tradeEntry)
        allFunctions.add(allOrderEntry)
        if (isAllFeaturesEnabled(TradeFeature.DEPOSIT_ICON)) {
            allFunctions.add(depositEntry)
        }


        // The IPO entry appears when any one of the three IPO features is on, unlike the other
        // checks, which go through isAllFeaturesEnabled.
        if (SingleManager.getFeatureStrategy().hasAnyFeature(
                TradeFeature.IPO_HK_CASH,
                TradeFeature.IPO_HK_MARGIN,
                TradeFeature.IPO_HK_ECM
            )
        ) {
            allFunctions.add(ipoEntry)
        }

        allFunctions.add(capitalFlowEntry)

        // funds transfer only makes sense with more than one non-crypto account
        if (isAllFeaturesEnabled(TradeFeature.ORDER_TRANSFERFUND)
            && SingleManager.getUserInfo().accountStatusInfoList?.filter {
                // Crypto accounts are removed before counting. With two accounts of which one is
                // crypto, the count is 1 and the entry is skipped.
                !it.isCrypto
            }?.size?:0 > 1
        ) {
            allFunctions.add(fundsTransferEntry)
        }

        // Shift-in shows when either of the two INTO_STOCK features is on.
        if (isAllFeaturesEnabled(TradeFeature.INTO_STOCK_CN) || isAllFeaturesEnabled(TradeFeature.INTO_STOCK_US)) {
            allFunctions.add(shiftInEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.ORDER_STATEMENT)) {
            allFunctions.add(endOrderEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.ORDER_COMMISSION)) {
            allFunctions.add(brokerageEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.WITHDRAW_ICON)) {
            allFunctions.add(withdrawEntry)
        }
        // Currency exchange shows for every account unless the SHIFU code check holds; in that
        // case margin accounts are left out.
        if (isAllFeaturesEnabled(TradeFeature.CURRENCY_EXCHANGE)) {
            if (AccountTypeConfig.SHIFU.code == 50) {
                if (!SingleManager.getUserInfo().isMarginAccount(null)) {
                    allFunctions.add(swapEntry)
                }
            } else {
                allFunctions.add(swapEntry)
            }
        }
        if (isAllFeaturesEnabled(TradeFeature.ACCOUNT_PI)) {
            allFunctions.add(professionalInvestorEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.ACCOUNT_ADDACCT)) {
            allFunctions.add(addAccountEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.ORDER_MYBANKACCOUNT)) {
            allFunctions.add(bankAccountEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.ACCOUNT_MODIFY)) {
            allFunctions.add(infoManagerEntry)
        }
        // Both business type lookups run once and feed the deposit and withdraw blocks below; each
        // future or option entry also needs the matching deposit or withdraw feature.
        val hasFutureBusiness =
            SingleManager.getUserInfo().containBusinessTypeInList("400")
        val hasOptionBusiness =
            SingleManager.getUserInfo().containBusinessTypeInList("300")
        if (isAllFeaturesEnabled(TradeFeature.DEPOSIT_ICON)) {
            if (hasFutureBusiness) {
                allFunctions.add(futureDepositEntry)
            }
            if (hasOptionBusiness) {
                allFunctions.add(optionDepositEntry)
            }
        }

        if (isAllFeaturesEnabled(TradeFeature.WITHDRAW_ICON)) {
            if (hasFutureBusiness) {
                allFunctions.add(futureWithdrawEntry)
            }
            if (hasOptionBusiness) {
                allFunctions.add(optionWithdrawEntry)
            }
        }
        if (isAllFeaturesEnabled(TradeFeature.RISK_ASSESSMENT)) {
            allFunctions.add(riskAssessmentEntry)
        }

        if (isAllFeaturesEnabled(TradeFeature.ACCOUNT_UNFREEZE)) {
            allFunctions.add(dormantUnlockEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.COMPANY_RIGHTS_ISSUES)) {
            allFunctions.add(rightsIssueEntry)
        }
        if (isAllFeaturesEnabled(TradeFeature.COMPANY_STOCK_DIVIDEND)) {
            allFunctions.add(stockSelectionEntry)
        }

        // Order history is added only when the CAITONG code check holds, and it always goes last.
        if (AccountTypeConfig.CAITONG.code == 50) {
            allFunctions.add(orderHistoryEntry)
        }

        return allFunctions
    }

    /**
     * Key for the saved home order map, derived by EncryptedPrefs.appendUserSuffix from a fixed
     * base name.
     */
    private fun buildHomeKey(): String = EncryptedPrefs.appendUserSuffix("homePageFunctions")

    /**
     * Key for the cached server link list, built the same way as the home key.
     */
    private fun buildMoreKey(): String =
        EncryptedPrefs.appendUserSuffix("moreSystemConfigFunctions")

    /**
     * Reads the itemId-to-position map written by saveHomeOrder. Empty storage and JSON that Gson
     * cannot parse both give null, which mergeSortedFunctions treats as no saved order.
     */
    private fun loadMergeOrderMap(): Map<String, Int>? {
        val storageKey = buildHomeKey()
        val rawCache = storage.getSecureStringOrEmpty(storageKey)
        if (rawCache.isNullOrEmpty()) {
            return null
        }
        return try {
            // The anonymous TypeToken keeps the generic type, so Gson builds a Map<String, Int>
            // instead of a raw map.
            val typeToken = object : TypeToken<Map<String, Int>>() {}
            GsonHolder.getGson().fromJson(rawCache, typeToken.type)
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * Returns the links last saved by saveMoreFunctionsCache, or null when nothing is stored or
     * the JSON fails to parse; refreshMoreFunctions rebuilds the grid from this without a network
     * call.
     */
    private fun loadMoreFunctionsCache(): List<SystemConfigOtherResponse.MoreFunction>? {
        val cacheKey = buildMoreKey()
        val rawCache = storage.getSecureStringOrEmpty(cacheKey)
        if (rawCache.isNullOrEmpty()) {
            return null
        }
        return try {
            val typeToken = object : TypeToken<List<SystemConfigOtherResponse.MoreFunction>>() {}
            GsonHolder.getGson().fromJson(rawCache, typeToken.type)
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * Null or empty input removes the key instead of writing an empty array, so a later load
     * returns null rather than an empty list.
     */
    private fun saveMoreFunctionsCache(entries: List<SystemConfigOtherResponse.MoreFunction>?) {
        val cacheKey = buildMoreKey()
        if (entries.isNullOrEmpty()) {
            storage.removeIfPresent(cacheKey)
            return
        }
        storage.putSecureString(cacheKey, GsonHolder.getGson().toJson(entries))
    }

    /**
     * Synchronized on this instance because refreshMoreFunctions and the loadSystemConfig
     * subscriber can both call it, so each merge-and-post runs as one step. postValue is used
     * because callers may be off the main thread.
     */
    @Synchronized
    private fun postMergedFunctions(
        resetData: Boolean,
        moreItems: List<SystemConfigOtherResponse.MoreFunction>?,
    ) {
        val items = mergeSortedFunctions(resetData, moreItems)
        functionsLiveData.postValue(items)
    }

    // Orders the local and server functions by the saved home order; unsaved items are dropped.
    private fun mergeSortedFunctions(
        resetData: Boolean,
        moreItems: List<SystemConfigOtherResponse.MoreFunction>?,
    ): List<Any> {
        // With no saved order map, the default four-plus-more list from buildHoldFunctions is
        // returned.
        val mergeOrderMap = loadMergeOrderMap()
        if (mergeOrderMap.isNullOrEmpty()) {
            return buildHoldFunctions(resetData)
        }
        // Local entries come first and server links after. Both are ISortFunctionItem, so one list
        // can carry both and be ordered by sortPosition.
        val baseFunctions = buildFunctionList()
        val mergedItems = ArrayList<ISortFunctionItem>(baseFunctions)
        if (!moreItems.isNullOrEmpty()) {
            mergedItems.addAll(moreItems)
        }
        // An itemId missing from the map gives -1, and that item is dropped. Setting sortPosition
        // changes the shared lazy entry or link object, so the value stays on it after this call.
        // Example: map {a=0, c=2} with items a, b, c keeps a at 0 and c at 2 and drops b.
        val result = mergedItems.mapNotNull { item ->
            val index = mergeOrderMap[item.itemId] ?: -1
            if (index <= -1) {
                null
            } else {
                item.sortPosition = index
                item
            }
        }
        // sortedBy is stable, so two items with the same saved index keep their merged order.
        val finalItems = result.sortedBy { it.sortPosition }
        // At most nine saved items are shown. With twelve matches, the first nine by position are
        // kept, and when resetData is set the more entry makes ten.
        if (finalItems.size > 9) {
            val sublist = finalItems.subList(0, 9)
                .asSequence()
                .map { it }
                .toMutableList()
            if (resetData) {
                sublist.add(moreEntry)
            }
            return sublist
        }
        // When every saved itemId is absent from the current items, the default list is returned
        // instead of an empty grid.
        if (result.isEmpty()) {
            return buildHoldFunctions(resetData)
        }
        val finalList = finalItems.map { it }.toMutableList()
        // Only resetData decides whether the more button is appended. The saved map never
        // positions it, because moreEntry is not in the merged list.
        if (resetData) {
            finalList.add(moreEntry)
        }
        return finalList
    }

    /**
     * Runs on the io scheduler from refreshMoreFunctions. It emits true once the grid is posted,
     * or false if loading or merging threw, and completes either way, so the stream never signals
     * an error.
     */
    private fun subscribeMoreFunctions(
        resetData: Boolean,
        emitter: ObservableEmitter<Boolean>,
    ) {
        try {
            val moreItems = loadMoreFunctionsCache()
            postMergedFunctions(resetData, moreItems)
            emitter.onNext(true)
            emitter.onComplete()
        } catch (ignored: Exception) {
            emitter.onNext(false)
            emitter.onComplete()
        }
    }

    /**
     * Rebuilds the grid from the cached server links without a network request; the outcome is
     * only logged.
     */
    fun refreshMoreFunctions(resetData: Boolean) {
        Observable
            .create<Boolean> { emitter ->
                subscribeMoreFunctions(resetData, emitter)
            }.subscribeOn(Schedulers.io())
            .subscribe { result ->
                Logger2.d("NewFunctionModel", "notifyUpdateHomeFunctions result = $result")
            }
    }

    /**
     * Default grid when no saved order applies: the first four entries of buildFunctionList, plus
     * the more button when resetData is true. Example: seven candidates give four items, or five
     * with resetData.
     */
    fun buildHoldFunctions(resetData: Boolean): List<FunctionHeaderItem> {
        val functionsMaxSize = 4
        val result = mutableListOf<FunctionHeaderItem>()
        val allFunctions = buildFunctionList()

        // HK daily margin accounts always get this fixed four-item list, whatever the feature
        // flags, and never the more button.
        if (SingleManager.getUserInfo().currentIsHKDailyMarginAccount()) {
            return listOf(tradeEntry, allOrderEntry, fundsTransferEntry, capitalFlowEntry)
        }

        if (allFunctions.size > functionsMaxSize) {
            val subList = allFunctions.subList(0, functionsMaxSize)
            result += subList
        } else {
            result += allFunctions
        }
        if (resetData) {
            result += moreEntry
        }
        return result
    }

    /**
     * Full candidate list ordered by each entry's sortOrder instead of insertion order, e.g. trade
     * 100, all orders 101, deposit 200, withdraw 201, swap 202.
     */
    fun buildSortedFunctions(): List<FunctionHeaderItem> {
        val resultList = buildFunctionList()
        return resultList.sortedBy { it.sortOrder }
    }

    /**
     * Saves the current arrangement as itemId to index. Entries that are not ISortFunctionItem are
     * filtered out first, so indexes count only sortable items, and a duplicate itemId keeps its
     * last index. Null or empty input deletes the saved order, which sends mergeSortedFunctions
     * back to the default list.
     */
    fun saveHomeOrder(data: List<*>?) {
        val cacheKey = buildHomeKey()
        if (data.isNullOrEmpty()) {
            storage.removeSecure(cacheKey)
            return
        }
        val functions = data.filterIsInstance<ISortFunctionItem>()
        val order = functions
            .mapIndexed { index, item -> item.itemId to index }
            .toMap()
        // A serialization failure is swallowed and leaves any previously saved order in place.
        try {
            val json = GsonHolder.getGson().toJson(order)
            storage.putSecureString(cacheKey, json)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Cancels the pending loadSystemConfig request, if any; a second call does nothing because the
     * field is cleared.
     */
    fun disposeRequest() {
        requestDisposable?.dispose()
        requestDisposable = null
    }

    /**
     * Every entry below is created lazily without synchronization and then reused, so each list
     * build returns the same instances. The more button is appended by the builders rather than
     * listed in buildFunctionList, and it opens MoreActivity with the market at tap time.
     */
    val moreEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.more),
            iconRes = R.drawable.more,
            iconUrl = "",
            sortOrder = 0,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                MoreActivity.start(activity, market, isTaiwan)
            }
        )
    }

    /**
     * Opens the order screen with a blank stock code. The market usoption, in any letter case, is
     * passed as us; every other code is passed unchanged.
     */
    val tradeEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.trade),
            iconRes = R.drawable.ic_trade,
            iconUrl = "",
            sortOrder = 100,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                val newMarket = if (
                    market.equals("usoption", ignoreCase = true)
                ) {
                    "us"
                } else {
                    market
                }
                val newStock = Stock.newStock(
                    newMarket,
                    ""
                )
                TradeOrderActivity.startSimple(activity, newStock)
            }
        )
    }

    /**
     * Maps the market to an account type for the order list filter. The when compares
     * case-sensitively, and sz, sh, hs and any unknown code all get the Hs type. The shared
     * cardTypes list is passed as it stands at tap time.
     */
    val allOrderEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.all_order),
            iconRes = R.drawable.ic_order_record,
            iconUrl = "",
            sortOrder = 101,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                val type = if(isTaiwan) {
                    AccountTypes.getAll()
                } else {
                    when {
                        market == "us" -> AccountTypes.getUs()
                        market == "hk" -> AccountTypes.getHk()
                        market == "usoption" -> AccountTypes.getUsOption()
                        market in listOf("cryptoosl", "cryptohash", "cryptobn") ->
                            AccountTypes.getCrypto()
                        market in listOf("sz", "sh", "hs") -> AccountTypes.getHs()
                        else -> AccountTypes.getHs()
                    }
                }
                AllOrderActivity.launchWithFilters(activity, market, cardTypes, AllOrderActivity.OrderType.ORDER, type, isHistory = false)
            }
        )
    }

    /**
     * Same market mapping and filters as allOrderEntry, but it launches with isHistory set to
     * true.
     */
    val orderHistoryEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.order_history),
            iconRes = R.drawable.ic_history_order_record,
            iconUrl = "",
            sortOrder = 102,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }

                val type = if(isTaiwan) {
                    AccountTypes.getAll()
                } else {
                    when {
                        market == "us" -> AccountTypes.getUs()
                        market == "hk" -> AccountTypes.getHk()
                        market == "usoption" -> AccountTypes.getUsOption()
                        market in listOf("cryptoosl", "cryptohash", "cryptobn") ->
                            AccountTypes.getCrypto()
                        market in listOf("sz", "sh", "hs") -> AccountTypes.getHs()
                        else -> AccountTypes.getHs()
                    }
                }
                AllOrderActivity.launchWithFilters(activity, market, cardTypes, AllOrderActivity.OrderType.ORDER, type, isHistory = true)
            }
        )
    }

    val depositEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.type_deposit),
            iconRes = R.drawable.save_finance,
            iconUrl = "",
            sortOrder = 200,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.type_deposit),
                    ServerUrls.buildApiUrl("/transaction/open-account-sg/deposit.html#/")
                )
            }
        )
    }

    /**
     * Whether this entry shows is decided in buildFunctionList by the exchange feature flag and
     * the margin check.
     */
    val swapEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.type_swap),
            iconRes = R.drawable.exchange,
            iconUrl = "",
            sortOrder = 202,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CurrencyExchangeActivity.launch(activity, market)
            }
        )
    }

    val ipoEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.op_ipo_buy),
            iconRes = R.drawable.ipo,
            iconUrl = "",
            sortOrder = 300,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                NewStockCenterActivity.startDefault(activity)
            }
        )
    }

    /**
     * Opens the capital flow page with the market's currency code; crypto markets also add
     * type=crypto to the query, which is the only difference between the two branches.
     */
    val capitalFlowEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.op_capital_flow),
            iconRes = R.drawable.capital_flow,
            iconUrl = "",
            sortOrder = 204,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                if (MarketTypeChecker.isCryptoMarket(market)) {
                    CommonWebViewActivity.openWithTitle(
                        activity,
                        ResUtils.getString(R.string.op_capital_flow),
                        ServerUrls.buildApiUrl(
                            "/webapp/market/capital-flow.html",
                            KeyValuePair("currencyType", TradeDisplayUtils.getCurrencyCode(market)),
                            KeyValuePair("type", "crypto")
                        )
                    )
                } else {
                    CommonWebViewActivity.openWithTitle(
                        activity,
                        ResUtils.getString(R.string.op_capital_flow),
                        ServerUrls.buildApiUrl(
                            "/webapp/market/capital-flow.html",
                            KeyValuePair("currencyType", TradeDisplayUtils.getCurrencyCode(market))
                        )
                    )
                }
            }
        )
    }

    private val openCnAccountEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.open_cn_account),
            iconRes = R.drawable.icon_open_cn_account, iconUrl = "",
            sortOrder = 499,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.open_cn_account),
                    ServerUrls.buildApiUrl("/webapp/statement/confirm-identity.html")
                )
            }
        )
    }

    /**
     * Spaces in the label become line breaks, so each word sits on its own line in the grid cell;
     * the page title keeps the plain string.
     */
    val endOrderEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.end_order_text).replace(" ", "\n"),
            iconRes = R.drawable.icon_end_order_logo,
            iconUrl = "",
            sortOrder = 400,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                EndOrderActivity.launch(activity)
            }
        )
    }
    /**
     * Opening is left to BrokerageHelper, with the market at tap time.
     */
    val brokerageEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.mine_brokerage).replace(" ", "\n"),
            iconRes = R.drawable.icon_my_commission,
            iconUrl = "",
            sortOrder = 401,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                BrokerageHelper.open(activity, market)
            }
        )
    }

    val addAccountEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.add_trade_account),
            iconRes = R.drawable.icon_add_trade_account,
            iconUrl = "",
            sortOrder = 402,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.add_trade_account),
                    ServerUrls.buildApiUrl("/hqzx/market/additional-account.html#/")
                )
            }
        )
    }

    val bankAccountEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.bank_account),
            iconRes = R.drawable.ic_bank_account,
            iconUrl = "",
            sortOrder = 405,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.bank_account),
                    ServerUrls.buildApiUrl("/acct/transaction/bank-account.html#/")
                )
            }
        )
    }

    val infoManagerEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.info_manager),
            iconRes = R.drawable.icon_info_manager,
            iconUrl = "",
            sortOrder = 407,
            onClickListener = {
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.info_manager),
                    ServerUrls.buildApiUrl("/acct/transaction/customer-info-modify.html#/")
                )
            }
        )
    }

    val shiftInEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.op_shift_in),
            iconRes = R.drawable.conversion_stock,
            iconUrl = "",
            sortOrder = 301,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.op_shift_in),
                    ServerUrls.buildApiUrl("/acct/open-account/conversion.html#")
                )
            }
        )
    }

    val withdrawEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.op_withdraw),
            iconRes = R.drawable.withdraw,
            iconUrl = "",
            sortOrder = 201,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.op_withdraw),
                    ServerUrls.buildApiUrl("/transaction/open-account-sg/withdraw.html#/")
                )
            }
        )
    }
    val professionalInvestorEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.op_pi),
            iconRes = R.drawable.ic_more_pi,
            iconUrl = "",
            sortOrder = 403,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.op_pi),
                    ServerUrls.buildApiUrl("/acct/professional-investor/profession.html#/")
                )
            }
        )
    }

    val riskAssessmentEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.risk_assessment).replace(" ", "\n"),
            iconRes = R.drawable.ic_risk_assessment,
            iconUrl = "",
            sortOrder = 404,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.risk_assessment),
                    ServerUrls.buildApiUrl("/hqzx/market/risk-assessment.html")
                )
            }
        )
    }

    /**
     * Shown by buildFunctionList only with more than one non-crypto account, and by
     * buildHomeFunctions with more than one account of any kind; the HK daily margin list always
     * includes it.
     */
    val fundsTransferEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.funds_transfer),
            iconRes = R.drawable.ic_funds_transfer,
            iconUrl = "",
            sortOrder = 203,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                FundAllocationActivity.start(activity, market)
            }
        )
    }

    val rightsIssueEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.rights_issue_selection),
            iconRes = R.drawable.ic_rights_issue_selection,
            iconUrl = "",
            sortOrder = 501,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.rights_issue_selection),
                    ServerUrls.buildApiUrl("/webapp/hz-stock/action-rights-issues.html")
                )
            }
        )
    }

    val stockSelectionEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.stock_selection),
            iconRes = R.drawable.icon_stock_selection,
            iconUrl = "",
            sortOrder = 502,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.stock_selection),
                    ServerUrls.buildApiUrl("/webapp/hz-stock/dividend-selection.html#/")
                )
            }
        )
    }

    val dormantUnlockEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.dormant_unlock).replace(" ", "\n"),
            iconRes = R.drawable.ic_unfreeze,
            iconUrl = "",
            sortOrder = 406,
            onClickListener = {
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.dormant_unlock),
                    ServerUrls.buildApiUrl("/webapp/account/unlock-frozen.html#/")
                )
            }
        )
    }

    /**
     * The fund account is looked up by business type 400 when tapped, not when the entry is built;
     * the option entries use business type 300 the same way.
     */
    val futureDepositEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.future_deposit),
            iconRes = R.drawable.ic_future_deposit,
            iconUrl = "",
            sortOrder = 205,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.future_deposit),
                    ServerUrls.buildApiUrl(
                        "/transaction/open-account-sg/deposit.html#/",
                        KeyValuePair.create("accountBusinessType", "400"),
                        KeyValuePair.create("fundAccount", SingleManager.getUserInfo().findFundAccountByBusinessType(
                            "400"
                        ))
                    )
                )
            }
        )
    }

    val futureWithdrawEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.future_withdraw),
            iconRes = R.drawable.ic_future_withdraw,
            iconUrl = "",
            sortOrder = 206,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.future_withdraw),
                    ServerUrls.buildApiUrl(
                        "/transaction/open-account-sg/withdraw.html#/",
                        KeyValuePair.create("accountBusinessType", "400"),
                        KeyValuePair.create("fundAccount", SingleManager.getUserInfo().findFundAccountByBusinessType(
                            "400"
                        ))
                    )
                )
            }
        )
    }

    val optionDepositEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.option_deposit),
            iconRes = R.drawable.ic_option_deposit,
            iconUrl = "",
            sortOrder = 207,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.option_deposit),
                    ServerUrls.buildApiUrl(
                        "/transaction/open-account-sg/deposit.html#/",
                        KeyValuePair.create("accountBusinessType", "300"),
                        KeyValuePair.create("fundAccount", SingleManager.getUserInfo().findFundAccountByBusinessType(
                            "300"
                        ))
                    )
                )
            }
        )
    }
    val optionWithdrawEntry by lazy(LazyThreadSafetyMode.NONE) {
        FunctionHeaderItem(
            text = ResUtils.getString(R.string.option_withdraw),
            iconRes = R.drawable.ic_option_withdraw,
            iconUrl = "",
            sortOrder = 208,
            onClickListener = {
                if (isBusy) {
                    return@FunctionHeaderItem
                }
                CommonWebViewActivity.openWithTitle(
                    activity,
                    ResUtils.getString(R.string.option_withdraw),
                    ServerUrls.buildApiUrl(
                        "/transaction/open-account-sg/withdraw.html#/",
                        KeyValuePair.create("accountBusinessType", "300"),
                        KeyValuePair.create("fundAccount", SingleManager.getUserInfo().findFundAccountByBusinessType(
                            "300"
                        ))
                    )
                )
            }
        )
    }

    /**
     * Cancels any earlier request, then fetches server config, keeps the visible links of the
     * parsed more section, caches them, and posts both the merged grid and the section rows.
     * refresh is passed on as resetData, so it controls the more button. Unsuccessful responses
     * are filtered out and post nothing, leaving both LiveData values as they were.
     */
    fun loadSystemConfig(refresh: Boolean) {
        disposeRequest()
        requestDisposable = configLoader.requestSystemConfigOther("GNPZ")
            .filter { response ->
                response.isSuccess
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                val moreFunction = response.data.firstOrNull()?.parseMoreFunctionSection()
                if (moreFunction?.isShow == true) {
                    val resultItems = ArrayList<Any?>()
                    val moreItems = mutableListOf<SystemConfigOtherResponse.MoreFunction>()
                    // A null linkList leaves moreItems empty, so the cache key is removed and the
                    // grid merges local entries only.
                    moreFunction.linkList?.filter {
                        it.isShow
                    }?.let { resultList ->
                        moreItems.addAll(resultList)
                    }
                    // The cache is written before the grid is posted, so a later
                    // refreshMoreFunctions sees the same links.
                    saveMoreFunctionsCache(moreItems)
                    postMergedFunctions(refresh, moreItems)
                    // With no visible links, an empty list is posted here, unlike the null posted
                    // when the section is hidden.
                    if (moreItems.isNotEmpty()) {
                        resultItems.add(moreFunction.sectionName)
                        resultItems.addAll(moreItems)
                    }
                    sectionLiveData.postValue(resultItems)
                } else {
                    // A hidden section clears the cache, so refreshMoreFunctions no longer adds
                    // the earlier links.
                    saveMoreFunctionsCache(null)
                    postMergedFunctions(refresh, null)
                    sectionLiveData.postValue(null)
                }
            }, {
            })
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. A null context starts nothing, and
     * exceptions from parsing or starting, such as no matching activity, are caught and printed.
     */
    fun openUrl(context: Context?, url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the given URL as the r query parameter of the auth-link page and opens it in the
     * in-app web view with an empty title.
     */
    fun openAuthLink(context: Context?, url: String?) {
        if (context == null) {
            return
        }
        CommonWebViewActivity.openWithTitle(
            context,
            "",
            ServerUrls.buildApiUrl(
                "/hqzx/redirect/auth-link.html",
                KeyValuePair("r", url)
            )
        )
    }

    // Picks the market from the assets when there is no HKD stock asset, then refreshes the card types.
    fun applyAssets(response: AssetsResponse?) {
        // A null response changes neither market nor cardTypes.
        if (response == null) {
            return
        }
        val hkStockDetail =
            response.assetKindDetailList?.find {
                // Finding an HKD asset of kind 2 skips the market choice entirely and leaves
                // market as it was; cardTypes is still replaced below.
                it.assetKind == 2 && it.currency == "HKD"
            }
        if (hkStockDetail == null) {
            // find returns the first match in list order, so the first asset of kind 2, 3 or 4
            // decides. Example: [{kind 3, USD}, {kind 2, CNY}] sets usoption, while [{kind 2,
            // SGD}] matches no currency branch and leaves market unchanged.
            val marketTagFind =
                response.assetKindDetailList?.find {
                    arrayOf(2, 3, 4).contains(it.assetKind)
                }
            val marketCurrency = marketTagFind?.currency
            if (marketTagFind != null) {
                when (marketCurrency) {
                    "USD" -> {
                        val assetKind = marketTagFind.assetKind
                        this.market = when (assetKind) {
                            3 -> {
                                "usoption"
                            }

                            4 -> {
                                "cryptoosl"
                            }

                            else -> {
                                "us"
                            }
                        }
                    }

                    "HKD" -> {
                        this.market = "hk"
                    }

                    "CNY" -> {
                        this.market = "hs"
                    }
                }
            }
        }

        // Cleared in place because the list is shared through the companion. A null
        // holdAssetRespVOS falls back to the single AccountTypes.getAll type; an empty one leaves
        // cardTypes empty.
        cardTypes.clear()
        val newCardTypes =
            response.holdAssetRespVOS?.map { it.appCardType }
                ?: listOf(AccountTypes.getAll().type)
        cardTypes.addAll(newCardTypes)
    }

    companion object {
        /**
         * Shared by every instance and read by the order entries at tap time; the first instance
         * built seeds it, and applyAssets replaces its contents.
         */
        private var cardTypes = mutableListOf<Int>()
    }
}
