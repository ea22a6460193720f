/*
 * Builds one tab of the order screen as a pager of per-account record pages. newInstance packs the
 * account types, default account, condition and smart flags and optional stock, date and history
 * values into the arguments. After super.loadAccounts, loadAccounts walks the inherited
 * accountList and adds one order, condition or smart record page per account, then attaches the
 * pager and selects the default account. Only the default account's page receives the stock, date
 * and history values.
 */
package com.fentalor.stock.module.trade.order

import android.os.Bundle
import androidx.core.os.bundleOf
import com.fentalor.stock.databinding.FragmentAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountTypes
import com.fentalor.stock.module.trade.hold.model.AssetAccount

class AllTradeOrderFragment : com.fentalor.stock.module.trade.order.BaseAllOrderFragment<FragmentAllOrderBinding>() {

    companion object {

        /**
         * Accounts are stored as their type ints, not objects. Null optional values are not
         * stored, so getString later returns null for them. isHistory is stored as false unless
         * given.
         */
        fun newInstance(
            accountList: List<AssetAccount>, defaultAccountType: Int, isCondition: Boolean,
            isAi: Boolean, stockId: String?, dataFlag: String?,
            startDate: String?, endData: String?, isHistory: Boolean? = false
        ): AllTradeOrderFragment {
            val args = bundleOf(
                "key_account_list" to accountList.map { it.type },
                "key_account_type" to defaultAccountType,
                "key_is_condition" to isCondition,
                "key_is_ai" to isAi
            ).apply {
                stockId?.run { putString("key_stock_id", this) }
                dataFlag?.run { putString("key_date_flag", this) }
                startDate?.run { putString("key_start_date", startDate) }
                endData?.run { putString("key_end_date", endData) }
                isHistory?.run { putBoolean("KEY_IS_HISTORY", this) }
            }
            return AllTradeOrderFragment().apply { arguments = args }
        }
    }

    /**
     * super runs first, and the inherited accountList is read only after it; pages are appended to
     * the inherited fragments list.
     */
    override fun loadAccounts() {
        super.loadAccounts()
        // The bundle copies only the string values present; history is always put, as false when
        // it is absent.
        val bundle = Bundle()
        arguments?.let {
            it.getString("key_stock_id")?.let {
                bundle.putString("key_stock_id", it)
            }
        }
        arguments?.let {
            it.getString("key_date_flag")?.let {
                bundle.putString("key_date_flag", it)
            }
        }
        arguments?.let {
            it.getString("key_start_date")?.let {
                bundle.putString("key_start_date", it)
            }
        }
        arguments?.let {
            it.getString("key_end_date")?.let {
                bundle.putString("key_end_date", it)
            }
        }
        arguments?.let {
            val isHistory = it.getBoolean("KEY_IS_HISTORY")
            bundle.putBoolean("KEY_IS_HISTORY", isHistory)
        }
        val isCondition = arguments?.getBoolean("key_is_condition") ?: false
        val isAi = arguments?.getBoolean("key_is_ai") ?: false

        var defaultSelectedAccount: AssetAccount? = null
        var defaultSelectedIndex: Int = 0
        // The default is the first element whose type matches key_account_type (HK type if
        // missing); later matches don't replace it, e.g. [HK, US] with US gives index 1.
        accountList?.forEachIndexed { index, element ->
            if (null == defaultSelectedAccount &&
                element.type == arguments?.getInt(
                    "key_account_type",
                    AccountTypes.getHk().type
                )
            ) {
                defaultSelectedAccount = element
                defaultSelectedIndex = index
            }

            // The default check runs just above for the same element, so the matching account gets
            // the bundle in its own iteration and every other page gets null.
            val bundleZhe =
                if (element == defaultSelectedAccount) bundle else null
            // In condition and smart modes only the all-accounts type and HK, US and A-share
            // accounts get a page; other accounts are skipped.
            if (isCondition) {
                if (element.type == AccountTypes.getAll().type) {
                    fragments.add(
                        StockConditionOrderRecordFrag.newInstance(
                            element.market,
                            bundleZhe
                        )
                    )
                } else {
                    if (element == AccountTypes.getHk() || element == AccountTypes.getUs() ||
                        element == AccountTypes.getHs()
                    ) {
                        fragments.add(
                            StockConditionOrderRecordFrag.newInstance(
                                element.market,
                                bundleZhe
                            )
                        )
                    }
                }
            } else if (isAi) {
                if (element.type == AccountTypes.getAll().type) {
                    fragments.add(
                        StockSmartOrderRecordFrag.newInstance(
                            element.market,
                            bundleZhe
                        )
                    )
                } else {
                    if (element == AccountTypes.getHk() || element == AccountTypes.getUs() ||
                        element == AccountTypes.getHs()
                    ) {
                        fragments.add(
                            StockSmartOrderRecordFrag.newInstance(
                                element.market,
                                bundleZhe
                            )
                        )
                    }
                }
            } else {
                // Regular orders get a page for every account, with no type check.
                fragments.add(
                    com.fentalor.stock.module.trade.order.StockOrderRecordFrag.newInstance(
                        element.market,
                        bundleZhe
                    )
                )
            }
        }
        // The adapter is built once, after the loop, over the whole fragments list.
        pagerAdapter = PagerAdapter(childFragmentManager, fragments)
        mViewBinding.viewPager.adapter = pagerAdapter
        // When no account type matched, nothing is selected here.
        defaultSelectedAccount?.run { selectAccount(this, defaultSelectedIndex) }
    }

}
