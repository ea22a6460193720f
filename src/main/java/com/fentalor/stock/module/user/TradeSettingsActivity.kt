/*
 * Lets the user turn four trade confirmation prompts on or off, each switch mirroring a flag read
 * from and written to TradeDialogs. The switches are first set from the stored flags, then given
 * change listeners that write back, then made to toggle when the whole row is tapped.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.trade.TradeDialogs
import com.fentalor.stock.databinding.ActivityTradeSettingsBinding
import com.fentalor.stock.views.CommonSettingItemSwitchView
import com.yx.basic.base.BaseBindActivity

class TradeSettingsActivity : BaseBindActivity<ActivityTradeSettingsBinding>() {

    companion object {

        /**
         * Plain launcher with no extras, because the screen reads everything it shows from
         * TradeDialogs.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TradeSettingsActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(mViewBinding) {
            // The stored values are applied before any listener is attached, so this initial setup
            // writes nothing back to TradeDialogs.
            OrderDoubleCheckSwitch.isChecked = TradeDialogs.isOrderDoubleCheck()
            CancelOrderDoubleCheckSwitch.isChecked = TradeDialogs.isCancelDoubleCheck()
            ModifyOrderDoubleCheckSwitch.isChecked = TradeDialogs.isModifyDoubleCheck()
            QuickTradeConfirmSwitch.isChecked = TradeDialogs.isQuickOrderDoubleCheck()

            arrayOf(
                OrderDoubleCheckSwitch,
                CancelOrderDoubleCheckSwitch,
                ModifyOrderDoubleCheckSwitch,
                QuickTradeConfirmSwitch
            ).forEach {
                it.setOnCheckChangeListener { _, isChecked ->
                    when (it) {
                        OrderDoubleCheckSwitch -> TradeDialogs.setOrderDoubleCheck(isChecked)

                        CancelOrderDoubleCheckSwitch -> TradeDialogs.setCancelDoubleCheck(isChecked)

                        ModifyOrderDoubleCheckSwitch -> TradeDialogs.setModifyDoubleCheck(isChecked)

                        QuickTradeConfirmSwitch -> TradeDialogs.setQuickOrderDoubleCheck(isChecked)
                    }
                }
            }

            arrayOf<CommonSettingItemSwitchView>(
                OrderDoubleCheckSwitch,
                CancelOrderDoubleCheckSwitch,
                ModifyOrderDoubleCheckSwitch,
                QuickTradeConfirmSwitch
            ).forEach {
                it.setOnClickListener { v ->
                    // 点击整行时切换开关状态
                    it.isChecked = !it.isChecked
                }
            }
        }
    }
}
