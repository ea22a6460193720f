/*
 * Base holder that records the bound position, creates one injector lazily and hands binding to
 * bindData. Subclasses fetch child views through getView, which remembers each lookup by id.
 */
package com.fentalor.stock.views.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import injector.ViewHolder;
import injector.ViewHolderInjector;

public abstract class SlimViewHolder<D> extends RecyclerView.ViewHolder

{
    /**
     * Keyed by view id and kept for the lifetime of the holder.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private ViewHolder injector;
    private int position;

    public SlimViewHolder(ViewGroup parent, int layout) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public int getBoundPosition() {
        return position;
    }

    final void bind(D data, int position) {
        // Stored before bindData, so getBoundPosition already returns the new position inside it.
        this.position = position;
        // the injector is created once per holder and reused on every bind
        if (injector == null) {
            injector = new ViewHolderInjector(this);
        }
        bindData(data, injector);

    }

    public SlimViewHolder(View view) {
        super(view);
    }


    protected abstract void bindData(D data, ViewHolder injector);


    // looks up a child view of the item, caching the result by id
    public final <T extends View> T getView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            // A null result is cached too, but SparseArray.get returns null for it as well, so a
            // missing id is searched again on every call.
            view = this.itemView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return (T) view;
    }

}
