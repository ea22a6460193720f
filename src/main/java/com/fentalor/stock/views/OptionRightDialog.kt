/*
 * Shows the notice about US option quote rights. The text and buttons depend on whether the
 * logged-in user is flagged as a financial professional.
 */
package com.fentalor.stock.views

import android.app.Activity
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager

object OptionRightDialog {
    /**
     * 美股期权行情行权提示框
     */
    @JvmStatic
    fun showRightDialog(activity: Activity) {
        val isPro = SingleManager.getUserInfo().isFinancialProfessional
        // Professionals get the upgrade tip. Its positive button opens the marketing quotes
        // screen, and its negative button calls onCancel, whose body is empty.
        if (isPro) { //专业交易者
            DialogUtils.showDialogWithTexts(activity,
                "",
                ResUtils.getAppString(R.string.quote_uso_upgrade_tips),
                ResUtils.getAppString(R.string.quote_get),
                { openUpgradePage( activity) },
                ResUtils.getAppString(R.string.common_ok),
                { onCancel() },
                false
            )
        }else{ //非专业交易者
            // Other users get the rights tip. Its positive button opens the quotes web page, and
            // passing null gives the cancel button no extra action.
            DialogUtils.showDialogWithTexts(
                activity,
                "",
                ResUtils.getAppString(R.string.option_right_tip),
                ResUtils.getAppString(R.string.option_right_button),
                { openQuotesWebPage(activity) },
                ResUtils.getAppString(R.string.cancel),
                null,
                false
            )
        }
    }

    private fun openUpgradePage(activity: Activity){
        YxUtils.openMarketingQuotes(activity)
    }

    /**
     * 打开美股期权行情页面
     */
    private fun openQuotesWebPage(activity: Activity) {
        // The page address is the API base from ServerUrls plus a fixed path, with the market
        // query appended after the hash fragment.
        CommonWebViewActivity.openWithTitle(
            activity, "", ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index")+"?market=usoption"
        )
    }

    private fun onCancel(){

    }
}
