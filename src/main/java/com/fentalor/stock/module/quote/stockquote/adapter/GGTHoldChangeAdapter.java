/*
 * Shows a GGTHoldChangeResponse list whose rows are GGTHoldRatioResponse.ItemBean, with every row
 * visible in either view mode. setChangeData hands the response's list to the base adapter, which
 * copies it and redraws. Each row is forced to 35dp high when created and shows the reformatted
 * date, the formatted quantity and the ratio as a percent.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;

import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.UiUtil;
import quote.QuoteDataUtils;

/**
 * The recent change of the southbound holding, all rows shown, 35dp each: date, shares, ratio.
 */
public class GGTHoldChangeAdapter extends PreviewListAdapter<GGTHoldRatioResponse.ItemBean> {

    public GGTHoldChangeAdapter(Context context) {
        // Integer.MAX_VALUE makes min(previewCount, size) equal size, so view mode 1 shows all
        // rows just as mode 2 does.
        super(context, Integer.MAX_VALUE);
    }

    public void setChangeData(GGTHoldChangeResponse response) {
        // setDataList copies the list, so later changes to the response's list do not reach the
        // adapter.
        setDataList(response.getList());
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        GGTHoldRatioResponse.ItemBean bean = getItem(position);
        // The date is taken as a number, turned into its digits and reformatted from yyyyMMdd to
        // yyyy-MM-dd.
        row.col1.setText(DateUtil.reformatDate(String.valueOf(bean.getDate()), "yyyyMMdd", "yyyy-MM-dd"));
        row.col2.setText(QuoteDataUtils.formatQuantity(bean.getHoldVolume()));
        // The ratio goes out with two decimal places and a literal percent sign; no multiplying by
        // 100 is done here.
        row.col3.setText(CommonUtils.formatPlain(2, bean.getHoldRatio()) + "%");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_profile_row, parent, false);
        // Inflating with the parent gives the row layout params, whose height is then overridden
        // to 35dp.
        itemView.getLayoutParams().height = UiUtil.dpToPx(35.0F);
        return new RowHolder(itemView);
    }
}
