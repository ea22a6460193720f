/*
 * Lists saved login accounts in a RecyclerView, with a name, avatar and current-user badge on each
 * row, and a nested client list for users who have more than one client. Row taps, nested client
 * taps and deletions all go through the shared users list, the edit-mode flag and a single
 * pending-removal user. Edit mode shows a remove icon on each row. Tapping that icon marks one
 * user as pending, and that row swaps the icon for a delete button. Partial rebinds carrying the
 * edit-mode payload refresh only these remove controls.
 */
package com.fentalor.stock.module.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemSwitchAddAccountBinding
import com.fentalor.stock.databinding.ItemSwitchClientBinding
import com.fentalor.stock.utils.GlideUtil
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.model.http.api.user.response.LoginResponse
import kotlin.Unit
import collection.CollectionUtils

class LoginUsersAdapter(private val context: Context) :
    RecyclerView.Adapter<LoginUsersAdapter.ViewHolder>() {

    /**
     * Receives the user, the chosen client (may be null) and whether that user is the logged-in
     * one.
     */
    private var itemClickListener: ((UserInfo, LoginResponse.Client?, Boolean) -> Unit)? =
        null


    private val users = mutableListOf<UserInfo>()

    private var editMode = false
    private var pendingRemoveUser: UserInfo? = null
    private val payloadEditMode = "isEditPayload"

    /**
     * A user without a phone number is matched by clientId alone, otherwise by phone number and
     * clientId together. A null target never matches, so when nothing is pending no row is treated
     * as pending.
     */
    private fun isSameUser(info: UserInfo, target: UserInfo?): Boolean {
        if (target == null) return false
        return if (info.phoneNumber.isNullOrEmpty()) {
            info.clientId == target.clientId
        } else {
            info.phoneNumber == target.phoneNumber && info.clientId == target.clientId
        }
    }

    /**
     * Applies the same matching rule as isSameUser, but against the logged-in user held by
     * SingleManager.
     */
    private fun isCurrentUser(info: UserInfo): Boolean {
        val currentUserInfo = SingleManager.getUserInfo()
        return if (info.phoneNumber.isNullOrEmpty()) {
            info.clientId == currentUserInfo.clientId
        } else {
            info.phoneNumber == currentUserInfo.phoneNumber &&
                info.clientId == currentUserInfo.clientId
        }
    }

    /**
     * In edit mode exactly one of the two controls shows: the delete button on the pending row and
     * the remove icon on every other row. Outside edit mode both are hidden.
     */
    private fun updateRemoveControls(holder: ViewHolder, info: UserInfo) {
        holder.binding.ivReadyRemove.visibility =
            if (editMode && !isSameUser(info, pendingRemoveUser)) View.VISIBLE else View.GONE
        holder.binding.tvDelete.visibility =
            if (editMode && isSameUser(info, pendingRemoveUser)) View.VISIBLE else View.GONE
    }


    /**
     * Null or empty input leaves the list empty. Every row is fully rebound.
     */
    fun setDataList(info: List<UserInfo>?) {
        this.users.clear()
        if (!info.isNullOrEmpty()) {
            this.users.addAll(info)
        }
        notifyDataSetChanged()
    }

    /**
     * Toggling edit mode always clears any pending removal. The payload routes each row to the
     * partial bind, which only updates the remove controls.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        pendingRemoveUser = null
        notifyItemRangeChanged(0, users.size, payloadEditMode)
    }

    /**
     * Set this before rows are bound, because bindClientList hands the listener to each nested
     * adapter at bind time.
     */
    fun setItemClickListener(itemClickListener: ((UserInfo, LoginResponse.Client?, Boolean) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = users[position]

        // 显示用户信息
        // 用户名


        val userName = if (info.phoneNumber.isNullOrEmpty()) info.clientId else info.phoneNumber

        holder.binding.tvName.text = userName

        if (info.avatar.isNullOrEmpty()) {
            holder.binding.ivAvatar.setImageResource(R.drawable.ic_mine_avatar_default)
        } else {
            GlideUtil.loadUrlOrResource(
                context,
                info.avatar,
                holder.binding.ivAvatar,
                R.drawable.ic_mine_avatar_default
            )
        }


        // Rows with more than one client ignore row taps, so selection happens only through the
        // nested client list.
        holder.binding.root.setOnClickListener {
            if (hasMultipleClients(info)) {
                return@setOnClickListener
            }
            if (itemClickListener != null) {
                itemClickListener!!.invoke(
                    info,
                    info.userClientInfolist?.let { CollectionUtils.getFirst(it) },
                    isCurrentUser(info)
                )
            }
        }

        // The logged-in user gets the disabled icon, and its tap is ignored below, so it can never
        // become the pending removal.
        val readyRemoveResource = if (isCurrentUser(info)) {
            R.drawable.icon_remove_disable
        } else {
            R.drawable.icon_remove_enable
        }
        holder.binding.ivReadyRemove.setImageResource(readyRemoveResource)
        holder.binding.ivReadyRemove.setOnClickListener {
            if (isCurrentUser(info)) {
                return@setOnClickListener
            }
            markPendingRemove(info)
        }

        // Removes the user through the user manager first, then drops it from this adapter's own
        // list.
        holder.binding.tvDelete.setOnClickListener {
            SingleManager.getUserManager().deleteUser(info)
            // The bound position may be stale after earlier removals, so look it up again
            val index = users.indexOf(info)
            if (index >= 0) {
                users.removeAt(index)
                notifyItemRemoved(index)
            }
            DialogUtils.showErrorToastRes(R.string.delete_successfully)
        }

        holder.binding.tvCurrentUser.visibility = if (isCurrentUser(info)) View.VISIBLE else View.GONE

        // The client list is bound before the remove controls; each touches different views.
        bindClientList(holder, info)
        updateRemoveControls(holder, info)

    }

    /**
     * A null client list counts as zero, so only lists of size two or more return true.
     */
    private fun hasMultipleClients(info: UserInfo): Boolean {
        return (info.userClientInfolist?.size ?: 0) > 1
    }

    /**
     * Only one user can be pending, so a new mark replaces the previous one. The whole range is
     * refreshed so the old row reverts to its remove icon.
     */
    private fun markPendingRemove(info: UserInfo) {
        pendingRemoveUser = info
        notifyItemRangeChanged(0, users.size, payloadEditMode)
    }

    /**
     * With no payloads this falls through to the full two-argument bind. Payloads other than the
     * edit-mode one are ignored.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        for (payload in payloads) {
            if (payload == payloadEditMode) {
                updateRemoveControls(holder, users[position])
            }
        }
    }


    override fun getItemCount() = users.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ItemSwitchAddAccountBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    class ViewHolder(val binding: ItemSwitchAddAccountBinding) : RecyclerView.ViewHolder(
        binding.root
    )

    /**
     * A new ClientListAdapter is built on each bind. Clearing the adapter in the other branch
     * keeps a recycled holder from showing a previous user's clients.
     */
    private fun bindClientList(holder: ViewHolder, info: UserInfo) {
        val hasMultipleClients = hasMultipleClients(info)
        if (hasMultipleClients) {
            holder.binding.rvClientList.visibility = View.VISIBLE
            // 设置 RecyclerView
            holder.binding.rvClientList.layoutManager = LinearLayoutManager(context)
            holder.binding.rvClientList.adapter = ClientListAdapter(info, itemClickListener)
        } else {
            holder.binding.rvClientList.visibility = View.GONE
            holder.binding.rvClientList.adapter = null
        }
    }


    /**
     * 客户列表适配器，用于在用户列表中展示多个客户账户
     */
    class ClientListAdapter(
        private val user: UserInfo,
        private val clickListener: ((UserInfo, LoginResponse.Client?, Boolean) -> Unit)?
    ) : RecyclerView.Adapter<ClientListAdapter.ClientViewHolder>() {

        /**
         * Captures the user's client list as it is when the nested adapter is created.
         */
        private val clients = user.userClientInfolist

        /**
         * Uses the same phone-number rule as isCurrentUser, but compares the client's clientId
         * rather than the user's.
         */
        private fun isCurrentClient(user: UserInfo, client: LoginResponse.Client): Boolean {
            val current = SingleManager.getUserInfo()
            return if (user.phoneNumber.isNullOrEmpty()) {
                client.clientId == current.clientId
            } else {
                user.phoneNumber == current.phoneNumber && client.clientId == current.clientId
            }
        }

        override fun getItemCount(): Int {
            return clients?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientViewHolder {
            val binding = ItemSwitchClientBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ClientViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ClientViewHolder, position: Int) {
            // A null list already gives a count of zero, so this guard only satisfies nullability.
            val clients = clients ?: return
            val client = clients[position]
            val isCurrentClient = isCurrentClient(user, client)

            // 设置账户号码（Account Number）
            holder.binding.tvClientId.text = client.clientId

            // 设置账户类型（Account Type）
            holder.binding.tvClientName.text = client.clientName


            holder.binding.ivCheck.visibility = if(isCurrentClient) View.VISIBLE else View.GONE

            // 如果是当前登录的客户，显示特殊样式
            if (isCurrentClient) {
                // The background is set explicitly in both branches so that a recycled row does
                // not keep the current-client highlight.
                holder.binding.root.background =
                    ResUtils.getAppDrawable(R.drawable.bg_item_current_login_user_8corners)
            } else {
                holder.binding.root.background = null
            }

            // 设置点击事件
            holder.binding.root.setOnClickListener {
                clickListener?.invoke(
                    user,
                    client,
                    isCurrentClient(user, client)
                )
            }
        }

        class ClientViewHolder(val binding: ItemSwitchClientBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
