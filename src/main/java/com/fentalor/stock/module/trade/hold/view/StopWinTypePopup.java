/*
 * A list popup of stop-win types, where each item carries a value and a display label. A row shows
 * its label and is highlighted when its value equals selectedCode. TextUtils.equals accepts nulls,
 * so a null selection matches only a null value. Tapping a row whose value differs reports it
 * through the callback; the list then refreshes and the popup closes.
 */
package com.fentalor.stock.module.trade.hold.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.utils.ResUtils;

import java.io.Serializable;

public class StopWinTypePopup extends BaseListPopup<StopWinTypePopup.StopWinTypeItem>{
    private String selectedCode;
    private AccountTypeAdapter accountAdapter;

    protected StopWinTypePopup() {
        super(null);
    }

    public class AccountTypeAdapter extends RecyclerView.Adapter<ViewHolder>{

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_pop, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Items are compared by value rather than by label, so two items that share a label
            // can still be told apart.
            holder.nameText.setTextColor(ResUtils.getAppColor(TextUtils.equals(selectedCode, mData.get(position).getValue()) ? R.color.colorPrimary : R.color.dark_second_text_color));
            holder.nameText.setText(mData.get(position).getLabel());
            holder.itemView.setOnClickListener(v -> {
                // Uses the same null-tolerant comparison as the highlight, so tapping the current
                // row skips the callback but still refreshes and dismisses.
                if ((mCallback != null) && (!TextUtils.equals(selectedCode, mData.get(position).getValue()))) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
                notifyDataSetChanged();
                dismiss();
            });
        }


        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.notice_name_tv);
        }
    }

    /**
     * Implementing Serializable lets items be placed in Bundles and Intents.
     */
    public static class StopWinTypeItem implements Serializable {
        String value;
        String label;

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

    }
}
