/*
 * Lists the given language labels, highlights the one equal to selectedText and reports taps by
 * position to the listener. Text, color, click handler and divider are all set on every bind,
 * since a recycled row keeps whatever its previous position left in it.
 */
package com.fentalor.stock.module.trade.hold.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.OnItemClickListener

class LanguageAdapter(
    private val context: Context,
    private val selectedText: String?,
    private val items: Array<CharSequence>,
    private val listener: OnItemClickListener?
) : RecyclerView.Adapter<LanguageAdapter.LanguageHolder>() {
    /**
     * Created once in init from the constructor's context and reused for every row.
     */
    private val inflater: LayoutInflater
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val itemView = inflater.inflate(R.layout.language_item, parent, false)
        return LanguageHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        // Compared as strings, so a null selectedText matches no row and every label gets the
        // default color.
        if (selectedText == items[position].toString()) {
            holder.textTv?.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
        } else {
            holder.textTv?.setTextColor(
                ResUtils.getAppColor(
                    R.color.dark_default_text_color
                )
            )
        }
        holder.textTv?.text = items[position]
        // The position passed on is the one captured at bind time, and only a tap on the text view
        // triggers it, not a tap elsewhere in the row.
        holder.textTv?.setOnClickListener {
            listener?.onItemClick(position)
        }
        // Only the last row hides its divider: with three items, position 2 hides it while
        // positions 0 and 1 show it.
        if (position == items.size - 1) {
            holder.dividerView?.visibility = View.GONE
        } else {
            holder.dividerView?.visibility = View.VISIBLE
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    inner class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView!!) {
        val textTv: TextView?
        val dividerView: View?

        init {
            textTv = itemView!!.findViewById(R.id.text_tv)
            dividerView = itemView.findViewById(R.id.divider_view)
        }
    }
}
