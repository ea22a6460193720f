/*
 * Shows a full-screen popup listing asset accounts and marks the selected one with a check image.
 * Callers set the listener and call setAccounts to fill the list. Each row binds its icon and name
 * and compares itself with selectedAccount. Tapping a row dismisses the popup and reports that
 * row's adapter position and account to the listener. Tapping the background or touching outside
 * only dismisses it.
 */
package com.fentalor.stock.module.trade.views

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.views.recycler.SlimAdapter
import draw.DensityUtils
import injector.ViewHolder

class AccountPopupWindow(private val context: Context) :
    PopupWindow(context) {
    interface OnAccountSelectedListener {
        fun onAccountSelected(position: Int, data: AssetAccount)
    }

    /**
     * Holds the account list; setAccounts reaches the attached SlimAdapter through it to swap the
     * data.
     */
    private val recyclerView: RecyclerView

    private var dimBackground = false

    init {

        val inflater = LayoutInflater.from(context)

        val view: View = inflater.inflate(R.layout.layout_assets_pop_recycler_view, null)
        recyclerView = view.findViewById(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(context)

        // Rows are bound again on every data update, so the check image follows selectedAccount as
        // it stands at bind time.
        SlimAdapter.create()
            .register(R.layout.item_asset_account, AssetAccount::class.java) { data, injector ->
                (injector.findViewById<View>(R.id.icon_account) as ImageView).setImageResource(data.icon)
                (injector.findViewById<View>(R.id.text_account_name) as TextView).text = data.typeName
                // Uses == (equals), so a different AssetAccount instance that equals the selected
                // one also gets the check.
                injector.findViewById<View>(R.id.image_select).visibility =
                    if (data == selectedAccount) View.VISIBLE else View.GONE
                injector.itemView.setOnClickListener {
                    onAccountClicked(
                        injector,
                        data,
                        it
                    )
                }
            }
            .attachTo(recyclerView)

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        contentView = view

        // Starts at full-screen size; showAsDropDown can shrink the height before showing on API
        // 24 and above.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.MATCH_PARENT)
        setBackgroundDrawable(ColorDrawable(0))

        setOutsideTouchable(true)
        isFocusable = true
        // ACTION_OUTSIDE is consumed after dismissing; every other event returns false so the
        // content handles it normally.
        setTouchInterceptor { v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@setTouchInterceptor true
            }
            false
        }

        // Row clicks are set on the item views, so only taps on the area around the list land
        // here.
        contentView.setOnClickListener {
            onBackgroundClicked(it)
        }
    }

    private fun onAccountClicked(
        injector: ViewHolder<*>,
        data: AssetAccount,
        v: View
    ) {
        // Dismisses before notifying, so the listener runs with the popup already closed.
        dismiss()

        if (null != listener) {
            listener!!.onAccountSelected(injector.adapterPosition, data)
        }
    }

    private fun onBackgroundClicked(v: View) {
        dismiss()
    }

    override fun dismiss() {
        if (dimBackground) {
            DensityUtils.setWindowAlpha(contentView.context as Activity, 1f)
        }
        super.dismiss()
    }

    fun setOnAccountSelectedListener(listener: OnAccountSelectedListener?) {
        this.listener = listener
    }

    /**
     * selectedAccount is set before updateData so the rows bound by the update compare against the
     * new selection; the cast relies on the init block having attached a SlimAdapter.
     */
    fun setAccounts(accounts: List<AssetAccount>?, selectedAccount: AssetAccount?) {
        this.selectedAccount = selectedAccount
        (recyclerView.adapter as SlimAdapter?)!!.updateData(accounts)
    }

    private var listener: OnAccountSelectedListener? = null
    private var selectedAccount: AssetAccount? = null


    override fun showAsDropDown(anchor: View?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val r = Rect()
            anchor?.getGlobalVisibleRect(r)
            val navigationBarHeight: Int = if (context is Activity) {
                DensityUtils.getNavigationBarHeight(context as Activity)
            } else {
                0
            }
            // Example: a screen height of 2000px, a navigation bar of 100px and an anchor whose
            // visible bottom is at 300px give a height of 1600px. With a null anchor r stays
            // empty, so only the navigation bar is subtracted.
            height = DensityUtils.getScreenHeight(context) - navigationBarHeight - r.bottom
        }
        super.showAsDropDown(anchor)
    }

}
