/*
 * Shows a full-width popup listing fund accounts, marks the selected one with a tick and reports
 * which row the user taps. Callers pass the accounts and current selection through setAccounts,
 * register a listener, then open it with showAsDropDown. A row tap first dismisses the popup and
 * then calls the listener with the row position and its account. A tap outside the popup, or on
 * the empty content area around the list, only dismisses it.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutAccountPopRecyclerViewBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.model.http.api.user.response.LoginResponse.FundAccount
import account.AccountTypeConfig
import app.util.UiUtil
import injector.ViewHolder

class AccountSwitchPopup(private val context: Context) : PopupWindow(
    context
) {
    private val binding: LayoutAccountPopRecyclerViewBinding = LayoutAccountPopRecyclerViewBinding.inflate(LayoutInflater.from(context), null, false)
    private var selectedAccount: FundAccount? = null
    private var listener: OnAccountSelectListener? = null
    private var dimBackground = false

    init {
        binding.root.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        setupAdapter()
        setContentView(binding.root)
        width = LayoutParams.MATCH_PARENT
        height = LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        // Only ACTION_OUTSIDE is consumed to dismiss; every other event returns false so normal
        // touch handling goes on.
        setTouchInterceptor { view, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@setTouchInterceptor true
            }

            false
        }
        // The content root fills the popup, so a tap that lands on it rather than on a row closes
        // the popup.
        contentView.setOnClickListener {
            dismiss()
        }
    }

    private fun setupAdapter() {
        val adapter = SlimAdapter.create()
        adapter.register(
            R.layout.item_asset_account_switch,
            FundAccount::class.java
        ) { data: FundAccount, injector: ViewHolder<*> ->
            (injector.findView(R.id.account_type_iv) as TextView?)?.text = getAccountType(data)
            (injector.findView(R.id.title_tv) as TextView?)?.text = getAccountTitle(data)
            (injector.findView(R.id.fund_account_tv) as TextView?)?.text = ("(" + data.getFundAccount() + ")")
            // The tick appears only on the account equal to the one passed to setAccounts; with a
            // null selection no row shows it.
            injector.findView<View>(R.id.image_select).setVisibility(if (data == selectedAccount) View.VISIBLE else View.GONE)
            // Dismisses before notifying, so the listener runs with the popup already closed.
            injector.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                dismiss()
                listener?.onSelect(injector.position, data)
            })
        }
        adapter.attachTo(binding.recyclerView)
    }

    fun setOnSelectListener(listener: OnAccountSelectListener?) {
        this.listener = listener
    }

    override fun dismiss() {
        // Window alpha goes back to fully opaque only when the dim flag is set, and the content
        // context must then be an Activity.
        if (dimBackground) {
            val context = contentView.context as Activity
            UiUtil.setWindowAlpha(context, 1.0f)
        }
        super.dismiss()
    }

    override fun showAsDropDown(view: View?) {
        // From API 24 the height becomes the space between the anchor's bottom and the navigation
        // bar: screen 2000, navigation bar 100 and anchor bottom 300 give 1600. A null anchor
        // leaves the rect empty, giving 1900. Below API 24 the MATCH_PARENT height from init
        // stays.
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            view?.getGlobalVisibleRect(rect)
            val navigationBarHeight: Int =
                if (this.context is Activity) UiUtil.getNavigationBarHeight(
                    this.context as Activity
                ) else 0
            setHeight(UiUtil.getScreenHeight(this.context) - navigationBarHeight - rect.bottom)
        }
        super.showAsDropDown(view)
    }

    private fun getAccountTitle(data: FundAccount): String {
        // Future and option titles are used only when that config code is 50. Future is tested
        // first, so an account that is both gets the future title; every other account gets margin
        // or cash.
        if (AccountTypeConfig.FUCHANG.code == 50) {
            if (data.isFuture()) {
                return ResUtils.getAppString(R.string.future_account_text)
            } else if (data.isOption()) {
                return ResUtils.getAppString(R.string.option_account_text)
            }
        }
        return ResUtils.getAppString(
            if (data.isMargin()) R.string.account_type_margin else R.string.account_type_cash
        )
    }

    /**
     * Follows the same rules as getAccountTitle but returns the short label bound to the
     * account_type_iv view.
     */
    private fun getAccountType(data: FundAccount): String {
        if (AccountTypeConfig.FUCHANG.code == 50) {
            if (data.isFuture()) {
                return ResUtils.getAppString(R.string.future_account_label)
            } else if (data.isOption()) {
                return ResUtils.getAppString(R.string.option_account_label)
            }
        }
        return ResUtils.getAppString(
            if (data.isMargin()) R.string.margin_account_label else R.string.cash_account_label
        )
    }

    fun setAccounts(data: MutableList<out FundAccount?>?, selectedData: FundAccount?) {
        // The selection is stored before the list reaches the adapter, so rows bound from the new
        // data compare against it. If the RecyclerView has no adapter, the data is dropped.
        selectedAccount = selectedData
        val adapter = binding.recyclerView.adapter as SlimAdapter?
        adapter?.updateData(data)
    }

    interface OnAccountSelectListener {
        fun onSelect(position: Int, data: FundAccount?)
    }
}
