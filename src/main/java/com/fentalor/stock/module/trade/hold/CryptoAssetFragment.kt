/*
 * Crypto variant of MultiAssetFragment that reuses its layout binding. It retitles the header,
 * hides the account-type and account-switch controls, and fixes the currency display to USD. Asset
 * loading ignores the requested currency, and the function list uses the "cryptoosl" type.
 */
package com.fentalor.stock.module.trade.hold

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentMultiAssetBinding
import com.fentalor.stock.module.trade.hold.model.FunctionListModel
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.common.SingleManager

class CryptoAssetFragment : MultiAssetFragment() {
    override fun initBaseView(inflate: View) {
        super.initBaseView(inflate)
        ViewUtils.gone(mViewBinding.cryptosAccountTypeIv)
        mViewBinding.displayItems.text = String.format(
            "%s%s",
            getString(R.string.virtual_asset), getString(R.string.accounts)
        )
        ViewUtils.invisible(mViewBinding.accountTypeIv)
        // Shows the crypto fund account number wrapped in parentheses.
        mViewBinding.resultRecyclerView.text =
            "(${SingleManager.getUserInfo().cryptosFundAccount})"
        ViewUtils.setVisible(mViewBinding.ivSwitchTradeAccount, false)
        // Removing the right drawable hides the currency selector arrow, matching the disabled
        // state set below.
        ViewUtils.setTextDrawables(
            mViewBinding.fundRecyclerView.moneyTypeTv,
            right = null
        )
        mViewBinding.fundRecyclerView.moneyTypeTv.text =
            TradeDisplayUtils.getMarketName("USD")
        mViewBinding.fundRecyclerView.moneyTypeTv.isEnabled = false
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates its own binding and calls initBaseView before returning the root, so the
        // overrides above act on this binding.
        mViewBinding = FragmentMultiAssetBinding.inflate(inflater, container, false)
        initBaseView(mViewBinding.root)
        return mViewBinding.root
    }

    override fun loadAssets(currency: String?) {
        // The currency argument is ignored; values always come in USD.
        viewModel.loadAssetsInUsd()
    }

    override fun createTradeModel(): FunctionListModel {
        return FunctionListModel(requireActivity(), "cryptoosl")
    }

}
