/*
 * Callbacks for when a share panel's view is ready and for item binding.
 */
package share

import android.view.View
import androidx.recyclerview.widget.RecyclerView

interface ShareItemListener {
    fun onViewReady(view: View)
    fun onItemBound(item: ShareItem, holder: RecyclerView.ViewHolder)
}
