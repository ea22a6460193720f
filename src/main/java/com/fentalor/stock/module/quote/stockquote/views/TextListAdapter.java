package com.fentalor.stock.module.quote.stockquote.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

/**
 * Rows of one text each for the gear and type popups: the selected row is drawn in the primary
 * colour; a tap selects the row, reports it through the popup's callback and closes the popup.
 */
abstract class TextListAdapter<T> extends RecyclerView.Adapter<TextListAdapter.Holder> {
    private final BaseListPopup<T> popup;
    private final int layoutRes;
    private final int itemHeight;

    TextListAdapter(BaseListPopup<T> popup, int layoutRes, int itemHeight) {
        this.popup = popup;
        this.layoutRes = layoutRes;
        this.itemHeight = itemHeight;
    }

    abstract CharSequence getText(T item);

    abstract boolean isSelected(int position, T item);

    abstract void onSelected(int position, T item);

    @Override
    public int getItemCount() {
        return popup.mData == null ? 0 : popup.mData.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        view.getLayoutParams().height = itemHeight;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = popup.mData.get(position);
        holder.text.setText(getText(item));
        holder.text.setTextColor(ResUtils.getAppColor(isSelected(position, item) ? R.color.colorPrimary : R.color.dark_default_text_color));
        holder.itemView.setOnClickListener(v -> {
            onSelected(position, item);
            notifyDataSetChanged();
            if (popup.mCallback != null) {
                popup.mCallback.onItemSelected(position, item);
            }
            popup.dismiss();
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_gear);
        }
    }
}
