package sort

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import kline.ChartUtil

/**
 * The sortable columns of the stock picker's result list: one title per picked indicator, and the
 * sort key the query sends for a column.
 */
object SortHelper {

    /** Replaces the container's columns with one title per item, in order. */
    fun bind(items: List<ItemsBean>, container: LandTitleContainer) {
        container.removeAllViews()
        for (item in items) {
            container.addView(TextView(container.context).apply {
                text = item.name
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                textSize = 12f
                setTextColor(ResUtils.getAppColor(R.color.textColorDefault))
                compoundDrawablePadding = ChartUtil.dip2px(2f)
                setPadding(ChartUtil.dip2px(12f), 0, 0, 0)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        container.initTitles()
    }

    fun sortKeyOf(item: ItemsBean): String? = item.key
}
