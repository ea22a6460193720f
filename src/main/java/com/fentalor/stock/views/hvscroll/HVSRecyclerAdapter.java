/*
 * Adapter base that keeps one horizontal offset for every row. Each row's view with id viewId is
 * scrolled to scrollOffset when its holder is created, when it is bound, and whenever
 * setScrollXOffset pushes a new value to the attached rows. HVSRecyclerView calls
 * attachToRecyclerView from setAdapter and then registers the adapter as the title layout's
 * ScrollListener, so the title drives the offset. Row clicks reach the client's ItemListener
 * through forwardingListener.
 */
package com.fentalor.stock.views.hvscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import scroll.ItemListener;
import scroll.ScrollHelper;
import scroll.ScrollListener;

public abstract class HVSRecyclerAdapter<T> extends RecyclerView.Adapter<HVSRecyclerViewHolder>
        implements ScrollListener {
    protected HVSRecyclerView recyclerView;
    protected LayoutInflater inflater;
    protected List<T> dataList;
    protected @LayoutRes int layoutId;
    protected @IdRes int viewId;
    protected int scrollOffset;
    protected Context context;
    protected ItemListener itemListener;

    /**
     * Wraps the client listener: a click counts as handled only when the client returns true, and
     * then the title's touch tracking is reset so the rest of that gesture cannot start a
     * horizontal drag.
     */
    protected ItemListener forwardingListener = new ItemListener() {
        @Override
        public boolean onItemLongClick(int position) {
            if (itemListener != null && itemListener.onItemLongClick(position)) {
                recyclerView.resetTitleTouch();
                return true;
            }
            return false;
        }

        @Override
        public boolean onItemClick(int position) {
            if (itemListener != null && itemListener.onItemClick(position)) {
                recyclerView.resetTitleTouch();
                return true;
            }
            return false;
        }
    };

    public HVSRecyclerAdapter(Context context, List<T> dataList,
                              @LayoutRes int layoutId,
                              @IdRes int viewId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.layoutId = layoutId;
        this.viewId = viewId;
        // Item ids are the positions themselves (see getItemId), so an item keeps its id only
        // while its index is unchanged.
        setHasStableIds(true);
    }

    /**
     * Must run before the title layout gets this adapter as its listener, because
     * setScrollListener calls setScrollXOffset at once, and that reads recyclerView.
     */
    protected final void attachToRecyclerView(HVSRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setItemViewCacheSize(-1);
        // View type 0 is the type every item gets unless getItemViewType is overridden; the pool
        // keeps up to 30 spare holders of it.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(HVSRecyclerViewHolder holder, int position) {

        // A reused holder still carries the offset of its last row, so the current offset is
        // reapplied before binding; rows without a viewId view are skipped.
        View view = holder.getView(viewId);
        if (view != null) {
            view.scrollTo(scrollOffset, 0);
        }
        holder.bindItem(position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getScrollXOffsetMax() {
        return ScrollHelper.computeMaxOffset(recyclerView, viewId);
    }

    @Override
    public int getScrollXOffset() {
        return scrollOffset;
    }

    @Override
    public HVSRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HVSRecyclerViewHolder result =
                createViewHolder(inflater.inflate(layoutId, parent, false), viewType);
        result.setListener(forwardingListener);
        View view = result.getView(viewId);
        if (view != null) {
            view.scrollTo(scrollOffset, 0);
        }
        return result;
    }

    public T getItem(int position) {
        // A null list or a position at or past the end yields null, which is then passed to
        // bindItem.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public final void setScrollXOffset(int offset) {
        scrollOffset = offset;
        // Only rows currently attached as children are updated; other holders pick up scrollOffset
        // when they are next created or bound.
        for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
            View view =
                    ((HVSRecyclerViewHolder) recyclerView
                            .getChildViewHolder(recyclerView.getChildAt(i)))
                            .getView(viewId);
            if (view != null) {
                view.scrollTo(scrollOffset, 0);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull HVSRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        return new HVSRecyclerViewHolder(view);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
