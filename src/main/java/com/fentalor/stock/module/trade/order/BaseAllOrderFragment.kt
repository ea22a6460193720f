/*
 * Builds an order screen's account selector, which sits above a view pager. loadAccounts turns the
 * integer account type codes from the arguments into accounts. When the screen is not in history
 * mode and more than one account is listed, it puts a combined entry in front. The list is then
 * stored and its first entry selected. Tapping the selector text opens a popup listing the
 * accounts. Choosing one calls selectAccount, which updates the label and icon and moves the pager
 * to the same index, so subclasses are expected to add pages in the same order as accountList.
 */
package com.fentalor.stock.module.trade.order

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentAllOrderBinding
import com.fentalor.stock.module.trade.hold.model.AccountTypes
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.module.trade.views.AccountPopupWindow
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindFragment

@SuppressLint("CheckResult")
open class BaseAllOrderFragment<T : FragmentAllOrderBinding> : BaseBindFragment<T>() {

    companion object {
        const val KEY_ALL_ACCOUNT_TYPE = "key_account_list"
        const val KEY_IS_HISTORY = "KEY_IS_HISTORY"
    }

    protected var pagerAdapter: PagerAdapter? = null
    protected val fragments: MutableList<Fragment> = ArrayList()
    protected var accountPopup: AccountPopupWindow? = null
    protected var accountList: List<AssetAccount>? = null
        /**
         * Subclasses can read this list, but only loadAccounts assigns it.
         */
        private set
    protected var selectedAccount: AssetAccount? = null
        private set

    @SuppressLint("CheckResult")
    private fun showAccountDropdown() {
        // The popup is created on the first tap and reused afterwards.
        ViewUtils.setOnClickListener(mViewBinding.searchEditText) {
            if (accountPopup == null) {
                accountPopup = AccountPopupWindow(requireContext())
                accountPopup?.setOnAccountSelectedListener(object : AccountPopupWindow.OnAccountSelectedListener {
                    override fun onAccountSelected(index: Int, value: AssetAccount) {
                        selectAccount(value, index)
                    }
                })
            }
            // The popup gets the current list and selection on every tap, so it shows any changes
            // made by loadAccounts.
            accountPopup?.setAccounts(accountList, selectedAccount)
            accountPopup?.showAsDropDown(mViewBinding.clearImage)
        }
    }

    override fun initBaseView(view: View) {
        super.initBaseView(view)
        // The click listener is registered before the accounts load. Until loadAccounts runs, the
        // popup would get a null list.
        showAccountDropdown()
        loadAccounts()
    }

    protected open fun loadAccounts() {
        val accountList = mutableListOf<AssetAccount>()
        // Codes that match no known account type are skipped, and a repeated code adds the same
        // account twice.
        arguments?.getIntegerArrayList(KEY_ALL_ACCOUNT_TYPE)?.forEach {
            when (it) {
                AccountTypes.getHk().type -> {
                    accountList.add(AccountTypes.getHk())
                }

                AccountTypes.getUs().type -> {
                    accountList.add(AccountTypes.getUs())
                }

                AccountTypes.getUsOption().type -> {
                    accountList.add(AccountTypes.getUsOption())
                }

                AccountTypes.getHs().type -> {
                    accountList.add(AccountTypes.getHs())
                }

                AccountTypes.getCrypto().type -> {
                    accountList.add(AccountTypes.getCrypto())
                }
            }
        }
        // If the arguments are null, the left side is null, not false, so no combined entry is
        // added. With [hk, us] the list becomes [All, Hk, Us], and the combined entry's market is
        // the two market names joined by a comma.
        if ((arguments?.getBoolean(KEY_IS_HISTORY, false)) == false && accountList.size > 1) {
            // Combined entry covering every listed account, shown first
            val first = AccountTypes.getAll().copy()
            first.market = accountList.joinToString(",") {
                MarketTypeChecker.toMarketName(it.market)
            }
            accountList.add(0, first)
        }
        this.accountList = accountList
        // With an empty list, firstOrNull gives null, selectAccount returns at once, and
        // selectedAccount stays null.
        selectAccount(accountList.firstOrNull(), 0)
    }

    protected fun selectAccount(account: AssetAccount?, position: Int) {
        if (account == null) {
            return
        }
        mViewBinding.searchEditText.setText(account.typeName)
        mViewBinding.searchEditText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getAppDrawable(account.icon), null,
            ResUtils.getAppDrawable(R.drawable.arrow_down), null)
        // The index in accountList is used directly as the pager page.
        mViewBinding.viewPager.setCurrentItem(position, false)
        this.selectedAccount = account
    }

    /**
     * Pages come straight from the given list by position, and the page count follows its size.
     */
    protected class PagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }
}
