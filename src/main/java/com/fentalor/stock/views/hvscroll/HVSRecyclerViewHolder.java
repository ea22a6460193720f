/*
 * Row holder that reports clicks and long clicks on the whole item view to one ItemListener, and
 * caches child views looked up by id.
 */
package com.fentalor.stock.views.hvscroll;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import scroll.ItemListener;

public class HVSRecyclerViewHolder extends RecyclerView.ViewHolder
        implements View.OnLongClickListener, View.OnClickListener {
    private SparseArray<View> views;
    private ItemListener listener;

    public HVSRecyclerViewHolder(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views = new SparseArray<>();
    }

    /**
     * Hook for subclasses, called from the adapter on every bind with the item at that position,
     * which may be null; does nothing here.
     */
    protected void bindItem(int position, Object item) {
    }

    public HVSRecyclerViewHolder bindText(@IdRes int viewId, CharSequence text) {
        // viewId must name a TextView inside the item view.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public HVSRecyclerViewHolder bindTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // Lookups are cached per id; a missing id stores null, so it is searched again on each
        // call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(getAdapterPosition());
            // The long click is consumed whenever a listener is set, whatever the listener
            // returns.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    public void setListener(ItemListener forwardingListener) {
        this.listener = forwardingListener;
    }
}
