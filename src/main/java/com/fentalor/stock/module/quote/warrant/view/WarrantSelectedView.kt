/*
 * Shows the warrant selection panel: four list views, each fed one warrant group with its own type
 * number, two views fed the fall and rise lists, and a statement tip line. bindResponse fills all
 * children from one WarrantTopResponse and hides the whole panel when there is nothing to show.
 * setCbAdDesc pushes the statement text to the four warrant views and keeps it in cbTip. Clicking
 * the tip line opens a full dialog that renders the current cbTip as HTML.
 */
package com.fentalor.stock.module.quote.warrant.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutWarrantTypesSelectedBinding
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantTopResponse
import com.fentalor.stock.utils.ResUtils
import app.dialog.DialogUtils

class WarrantSelectedView : ConstraintLayout {


    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * panel.
     */
    private val binding: LayoutWarrantTypesSelectedBinding by lazy {
        LayoutWarrantTypesSelectedBinding.inflate(LayoutInflater.from(context), this, true)
    }
    /**
     * Starts as the bundled string resource and is replaced by each non-null setCbAdDesc call.
     */
    private var cbTip:String = ResUtils.getAppString(R.string.warrant_ad_cb_tip)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // The first binding access here inflates the layout during construction.
        binding.clearImage.getmKeyTv().paint.isFakeBoldText = true
        binding.searchEditText.setOnClickListener { showStatementDialog(context, this,it) }
    }

    /**
     * A null value leaves the current tip text unchanged; non-null text is parsed as HTML.
     */
    fun setAdTips(tips:String?){
        tips?.let {
            binding.searchEditText.text = Html.fromHtml(it)
        }

    }

    /**
     * A null description leaves cbTip and all four children untouched.
     */
    fun setCbAdDesc(cbAdDesc: String?) {
        cbAdDesc?.let {
            cbTip = it
            binding.resultRecyclerView.setCbAdDes(it) // 认购
            binding.stateLayout.setCbAdDes(it)   //牛证
            binding.searchAdapter.setCbAdDes(it) // 认沽
            binding.afterSearchLayout.setCbAdDes(it) //熊证
        }
    }

    /**
     * A null or empty response hides the panel and leaves the children holding their previous
     * data.
     */
    fun bindResponse(response: WarrantTopResponse?, market: String?, isCommonHot: Boolean) {
        if (response == null || response.isEmpty() == true) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        binding.resultRecyclerView.setData(response.call, 1, market,isCommonHot) // 认购
        binding.stateLayout.setData(response.bull, 3, market,isCommonHot)   //牛证
        binding.searchAdapter.setData(response.put, 2, market,isCommonHot) // 认沽
        binding.afterSearchLayout.setData(response.bear, 4, market,isCommonHot) //熊证

        // The same view type receives the fall list with false and the rise list with true.
        binding.fundRecyclerView.setData(response.fall, false)
        binding.slimAdapter.setData(response.rise, true)
        binding.searchEditText.visibility = if (response.hasCbAd()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Casts context to Activity, so the panel must sit in an Activity context; cbTip is read
         * at click time, so the newest description appears.
         */
        private fun showStatementDialog(context: Context, warrantSelectedView: WarrantSelectedView, it: View?) {
            DialogUtils.showFullDialog(
                context as Activity, ResUtils.getAppString(R.string.statement),
                Html.fromHtml(warrantSelectedView.cbTip), ResUtils.getAppString(R.string.i_know),
                null, "", null,
                0, false, Gravity.START
            )
        }
    }
}
