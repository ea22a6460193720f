/*
 * Shows a checklist of stocks from a PhotoToStockResponse, with each row giving the name,
 * "symbol.market" and a check icon. The checked state lives in each item's mChecked field, so it
 * stays with the item objects rather than the views. A tap on the icon flips that flag, redraws
 * the row and runs the callback. setAllChecked sets every flag at once, and getCheckedItems
 * collects the flagged items.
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
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;

import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.Holder> {

    private List<PhotoToStockResponse.ArrListBean> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Run after every single-row toggle, but not after setAllChecked, so the owner can react to
     * the change.
     */
    private Runnable callback;

    public StockAdapter(ArrayList<PhotoToStockResponse.ArrListBean> items, Context context, Runnable callback) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_photo_to_stock, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setAllChecked(boolean checked) {
        // Flags every item in place and then redraws all rows to match.
        for (PhotoToStockResponse.ArrListBean item : items) {
            item.mChecked = checked;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(items.get(position).stock_name);
        // Example: symbol "00700" and market "hk" show as "00700.hk", with the market case kept as
        // received.
        holder.id.setText(String.format("%s.%s", items.get(position).symbol, items.get(position).market));
        // The icon's selected state is the only visual sign of the flag, and it is set on every
        // bind because holders are reused.
        holder.check.setSelected(items.get(position).mChecked);
        holder.check.setOnClickListener(v -> {
            items.get(position).mChecked = !items.get(position).mChecked;
            // Only this row is redrawn, since no other item's flag changed.
            notifyItemChanged(position);
            if (callback != null) {
                callback.run();
            }
        });
    }

    public void setItems(List<PhotoToStockResponse.ArrListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView id;
        public ImageView check;
        public View divider;

        public Holder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_stock_name);
            id = itemView.findViewById(R.id.tv_stock_id);
            check = itemView.findViewById(R.id.iv_check);
            divider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Builds a new list on each call, in display order. Changing it does not change the adapter's
     * items.
     */
    public ArrayList<PhotoToStockResponse.ArrListBean> getCheckedItems() {
        ArrayList<PhotoToStockResponse.ArrListBean> checked = new ArrayList<>();
        for (PhotoToStockResponse.ArrListBean item : items) {
            if (item.mChecked) {
                checked.add(item);
            }
        }
        return checked;
    }
}
