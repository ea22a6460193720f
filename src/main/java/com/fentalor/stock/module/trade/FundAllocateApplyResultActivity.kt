/*
 * Shows the outcome of a fund allocation request passed in as a Parcelable extra: the source and
 * target account numbers, the amount and the fee. Both money strings are parsed, reformatted with
 * two decimals and followed by a market name derived from the money type. The title's right text
 * opens the transfer records web page, and the complete button closes the screen. open() is the
 * entry point that supplies the extra.
 */
package com.fentalor.stock.module.trade

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFundAllocateApplyResultBinding
import com.fentalor.stock.module.trade.api.response.ApplyAllocateResponse
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.ServerUrls
import java.text.DecimalFormat

class FundAllocateApplyResultActivity : BaseBindActivity<ActivityFundAllocateApplyResultBinding>() {

    /**
     * Always two decimals with grouping, e.g. "1234.5" becomes "1,234.50".
     */
    private val amountFormat = DecimalFormat("#,##0.00")

    /**
     * Read on first access in onCreate; the activity must be started with this extra, otherwise
     * the !! throws.
     */
    private val params: Lazy<ApplyAllocateResponse> = lazy {
        intent.getParcelableExtra("PARAMS_RESULT")!!
    }

    private val applyResult: ApplyAllocateResponse
        get() = params.value

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.tvRightTitle.setOnClickListener {
            CommonWebViewActivity.openWithTitle(
                this,
                ResUtils.getAppString(R.string.funds_transfer_records),
                ServerUrls.buildApiUrl("/hqzx/market/fund-transfer-record.html")
            )
        }
        mViewBinding.btComplete.setOnClickListener { finish() }
        val marketName = TradeDisplayUtils.getMarketName(applyResult.moneyType)
        val accountFrom = applyResult.outAccountType.accountNumber(applyResult.outAccountNo)
        val accountTo = applyResult.inAccountType.accountNumber(applyResult.inAccountNo)

        // A missing or non-numeric amount or fee is shown as 0.00 instead of failing.
        val moneyValue = amountFormat.format(applyResult.amount.toDoubleOrNull() ?: 0.0)
        val feeValue = amountFormat.format(applyResult.feeAmount.toDoubleOrNull() ?: 0.0)
        mViewBinding.tvAccountFrom.text = accountFrom
        mViewBinding.tvAccountTo.text = accountTo
        // The market name follows the number directly, with no space between them.
        mViewBinding.tvMoney.text = "$moneyValue$marketName"
        mViewBinding.tvFee.text = "$feeValue$marketName"
    }

    // Only the account number is shown; the account type is not used
    private fun String?.accountNumber(accountNo: String?): String? {
        return accountNo
    }

    companion object {

        /**
         * Stores the result under the same key that params reads.
         */
        fun open(context: Context, result : ApplyAllocateResponse) = context.startActivity(
            Intent(
                context,
                FundAllocateApplyResultActivity::class.java
            ).putExtra("PARAMS_RESULT", result)
        )
    }
}
