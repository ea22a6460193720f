/*
 * Binds one shareholder row into three cells: the holder name, a middle figure chosen by the Stock
 * given at construction, and the proportion held. Rows come from PreviewListAdapter through
 * getItem.
 */
package com.fentalor.stock.module.quote.stockquote.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.module.quote.stockquote.api.response.StockProfileResponse;
import com.yx.quote.domainmodel.model.Stock;

import quote.QuoteDataUtils;

/**
 * Major shareholders: name, then for HK stocks the shares held (interests) and for others the
 * change in holding, then the proportion held.
 */
public class StockLegalAdapter extends PreviewListAdapter<StockProfileResponse.TopTenShareholdersBean> {
    /**
     * May be null. A null stock is treated like a non-HK stock, so its rows show the change in
     * holding.
     */
    private final Stock stock;

    public StockLegalAdapter(Context context, int previewCount, Stock stock) {
        super(context, previewCount);
        this.stock = stock;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        StockProfileResponse.TopTenShareholdersBean bean = getItem(position);
        row.col1.setText(textOf(bean.getHolderName()));
        // Only a non-null HK stock shows the shares held. Every other case, including a null
        // stock, shows the change in holding.
        double second = stock != null && stock.isHKStock() ? bean.getOwnershipNumber() : bean.getHoldChange();
        row.col2.setText(QuoteDataUtils.formatAmount(second));
        // Two decimals with a literal percent sign. For example, an ownershipRatio of 12.3456
        // shows as "12.35%".
        row.col3.setText(String.format("%.2f%%", bean.getOwnershipRatio()));
    }
}
