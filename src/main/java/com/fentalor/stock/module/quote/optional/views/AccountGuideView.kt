/*
 * Shows a one-line guide banner above quotes that prompts the user to log in or unlock quote
 * permissions for the current market. refreshGuide reads the user's login state and quote
 * permissions from SingleManager, rebuilds the item list, sets visibility and hands the list to
 * the marquee factory. The factory inflates one view per item, and its button routes the tap based
 * on login, subscription and market. refreshGuide needs marqueeFactory, which setupMarquee assigns
 * during init. hideGuide empties the list and hides the view.
 */
package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.rxjava3.disposables.Disposable
import com.gongwen.marqueen.MarqueeFactory
import com.gongwen.marqueen.MarqueeView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.request.GuideSettingRequest
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.user.UsQuoteStatementActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import app.nav.GotoIntentResolver

/**
 * 行情报价开通引导
 */
class AccountGuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SkinCompatConstraintLayout(context, attributeSet, defStyle) {
    /**
     * The marquee is created on first access, which happens in init when it is added as a
     * full-size child.
     */
    private val marqueeLazy = lazy { MarqueeView<View, MarqueeModel>(context) }
    val marquee: MarqueeView<View, MarqueeModel> by marqueeLazy

    /**
     * Starts as "hk" until refreshGuide replaces it; the button handlers read it at click time.
     */
    private var market: String? = "hk"
    /**
     * One list is reused across refreshes: it is cleared at the start of each refreshGuide and
     * hideGuide.
     */
    private val items = ArrayList<MarqueeModel>()

    /**
     * When true, the button follows the item's own action instead of the login and permission
     * routing.
     */
    private var tradeMode = false
    /**
     * Passed back to refreshGuide when the US statement screen returns a result.
     */
    private var marketExtra: String? = null
    /**
     * Released in onDetachedFromWindow if it is still active.
     */
    private var disposable: Disposable? = null

    /**
     * setupMarquee must run here because refreshGuide calls marqueeFactory.setData, which would
     * fail on the unassigned lateinit field.
     */
    init {
        addView(marquee, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setupMarquee()
    }

    /**
     * 设置文字轮播切换逻辑
     */
    private lateinit var marqueeFactory: MarqueeFactory<View, MarqueeModel>
    private fun setupMarquee() {
        // Sets the interval between item switches to 5000.
        marquee.setFlipInterval(5000)
        marqueeFactory = object : MarqueeFactory<View, MarqueeModel>(context) {
            override fun generateMarqueeItemView(item: MarqueeModel?): View {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.marquee_account_view, this@AccountGuideView, false) as ConstraintLayout
                val dealGuideTv = itemView.findViewById<TextView>(R.id.deal_guide_tv)
                val dealGuideBtn = itemView.findViewById<Button>(R.id.deal_guide_btn)

                // Checks whether the bit with value 2 is set in extendStatus; for example, 3 gives
                // true and 4 gives false. The value is read when the item view is built, not when
                // the button is tapped.
                val isSubscribeLv2 = SingleManager.getUserInfo().extendStatus and 2 == 2
                item?.let {
                    dealGuideTv.text = item.dealGuideContent
                    dealGuideBtn.text = item.dealGuideBtnDesc
                    dealGuideBtn.setOnClickListener {
                        if (tradeMode) {
                            when (item.redirectMethod) {
                                // redirectMethod 1 passes the action to GotoIntentResolver. Any
                                // other value, including the default 0, opens the action as a URL.
                                1 -> GotoIntentResolver.canHandle(context, item.action)
                                else -> YxUtils.openUrl(context, item.action)
                            }
                        } else {
                            // Checks run in order: logged-out users go to login first. Next, US or
                            // US-option users without the Lv2 bit get the statement screen. Only
                            // after that do hk or us open the web page.
                            if (!SingleManager.getUserInfo().isLogin()) {
                                LoginActivity.start(context)
                            } else if (!isSubscribeLv2 && (market == "us" || market == "usoption")) {
                                // When the statement screen returns, the guide is rebuilt for the
                                // same market so the banner reflects the new state.
                                UsQuoteStatementActivity.startForResult(context) { _, _, _, _ ->
                                    refreshGuide(market, marketExtra)
                                }
                            } else if (market == "hk") {
                                // The URL gets "?market=hk" appended after the "#/index" fragment.
                                CommonWebViewActivity.openWithTitle(
                                    context,
                                    "",
                                    ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=" + market
                                )
                            } else if (market == "us") {
                                CommonWebViewActivity.openWithTitle(
                                    context,
                                    "",
                                    ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=" + market
                                )
                            }
                        }
                    }
                }
                return itemView
            }
        }
        marquee.setMarqueeFactory(marqueeFactory)

        // Tapping an item forwards to this view's own click handling, so any listener set on
        // AccountGuideView fires.
        marquee.setOnItemClickListener { _, _, _ ->
            performClick()
        }
    }

    /**
     * Builds at most one guide item for the market and shows the view only if an item applies.
     */
    fun refreshGuide(market: String?, marketExtra: String?) {
        this.market = market
        items.clear()

        val isSubscribeLv2 = SingleManager.getUserInfo().extendStatus and 2 == 2

        // Stays true unless a branch adds an item that should be shown, which keeps the view GONE.
        var skip = true
        if (SingleManager.getUserInfo().isLogin()) {
            // Example: a logged-in US user with the Lv2 bit set and usQuotePermission 1 matches
            // neither branch, so nothing is added and the view is GONE.
            if (this.market == "us") {
                if (!isSubscribeLv2) {
                    // 美股非LV2用户增加引导文案
                    items.add(
                        MarqueeModel(
                            ResUtils.getString(R.string.quote_declare_tips),
                            ResUtils.getString(R.string.quote_declare)
                        )
                    )
                    skip = false
                } else if (SingleManager.getUserInfo().usQuotePermission == 0) {
                    items.add(
                        MarqueeModel(
                            ResUtils.getString(R.string.us_nasdaq_guide),
                            ResUtils.getString(R.string.quote_get)
                        )
                    )
                    skip = false
                }
            } else if (this.market == "hk") {
                // HK index quotes get no guide when logged in.
                if (!QuoteModelHelper.isHkIndex(market, marketExtra)) {
                    // Below 3, professionals get the upgrade text. Non-professionals get the Lv2
                    // text at exactly 2, and the basic text at 0 or 1.
                    if (SingleManager.getUserInfo().hkQuotePermission < 3) {
                        if (SingleManager.getUserInfo().isFinancialProfessional()) {
                            items.add(
                                MarqueeModel(
                                    ResUtils.getString(R.string.quote_hk_upgrade_tips),
                                    ResUtils.getString(R.string.quote_get),
                                )
                            )
                            skip = false
                        } else {
                            if (SingleManager.getUserInfo().hkQuotePermission == 2) {
                                items.add(
                                    MarqueeModel(
                                        ResUtils.getString(R.string.permission_hk_lv2_tip),
                                        ResUtils.getString(R.string.quote_get)
                                    )
                                )
                                skip = false
                            } else {
                                items.add(
                                    MarqueeModel(
                                        ResUtils.getString(R.string.permission_hk_tip),
                                        ResUtils.getString(R.string.quote_get)
                                    )
                                )
                                skip = false
                            }
                        }
                    }
                }
            }
            visibility = if (skip) View.GONE else View.VISIBLE
        } else {
            /**
             * 退出登录
             */
            when (market) {
                "us" -> {
                    items.add(
                        MarqueeModel(
                            ResUtils.getString(R.string.us_nasdaq_guide),
                            ResUtils.getString(R.string.mine_login_or_register)
                        )
                    )
                    skip = false
                }

                "hk" -> {
                    items.add(
                        MarqueeModel(
                            ResUtils.getString(R.string.tip_quote_permission_login),
                            ResUtils.getString(R.string.mine_login_or_register)
                        )
                    )

                    // For an HK index the login item is still added, but skip stays true, so the
                    // view is GONE while the data is still set.
                    if (!QuoteModelHelper.isHkIndex(market, marketExtra)) {
                        skip = false
                    }

                }
            }

            visibility = if (skip) View.GONE else View.VISIBLE
        }

        // An empty list always comes with skip true, so the view is already GONE and the factory
        // keeps its previous data.
        if (items.isEmpty()) {
            return
        }
        marqueeFactory.setData(items)

        // Flipping is only useful with more than one item; a single item is held still.
        if (items.size > 1) {
            marquee.startFlipping()
        } else {
            marquee.stopFlipping()
        }
        var cateFirstPos: Int = 0
        val pageId: Int
        // US maps to marketType 5 and pageId 7; every other market maps to 0 and 6.
        if (this.market == "us") {
            cateFirstPos = 5
            pageId = 7
        } else {
            pageId = 6
        }
        val request: GuideSettingRequest = GuideSettingRequest()
        request.marketType = cateFirstPos
        request.pageId = pageId
    }

    override fun onDetachedFromWindow() {
        // Disposes only if not already disposed, and does so before the superclass detaches.
        disposable?.let {
            if (!it.isDisposed()) {
                disposable?.dispose()
            }
        }
        super.onDetachedFromWindow()
    }

    fun hideGuide() {
        // runCatching swallows any exception from these steps, so a failure part-way leaves the
        // later steps undone.
        runCatching {
            items.clear()
            marquee.stopFlipping()
            visibility = View.GONE
        }
    }

    /**
     * action and redirectMethod are only read in trade mode; items from refreshGuide keep the
     * defaults "" and 0.
     */
    data class MarqueeModel(
        val dealGuideContent: String,
        val dealGuideBtnDesc: String,
        val action: String = "",
        val redirectMethod: Int = 0
    )
}
