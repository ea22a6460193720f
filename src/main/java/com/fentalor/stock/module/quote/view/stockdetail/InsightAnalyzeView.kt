/*
 * Shows a stock's insight score summary as a feature label, four coloured segments and a pair of
 * weighted bars counting bullish and bearish signals, and sends taps to a login screen, an upgrade
 * dialog or a web detail page. As a LiveData Observer, the view receives each response in
 * onChanged, which hands it to updateSummary. Taps anywhere on the view go to openSmartDetail,
 * which reads the stock and the current insight value from viewModel, so viewModel must be
 * assigned before taps have any effect. Taps on the title open an explanatory dialog through
 * TipSubscriber.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.dialog.DialogUtils
import app.quote.getScoreColors
import app.quote.getScoreText
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockInsightAnalyzeBinding
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.gold.response.StockInsightBriefResponse
import kotlin.Unit
import com.jakewharton.rxbinding4.view.clicks
import dialog.CommonDialog
import java.util.concurrent.TimeUnit

class InsightAnalyzeView(context: Context, attr: AttributeSet) :
    ConstraintLayout(context, attr),
    Observer<StockInsightBriefResponse> {

    /**
     * Left null until it is set from outside; while it or its stock is null, openSmartDetail
     * returns without doing anything.
     */
    var viewModel: StockDetailViewModel? = null
    private val binding: ViewStockInsightAnalyzeBinding
    /**
     * Format string with one placeholder. It is filled with "--" until a summary arrives, and with
     * the score text afterwards.
     */
    private val featureFormat = ResUtils.getAppString(R.string.insight_feature)

    init {
        binding = ViewStockInsightAnalyzeBinding.inflate(LayoutInflater.from(context), this)
        setOnClickListener { openSmartDetail(context) }

        binding.displayItems.text = String.format(featureFormat,"--")

        // When lineColorHk is 1, the bullish bar (fundRecyclerView) is filled red and the bearish
        // bar (clearImage) green; any other value reverses the two fills.
        if (SingleManager.getUserInfo().lineColorHk == 1) {
            binding.fundRecyclerView.setBackgroundResource(R.drawable.bg_insight_red_fill)
            binding.clearImage.setBackgroundResource(R.drawable.bg_insight_green_fill)
        } else {
            binding.fundRecyclerView.setBackgroundResource(R.drawable.bg_insight_green_fill)
            binding.clearImage.setBackgroundResource(R.drawable.bg_insight_red_fill)
        }
        // throttleFirst keeps the first title tap and drops any further taps in the next 500 ms,
        // so a quick double tap opens one tip dialog rather than two.
        binding.tvInsightTitle.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(TipSubscriber(context))
    }

    private fun openSmartDetail(context: Context) {
        val viewModel = viewModel ?: return
        val stock = viewModel.stock ?: return
        // Login is checked only after the stock lookup, so a logged-out user reaches the login
        // screen only once viewModel and its stock are both present.
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(context)
            return
        }
        // A missing live-data value or flag counts as false here, so the upgrade dialog appears
        // until a response with isJumpH5Flag true has arrived.
        val hasSmart = viewModel.getStockInsightLiveData()?.value?.isJumpH5Flag ?: false
        if (!hasSmart) {
            // The cast requires the view's context to be an Activity. The confirm button leads to
            // openAccountCenter, and cancel has no action of its own.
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
        // The stock id is placed after the hash fragment of the detail path, and the path goes
        // through ServerUrls.buildApiUrl before the page is opened.
        val path = String.format("/hqzx/smart/morph.html#/detail/%s",stock.id)
        CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(path))
    }

    /**
     * A null response, or one without summaryData, leaves the previous text, colours and bar sizes
     * unchanged.
     */
    private fun updateSummary(response: StockInsightBriefResponse?) {
        if (response == null) return
        val summaryData = response.summaryData ?: return
        binding.displayItems.text = String.format(featureFormat,summaryData.getScoreText())
        // Indexes 0 to 3 are read, so getScoreColors must return at least four resource ids, one
        // for each segment.
        val colors = summaryData.getScoreColors()
        binding.slimAdapter.setBackgroundResource(colors[0])
        binding.segmentTwo.setBackgroundResource(colors[1])
        binding.stateLayout.setBackgroundResource(colors[2])
        binding.segmentFour.setBackgroundResource(colors[3])

        // Each bar's layout weight is its signal count. With 3 bullish and 1 bearish, the
        // LinearLayout gives the first bar three quarters of the space it shares out by weight.
        // The cast requires both bars to sit directly inside a LinearLayout.
        val scoreLayoutParams = (binding.fundRecyclerView.layoutParams as LinearLayout.LayoutParams)
        scoreLayoutParams.weight = summaryData.bullishCount.toFloat()
        binding.fundRecyclerView.text = summaryData.bullishCount.toString()
        val bearishLayoutParams = (binding.clearImage.layoutParams as LinearLayout.LayoutParams)
        bearishLayoutParams.weight = summaryData.bearishCount.toFloat()
        binding.clearImage.text = summaryData.bearishCount.toString()
    }

    private fun openAccountCenter() {
        val path = String.format("/hqzx/market/pro-account-center.html?source=%s", "XTDC_HK")
        CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(path))
    }

    override fun onChanged(t: StockInsightBriefResponse?) {
        updateSummary(t)
    }

    /**
     * Shows a left-aligned dialog whose message is the insight tip string filled with the app
     * name, with a confirm button that has no extra action. The cast requires the context to be an
     * Activity.
     */
    class TipSubscriber(private val context: Context) : RxObserver<Unit>() {
        override fun onNext(unit: Unit) {
            super.onNext(unit)
            CommonDialog.builder(context as Activity)
                .setMessage(
                    ResUtils.formatAppString(
                        R.string.insight_tip_pattern,
                        ResUtils.getAppName()
                    )
                )
                .onConfirm(null)
                .setGravity(Gravity.START)
                .build()
                .show()
        }
    }
}
