/*
 * Hosts an option chain screen for one stock: a horizontal strip of maturity dates, a tab bar for
 * all, call and put, and a child fragment for the chosen tab. loadOptionDates queries the dates
 * for the view model's optionRelatedStock, expands and stores them, then writes the chosen date
 * and period type into the view model's LiveData, which the date strip reads to mark the selected
 * item. The settings popup writes the chain style and length to the view model and to PrefsHolder,
 * and a change of style rebuilds the three child fragments through the optionChainStyle observer.
 * onResume and user events gate loading on login and on bit 2 of the user's extendStatus.
 * createFragments must run before switchStrangleFragment because fragments is lateinit, and
 * initRecyclerView must run before any date result arrives because the result handler uses
 * mAdapter.
 */
package com.fentalor.stock.module.option.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature2.TradeFeature
import com.trello.rxlifecycle4.android.FragmentEvent
import app.quote.isUsOptionUpgradable
import app.util.PrefsHolder
import app.util.UiUtil
import popup.ConditionPopup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FagmentOptionChainContainerBinding
import com.fentalor.stock.module.option.OptionChainUtils
import com.fentalor.stock.module.option.OptionChainViewModel
import com.fentalor.stock.module.option.view.OptionChainTabLayout
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.response.OptionDateResponse
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse
import draw.DensityUtils
import observer.ResponseObserver
import com.yx.basic.common.UserManager.UserEvent
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import viewmodel.IOptionViewModel

class OptionChainContainerFragment : BaseBindFragment<FagmentOptionChainContainerBinding>() {
    companion object {
        /**
         * Only three keys are copied from data. With data null, option_type is 0, which opens the
         * all tab, and target_maturity_date is 0, which makes the first date the selected one.
         */
        fun newInstance(activityMode: Boolean, fromTrade: Int, data: Bundle? = null): OptionChainContainerFragment {
            val args = Bundle().apply {
                putBoolean("KEY_MODE_ACTIVITY", activityMode)
                putInt("from_trade", fromTrade)
                data?.let {
                    putInt("option_type", it.getInt("option_type", 0))
                    putLong("target_maturity_date", it.getLong("target_maturity_date", 0L))
                    putBoolean("is_period", it.getBoolean("is_period"))
                }
            }
            return OptionChainContainerFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Holds the subscription of the latest date query, so dispose() can cancel it before a new
     * query starts.
     */
    private var disposable: Disposable? = null

    /**
     * The same list instance is handed to the adapter through updateData, so clearing and
     * refilling it and then calling notifyDataSetChanged updates the strip. An empty list means no
     * dates are loaded yet, and onResume and user events use that to decide whether to load again.
     */
    private val dates = arrayListOf<OptionDateResponse.OptionDateBean>()
    private lateinit var mAdapter: SlimAdapter

    /**
     * Read once on first access. The popup maps 0, 10, 20 and 40 to rows 0 to 3, and any other
     * value to row 0.
     */
    private val pageCount by lazy { PrefsHolder.getInstance().getInt("key_option_chain_page_count", 0) }
    /**
     * With no arguments the fragment counts as activity mode.
     */
    private val isActivityMode by lazy { arguments?.getBoolean("KEY_MODE_ACTIVITY") ?: true }
    private val targetMaturityDate by lazy { arguments?.getLong("target_maturity_date", 0L) ?: 0L }
    private val isPeriod by lazy { arguments?.getBoolean("is_period", false) ?: false }
    private val optionType by lazy { arguments?.getInt("option_type", 0) ?: 0 }
    private val fromTrade by lazy { arguments?.getInt("from_trade") ?: 0 }

    override fun getBundleData() {
        super.getBundleData()
        val isEnableStraddle = SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTION_STOCK_OP_LIST)
        // With the feature off, style is forced to 0 even if a 1 was saved, because the popup then
        // offers no row for style 1.
        style = if (isEnableStraddle) PrefsHolder.getInstance().getInt("key_option_chain_style", 0) else 0
    }

    // settings popup with two columns: chain type and chain amount
    private val settingsPopup by lazy(LazyThreadSafetyMode.NONE) {
        object : ConditionPopup(mActivity, 2, this@OptionChainContainerFragment::onConditionSelected) {
            override fun initCheckedStates(checkeds: IntArray, count: Int) {
                checkeds[0] = when (this@OptionChainContainerFragment.style) {
                    0 -> 0
                    1 -> 1
                    else -> 0
                }
                // With the two columns of this popup, count - 1 is index 1, the amount column. For
                // example, a pageCount of 20 checks row 2.
                checkeds[count - 1] = when (this@OptionChainContainerFragment.pageCount) {
                    0 -> 0
                    10 -> 1
                    20 -> 2
                    40 -> 3
                    else -> 0
                }
            }

            /**
             * Titles are copied by index, so the popup must ask for no more titles than items
             * holds, two.
             */
            override fun initTitles(titles: Array<String>, count: Int) {
                val items = arrayOf(
                    ResUtils.getAppString(R.string.chain_type),
                    ResUtils.getAppString(R.string.chain_amount)
                )
                for (i in titles.indices) {
                    titles[i] = items[i]
                }
            }

            override fun initOptionLists(conditions: Array<ArrayList<Pair<Int?, String>>>, count: Int) {
                val isEnableStraddle =
                    SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTION_STOCK_OP_LIST)
                // Row 0 of the type column is always value 0. Value 1 is added only under the same
                // feature check that getBundleData uses.
                conditions[0].add(Pair(0, ResUtils.getAppString(R.string.chain_type_straddle)))
                if (isEnableStraddle) {
                    conditions[0].add(Pair(1, ResUtils.getAppString(R.string.chain_type_list)))
                }
                // Each value is a row count, and 0 stands for showing all rows.
                conditions[1].addAll(
                    listOf(
                        Pair(0, ResUtils.getAppString(R.string.all)),
                        Pair(10, ResUtils.getAppString(R.string.chain_amount_10)),
                        Pair(20, ResUtils.getAppString(R.string.chain_amount_20)),
                        Pair(40, ResUtils.getAppString(R.string.chain_amount_40))
                    )
                )
            }
        }
    }

    /**
     * The list holds one selected pair per column: index 0 is the style and index 1 the amount.
     * The style reaches the LiveData only when it changes, so picking the current style does not
     * rebuild the children through the style observer. The length is posted every time and saved
     * as given, or as 10 when it is null. Picking the "40" row stores 40.
     */
    fun onConditionSelected(condition: List<Pair<Int?, String>>) {
        val style = condition[0].first ?: 0
        if (style != this.style) {
            this.style = style
            viewModel.optionChainStyle.value = style
            PrefsHolder.getInstance().putInt("key_option_chain_style", style)
        }

        viewModel.optionChainLen.value = condition[1].first
        PrefsHolder.getInstance().putInt("key_option_chain_page_count", condition[1].first ?: 10)
    }

    fun dispose() {
        // Only a subscription that is still live is disposed.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    /**
     * Activity mode shares the activity's OptionChainViewModel. Otherwise the parent fragment's
     * StockDetailViewModel is used, so a parent fragment must exist.
     */
    private val viewModel: IOptionViewModel by lazy {
        if (isActivityMode) {
            ViewModelProvider(mActivity as ViewModelStoreOwner).get(OptionChainViewModel::class.java)
        } else {
            ViewModelProvider(parentFragment as ViewModelStoreOwner).get(StockDetailViewModel::class.java)
        }
    }

    /**
     * Style 0 uses the T and call/put fragments, and style 1 the list fragments. selectedType is
     * the index into fragments.
     */
    private var style = 0
    private var selectedType = 0
    private lateinit var fragments: Array<Fragment>

    override fun onResume() {
        // If the user is logged in but lacks the permission bit, the permission layout is shown
        // and nothing loads. Otherwise the upgrade state may be shown. If not, the dates load when
        // none are held, or else the strip rebinds so its highlight follows a selection that may
        // have changed in the shared view model. A logged-out user reaches checkPermissionAndLoad,
        // which shows the error state.
        super.onResume()
        if (SingleManager.getUserInfo().isLogin && !getOptionPermission()) {
            mViewBinding.stateView.showContent()
            mViewBinding.permissionLayout.visibility = View.VISIBLE
            mViewBinding.contentLayout.visibility = View.GONE
            mViewBinding.statementView.setOnClickListener {
                openQuoteStatement(it)
            }
            return
        }
        mViewBinding.contentLayout.visibility = View.VISIBLE
        mViewBinding.permissionLayout.visibility = View.GONE
        if (isAllowDrawPage()) {
            mViewBinding.stateView.showUpgrade()
            return
        }
        if (dates.isEmpty()) {
            checkPermissionAndLoad()
        } else {
            mViewBinding.stateView.showContent()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before switchStrangleFragment, which reads the lateinit fragments.
        createFragments(style)
        initRecyclerView()
        // Both refresh buttons of the state view get the same background, 11 dp horizontal padding
        // and centred text.
        val etText = mViewBinding.stateView.errorRefreshView
        etText.background = ResUtils.getAppDrawable(R.drawable.shape_btn_option)
        val padding = UiUtil.dpToPx(11f)
        val paddingTop = 0
        val paddingRight = UiUtil.dpToPx(11f)
        val paddingBottom = 0
        etText.setPadding(padding, paddingTop, paddingRight, paddingBottom)
        etText.gravity = Gravity.CENTER
        val timeoutRefreshView = mViewBinding.stateView.timeoutRefreshView
        timeoutRefreshView.background = ResUtils.getAppDrawable(R.drawable.shape_btn_option)
        val timeoutPadding = UiUtil.dpToPx(11f)
        val timeoutPaddingTop = 0
        val timeoutPaddingRight = UiUtil.dpToPx(11f)
        val timeoutPaddingBottom = 0
        timeoutRefreshView.setPadding(timeoutPadding, timeoutPaddingTop, timeoutPaddingRight, timeoutPaddingBottom)
        timeoutRefreshView.gravity = Gravity.CENTER
        mViewBinding.stateView.setFillViewport(true)
        mViewBinding.stateView.setStateHeight(-1)
        mViewBinding.stateView.setOnReloadListener {
            onReloadClicked()
        }

        val chainTab = mViewBinding.chainTab
        // optionType 1 opens calls, 2 puts, and anything else all. The type's value() is used as
        // the index into fragments. A value outside 0..2 makes switchStrangleFragment return
        // without a change.
        val defaultType = when (optionType) {
            1 -> OptionChainTabLayout.Type.CALL_UP
            2 -> OptionChainTabLayout.Type.PUT_DOWN
            else -> OptionChainTabLayout.Type.ALL_TYPE
        }
        selectedType = defaultType.value()
        chainTab.setDefaultSelectedType(defaultType)
        chainTab.setMListener(object : OptionChainTabLayout.Listener {
            override fun onTypeSelected(type: OptionChainTabLayout.Type) {
                // The settings tab opens the popup at 270 dp and leaves selectedType unchanged.
                if (type === OptionChainTabLayout.Type.CHAIN_SETTINGS) {
                    settingsPopup.showWithHeight(UiUtil.dpToPx(270f))
                } else {
                    selectedType = type.value()
                    switchStrangleFragment()
                }
            }
        })
        // removeAll drops any child fragments the fragment manager restored, so only the freshly
        // created instance stays attached.
        switchStrangleFragment(true)
        // LiveData hands a value it already holds to a new observer once the view starts. In that
        // case the children are rebuilt and swapped in once more.
        viewModel.optionChainStyle.observe(viewLifecycleOwner, Observer {
            createFragments(it)
            switchStrangleFragment(true)
        })
        viewModel.marginBottom.observe(viewLifecycleOwner, Observer {
            // The margin is applied only when the fragment is embedded in a parent fragment.
            if (!isActivityMode) {
                ViewUtils.setMarginBottom(mViewBinding.chainTab, it)
            }
        })
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserEvent::class.java)
            .subscribe {
                // On a user event the embedded screen shows the upgrade state when both conditions
                // hold and the user has bit 2. Otherwise it loads the dates only if none are held.
                val isUsoPermission =
                    (SingleManager.getUserInfo().extendStatus and 2) == 2
                if (isUsOptionUpgradable() && !isActivityMode && isUsoPermission) {
                    mViewBinding.stateView.showUpgrade()
                } else if (dates.isEmpty()) {
                    checkPermissionAndLoad()
                }
            }
    }

    private fun initRecyclerView() {
        mViewBinding.dateRecyclerView.layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Puts an 8 dp gap after every item except the last. dates.size is read at layout time, so
        // the rule follows the current list.
        mViewBinding.dateRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position != dates.size - 1)
                    outRect.right = UiUtil.dpToPx(8f)
            }
        })
        // An item counts as selected only when both its date and its period type match the view
        // model, because a weekly copy shares its date with its source entry.
        mAdapter = SlimAdapter.create()
            .register(R.layout.item_option_chain_date, OptionDateResponse.OptionDateBean::class.java) { item, holder ->
                holder.itemView.isSelected =
                    item.maturityDate == viewModel.maturityDateLiveData.value &&
                    item.maturityPeriodType == viewModel.maturityPeriodTypeLiveData.value
                val contentView = holder.getView(R.id.tv_content) as TextView
                contentView.text = OptionChainUtils.getDateLabel(item)
                // Period type 1 gets a 15 dp week icon. Other types clear their drawables, because
                // holders are reused across items.
                if (item.maturityPeriodType == 1) {
                    ResUtils.setRightDrawableRes(
                        mActivity,
                        contentView,
                        R.drawable.ic_week_option,
                        DensityUtils.dpToPx(15f).toInt(),
                        DensityUtils.dpToPx(15f).toInt()
                    )
                } else {
                    contentView.setCompoundDrawables(null, null, null, null)
                }
                holder.itemView.setOnClickListener {
                    // notifyDataSetChanged only schedules a rebind on a later layout pass, so the
                    // rebind already sees the two values set below.
                    mAdapter.notifyDataSetChanged()
                    viewModel.maturityPeriodTypeLiveData.value = item.maturityPeriodType
                    viewModel.maturityDateLiveData.value = item.maturityDate
                }
            }
            .attachTo(mViewBinding.dateRecyclerView)
            .updateData(dates)
    }

    private fun openQuoteStatement(view: View) {
        UsQuoteStatementActivity.start(requireActivity())
    }

    private fun onReloadClicked() {
        // Tries the steps in order. A logged-out user goes to login. Embedded and upgradable: the
        // permission is refreshed through StockDetailActivity, or the user info is refreshed and
        // the dates are loaded. A quote permission below 2 opens a web page with the usoption
        // market parameter. Otherwise the dates are loaded again.
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(mActivity)
        } else if (isUsOptionUpgradable() && !isActivityMode) {
            val activity = mActivity
            if (activity is StockDetailActivity) {
                activity.refreshQuotePermission(true)
            } else {
                AccountHelper.refreshUserInfoAggregation(
                    activity,
                    true,
                    this.bindToLifecycle()
                ) { loadOptionDates() }
            }
        } else if (SingleManager.getUserInfo().getUSOQuotePermission() < 2) {
            CommonWebViewActivity.openWithTitle(
                context, "",
                ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=usoption"
            )
        } else {
            loadOptionDates()
        }
    }

    private fun switchStrangleFragment(removeAll: Boolean = false) {
        // Every attached child is hidden, or removed when removeAll is set, and then the chosen
        // one is shown or added. The commit runs at once, so isAdded is current on the next call,
        // and it still runs after the state has been saved.
        val composeRef = fragments.getOrNull(selectedType) ?: return
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.forEach {
            if (removeAll) {
                transaction.remove(it)
            } else {
                transaction.hide(it)
            }
        }

        if (composeRef.isAdded) {
            transaction.show(composeRef).commitNowAllowingStateLoss()
        } else {
            transaction.add(R.id.container_option_fragment, composeRef).commitNowAllowingStateLoss()
        }
    }

    // one fragment per tab: all, call, put
    private fun createFragments(style: Int) {
        // Each call makes new instances. Children added earlier are cleared only when a
        // switchStrangleFragment(true) call follows.
        fragments = arrayOf<Fragment>(
            if (style == 0) {
                OptionChainTFragment.newInstance(isActivityMode, fromTrade)
            } else {
                OptionChainAllListFragment.newInstance(isActivityMode, fromTrade)
            },
            if (style == 0) {
                OptionChainCallPutFragment.newInstance(true, isActivityMode, fromTrade)
            } else {
                OptionChainListFragment.newInstance(true, isActivityMode, fromTrade)
            },
            if (style == 0) {
                OptionChainCallPutFragment.newInstance(false, isActivityMode, fromTrade)
            } else {
                OptionChainListFragment.newInstance(false, isActivityMode, fromTrade)
            }
        )
    }

    private fun checkPermissionAndLoad() {
        // Not logged in shows the error state, whose reload button leads to login. Without the
        // permission bit the method returns and leaves the state as it is.
        if (!SingleManager.getUserInfo().isLogin) {
            mViewBinding.stateView.showError()
            return
        }
        if (!getOptionPermission()) {
            return
        }
        // A quote permission below 2 refreshes the user info once and loads either way, so
        // loadOptionDates checks the refreshed values.
        if (SingleManager.getUserInfo().getUSOQuotePermission() < 2) {
            // refresh the user info first, then load whatever the outcome
            AccountHelper.refreshUserInfoOnce(
                context as BaseActivity?,
                object : AccountHelper.ResultCallback {
                    override fun onFailed(code: Int, message: String?) {
                        loadOptionDates()
                    }

                    override fun onSucceeded() {
                        loadOptionDates()
                    }
                })
        } else {
            loadOptionDates()
        }
    }

    fun loadOptionDates() {
        // With the permission bit but a quote permission below 2, the error state is shown instead
        // of querying. A missing stock or an empty id returns without changing the view.
        val isOptionPermission =
            (SingleManager.getUserInfo().getExtendStatus() and 2) == 2
        if (SingleManager.getUserInfo().getUSOQuotePermission() < 2 && isOptionPermission) {
            mViewBinding.stateView.showError()
            return
        }
        val stock = viewModel.optionRelatedStock.value ?: return
        val id = stock.id
        if (TextUtils.isEmpty(id)) {
            return
        }
        // Cancels a query still in flight, so results from two queries never both fill dates.
        dispose()
        // Results are delayed 300 ms and handled on the main thread. The stream is cut at pause,
        // and a cut before dates is filled leaves it empty, so onResume queries again.
        QuoteModelHelper.getHttpLoader().queryOptionDate(stock.market, stock.code)
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.PAUSE))
            .subscribe(object : ResponseObserver<QuoteHttpResponse<OptionDateResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    mViewBinding.stateView.showError()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposable = d
                }

                override fun onNext(value: QuoteHttpResponse<OptionDateResponse>) {
                    super.onNext(value)
                    val response = value.data?.list
                    if (response.isNullOrEmpty()) {
                        // A null or empty list shows the empty state and keeps the previous dates.
                        mViewBinding.stateView.showEmpty()
                    } else {
                        mViewBinding.stateView.showContent()
                        // Example: a response [A type 0, B type 2] gives dates [A type 2, A copy
                        // type 1, B type 2]. The source bean A is changed in place.
                        dates.clear()
                        for (item in response) {
                            dates.add(item)
                            // a type 0 entry becomes type 2 and gets a type 1 copy after it
                            if (item.maturityPeriodType == 0) {
                                item.maturityPeriodType = 2
                                val week = OptionDateResponse.OptionDateBean().apply {
                                    maturityDate = item.maturityDate
                                    maturityPeriodType = 1
                                    remainingTime = item.remainingTime
                                }
                                dates.add(week)
                            }
                        }
                        // A target date is looked for only when one was passed. isPeriod picks the
                        // weekly copy, type 1, and otherwise type 2, so other types never match.
                        // For example, with target T, isPeriod true and dates [T type 2, T type
                        // 1], index 1 is selected and scrolled to. A match returns before the
                        // default below.
                        if (targetMaturityDate != 0L) {
                            for (it in dates.indices) {
                                val i = dates[it]
                                if (i.maturityDate == targetMaturityDate && (isPeriod && i.maturityPeriodType == 1 || !isPeriod && i.maturityPeriodType == 2)) {
                                    viewModel.maturityPeriodTypeLiveData.value = i.maturityPeriodType
                                    viewModel.maturityDateLiveData.value = i.maturityDate
                                    mAdapter.notifyDataSetChanged()
                                    mViewBinding.dateRecyclerView.scrollToPosition(it)
                                    return
                                }
                            }
                        }
                        // With no target or no match, the first source entry is selected. If it
                        // arrived as type 0 it now reads 2, so the selection matches dates[0].
                        viewModel.maturityPeriodTypeLiveData.value = response[0].maturityPeriodType
                        viewModel.maturityDateLiveData.value = response[0].maturityDate
                        mAdapter.notifyDataSetChanged()
                        mViewBinding.dateRecyclerView.scrollToPosition(0)
                    }
                }
            })
    }

    private fun isAllowDrawPage(): Boolean {
        // True only when embedded, upgradable and the user holds bit 2. onResume then shows the
        // upgrade state instead of loading.
        return !isActivityMode &&
                isUsOptionUpgradable() && getOptionPermission()
    }

    private fun getOptionPermission(): Boolean {
        // The permission is the bit with value 2 in extendStatus. The same test is repeated inline
        // in loadOptionDates and in the user event handler.
        val isOptionPermission: Boolean = (SingleManager.getUserInfo().getExtendStatus() and 2) == 2
        return isOptionPermission
    }

}
