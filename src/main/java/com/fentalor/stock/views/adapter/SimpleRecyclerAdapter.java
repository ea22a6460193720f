package com.fentalor.stock.views.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items: subclasses make a row (no view types) and bind item
 * position; a tap on a row goes to the item click listener.
 */
public abstract class SimpleRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(int index, T item);
    }

    protected final Context mContext;
    protected final List<T> mDataList;
    private OnItemClickListener<T> onItemClickListener;

    public SimpleRecyclerAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * The list is kept, not copied: changes the caller makes to it show after notifyDataSetChanged.
     */
    public SimpleRecyclerAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mDataList = data == null ? new ArrayList<>() : data;
    }

    protected abstract VH onCreateView(@NonNull ViewGroup parent);

    protected abstract void onBindView(VH holder, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateView(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, position);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION && index < mDataList.size()) {
                onItemClickListener.onItemClick(index, mDataList.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
