package popup

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fentalor.stock.module.quote.api.response.TradeDayResponse

/**
 * Lets the user pick one of the recent trade days ("日期 星期"). The list is read when the popup is
 * shown, so later changes to it are picked up.
 */
class TradeDayPopup(
    private val activity: Activity,
    private val tradeDays: List<TradeDayResponse.TradeDayItem>,
    private val onSelected: (TradeDayResponse.TradeDayItem) -> Unit
) {
    private var dialog: AlertDialog? = null

    fun show() {
        if (tradeDays.isEmpty() || activity.isFinishing) return
        val days = tradeDays.toList()
        val labels = days.map { "${it.dateText} ${it.week}" }.toTypedArray()
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity)
            .setItems(labels) { _, which -> onSelected(days[which]) }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
