/*
 * Header of the holdings page that shows the total asset title and figures and arranges a two-row
 * grid of asset items according to the bound account's market. bindAccount must be called first:
 * it stores the AccountActivity, sets the title, fills the grid rows and registers LiveData
 * observers. The fold flag decides whether the second row (ggj) is shown, and the hide flag swaps
 * every figure for the mask placeholder and is broadcast as a HideAssetsEvent. Each new assets
 * response is written through updateAssetValues, and taps on qns, uke and cdp reach onClick
 * through the layout's own (View) -> Unit implementation.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutNewAssetsBasicBinding
import com.fentalor.stock.module.share.hold.ShareHoldMarketDialog
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.module.trade.hold.model.AssetGridItems
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import event.HideAssetsEvent
import app.util.CommonUtils

/**
 * Header of the holdings page: total asset title and values plus the asset grid,
 * laid out according to the market of the bound account.
 */
class NewAssetsBasicLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), (View) -> Unit {

    /**
     * The init block reads this first, so the layout is inflated into this LinearLayout during
     * construction.
     */
    private val binding: LayoutNewAssetsBasicBinding by lazy {
        LayoutNewAssetsBasicBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Zero width with weight 1 makes the items in a row share its width equally; this one instance
     * is passed to every addView call.
     */
    private val layoutParams = LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        1F
    )

    /**
     * It is only assigned in bindAccount; any click or model access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAccountActivity: AccountActivity

    /**
     * The lazy block runs once, on first use in refreshMarketLayout, so the grid items keep the
     * market of the first bound account.
     */
    private val indexModel: AssetGridItems by lazy {
        AssetGridItems(context, mAccountActivity.market)
    }

    init {
        // Writes the current selected state, and the fold observer sets it to the opposite, so
        // each tap toggles it. Starting unselected, a tap posts false, which selects hho and shows
        // ggj; the next tap posts true, which hides ggj.
        binding.hho.setOnClickListener {
            mAccountActivity.assetsStateModel.foldLiveData.setValue(binding.hho.isSelected)
        }

        // The layout itself is the click callback; invoke forwards each tap to onClick.
        ViewUtils.setOnClick(binding.qns, this@NewAssetsBasicLayout)
        ViewUtils.setOnClick(binding.uke, this@NewAssetsBasicLayout)
        ViewUtils.setOnClick(binding.cdp, this@NewAssetsBasicLayout)
    }

    /**
     * Observes model state to update layout when account data or visibility settings change.
     */
    private fun observeModels() {
        /**
         * 作用于全部
         */
        mAccountActivity.assetsStateModel
            .foldLiveData.observe(mAccountActivity) { amountVisibility: Boolean ->
                binding.hho.setSelected(!amountVisibility)
                // When folded, only the first grid row stays visible.
                binding.ggj.visibility = if (amountVisibility) GONE else VISIBLE

            }

        /**
         * 作用于单独项
         */
        mAccountActivity.assetsStateModel
            .hideLiveData.observe(mAccountActivity) { visible: Boolean ->
                binding.uke.setSelected(visible)
                // Re-renders with the latest assets under the new mask flag, then broadcasts the
                // flag so other listeners mask their amounts too.
                updateAssetValues(mAccountActivity.assetsModel.assetsLiveData.value, visible)
                SingleManager.getRxBus().post(
                    HideAssetsEvent(
                        visible
                    )
                )
            }

        /**
         * 投资组合数据发生了变化
         */
        mAccountActivity.assetsModel.assetsLiveData
            .observe(mAccountActivity) { accountAssetsResponse: AccountAssetsResponse? ->
                val zero =
                    mAccountActivity.assetsStateModel.hideLiveData.getValue()!!
                // The non-null assertion requires hideLiveData to hold a value before the first
                // assets response arrives.
                updateAssetValues(accountAssetsResponse, zero)
            }
    }


    /**
     * 设置UI开关，可以隐藏数据
     */
    private fun updateAssetValues(data: AccountAssetsResponse?, amountHidden: Boolean) {
        // When masked, every figure gets the mask placeholder, whatever data holds.
        if (amountHidden) {
            binding.tj.text= mAccountActivity!!.maskPlaceholder
            binding.qgt.text= mAccountActivity!!.maskPlaceholder
            binding.hpr.text= mAccountActivity!!.maskPlaceholder
            indexModel!!.marketValueItem!!.setValue(mAccountActivity!!.maskPlaceholder)
            indexModel!!.availableCashItem!!.setValue(mAccountActivity!!.maskPlaceholder)
            indexModel!!.frozenCapitalItem!!.setValue(mAccountActivity!!.maskPlaceholder)
            indexModel!!.desirableCashItem!!.setValue(mAccountActivity!!.maskPlaceholder)
            indexModel!!.debtAmountItem!!.setValue(mAccountActivity!!.maskPlaceholder)
            indexModel!!.maxBuyPowerItem!!.setValue(mAccountActivity!!.maskPlaceholder)
        } else {
            if (data != null) {
                // The total asset is shown as received, or the empty placeholder if it is blank;
                // the other figures are formatted with 2 decimals, passing true for the header
                // figures and false for the grid items.
                binding.tj.text=
                    if (TextUtils.isEmpty(data.totalAssetLocal)) mAccountActivity!!.emptyPlaceholder else data.totalAssetLocal
                binding.qgt.text=
                    CommonUtils.formatSigned(2, data.totalHoldingBalanceLocal, true)
                binding.hpr.text=
                    CommonUtils.formatSigned(2, data.totalTodayProfitLocal, true)
                indexModel!!.marketValueItem!!.setValue(
                    CommonUtils.formatSigned(
                        2, data.marketValue, false
                    )
                )
                indexModel!!.availableCashItem!!.setValue(
                    CommonUtils.formatSigned(
                        2, data.availableBalance, false
                    )
                )
                indexModel!!.frozenCapitalItem!!.setValue(
                    CommonUtils.formatSigned(2, data.frozenBalance, false)
                )
                indexModel!!.desirableCashItem!!.setValue(
                    CommonUtils.formatSigned(
                        2, data.withdrawBalance, false
                    )
                )
                indexModel!!.debtAmountItem!!.setValue(
                    CommonUtils.formatSigned(
                        2, data.debitBalance, false
                    )
                )
                val res = indexModel!!.maxBuyPowerItem!!.setValue(
                    CommonUtils.formatSigned(
                        2, data.purchasePower, false
                    )
                )
                if (res != null) {
                    return
                }
            }
            // Fallback that fills the header and every grid item with the empty placeholder.
            binding.tj.text=
                mAccountActivity!!.emptyPlaceholder
            binding.qgt.text=
                mAccountActivity!!.emptyPlaceholder
            binding.hpr.text=
                mAccountActivity!!.emptyPlaceholder
            indexModel!!.marketValueItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
            indexModel!!.availableCashItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
            indexModel!!.frozenCapitalItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
            indexModel!!.desirableCashItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
            indexModel!!.debtAmountItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
            indexModel!!.maxBuyPowerItem!!.setValue(
                mAccountActivity!!.emptyPlaceholder
            )
        }
    }

    /**
     * The same params object that the grid rows use.
     */
    val lp: LinearLayout.LayoutParams
        /**
         * 提供去布局让他进行初始化
         */
        get() = layoutParams

    /**
     * Binds the account: sets the total asset title, the market layout and the observers.
     * <p>
     * 这里面会对: 数字货币 复杂的融资融券/港股非margin /美股期权进行处理
     */
    fun bindAccount(account: AccountActivity) {
        mAccountActivity = account
        val market = mAccountActivity!!.market

        val totalAssetTitle: String
        // Picks the title from the market code; an unknown code gets the same title as "hs".
        when (market) {
            "hs" -> {
                totalAssetTitle = ResUtils.formatAppString(
                    R.string.total_asset,
                    ResUtils.getAppString(R.string.cn_shares_all),
                    ResUtils.getAppString(R.string.chinese_yuan)
                )
            }

            "hk" -> {
                totalAssetTitle = ResUtils.formatAppString(
                    R.string.total_asset,
                    ResUtils.getAppString(R.string.hold_hk_stock),
                    ResUtils.getAppString(R.string.hk_dollar)
                )
            }


            "cryptohash", "cryptobn", "cryptoosl" -> {
                // Crypto markets join two strings instead of formatting the total_asset template.
                totalAssetTitle =
                    ResUtils.getAppString(R.string.virtual_asset) + ResUtils.getAppString(R.string.us_dollar2)
            }

            "us" -> {
                totalAssetTitle = ResUtils.formatAppString(
                    R.string.total_asset,
                    ResUtils.getAppString(R.string.hold_us_stock),
                    ResUtils.getAppString(R.string.us_dollar)
                )
            }

            "usoption" -> {
                // Options accounts show net liquidation value, for example "<label> (<currency>)".
                totalAssetTitle = String.format(
                    "%s (%s)",
                    context.getString(R.string.net_liquidation_value),
                    ResUtils.getAppString(R.string.us_dollar)
                )
            }

            else -> {
                totalAssetTitle = ResUtils.formatAppString(
                    R.string.total_asset,
                    ResUtils.getAppString(R.string.cn_shares_all),
                    ResUtils.getAppString(R.string.chinese_yuan)
                )
            }
        }
        // The title is set first, then the grid is filled, which creates indexModel, and then the
        // observers are registered; each call adds another set of observers bound to the activity.
        binding.uaj.text = totalAssetTitle
        refreshMarketLayout()
        observeModels()
    }

    /**
     * Refreshes UI layout based on market type (e.g. crypto, margin, stock).
     * <p>
     * 在持仓布局里面，不同账号的盈亏显示会不一样
     */
    private fun refreshMarketLayout() {
        // The icon shows the holding model type for the market.
        binding.phy.setImageResource(TradeDisplayUtils.getHoldModelType(mAccountActivity!!.market))
        if (MarketTypeChecker.isCryptoMarket(mAccountActivity!!.market)) {
            // Both rows are cleared before the items are added again, because Android rejects
            // adding a child that already has a parent.
            binding.tzw.removeAllViews()
            binding.ggj.removeAllViews()
            binding.tzw.addView(indexModel!!.marketValueItem, layoutParams)
            binding.tzw.addView(indexModel!!.maxBuyPowerItem, this.lp)
            binding.tzw.addView(indexModel!!.availableCashItem, this.lp)
            binding.ggj.addView(indexModel!!.frozenCapitalItem, this.lp)
            // Forces the unfolded state so the observer shows ggj, since the fold toggle is hidden
            // for crypto.
            mAccountActivity!!.assetsStateModel.foldLiveData
                .setValue(false)
            binding.hho.visibility = GONE
            ViewUtils.hideView(binding.cam)
        } else if (SingleManager.getUserInfo().isMarginAccount(mAccountActivity!!.market)) {
            binding.tzw.removeAllViews()
            binding.ggj.removeAllViews()
            if (!"usoption".equals(
                    mAccountActivity!!.market, true
                )
            ) {
                val marketValueItem = indexModel!!.marketValueItem!!
                // The market value item is retitled as stock market value in this branch.
                marketValueItem.setTitle(R.string.stock_market_value)
                binding.tzw.addView(marketValueItem, this.lp)
                binding.tzw.addView(indexModel!!.maxBuyPowerItem, this.lp)
                binding.tzw.addView(indexModel!!.desirableCashItem, this.lp)
                binding.ggj.addView(indexModel!!.debtAmountItem, this.lp)
                binding.ggj.addView(indexModel!!.frozenCapitalItem, this.lp)
                binding.hho.visibility = VISIBLE
                binding.xy.visibility = VISIBLE
            } else {
                binding.hho.visibility = GONE
                binding.xy.visibility = GONE
            }
            binding.kkb.visibility = VISIBLE
        } else {
            // Cash accounts other than "usoption" show desirable cash, available cash and market
            // value, with frozen capital and max buying power below.
            binding.tzw.removeAllViews()
            binding.ggj.removeAllViews()
            if (!"usoption".equals(
                    mAccountActivity!!.market, true
                )
            ) {
                binding.tzw.addView(indexModel!!.desirableCashItem, this.lp)
                binding.tzw.addView(indexModel!!.availableCashItem, this.lp)
                binding.tzw.addView(indexModel!!.marketValueItem, this.lp)
                binding.ggj.addView(indexModel!!.frozenCapitalItem, this.lp)
                binding.ggj.addView(indexModel!!.maxBuyPowerItem, this.lp)
                binding.xy.visibility = VISIBLE
                binding.hho.visibility = VISIBLE
            } else {
                binding.xy.visibility = GONE
                binding.hho.visibility = GONE
            }
            // kkb is shown in both non-crypto branches; only the crypto branch leaves it
            // untouched.
            binding.kkb.visibility = VISIBLE
        }
    }

    /**
     * 点击事件处理
     */
    override fun invoke(view: View) {
        onClick(view)
    }

    fun onClick(view: View) {
        // Posts the inverse of the toggle's selected state; the hide observer then sets it to that
        // value, so each tap flips masking.
        if (view == binding.uke) {
            mAccountActivity!!.assetsStateModel.hideLiveData
                .setValue(!view.isSelected)
        } else if (view == binding.qns) {
            // Crypto markets map to "crypto"; otherwise every "hs" in the code becomes "cn", so
            // "hs" gives "cn" and "hk" stays "hk".
            val tpM = if (MarketTypeChecker.isCryptoMarket(mAccountActivity!!.market)) "crypto"
            else mAccountActivity!!.market.replace("hs", "cn", false)
            val path: String =
                String.format("/acct/open-account/index.html#/assets-detail-sg?market=%s", tpM)
            // Opens the assets detail page for that market in a web view with an empty title,
            // using a URL built from the relative path.
            CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(path))
        } else if (view == binding.cdp) {
            // The currency label for the dialog is the US dollar for US, options and crypto
            // markets, the HK dollar for "hk" and the yuan otherwise.
            val personalAsset: String = when (mAccountActivity!!.market) {
                "us", "usoption", "cryptohash", "cryptobn", "cryptoosl" -> {
                    ResUtils.getAppString(R.string.us_dollar)
                }

                "hk" -> {
                    ResUtils.getAppString(R.string.hk_dollar)
                }

                else -> {
                    ResUtils.getAppString(R.string.chinese_yuan)
                }
            }
            // This can be null before the first response, in which case the dialog gets null
            // profit and balance.
            val value =
                mAccountActivity!!.assetsModel.assetsLiveData.value
            val dialog = ShareHoldMarketDialog()
            dialog.updateHoldHints(
                personalAsset,
                value?.totalTodayProfitLocal,
                value?.totalHoldingBalanceLocal
            )
            dialog.showInActivity(context)
        }
    }
}
