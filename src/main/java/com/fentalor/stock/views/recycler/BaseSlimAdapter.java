/*
 * Adapter base that binds each position by passing the subclass's getItem result and the position
 * to the holder.
 */
package com.fentalor.stock.views.recycler;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseSlimAdapter
        extends RecyclerView.Adapter<SlimViewHolder>
{


    @Override
    public final void onBindViewHolder(SlimViewHolder slimViewHolder, int i) {
        slimViewHolder.bind(getItem(i), i);
    }

    protected abstract Object getItem(int position);
}
