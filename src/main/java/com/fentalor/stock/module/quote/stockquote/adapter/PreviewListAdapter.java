/*
 * Keeps its own copy of the data in dataList and reports a row count that depends on viewMode: 2
 * gives every item, any other value at most previewCount. Subclasses supply onBindView and may
 * override onCreateViewHolder to use another row. onBindViewHolder calls onBindView and then sets
 * the tap listener, so subclasses do not handle taps themselves.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a profile section. View mode 1 shows the first previewCount rows, mode 2 all of them;
 * a row tap reports (position, item). Rows are three text columns (item_profile_row) unless a
 * subclass makes its own holder.
 */
public abstract class PreviewListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private final int previewCount;
    /**
     * Replaced, not mutated, by setDataList; starts empty, so the count is 0 before data arrives.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * 1 on creation, so a new adapter shows the preview.
     */
    private int viewMode = 1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    protected PreviewListAdapter(Context context, int previewCount) {
        this.context = context;
        this.previewCount = previewCount;
    }

    public void setDataList(List<? extends T> list) {
        // Because of the copy, later changes to the caller's list are not shown until setDataList
        // is called again; a null list throws.
        dataList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        // No notify here; the shown count changes only after the caller calls notifyDataSetChanged
        // or setDataList.
        this.viewMode = viewMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 8 items and previewCount 3, mode 1 gives 3 rows and mode 2 gives 8; with 2 items
        // both modes give 2.
        return viewMode == 2 ? dataList.size() : Math.min(previewCount, dataList.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindView(holder, position);
        // The listener field is read at tap time, so one set after binding still takes effect, and
        // a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // position is the one captured when the row was bound; the item is read from
                // dataList when the tap happens.
                onItemClickListener.onItemClick(position, dataList.get(position));
            }
        });
    }

    protected abstract void onBindView(RecyclerView.ViewHolder holder, int position);

    /** Text for a possibly missing value. */
    protected static String textOf(String value) {
        // Both null and "" become "--".
        return value == null || value.isEmpty() ? "--" : value;
    }

    /**
     * Looks up tv_col1 to tv_col3 once per holder; a row layout without them leaves these fields
     * null.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView col1;
        public final TextView col2;
        public final TextView col3;

        public RowHolder(View itemView) {
            super(itemView);
            col1 = itemView.findViewById(R.id.tv_col1);
            col2 = itemView.findViewById(R.id.tv_col2);
            col3 = itemView.findViewById(R.id.tv_col3);
        }
    }
}
