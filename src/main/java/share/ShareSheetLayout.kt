/*
 * Inflates the share sheet view and wires two horizontal lists, plus an optional cancel button,
 * onto state inherited from LayoutHandler. Items from addTopItems land in a local list that
 * bottomRecycler shows through adapter3, while addBottomItems feeds the inherited datas list. The
 * views exist only after buildView runs, and it ends by passing the content view to the inherited
 * listener's onViewReady.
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

class ShareSheetLayout constructor(private val context: Context, private val cancelable: Boolean) : LayoutHandler() {

    var secondaryLayoutManager: RecyclerView.LayoutManager? = null

    private var bottomRecycler: RecyclerView? = null

    private var line: View? = null

    private var divider: View? = null

    private var cancelButton: TextView? = null

    private val topItems by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf<ShareItem>()
    }

    /**
     * Created on first use in buildView and bound to the same topItems list that addTopItems
     * fills.
     */
    private val adapter3 by lazy(LazyThreadSafetyMode.NONE) {
        createAdapter(topItems)
    }

    fun addTopItems(targets: Collection<ShareItem>) {
        addShareItems(topItems, targets)
    }

    fun addBottomItems(targets: Collection<ShareItem>) {
        addShareItems(datas, targets)
    }

    override fun buildView() {
        view = LayoutInflater.from(context).inflate(R.layout.bz, null, false)
        with(getContentView()) {
            this?.apply {
                recyclerView = findViewById(R.id.q75)
                line = findViewById(com.yx.basic.R.id.line1)
                bottomRecycler = findViewById(R.id.q76)
                divider = findViewById(R.id.gyf)
                cancelButton = findViewById(R.id.h4)
            }
        }
        recyclerView?.apply {
            val mlp = layoutParams as ViewGroup.MarginLayoutParams?
            if (null != mlp) {
                // Each side gets half of spanCount by integer division, so a spanCount of 5 gives
                // 2 on each side.
                mlp.marginStart = spanCount / 2
                mlp.marginEnd = spanCount / 2
                layoutParams = mlp
            }
            // A horizontal LinearLayoutManager is used only when none was assigned beforehand; a
            // manager set earlier takes precedence.
            if (null == this@ShareSheetLayout.getLayoutManager()) {
                assignLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            }
            layoutManager = this@ShareSheetLayout.getLayoutManager()
            this.adapter = this@ShareSheetLayout.adapter
        }
        with(bottomRecycler) {
            this?.apply {
                val mlp = layoutParams as ViewGroup.MarginLayoutParams?
                if (null != mlp) {
                    mlp.marginStart = spanCount / 2
                    mlp.marginEnd = spanCount / 2
                    layoutParams = mlp
                }
                if (null == secondaryLayoutManager) {
                    secondaryLayoutManager =
                        LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                }
                layoutManager = secondaryLayoutManager
                this.adapter = this@ShareSheetLayout.adapter3 }
        }
        // When not cancelable, the divider and cancel button are hidden and no click handler is
        // attached. Otherwise a tap reports onCancel to the inherited click listener, if there is
        // one.
        if (!cancelable) {
            divider?.visibility = View.GONE
            cancelButton?.visibility = View.GONE
        } else {
            divider?.visibility = View.VISIBLE
            cancelButton?.visibility = View.VISIBLE
            cancelButton?.setOnClickListener {
                getClickListener()?.onCancel()
            }
        }
        getContentView()?.run { getListener()?.onViewReady(this) }
    }
}
