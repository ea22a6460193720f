/*
 * Lists selectable trade-lock durations, checks the one matching the saved unlock time and, on
 * tap, sends the choice to the server. onCreate builds the list and binds rows that read
 * selectedInterval. saveUnlockTime updates that field, refreshes the rows and stores the value
 * through SecureManager only after a successful response.
 */
package com.fentalor.stock.module.user

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import com.fentalor.stock.R
import com.fentalor.stock.common.secure.SecureManager
import com.fentalor.stock.databinding.ActivityTradeLockSettingBinding
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.UserConfigRequest
import account.AccountTypeConfig

class TradeLockSettingActivity : BaseBindActivity<ActivityTradeLockSettingBinding>() {

    private val userLoader by lazy { UserLoader() }

    /**
     * Durations in milliseconds. This same list is handed to the adapter, so it must be complete
     * before updateData.
     */
    private val intervals = ArrayList<Int>()

    private var selectedInterval = 0
    private lateinit var adapter: SlimAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        val organizationName = TradeConfigManager.instance.getOrganizationShortName()
        mViewBinding.tvDesc.text = getString(R.string.trade_lock_setting_desc_pattern, organizationName)

        intervals.apply {
            // When FUCHANG's code equals 50, only 15 and 30 minutes are offered; otherwise there
            // are five choices from 15 to 180 minutes.
            if (AccountTypeConfig.FUCHANG.code == 50) {
                add(15 * 60 * 1000)
                add(30 * 60 * 1000)
            } else {
                add(15 * 60 * 1000)
                add(30 * 60 * 1000)
                add(60 * 60 * 1000)
                add(120 * 60 * 1000)
                add(180 * 60 * 1000)
            }
            if (AccountTypeConfig.CAITONG.code == 50) {
                // 960 * 30 * 1000 = 28,800,000 ms, which the rows show as 480 minutes; sorting
                // places it last.
                add(960 * 30 * 1000)
            }
            sortBy { it }
        }

        // 仅当已保存的时长在可选列表中时才选中它，否则默认 30 分钟
        selectedInterval = intervals.firstOrNull { it == SecureManager.getTradeUnlockTimeMs() }
            ?: (30 * 60 * 1000)

        adapter = SlimAdapter.create()
            .register(R.layout.item_trade_lock_interval, Int::class.javaObjectType) { value, holder ->
                val isUnlock = selectedInterval == value
                val time = String.format(
                    "%s %s",
                    value / 60 / 1000,
                    ResUtils.getAppString(R.string.minutes)
                )
                holder.text(R.id.tv_time, time)
                holder.visible(R.id.iv_check, isUnlock)
                holder.clicked(R.id.root) {
                    saveUnlockTime(value)
                }
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(intervals)
    }

    private fun saveUnlockTime(ms: Int) {
        DialogUtils.createLoadingDialog(this, false)
        val body = UserConfigRequest()
        // The request carries minutes, so 3,600,000 ms is sent as 60.
        body.setTradeUnlockTime(ms / 60 / 1000)
        userLoader.modifyUserConfig(body).subscribe({
            // On an unsuccessful response the previous selection stays and only the loading dialog
            // is dismissed; the error callback does the same.
            if (it.isSuccess()) {
                selectedInterval = ms
                adapter.notifyDataSetChanged()
                DialogUtils.showSimpleToast(
                    getString(
                        R.string.set_trade_lock_time_successfully,
                        body.getTradeUnlockTime()
                    )
                )
                SecureManager.setTradeUnlockMinutes(ms)
            }
            DialogUtils.dismissLoadingDialog()
        }, {
            DialogUtils.dismissLoadingDialog()
        })
    }

}
