/*
 * A vertical panel of optional stock-detail sections that starts as ViewStubs and fills each
 * section only once its stub is inflated. Each stub's inflate listener either looks up the
 * section's TextViews or casts the inflated root and hands it the current viewModel. Three
 * observers push quote, AH and ADR data into these captured views through null-safe calls, so data
 * that arrives before a stub is inflated is simply not shown. Because the listeners read viewModel
 * when inflation happens, viewModel has to be assigned before any stub is inflated. Tapping a
 * section opens an explanation dialog or the detail screen of the linked stock.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.Observer
import app.feature2.TradeFeature
import app.quote.getAdrhChangeRounded
import app.quote.getAhChangeRounded
import app.quote.getAhNowText
import app.quote.getConvPriceText
import app.quote.getNetChangeRounded
import app.quote.getNetChangeText
import app.quote.getNowText
import app.quote.getPremiumText
import app.quote.getPriceChangeText
import app.quote.getRelaPctText
import app.quote.getRocPctText
import app.quote.getRocWithSpace
import app.quote.getStockNameTitle
import app.quote.getTimeText
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockAhTipsBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.SimpleHandicapLayout
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData
import com.yxzq.support.skin.widget.SkinCompatLinearLayout
import dialog.CommonDialog
import quote.QuoteDataUtils

class StockExtraTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SkinCompatLinearLayout(context, attrs) {
    /**
     * The layout is inflated straight into this view, so its children become this layout's own
     * children. Because init reads binding first, the stubs exist from construction.
     */
    private val binding by lazy { ViewStockAhTipsBinding.inflate(LayoutInflater.from(context), this) }
    /**
     * Listeners copy this reference into child views only at inflation time, so changing it later
     * does not reach sections that are already inflated. The observers and click handlers read it
     * on each call instead.
     */
    var viewModel: StockDetailViewModel? = null
    var insightViewStub: ViewStub
    var relatedStockViewStub: ViewStub
    var eventStockViewStub: ViewStub
    var stockMarqueeNewStub: ViewStub

    val goldValueViewStub: ViewStub
    val simpleHandicapStub: ViewStub
    val postFixedStub: ViewStub
    val ahTipStub: ViewStub
    val adrTipStub: ViewStub
    val adrHViewStub: ViewStub

    /**
     * Null quotes are skipped. Both targets do nothing until their stubs are inflated, because
     * simpleHandicapLayout and the post TextViews stay null until then.
     */
    val quoteObserver = Observer<QuoteInfo?> {
        if (it != null) {
            simpleHandicapLayout?.setSimpleHandicap(it)
            setPostData(it)
        }
    }

    var goldValueView: GoldValueView? = null
    var simpleHandicapLayout: SimpleHandicapLayout? = null
    private var postPrice: TextView? = null
    private var postVolume: TextView? = null
    private var postAmount: TextView? = null
    var insightBriefView: InsightBriefView? = null
    var stockRelatedView: StockRelatedView? = null
    var stockEventView: StockEventView? = null
    var stockNewsView: StockNewsView? = null

    /**
     * The price, change and change-rate views all use the same colour from getAhChangeRounded, so
     * they always match in colour. The premium text is not coloured.
     */
    val ahObserver = Observer<AHStockData?> {
        if (it != null) {
            ahPrice?.setTextColor(getAhChangeRounded(it))
            ahChange?.setTextColor(getAhChangeRounded(it))
            ahPrice?.text = getAhNowText(it)
            ahChangeRate?.text = getRocPctText(it)
            ahChangeRate?.setTextColor(getAhChangeRounded(it))
            ahChange?.text = getPriceChangeText(it)
            premium?.text = getPremiumText(it)
        }
    }
    var ahTypeTv: TextView? = null
    private var conversionPrice: TextView? = null
    private var adrChange: TextView? = null
    private var adrChangeRate: TextView? = null
    private var premium: TextView? = null
    private var ahPrice: TextView? = null
    private var ahChange: TextView? = null
    private var ahChangeRate: TextView? = null
    private var adrTime:TextView?=null

    /**
     * The current quote value can be null, for example before the first quote arrives. It is
     * passed as it is to getConvPriceText and getNetChangeText, while the other getters use only
     * the ADR-H data.
     */
    val adrObserver = Observer<ADRHStockData?> {
        if (it != null) {
            val quoteInfo = viewModel?.getQuoteLiveData()?.value
            conversionPrice?.text = getConvPriceText(quoteInfo,it)
            adrChange?.text = getNetChangeText(quoteInfo,it)
            adrChangeRate?.text = getRelaPctText(it)
            conversionPrice?.setTextColor(getNetChangeRounded(it))
            adrChange?.setTextColor(getNetChangeRounded(it))
            adrChangeRate?.setTextColor(getNetChangeRounded(it))

            // The ADR-H details are only filled in for US stocks
            if (viewModel?.stock?.isUSStock == true) {
                adrHName?.text = getStockNameTitle(it)
                adrHPrice?.text = getNowText(it)
                adrHChangeRate?.text = getRocWithSpace(it)
                adrHPrice?.setTextColor(getAdrhChangeRounded(it))
                adrHChangeRate?.setTextColor(getAdrhChangeRounded(it))

                // The timestamp also sits inside the US-only branch, so for other markets it keeps
                // whatever it showed before.
                adrTime?.text= getTimeText(it)
            }
        }
    }
    private var adrHName: TextView? = null
    private var adrHPrice: TextView? = null
    private var adrHChangeRate: TextView? = null
  
    init {
        // LinearLayout draws this drawable between children only where its showDividers setting
        // allows.
        dividerDrawable = ResUtils.getAppDrawable(R.drawable.divider)


        simpleHandicapStub = binding.viewStubSimpleHandicap

        postFixedStub = binding.viewStubPostFixed
        // ViewStub calls this listener once, at inflation. Until then postPrice, postVolume and
        // postAmount stay null, and setPostData updates nothing.
        postFixedStub.setOnInflateListener { _, inflated ->
            postPrice = inflated.findViewById(R.id.tv_post_price)
            postVolume = inflated.findViewById(R.id.tv_post_volume)
            postAmount = inflated.findViewById(R.id.tv_post_amount)
        }

        goldValueViewStub = binding.viewStubStockGoldValue
        // The stub's layout root must be a GoldValueView, or the cast throws at inflation. The
        // same holds for the insight, related, event and news stubs below.
        goldValueViewStub.setOnInflateListener { _, inflated ->
            goldValueView = inflated as GoldValueView
            goldValueView?.setViewModel(viewModel)
        }

        insightViewStub = binding.viewStubInsightBrief
        insightViewStub.setOnInflateListener { _, inflated ->
            insightBriefView = inflated as InsightBriefView
            insightBriefView?.viewModel = viewModel
        }

        relatedStockViewStub = binding.viewStubStockRelated
        relatedStockViewStub.setOnInflateListener { _, inflated ->
            stockRelatedView = inflated as StockRelatedView
            stockRelatedView?.viewModel = viewModel
        }

        eventStockViewStub = binding.viewStubStockEvent
        eventStockViewStub.setOnInflateListener { _, inflated ->
            stockEventView = inflated as StockEventView
            stockEventView?.viewModel = viewModel
        }

        stockMarqueeNewStub = binding.viewStubStockNews
        stockMarqueeNewStub.setOnInflateListener { _, inflated ->
            stockNewsView = inflated as StockNewsView
            stockNewsView?.viewModel = viewModel
        }


        ahTipStub = binding.viewStubAhTips
        // Besides caching the AH views, the listener wires two click targets: the premium label
        // opens an explanation dialog, and the tips container opens the AH counterpart stock.
        ahTipStub.setOnInflateListener { _, inflated ->
            ahTypeTv = inflated.findViewById(R.id.tv_ah_type)
            ahPrice = inflated.findViewById(R.id.tv_ah_price)
            ahChange = inflated.findViewById(R.id.tv_ah_change)
            ahChangeRate = inflated.findViewById(R.id.tv_ah_change_rate)
            premium = inflated.findViewById(R.id.tv_preium)

            // The ids tv_preium and tv_preium_label are used exactly as they appear in the layout.
            inflated.findViewById<View>(R.id.tv_preium_label).setOnClickListener {
                showPremiumTips(context, it)
            }

            inflated.findViewById<View>(R.id.view_ah_tips).setOnClickListener {
                openAhStock(context, it)

            }
        }

        adrTipStub = binding.viewStubAdrTips
        adrTipStub.setOnInflateListener { _, inflated ->
            adrChange = inflated.findViewById(R.id.tv_adr_change)
            adrChangeRate = inflated.findViewById(R.id.tv_adr_change_rate)
            conversionPrice = inflated.findViewById(R.id.tv_conversion_price)
            // The nullable lookup lets the ADR layout leave out the conversion-price label. In
            // that case no tip dialog is wired.
            inflated.findViewById<View?>(R.id.tv_conversion_price_label)?.setOnClickListener {
                showAdrTips(context, it)
            }
            inflated.setOnClickListener {
                openAdrStock(context, it)
            }

            // The panel is still inflated and its views are still cached, so adrObserver keeps
            // writing to it. It is only hidden when the NEWS_US feature is off.
            val featureStrategy = SingleManager.getFeatureStrategy()
            if (!featureStrategy.isEnabled(TradeFeature.NEWS_US)){
                inflated.visibility=GONE
            }

        }

        adrHViewStub=binding.viewStubAdrHTips
        // The ADR-H views cached here are the ones adrObserver fills only for US stocks.
        adrHViewStub.setOnInflateListener { _, inflated ->
            adrHName = inflated.findViewById(R.id.tv_adr_h_name)
            adrHPrice = inflated.findViewById(R.id.tv_adr_h_price)
            adrHChangeRate = inflated.findViewById(R.id.tv_adr_h_change_rate)
            adrTime=inflated.findViewById(R.id.tv_adr_h_time)
            inflated.setOnClickListener {
                openAdrHStock(context, it)
            }
        }

    }


    private fun showPremiumTips(context: Context, it: View?) {
        // The context is cast to Activity, so this fails with ClassCastException if the view was
        // built with a non-Activity context. The title and negative text are both empty strings.
        CommonDialog.builder(context as Activity?)
            .setTitle("")
            .setMessage(ResUtils.getAppString(R.string.stock_detail_premium_tips))
            .setPositiveText(ResUtils.getAppString(R.string.i_know))
            .setNegativeText("")
            .setMessageGravity(Gravity.CENTER)
            .create().show()

    }

    private fun showAdrTips(context: Context, it: View?) {
        // This dialog is built the same way as the premium dialog and shows only the ADR tip
        // string.
        CommonDialog.builder(context as Activity?)
            .setTitle("")
            .setMessage(ResUtils.getAppString(R.string.stock_detail_adr_tips))
            .setPositiveText(ResUtils.getAppString(R.string.i_know))
            .setNegativeText("")
            .setMessageGravity(Gravity.CENTER)
            .create().show()

    }

    /**
     * If the ADR live data has no value yet, or its stock is null, the tap does nothing.
     */
    private fun openAdrStock(context: Context, it: View?) {
        (viewModel?.getAdrLiveData()?.value?.stock)?.let { stk ->
            StockDetailActivity.startWithSecu(context, stk)
        }
    }

    /**
     * This reads the same ADR live data as openAdrStock, so both panels open the same linked
     * stock.
     */
    private fun openAdrHStock(context: Context, it: View) {
        (viewModel?.getAdrLiveData()?.value?.stock)?.let { stk ->
            StockDetailActivity.startWithSecu(context, stk)
        }
    }

    /**
     * Like the ADR handlers, this is a no-op while the AH live data has no stock value.
     */
    private fun openAhStock(context: Context, it: View?) {
        (viewModel?.getAhLiveData()?.value?.stock)?.let { stk ->
            StockDetailActivity.startWithSecu(context, stk)
        }
    }

    /**
     * This is public and is also reached through quoteObserver. Each line is written only if the
     * post-market stub has been inflated, and the volume and amount fields are left uncoloured.
     */
    fun setPostData(quoteInfo: QuoteInfo) {
        postPrice?.text = QuoteDataUtils.getPostPriceText(quoteInfo)
        postPrice?.setTextColor(QuoteDataUtils.getPostPriceColor(quoteInfo))

        postVolume?.text = QuoteDataUtils.getPostVolumeText(quoteInfo)

        postAmount?.text = QuoteDataUtils.getPostAmountText(quoteInfo)
    }


}
