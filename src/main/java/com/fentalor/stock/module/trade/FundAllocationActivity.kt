/*
 * Moves money between two of the user's fund accounts in one chosen currency. The launcher maps a
 * market to a starting currency. onCreate wires the views and builds the currency list, then
 * loadAccounts fetches that currency's accounts, filters them and preselects a source and a target
 * account. Two AccountPopup selectors hold those selections, and each hides the account the other
 * has selected. A text watcher reformats the typed amount. The confirm button is enabled only
 * while both accounts are set and the amount lies in (0, withdrawable balance]. Confirm runs
 * through a password check, then submitApply opens the result screen.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.bean.KeyValuePair
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.dialog.DialogUtils
import app.feature.isAnyFeatureEnabled
import app.feature2.TradeFeature
import com.fentalor.stock.databinding.ActivityFundAllotBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.FundAllocateInfoResponse.FundAllocateAccount
import com.fentalor.stock.module.trade.api.response.extractFundAccount
import com.fentalor.stock.module.trade.views.GenericListPopup
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeDisplayUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.removeAllIf
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.ActivityObserver
import com.yx.basic.model.http.api.user.request.ApplyAllocateRequest
import java.text.DecimalFormat

/**
 * Holds the current currency and market, plus two account lists that back the out and in
 * selectors; swapping exchanges the list references, and loadAccounts refills them in place.
 */
class FundAllocationActivity : BaseBindActivity<ActivityFundAllotBinding>() {

    private val currencyPopup by lazy {
        AccountPopup<String>(this)
    }

    private val outAccountSelector by lazy {
        AccountPopup<FundAllocateAccount>(this)
    }

    private val inAccountSelector by lazy {
        AccountPopup<FundAllocateAccount>(this)
    }

    /**
     * Filled once in onCreate and never reloaded, so it has one entry for crypto markets and three
     * otherwise.
     */
    private var currencyList: MutableList<String> = mutableListOf()
    /**
     * The popups copy these lists into their own item set only when setData is called, so items
     * added here are not seen by a popup until setData runs again.
     */
    private var outAccountList: MutableList<FundAllocateAccount> = mutableListOf()
    private var inAccountList: MutableList<FundAllocateAccount> = mutableListOf()

    /**
     * Read from the popup on every access, so it is null before loadAccounts picks defaults and
     * after each reset.
     */
    private val inAccount: FundAllocateAccount?
        get() = inAccountSelector.getSelected()
    private val outAccount: FundAllocateAccount?
        get() = outAccountSelector.getSelected()

    private var currency: String = "HKD"
    private var market: String = "hk"
    private val tradeLoader by lazy {
        TradeLoader.get()
    }

    /**
     * Examples: "usoption" and "cryptoosl" give USD, "sz" gives CNY, and "hk" or any unknown
     * market gives HKD.
     */
    companion object Launcher {
        fun start(context: Context, market: String) {
            val currency = when (market) {
                "us", "usoption", "cryptoosl" -> "USD"
                "sh", "sz", "hs" -> "CNY"
                else -> "HKD"
            }
            context.startActivity(
                Intent(context, FundAllocationActivity::class.java)
                    .putExtra("PARAMS_CURRENCY", currency)
                    .putExtra("PARAMS_MARKET", market)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currency = intent.getStringExtra("PARAMS_CURRENCY") ?: "HKD"
        market = intent.getStringExtra("PARAMS_MARKET") ?: "hk"
        // loadAccounts, called at the end of onCreate, disables this again until accounts arrive.
        mViewBinding.btConfirm.isEnabled = true
        val binding = mViewBinding
        mViewBinding.tvRightTitle.setOnClickListener(::onTransferRecordsClicked)
        currencyPopup.apply {
            setCallback(::onCurrencySelected)
        }
        outAccountSelector.apply {
            setCallback(::onOutAccountSelected)
        }
        inAccountSelector.apply {
            setCallback(::onInAccountSelected)
        }
        binding.apply {
            tvCurrency.setOnClickListener(::showCurrencyPopup)
            tvAccountFrom.setOnClickListener(::showOutAccountPopup)
            tvAccountTo.setOnClickListener(::showInAccountPopup)
            ivRefresh.setOnClickListener(::onSwapClicked)
            // The binding is passed so the handler can disable the button and restore it when the
            // submit flow ends.
            btConfirm.setOnClickListener { onConfirmClicked(binding, it) }
        }
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString() ?: ""
                if (input.isEmpty()) {
                    mViewBinding.tvMoney.text = "0"
                } else {
                    // Detaching first stops the setText calls below from re-entering
                    // afterTextChanged; the listener is re-attached once formatting is done.
                    binding.etInput.removeTextChangedListener(this)
                    // With two or more dots, every dot is removed, e.g. "1.2.3" becomes "123".
                    val dotCount = input.count { it == '.' }
                    if (dotCount > 1) {
                        val filtered = input.replace(".", "")
                        binding.etInput.setText(filtered)
                        binding.etInput.setSelection(filtered.length)
                    } else {
                        // Text that starts or ends with a dot is left as typed, because parsing it and
                        // formatting the result would change what the user entered.
                        if (input.firstOrNull() != '.' && input.lastOrNull() != '.') {
                            // The text is parsed and rewritten with thousands separators, e.g.
                            // "12345" becomes "12,345" and "1.239" becomes "1.24"; "1.0" becomes
                            // "1" because the pattern drops trailing zeros.
                            val numeric = parseAmount(binding.etInput)
                            val formatted = amountFormat.format(numeric)
                            binding.etInput.setText(formatted)
                            binding.etInput.setSelection(formatted.length)
                            mViewBinding.tvMoney.text = amountFormat.format(numeric)
                        } else {
                            binding.etInput.setText(input)
                            binding.etInput.setSelection(input.length)
                            // A leading or trailing dot is kept in the field, but the summary
                            // shows the parsed value: ".5" shows "0.5" and "12." shows "12".
                            mViewBinding.tvMoney.text = amountFormat.format(parseAmount(binding.etInput))
                        }
                    }
                    binding.etInput.addTextChangedListener(this)
                }
                // Runs for empty text as well, so clearing the field from code also disables
                // confirm.
                updateConfirmEnabled()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        if (MarketTypeChecker.isCryptoMarket(market)) {
            currencyList.add("USD")
        } else {
            currencyList.add("HKD")
            currencyList.add("USD")
            currencyList.add("CNY")
        }
        currencyPopup.setData(currencyList)
        currencyPopup.setSelected(currency)
        mViewBinding.tvCurrency.text = TradeDisplayUtils.getMarketName(currency)
        // With a single currency there is nothing to pick, so the view is disabled and its arrow
        // is removed.
        if (currencyList.size == 1) {
            mViewBinding.tvCurrency.isEnabled = false
            mViewBinding.tvCurrency.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        loadAccounts()
    }

    /**
     * Swaps the account lists and crosses the two selections, so the old target becomes the
     * source. Each selector then hides the account the other now holds. The amount is cleared
     * because the withdrawable limit changes, and clearing it re-runs the confirm check through
     * the watcher.
     */
    private fun onSwapClicked(v: View) {
        // 互换账户
        if (outAccountList.isEmpty() || inAccountList.isEmpty()) return
        mViewBinding.etInput.setText("")
        mViewBinding.etInput.clearFocus()
        val tempOut = outAccountList
        outAccountList = inAccountList
        inAccountList = tempOut
        val from = inAccountSelector.getSelected()
        val to = outAccountSelector.getSelected()
        outAccountSelector.setData(outAccountList)
        outAccountSelector.setSelected(from)
        outAccountSelector.setCallbackOf(to)
        inAccountSelector.setData(inAccountList)
        inAccountSelector.setSelected(to)
        inAccountSelector.setCallbackOf(from)
        mViewBinding.tvAccountFrom.text = outAccount?.extractFundAccount() ?: "--"
        mViewBinding.tvAccountTo.text = inAccount?.extractFundAccount() ?: "--"
        val balance = outAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0
        mViewBinding.tvMaxLimit.text = amountFormat.format(balance)
    }

    /**
     * Example: with a withdrawable balance of "500.00", input "600" or "0" disables the button and
     * "500" enables it; a missing or unparseable balance counts as 0.
     */
    private fun updateConfirmEnabled() {
        val amount = parseAmount(mViewBinding.etInput)
        val balance = outAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0
        val enable = outAccount != null &&
                inAccount != null &&
                amount > 0 &&
                amount <= balance
        mViewBinding.btConfirm.isEnabled = enable
    }

    private fun onTransferRecordsClicked(v: View?) {
        CommonWebViewActivity.openWithTitle(this, ResUtils.getAppString(com.fentalor.stock.R.string.funds_transfer_records), ServerUrls.buildApiUrl("/hqzx/market/fund-transfer-record.html", KeyValuePair("fundAccount", outAccount?.fundAccount ?: "")))
    }

    /**
     * Shown when the user has no trade password yet. A failed login restores the button through
     * callback. A successful one submits, and the callback runs after the request ends.
     */
    private fun requireTradePassword(callback: () -> Unit) {
        AccountHelper.createTradePwdLoginDialog(this, true, object : AccountHelper.TradeCallback {
            override fun onFailed(code: Int, msg: String?) {
                super.onFailed(code, msg)
                callback()
            }

            override fun onSuccess() {
                submitApply { callback() }
            }
        })
    }

    /**
     * Does nothing while the list is empty, i.e. before accounts load or after a failed or short
     * response.
     */
    private fun showInAccountPopup(v: View) {
        if (inAccountList.isEmpty()) return
        inAccountSelector.showAsDropDown(v)
    }

    private fun showOutAccountPopup(v: View) {
        if (outAccountList.isEmpty()) return
        outAccountSelector.showAsDropDown(v)
    }

    /**
     * Selecting a source hides that account from the target selector and shows its withdrawable
     * balance; the amount is cleared so it is checked again against the new limit.
     */
    private fun onOutAccountSelected(index: Int, account: FundAllocateAccount) {
        // 选中了出金账户
        outAccountSelector.setSelected(account)
        inAccountSelector.setCallbackOf(account)
        mViewBinding.tvAccountFrom.text = account.extractFundAccount()

        val max = account.withdrawBalance.toDoubleOrNull() ?: 0.0
        mViewBinding.tvMaxLimit.text = amountFormat.format(max)
        // 重置输入框
        mViewBinding.etInput.setText("")
        mViewBinding.etInput.clearFocus()
    }

    /**
     * Selecting a target hides it from the source selector; the amount and the limit are left
     * unchanged, since they depend only on the source.
     */
    private fun onInAccountSelected(index: Int, account: FundAllocateAccount) {
        // 选中了入金账户
        inAccountSelector.setSelected(account)
        outAccountSelector.setCallbackOf(account)
        mViewBinding.tvAccountTo.text = account.extractFundAccount()
    }

    private fun showCurrencyPopup(v: View) {
        if (currencyList.isEmpty()) return
        currencyPopup.showAsDropDown(v)
    }

    /**
     * "#,###.##" groups thousands and keeps at most two decimals without trailing zeros, e.g.
     * 1234567.891 is shown as "1,234,567.89".
     */
    private val amountFormat = DecimalFormat("#,###.##")

    /**
     * A new currency needs a different account set, so everything is reset and fetched again.
     */
    private fun onCurrencySelected(index: Int, currency: String) {
        // 重新加载账户信息
        this.currency = currency
        currencyPopup.setSelected(currency)
        mViewBinding.tvCurrency.text = TradeDisplayUtils.getMarketName(currency)
        loadAccounts()
    }

    /**
     * Clears lists, selections, labels and the amount before the request, so the previous
     * currency's accounts are never shown while it is pending; the request is bound to the
     * activity lifecycle.
     */
    private fun loadAccounts() {
        // 加载账户信息
        outAccountList.clear()
        inAccountList.clear()
        outAccountSelector.setData(outAccountList)
        inAccountSelector.setData(inAccountList)
        outAccountSelector.setSelected(null)
        inAccountSelector.setSelected(null)
        mViewBinding.tvMaxLimit.text = "--"
        mViewBinding.tvAccountTo.text = "--"
        mViewBinding.tvAccountFrom.text = "--"
        mViewBinding.btConfirm.isEnabled = false
        mViewBinding.etInput.setText("")
        mViewBinding.etInput.clearFocus()
        mViewBinding.tvAmountUnit.text = "(${TradeDisplayUtils.getMarketName(currency)})"
        mViewBinding.tvMoneyUnit.text = "(${TradeDisplayUtils.getMarketName(currency)})"
        mViewBinding.tvMaxLimitUnit.text = TradeDisplayUtils.getMarketName(currency)
        tradeLoader.requestFundAllocateInfo(currency).compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe {
                if (it.isSuccess) {
                    // With fewer than two accounts there is nothing to transfer between, so the
                    // screen stays in its reset state.
                    if (it.data.list.size < 2) return@subscribe

                    // In crypto markets only crypto accounts can be the source, while the target
                    // list keeps every account.
                    if (MarketTypeChecker.isCryptoMarket(market)) {
                        // 数字货币市场的转出账户只保留数字货币账户
                        val filtered = it.data.list.filter { item -> item.isCrypto }
                        outAccountList.addAll(filtered)
                    } else {
                        outAccountList.addAll(it.data.list)
                    }
                    inAccountList.addAll(it.data.list)
                    // For any currency other than USD (case-insensitive), crypto accounts are
                    // removed from both lists.
                    if (!currency.equals("USD", true)) {
                        outAccountList.removeAllIf { item -> item.isCrypto }
                        inAccountList.removeAllIf { item -> item.isCrypto }
                    }
                    // 默认转出账户：数字货币账户或非主资金账户
                    val defaultFrom = if (MarketTypeChecker.isCryptoMarket(market)) {
                        outAccountList.firstOrNull { item -> item.isCrypto }
                    } else {
                        outAccountList.firstOrNull { item -> item.fundAccount != SingleManager.getUserInfo().fundAccount }
                    }
                    // 默认转入账户：非数字货币账户或主资金账户
                    val defaultTo = if (MarketTypeChecker.isCryptoMarket(market)) {
                        inAccountList.firstOrNull { item -> !item.isCrypto }
                    } else {
                        inAccountList.firstOrNull { item ->
                            item.fundAccount == SingleManager.getUserInfo().fundAccount
                        }
                    }
                    // If either default is missing, setData is never called with the new lists, so
                    // the selectors keep the empty data from the reset and confirm stays disabled.
                    if (defaultFrom == null || defaultTo == null) return@subscribe
                    outAccountSelector.setData(outAccountList)
                    outAccountSelector.setSelected(defaultFrom)
                    outAccountSelector.setCallbackOf(defaultTo)
                    inAccountSelector.setData(inAccountList)
                    inAccountSelector.setSelected(defaultTo)
                    inAccountSelector.setCallbackOf(defaultFrom)
                    mViewBinding.tvAccountFrom.text = outAccount?.extractFundAccount()
                        ?: "--"
                    mViewBinding.tvAccountTo.text = inAccount?.extractFundAccount() ?: "--"
                    val balance = outAccount?.withdrawBalance?.toDoubleOrNull() ?: 0.0
                    mViewBinding.tvMaxLimit.text = amountFormat.format(balance)
                    // Counted on the unfiltered response. With exactly two accounts the defaults
                    // are the only pair, so the arrows and clicks are turned off.
                    val showDrawable = it.data.list.size > 2
                    val drawable = if (showDrawable) {
                        ResUtils.getAppDrawable(com.fentalor.stock.R.drawable.ic_drop_down)
                    } else {
                        null
                    }
                    mViewBinding.tvAccountFrom.isClickable = showDrawable
                    mViewBinding.tvAccountTo.isClickable = showDrawable
                    mViewBinding.tvAccountFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    mViewBinding.tvAccountTo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                    updateConfirmEnabled()
                } else {
                    DialogUtils.showErrorToast(it.msg)
                }
            }
    }

    /**
     * Disabled at once to block double submits; every exit of the submit flow calls resetButton.
     */
    private fun onConfirmClicked(binding: ActivityFundAllotBinding, v: View) {
        binding.btConfirm.isEnabled = false
        val resetButton: () -> Unit = {
            binding.btConfirm.isEnabled = true
        }
        checkAndSubmit(resetButton)
    }

    /**
     * Builds the request from the current selections and amount. The amount is a Double string, so
     * an input of "1,234.5" is sent as "1234.5". On success it opens the result screen and
     * finishes; callback runs on success, on an error response and on a stream error.
     */
    private fun submitApply(callback:()->Unit) {
        val request = ApplyAllocateRequest().apply {
            amount = "${parseAmount(mViewBinding.etInput)}"
            inAccountNo = inAccount?.fundAccount ?: ""
            inAccountType = inAccount?.assetProp ?: ""
            outAccountNo = outAccount?.fundAccount ?: ""
            outAccountType = outAccount?.assetProp ?: ""
            currencyLocal = currency
        }
        tradeLoader.applyFundAllocate(request).compose(bindToLifecycle())
            .compose(ActivityObserver(this))
            .subscribe({
                if (it.isSuccess) {
                    FundAllocateApplyResultActivity.open(this,it.data)
                    finish()
                } else {
                    DialogUtils.showErrorToast(it.msg)
                }
                callback()
            },{
                callback()
            })
    }

    /**
     * Drops everything but digits and dots, so "1,234.5" gives 1234.5; text that still fails to
     * parse, e.g. "." or "", gives 0.0.
     */
    private fun parseAmount(text: EditText): Double {
        return text.text.toString().replace("[^0-9.]".toRegex(), "").toDoubleOrNull() ?: 0.0
    }

    /**
     * Three paths: with the ACCOUNT_LOGIN feature it submits directly; a user with a trade
     * password gets the transfer password dialog for the source account; otherwise a prompt is
     * shown first and then the trade password login.
     */
    private fun checkAndSubmit(callback: () -> Unit) {
        if (isAnyFeatureEnabled(TradeFeature.ACCOUNT_LOGIN)) {
            submitApply(callback)
        } else {
            if (SingleManager.getUserInfo().isTradePassword) {
                AccountHelper.showFundAllocatePwdDialog(this, outAccount?.fundAccount, object : AccountHelper.TradeCallback {
                    override fun onFailed(code: Int, msg: String?) {
                        super.onFailed(code, msg)
                        callback()
                    }

                    override fun onSuccess() {
                        submitApply { callback() }
                    }
                })
            } else {
                AccountHelper.showNoTradePasswordDialog(this) {
                    requireTradePassword(callback)
                }
            }
        }
    }

    /**
     * Keeps the full item set in allItems and the visible rows in mData. setCallbackOf rebuilds
     * mData from allItems without one value, and selected drives the check mark.
     */
    class AccountPopup<T>(context: Context) : GenericListPopup<T>(context) {
        private val adapter by lazy {
            buildAdapter()
        }
        private var selected: T? = null
        private val allItems = mutableListOf<T>()

        init {
            mRecyclerView.adapter = adapter
        }


        /**
         * Account and currency rows share one layout. A row shows a check when its item in mData
         * equals selected. A click reports the row's position in the filtered mData together with
         * the item, then closes the popup.
         */
        private fun buildAdapter(): SlimAdapter {
            return SlimAdapter.create()
                .register(
                    com.fentalor.stock.R.layout.item_fund_allocate_pop,
                    FundAllocateAccount::class.java
                ) { item, injector ->
                    injector.setVisibility(
                        com.fentalor.stock.R.id.iv_check,
                        if (selected == mData.getOrNull(injector.position)) View.VISIBLE else View.INVISIBLE
                    )
                    injector.setText(com.fentalor.stock.R.id.tv_name, item.extractFundAccount())
                    injector.setOnClickListener(com.fentalor.stock.R.id.tv_name) {
                        @Suppress("UNCHECKED_CAST")
                        mCallback?.onItemSelected(injector.position, item as T)
                        dismiss()
                    }
                }
                .register(com.fentalor.stock.R.layout.item_fund_allocate_pop, String::class.java) { item, injector ->
                    injector.setVisibility(
                        com.fentalor.stock.R.id.iv_check,
                        if (selected == mData.getOrNull(injector.position)) View.VISIBLE else View.INVISIBLE
                    )
                    injector.setText(com.fentalor.stock.R.id.tv_name, TradeDisplayUtils.getMarketName(item))
                    injector.setOnClickListener(com.fentalor.stock.R.id.tv_name) {
                        @Suppress("UNCHECKED_CAST")
                        mCallback?.onItemSelected(injector.position, item as T)
                        dismiss()
                    }
                }
                .updateData(mData)
        }

        /**
         * Keeps a full copy so later setCallbackOf calls can filter from every item, not from an
         * already filtered view.
         */
        override fun setData(data: List<T>) {
            super.setData(data)
            allItems.clear()
            allItems.addAll(data)
        }

        /**
         * Only redraws the check marks; the visible rows are unchanged.
         */
        fun setSelected(value: T?) {
            selected = value
            adapter.notifyDataSetChanged()
        }

        fun getSelected(): T? {
            return selected
        }

        // 显示除 value 以外的全部选项
        fun setCallbackOf(value: T?) {
            // Example: items [A, B, C] with value B show [A, C]; a null value shows all three, and
            // every item equal to value is removed.
            mData.clear()
            val filtered = allItems.filter { it != value }
            mData.addAll(filtered)
            adapter.notifyDataSetChanged()
        }
    }
}
