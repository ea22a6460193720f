/*
 * Shows recent search strings in a horizontal row and reports taps to mListener: an item tap
 * passes its string to onItemSelected, and the clear button calls onClear. The view never changes
 * its own list. After a clear, the owner has to call showHistory again, which also hides the view
 * when the list is empty.
 */
package com.fentalor.stock.module.quote.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.SearchHistoryLayoutBinding
import com.fentalor.stock.views.recycler.SlimAdapter

class SearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr){

    interface HistoryListener{
        fun onItemSelected(item: String)
        fun onClear()
    }

    val mViewBinding: SearchHistoryLayoutBinding
    /**
     * While this is null, item taps and clear taps are ignored.
     */
    var mListener: HistoryListener? = null;
    var mAdapter: SlimAdapter? = null

    init {
        View.inflate(context, R.layout.search_history_layout, this)
        mViewBinding = SearchHistoryLayoutBinding.bind(this)
        mViewBinding.rvHistory.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = SlimAdapter.create()
            .register(R.layout.search_item_history, String::class.java
            ) { t, holder ->
                holder.setVisibility(R.id.divider, if(holder.position == 0) View.GONE else View.VISIBLE)
                holder.setText(R.id.tv_name, t)
                holder.itemView.setOnClickListener {
                    onItemClick(t, it)
                }
            }
        mViewBinding.rvHistory.adapter = mAdapter
        mViewBinding.btnClear.setOnClickListener {
            onClearClick(it)
        }
    }

    private fun onItemClick(t: String, view: View) {
        mListener?.onItemSelected(t)
    }

    fun showHistory(data: List<String>?){
        // Null and empty lists both hide the view, yet the data still goes to the adapter, so the
        // old entries are replaced either way.
        visibility = if(data.isNullOrEmpty()) View.GONE else View.VISIBLE
        mAdapter?.updateData(data)
    }

    private fun onClearClick(view: View?) {
        mListener?.onClear()
    }

}
