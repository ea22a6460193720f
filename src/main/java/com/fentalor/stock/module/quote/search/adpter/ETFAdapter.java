/*
 * Renders multi-asset blocks as rows showing an icon, heading, subhead, top stock name and code,
 * the top stock's rate as a percentage, and a delay label. A tap opens a web page addressed by the
 * column id and the block id. Taps have no effect until setColumnId has been called, because
 * openBlock checks for the -1 default first. setBlocks replaces the data and redraws all rows.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.GlideUtil;
import com.fentalor.stock.utils.ThrottleUtil;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ETFAdapter extends RecyclerView.Adapter<ETFAdapter.Holder> {

    /**
     * Public and replaceable through setBlocks; a null list yields zero rows.
     */
    public List<MultiassetBean.BlocksBean> blocks;
    private LayoutInflater inflater;
    private Context context;

    public ETFAdapter(ArrayList<MultiassetBean.BlocksBean> blocks, Context context) {
        this.blocks = blocks;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.layout_item_etf, parent, false));
    }

    @Override
    public int getItemCount() {
        return blocks == null ? 0 : blocks.size();
    }

    /**
     * -1 means no column has been set, and openBlock ignores taps while it holds that value.
     */
    private int columnId = -1;

    public void setColumnId(int id) {
        columnId = id;
    }

    // Opens the block's web page; nothing happens until a column id is set
    private void openBlock(MultiassetBean.BlocksBean block, View v) {
        if (columnId == -1) {
            return;
        }
        // The page opens only when ThrottleUtil.shouldTrigger() returns true, which filters
        // repeated taps.
        if (ThrottleUtil.shouldTrigger()) {
            // Example: column 5 and block 12 give a relative path ending in
            // column_id=5&block_id=12, which ServerUrls.buildApiUrl turns into the full address.
            String format = String.format("/webapp/stock-king/multi-asset.html?column_id=%d&block_id=%d", columnId, block.getBlockId());
            CommonWebViewActivity.openWithTitle(context, "", ServerUrls.buildApiUrl(format));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MultiassetBean.BlocksBean block = blocks.get(position);
        GlideUtil.loadUrlWithPlaceholder(context, block.getIcon(), R.drawable.icon_multi_default, holder.logo);
        holder.title.setText(block.getBlockHeading());
        holder.desc.setText(block.getBlockSubhead());
        holder.name.setText(block.getTopStockName());
        holder.code.setText(block.getTopStockId());
        // The rate arrives as a string fraction. When it is a decimal it is multiplied by 100, so
        // 0.0123 becomes 1.23, then formatted with two places and a "%" suffix.
        if (CommonUtils.isDecimal(block.getTopStockRate())) {
            holder.profit.setText(CommonUtils.formatSigned(2, Double.parseDouble(block.getTopStockRate()) * 100 + "", true) + "%");
        } else {
            // A missing or non-numeric rate shows "--" instead of a number.
            holder.profit.setText("--");
        }
        // The colour is computed even for "--", from whatever parseDoubleSafe returns for that
        // string.
        holder.profit.setTextColor(YxUtils.getPriceColorForApp(CommonUtils.parseDoubleSafe(block.getTopStockRate())));
        // The delay label appears only when the top stock has a market and the user's quote
        // permission for that market is 0; otherwise it stays hidden.
        holder.delay.setVisibility(block.getTopStockMarket() == null ? View.GONE : SingleManager.getUserInfo().getQuotePermission(block.getTopStockMarket()) == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> openBlock(block, v));
    }

    public void setBlocks(List<MultiassetBean.BlocksBean> blocks) {
        this.blocks = blocks;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView delay;
        public TextView title;
        public TextView desc;
        public TextView name;
        public TextView code;
        public TextView profit;
        public ImageView logo;

        public Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_desc);
            name = itemView.findViewById(R.id.tv_name);
            code = itemView.findViewById(R.id.tv_code);
            profit = itemView.findViewById(R.id.tv_profit);
            logo = itemView.findViewById(R.id.iv_logo);
            delay = itemView.findViewById(R.id.tv_delay);
        }
    }
}
