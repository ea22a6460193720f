/*
 * Shows the saved login users as a dropdown RecyclerView in a popup. The caller sets a click
 * callback and the user list, and the popup's height is 50dp per row. Tapping a row's delete icon
 * removes the record through LoginAction and also drops that row from the adapter. A touch outside
 * the popup dismisses it.
 */
package com.fentalor.stock.module.user.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemLoginUserBinding
import com.fentalor.stock.databinding.LayoutPopListBinding
import draw.DensityUtils

class LoginUserSelectPopupWindow(context: Context) : PopupWindow(context) {
    /**
     * Inflated with no parent, so layout params are set on the root by hand below.
     */
    private val binding = LayoutPopListBinding.inflate(LayoutInflater.from(context), null, false)
    private val listAdapter by lazy { LoginUserListAdapter() }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        // 点击弹窗外部时关闭
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else {
                false
            }
        }
        contentView = binding.root

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LoginUserSelectPopupWindow.getAdapter()
        }
        // Width fills the parent, less common_margin on each side.
        contentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            context.resources.getDimensionPixelSize(R.dimen.common_margin).also {
                leftMargin = it
                rightMargin = it
            }
        }
    }

    private fun getItemHeightPx() = DensityUtils.dp2px(50f)

    private fun getAdapter() = listAdapter

    fun setItemCallback(callback: (Int, LoginUser) -> Unit) {
        getAdapter().setItemClickListener(callback)
    }

    fun setUserList(dataList: List<LoginUser>?) {
        if (!dataList.isNullOrEmpty()) {
            // With 3 users the height is 3 × 50dp = 150dp; a null or empty list keeps the previous
            // height.
            height = getItemHeightPx() * dataList.size
        }
        getAdapter().setDataList(dataList)
    }

    /**
     * Owns a private copy of the list, so removals here do not change the caller's list.
     */
    class LoginUserListAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var callback: ((Int, LoginUser) -> Unit)? = null
        private val dataList: MutableList<LoginUser> = mutableListOf()

        fun setDataList(dataList: List<LoginUser>?) {
            this.dataList.clear()
            // A null list simply empties the adapter.
            this.dataList.addAll(dataList ?: mutableListOf())
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                ItemLoginUserBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val loginUser = dataList[position]
            holder.binding.run {
                // Mode 1 shows the account and hides the area code; any other mode shows
                // "+areaCode" and the phone number.
                tvAreaCode.visibility = if (loginUser.loginMode == 1) View.GONE else View.VISIBLE
                tvAreaCode.text = String.format("+%s", loginUser.areaCode)
                tvAccount.text = if (loginUser.loginMode == 1) {
                    loginUser.account
                } else {
                    loginUser.phoneNumber
                }
                root.setOnClickListener {
                    callback?.invoke(position,loginUser)
                }

                ivDelete.setOnClickListener {
                    // Reads adapterPosition at click time so the row's current position is used; a
                    // -1 value during layout is rejected by removeItem's range check.
                    removeItem(holder.adapterPosition)
                }
            }
        }

        fun setItemClickListener(callback: (Int, LoginUser) -> Unit) {
            this.callback = callback
        }

        /**
         * Removes the login user record matching the clicked position.
         */
        private fun removeItem(position: Int) {
            if (position !in dataList.indices) return
            // The stored record is removed first, then the local copy, and notifyItemRemoved
            // updates only that row.
            LoginAction.removeLoginUser(dataList[position])
            dataList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Holds the row binding so onBindViewHolder can reach its views directly.
     */
    class ViewHolder(val binding: ItemLoginUserBinding) : RecyclerView.ViewHolder(binding.root)
}
