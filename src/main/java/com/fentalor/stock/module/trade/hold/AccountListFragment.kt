/*
 * Shows the user's enabled asset accounts as cards in a list, each card with its totals, profit
 * figures and a tab panel of holdings and today's orders. Rows are rebuilt whenever the shared
 * view model publishes a new assets response, and masking follows the view model's hide flag. The
 * enabled account types are computed before the assets observer is registered, and again on each
 * user event. Taps on a card's share icon, asset area or today-orders link open a dialog,
 * navigate, or ask the view model to query orders.
 */
package com.fentalor.stock.module.trade.hold

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import account.AccountTypeConfig
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentAccountListBinding
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.module.share.hold.ShareHoldMarketDialog
import com.fentalor.stock.module.trade.api.response.AssetsResponse
import com.fentalor.stock.module.trade.hold.model.AccountTypes
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel
import com.fentalor.stock.module.trade.hold.view.MarginHoldAndTodayOrderLayout
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.MoneyTextView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.RxObserver
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import app.util.CommonUtils
import injector.ViewHolder
import com.fentalor.stock.bean.KeyValuePair
import app.startup.SchemeUriRouter
import java.math.BigDecimal
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AccountListFragment : BaseBindFragment<FragmentAccountListBinding>() {
    private var initialized: Boolean = false
    /**
     * The view model belongs to the parent fragment when that parent is a CryptoAssetFragment or
     * MultiAssetFragment, and to the hosting activity otherwise, so this list observes the same
     * assets its container loads.
     */
    val viewModel: MultiAssetViewModel by lazy {
        val fragment = parentFragment
        when (fragment) {
            is CryptoAssetFragment -> {
                ViewModelProvider(fragment)[MultiAssetViewModel::class.java]
            }

            is MultiAssetFragment -> {
                ViewModelProvider(fragment)[MultiAssetViewModel::class.java]
            }

            else -> {
                ViewModelProvider(mActivity as BaseActivity)[MultiAssetViewModel::class.java]
            }
        }
    }
    val items = mutableListOf<Any>()
    /**
     * AssetAccount is registered before Any, so account rows get the margin_account layout and the
     * bare trailing item gets the place_holder layout. Creating the adapter attaches it to the
     * recycler view.
     */
    val adapter: SlimAdapter by lazy {

        SlimAdapter.create()
            .register(R.layout.margin_account, AssetAccount::class.java) { data, vh ->

                bindItem(vh, data)
            }.register(R.layout.place_holder, Any::class.java) { data, vh ->
                bindPlaceholder(vh, data)
            }
            .attachTo(mViewBinding.recyclerView)
            .setData(items)
    }

    private var masked = false
    /**
     * Rebinds every row so colours resolved through ResUtils pick up the new skin.
     */
    override fun onSkinChanged(isChange: Boolean) {
        adapter.notifyDataSetChanged()
    }

    lateinit var validAccountType: IntArray
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the assets observer is added, because updateItems reads
        // validAccountType and the lateinit would throw if it were unset.
        validAccountType = filterEnableAccountType()
        initialized = false
        if (mViewBinding.recyclerView.layoutManager == null) {
            mViewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
        // Touching the lazy adapter here creates it and attaches it to the recycler view before
        // any data arrives.
        adapter.notifyDataSetChanged()
        viewModel.assets.observe(viewLifecycleOwner) {

            updateItems(it)
        }

        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxObserver<UserManager.UserEvent>() {
            override fun onNext(t: UserManager.UserEvent) {
                super.onNext(t)
                // Only the filter is refreshed here; rows already shown keep their types until the
                // next assets update calls updateItems.
                validAccountType = filterEnableAccountType()

            }
        })
    }

    /**
     * Keeps only the account types whose type code the feature strategy accepts, as a plain
     * IntArray of those codes.
     */
    private fun filterEnableAccountType(): IntArray {
        return AccountTypes.getAllTypes()
            .filter { SingleManager.getFeatureStrategy().isFeatureCode(it.type) }
            .map { it.type }
            .toIntArray()
    }

    private fun updateItems(it: AssetsResponse?) {

        masked = viewModel.hideAssets.value ?: false
        items.clear()
        // Each hold whose appCardType is enabled is matched to the AccountTypes entry with the
        // same type, and the hold becomes that entry's assetDetail. Holds with no matching entry
        // are dropped by filterNotNull. For example, three holds, one of a disabled type, give two
        // cards.
        val models = it?.holdAssetRespVOS?.filter { accountType -> validAccountType.contains(accountType.appCardType) }
            ?.map { hold ->

                AccountTypes.getAllTypes().find { accountType ->
                    accountType.type == hold.appCardType
                }?.apply {
                    this.assetDetail = hold
                }
            }?.filterNotNull()
        if (models != null) {
            items.addAll(models)
            // A trailing placeholder row is appended only when the response and its hold list are
            // non-null, so a null response leaves the list empty.
            items += Any()

        }
        if (mViewBinding != null) {

        adapter.notifyDataSetChanged()
        }
    }

    private fun bindItem(vh: ViewHolder<*>, data: AssetAccount) {
        val holdModel = data.assetDetail
        bindAccountCard(vh, data)
        // These checks compare the row against the AccountTypes singletons' getters, and
        // onAssetsClick branches on them.
        val isFund = data == AccountTypes.getFund()
        val isBond = data == AccountTypes.getBond()
        val isBStock = data == AccountTypes.getBStock()
        val isOther = data == AccountTypes.getOther()
        vh.setOnClickListener(R.id.ivShare) {
            showShareDialog(data)
        }
        vh.setOnClickListener(R.id.v_assets_info) {
            onAssetsClick(isFund, isBond, isBStock, isOther, data)
        }
        val holdAndTodayOrderLayout =
            vh.getView(R.id.layout_hold_today) as MarginHoldAndTodayOrderLayout
        // The holdings panel is hidden only when both holdInfos and todayOrders are null or empty.
        val empty = (data.assetDetail?.holdInfos.isNullOrEmpty() && data.assetDetail?.todayOrders.isNullOrEmpty())
        holdAndTodayOrderLayout.visibility = if (empty) View.GONE else View.VISIBLE
        // The listener is cleared before rebinding. Otherwise selectTab on a recycled view could
        // fire the previous row's listener and write this tab index into another account.
        holdAndTodayOrderLayout.setOnTabSelectListener(null)
        if (holdAndTodayOrderLayout.visibility == View.VISIBLE) {
            // Card types in the fixed list always bind values. Any other type follows the
            // initialized flag, which onViewCreated resets to false.
            val isBindValue = if (data.assetDetail?.appCardType in arrayOf(61, 60, 41, 999)) {

                true
            } else {
                initialized
            }
            holdAndTodayOrderLayout.bindData(data, masked, isBindValue)
            holdAndTodayOrderLayout.setClickCallBack {
                openTodayOrders(data)
            }
            // Restores the tab this account last showed, then records later tab changes back onto
            // the same AssetAccount.
            holdAndTodayOrderLayout.selectTab(data.tabIndexLocal)
            holdAndTodayOrderLayout.setOnTabSelectListener {
                data.tabIndexLocal = it
            }
        }
    }

    private fun Any.showShareDialog(data: AssetAccount) {

        val dialog = ShareHoldMarketDialog()
        dialog.bindHoldModel(data)
        dialog.showWith(childFragmentManager)
    }

    //点击我的资产区域
    private fun Any.onAssetsClick(
        isFund: Boolean,
        isBond: Boolean,
        isBStock: Boolean,
        isOther: Boolean,
        data: AssetAccount
    ) {
        // Fund cards open the main screen's fund tab when TRADE_FUND is enabled. When the constant
        // comparison holds and the feature is off, a fund web page opens instead. Otherwise the
        // tap does nothing.
        if (isFund) {
            if (50 == AccountTypeConfig.HUAYING.code) {
                if (isAllFeaturesEnabled(TradeFeature.TRADE_FUND)) {
                    val intent = Intent(requireContext(), MainActivity::class.java)

                    intent.data = SchemeUriRouter.buildUri(
                        "/main",
                        KeyValuePair("tag", "fund")
                    )
                    startActivity(intent)
                } else {
                    CommonWebViewActivity.openWithTitle(
                        requireContext(),
                        "",
                        ServerUrls.buildApiUrl("/hqzx/market/fund.html")
                    )
                }
            } else {
                if (isAllFeaturesEnabled(TradeFeature.TRADE_FUND)) {
                    val intent = Intent(requireContext(), MainActivity::class.java)

                    intent.data = SchemeUriRouter.buildUri(
                        "/main",
                        KeyValuePair("tag", "fund")
                    )
                    startActivity(intent)
                }
            }
        } else if (isBond || isBStock || isOther) {

        } else {
            // Every remaining card type opens the account screen for its market.
            AccountActivity.start(mActivity, data.market)
        }
    }

    //点击当日委托
    private fun openTodayOrders(it: AssetAccount) {
        // Maps the card's market to a today-orders key. For example, "usoption" gives
        // "key_today_us_option". Any market not listed, including an empty one, falls through to
        // "key_today_hs".
        when (it.market) {
            "hk" -> {
                viewModel.queryTodayOrders(it.market, "key_today_hk")
            }

            "us" -> {
                viewModel.queryTodayOrders(it.market, "key_today_us")
            }

            "usoption" -> {
                viewModel.queryTodayOrders(it.market, "key_today_us_option")
            }

            "cryptoosl" -> {
                viewModel.queryTodayOrders(it.market, "key_today_crypto")
            }

            else -> {
                viewModel.queryTodayOrders(it.market, "key_today_hs")
            }

        }
    }

    private fun bindPlaceholder(vh: ViewHolder<*>, data: Any) {

    }

    private fun bindAccountCard(vh: ViewHolder<*>, data: AssetAccount) {
        val holdModel = data.assetDetail
        // Nothing is bound when the card has no assetDetail.
        if (holdModel != null) {
            vh.setImageRes(R.id.account_type_iv, data.icon)
            vh.setText(R.id.account_name_tv, data.title)
            (vh.getView(R.id.total_asset_tv) as MoneyTextView).text = if (masked) {
                "***"
            } else {
                // When not masked, a null assetLocal is shown as "--".
                holdModel.assetLocal ?: "--"

            }

            (vh.getView(R.id.total_asset_tv) as MoneyTextView)
                .setTextColor(ResUtils.getAppColor(if (masked) R.color.dark_third_text_color else R.color.dark_default_text_color))

            val pnlTv = vh.getView(R.id.hold_profit_tv) as TextView
            val dayTv = vh.getView(R.id.today_profit_tv) as TextView
            val pnlValue = holdModel.totalHoldingBalanceLocal
            if (pnlValue != null) {
                val decimal = BigDecimal(pnlValue)
                // compareTo is used rather than equals because BigDecimal.equals also compares
                // scale, so 0.00 would not equal ZERO. Zero and masked values both get the flat
                // colour.
                if (decimal.compareTo(BigDecimal.ZERO) == 0 || masked) {
                    pnlTv.setTextColor(ResUtils.getAppColor(R.color.flat))
                } else {
                    YxUtils.setPriceTextColor(decimal.toDouble(), pnlTv)
                }
                pnlTv.text = if (masked) {
                    "***"
                } else {
                    // A "+" is added only for positive values. Zero and negative values get no
                    // added prefix.
                    val prefix = if (decimal > BigDecimal.ZERO) "+" else ""
                    "$prefix${CommonUtils.formatNumber(2, decimal.toDouble())}"
                }

            } else {
                pnlTv.setTextColor(ResUtils.getAppColor(R.color.flat))
                pnlTv.text = "--"
            }
            val tableLayout = vh.getView(R.id.layout_profit) as TableLayout
            val dayPnl = holdModel.totalTodayProfitLocal
            // Column 0 is collapsed when today's profit is not shown for this account type. Both
            // other branches un-collapse it, because a recycled row may still carry a collapsed
            // column from another card.
            if (!data.showTodayProfit) {
                tableLayout.setColumnCollapsed(0, true)
            } else if (dayPnl != null) {
                tableLayout.setColumnCollapsed(0, false)
                val decimal = BigDecimal(dayPnl)
                if (decimal.compareTo(BigDecimal.ZERO) == 0 || masked) {
                    dayTv.setTextColor(ResUtils.getAppColor(R.color.flat))
                } else {
                    YxUtils.setPriceTextColor(decimal.toDouble(), dayTv)
                }
                dayTv.text = if (masked) {
                    "***"
                } else {
                    val prefix = if (decimal > BigDecimal.ZERO) "+" else ""
                    "$prefix${CommonUtils.formatNumber(2, decimal.toDouble())}"

                }
            } else {
                // A null today-profit value still shows the column, with "--" in the flat colour.
                tableLayout.setColumnCollapsed(0, false)
                dayTv.setTextColor(ResUtils.getAppColor(R.color.flat))
                dayTv.text = "--"
            }
        }

    }


}
