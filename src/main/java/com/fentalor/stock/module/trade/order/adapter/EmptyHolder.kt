/*
 * A view holder with no binding logic around the given view.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
