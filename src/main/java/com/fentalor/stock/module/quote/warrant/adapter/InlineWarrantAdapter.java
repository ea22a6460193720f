package com.fentalor.stock.module.quote.warrant.adapter;

import android.content.Context;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantStock;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import scroll.ItemListener;

/**
 * Rows of the warrant list (name and HK code, in the rank row layout). The list is a window:
 * updateData places a page at offset among total rows, and rows outside it show "--".
 */
public class InlineWarrantAdapter extends HVSRecyclerAdapter<WarrantStock> {
    private int offset;
    private int total;
    private boolean permissionVisible;

    public InlineWarrantAdapter(Context context) {
        super(context, new ArrayList<>(), R.layout.item_stock_rank, R.id.ll_columns);
    }

    public void setOnItemClickListener(ItemListener listener) {
        setItemListener(listener);
    }

    /** Shows the delayed-quote mark on every row. */
    public void setPermissionVisible(boolean visible) {
        permissionVisible = visible;
        notifyDataSetChanged();
    }

    public void updateData(int offset, int total, List<WarrantStock> items) {
        this.offset = offset;
        this.total = Math.max(total, offset + items.size());
        setDataList(items);
    }

    @Override
    public int getItemCount() {
        return dataList == null || dataList.isEmpty() ? 0 : total;
    }

    /** The row at an adapter position, or null outside the loaded window. */
    @Override
    public WarrantStock getItem(int position) {
        int index = position - offset;
        return dataList != null && index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /** Index in the loaded window of the row at an adapter position (clamped to the window). */
    public int getStockPosition(int position) {
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(position - offset, dataList.size() - 1));
    }

    @Override
    protected HVSRecyclerViewHolder createViewHolder(View view, int viewType) {
        return new HVSRecyclerViewHolder(view) {
            @Override
            protected void bindItem(int position, Object item) {
                WarrantStock warrant = (WarrantStock) item;
                bindText(R.id.tv_name, warrant == null ? "--" : warrant.name);
                bindText(R.id.tv_code, warrant == null ? "" : warrant.code + ".HK");
                getView(R.id.tv_delay).setVisibility(permissionVisible ? View.VISIBLE : View.GONE);
            }
        };
    }
}
