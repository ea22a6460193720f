package com.fentalor.stock.module.quote.warrant.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.adapter.StockRankAdapter;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantStock;
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter;
import com.fentalor.stock.views.hvscroll.HVSRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import quote.QuoteDataUtils;
import scroll.ItemListener;

/**
 * Rows of the warrant list: name and HK code, then a strip of value columns (R.id.ll_columns) in the
 * order of the title's columns and the fragment's sort (price, change, turnover, upper strike, lower
 * strike, in/out of the money, maturity, to upper strike, to lower strike, outstanding ratio). The list is a window:
 * updateData places a page at offset among total rows, and rows outside it show "--".
 */
public class InlineWarrantAdapter extends HVSRecyclerAdapter<WarrantStock> {
    private static final int COLUMNS = 10;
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
                LinearLayout strip = getView(R.id.ll_columns);
                StockRankAdapter.addColumns(context, strip, COLUMNS);
                int defaultColor = ResUtils.getAppColor(R.color.dark_default_text_color);
                for (int i = 0; i < COLUMNS; i++) {
                    TextView column = (TextView) strip.getChildAt(i);
                    column.setText(warrant == null ? "--" : valueOf(warrant, i));
                    column.setTextColor(warrant != null && i == 1 ? QuoteDataUtils.getRocColor(warrant.roc) : defaultColor);
                }
            }
        };
    }

    /** The display value of a title column (see the class comment for their order). */
    private String valueOf(WarrantStock warrant, int column) {
        switch (column) {
            case 0:
                return CommonUtils.formatFixed(3, warrant.price);
            case 1:
                return CommonUtils.formatSignedFixed(2, warrant.roc) + "%";
            case 2:
                return QuoteDataUtils.formatAmount(warrant.amount);
            case 3:
                return CommonUtils.formatFixed(2, warrant.upper_strike);
            case 4:
                return CommonUtils.formatFixed(2, warrant.lower_strike);
            case 5:
                return warrant.moneyness == 1 ? context.getString(R.string.warrant_in_the_money)
                        : warrant.moneyness == 2 ? context.getString(R.string.warrant_out_of_the_money) : "--";
            case 6:
                return warrant.maturity_date == null ? "--" : warrant.maturity_date;
            case 7:
                return CommonUtils.formatSignedFixed(2, warrant.to_upper_strike) + "%";
            case 8:
                return CommonUtils.formatSignedFixed(2, warrant.to_lower_strike) + "%";
            default:
                return CommonUtils.formatFixed(2, warrant.outstanding_ratio) + "%";
        }
    }
}
