/*
 * Shows a one-line insight bar for a stock, whose rotating items list signal rankings, each with a
 * name and a coloured rank text. As a LiveData Observer, the view receives responses in onChanged,
 * which passes them to updateMarquee to replace the marquee data and start or stop the rotation.
 * Taps on the bar or on any marquee item go to openSmartDetail. That method needs viewModel to be
 * set from outside, and it then chooses between the login screen, an upgrade dialog and the web
 * detail page. A tap on the close control hides the bar and stores that choice in settings.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.dialog.DialogUtils
import app.quote.getSignColor
import app.quote.getSignRankText
import com.gongwen.marqueen.MarqueeFactory
import com.gongwen.marqueen.MarqueeView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockInsightBriefBinding
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.gold.response.StockInsightBriefResponse
import com.yx.basic.model.http.api.gold.response.StockInsightBriefResponse.SignRankListBean
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout

class InsightBriefView(context: Context, attr: AttributeSet) :
    SkinCompatConstraintLayout(context, attr),
    Observer<StockInsightBriefResponse> {

    private val binding: ViewStockInsightBriefBinding
    /**
     * Assigned in initMarquee during init, so it exists before onChanged can call updateMarquee.
     */
    private lateinit var marqueeFactory: MarqueeFactory<View, SignRankListBean>
    var viewModel: StockDetailViewModel? = null

    init {
        // binding must be inflated before initMarquee runs, because initMarquee reads
        // binding.slimAdapter.
        binding = ViewStockInsightBriefBinding.inflate(LayoutInflater.from(context), this)
        binding.clearImage.text = ResUtils.getAppString(R.string.insight_brief_title) + " : "
        initMarquee()
        // Hides only this view and writes false under "key_insight_open" to the stored settings,
        // so the choice is kept beyond this view instance.
        binding.fundRecyclerView.setOnClickListener {
            visibility = GONE
            SettingsStore.getSettings().putBoolean("key_insight_open", false)
        }
        setOnClickListener { openSmartDetail() }
    }

    private fun openAccountCenter() {
        val path = String.format("/hqzx/market/pro-account-center.html?source=%s", "XTDC_HK")
        CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(path))
    }

    private fun initMarquee() {
        // Once flipping has started, the items rotate every 3000 ms.
        binding.slimAdapter.flipInterval = 3000
        marqueeFactory = object : MarqueeFactory<View, SignRankListBean>(context) {
            override fun generateMarqueeItemView(data: SignRankListBean?): View {
                val marquee =
                    LayoutInflater.from(context).inflate(R.layout.marquee_insight_brief, binding.slimAdapter, false)
                // A null item keeps the text and colours of the freshly inflated layout.
                data?.let {
                    marquee.findViewById<TextView>(R.id.insight_name).text = data.eventTypeName
                    val desc = marquee.findViewById<TextView>(R.id.insight_desc)
                    desc.text = data.getSignRankText()
                    desc.setTextColor(data.getSignColor())
                }
                return marquee
            }
        }
        // The generic cast is unchecked; slimAdapter must be a MarqueeView for the cast to
        // succeed.
        val marqueeView = binding.slimAdapter as MarqueeView<View, SignRankListBean>
        marqueeView.setMarqueeFactory(marqueeFactory)
        marqueeView.setOnItemClickListener { _, _, _ ->
            openSmartDetail()
        }
    }

    private fun openSmartDetail() {
        val viewModel = viewModel ?: return
        val stock = viewModel.stock ?: return
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(context)
            return
        }
        // Only an explicit false flag shows the upgrade dialog. A missing live-data value or flag
        // falls through to the detail page.
        val showGuide = viewModel.getStockInsightLiveData()?.value?.isJumpH5Flag == false
        if (showGuide) {
            DialogUtils.showDialogWithTexts(context as Activity,
                null,
                ResUtils.getAppString(R.string.insight_upgrade),
                ResUtils.getAppString(R.string.smart_update),
                { openAccountCenter() },
                ResUtils.getAppString(R.string.cancel),
                null,
                true
            )
            return
        }
        val path = String.format("/hqzx/smart/morph.html#/detail/%s",stock.id)
        CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(path))
    }

    /**
     * A null response, a missing list or an empty list returns early, so the previous items and
     * rotation state stay as they were.
     */
    fun updateMarquee(response: StockInsightBriefResponse?) {
        if (response == null) return
        val signRankList = response.signRankList ?: return
        if(signRankList.isEmpty()) return
        marqueeFactory.setData(signRankList)
        // Rotation runs only with two or more items. With exactly one item the flipper is stopped,
        // so that single item stays in place.
        if (signRankList.size > 1) {
            binding.slimAdapter.startFlipping()
        } else {
            binding.slimAdapter.stopFlipping()
        }
    }

    override fun onChanged(t: StockInsightBriefResponse?) {
        updateMarquee(t)
    }

}
