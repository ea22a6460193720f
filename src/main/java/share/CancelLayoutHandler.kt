/*
 * Builds a share panel as a horizontal list, with an optional divider and cancel text under it.
 * The caller first hands over the items with setShareItems, then calls bindItems to refresh the
 * adapter, then calls buildView. buildView inflates the layout, attaches the layout manager and
 * adapter, and sets the cancel row's visibility. On both of its paths it then reports the finished
 * view through onViewReady.
 */
package share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.acer.king.sec.hk.R
import com.fentalor.stock.module.share.LayoutHandler

class CancelLayoutHandler(
    private val context: Context,
    private val showCancelButton: Boolean
) : LayoutHandler() {

    private var thumbnailLine: View? = null
    private var cancelText: TextView? = null

    /**
     * A tap on the cancel text goes to the registered click listener's onCancel, and does nothing
     * if no listener is set.
     */
    private fun onCancelClicked(view: View) {
        getClickListener()?.onCancel()
    }

    override fun buildView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.be, null, false)
        view = contentView
        view?.let {
            val rv = it.findViewById<RecyclerView>(R.id.q75)
            recyclerView = rv
            thumbnailLine = it.findViewById(com.yx.basic.R.id.line)
            cancelText = it.findViewById(R.id.h4)
        }

        recyclerView?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams?
            if (params != null) {
                // This uses integer division, so a spanCount of 5 gives a margin of 2 on each
                // side.
                params.marginStart = spanCount / 2
                params.marginEnd = spanCount / 2
                it.layoutParams = params
            }
            // A layout manager assigned earlier is reused, and a new horizontal one is created
            // only when none was assigned.
            if (getLayoutManager() == null) {
                assignLayoutManager(LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false))
            }
            it.layoutManager = getLayoutManager()
            it.adapter = adapter
        }

        // With the button hidden, both the divider and the text are removed from layout, and the
        // method returns before any click listener is attached.
        if (!showCancelButton) {
            thumbnailLine?.visibility = View.GONE
            cancelText?.visibility = View.GONE
            view?.let { getListener()?.onViewReady(it) }
            return
        }

        // 添加取消按钮.
        thumbnailLine?.visibility = View.VISIBLE
        cancelText?.visibility = View.VISIBLE
        cancelText?.setOnClickListener {
            onCancelClicked(it)
        }

        view?.let { getListener()?.onViewReady(it) }
    }

    fun setShareItems(shareItems: Collection<ShareItem>) {
        addShareItems(datas, shareItems)
    }

    fun bindItems() {
        refresh(adapter)
    }
}
