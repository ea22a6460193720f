/*
 * Shows a list of items as single-choice rows in a full-width popup over a dimmed backdrop;
 * subclasses supply each row's text through getItemText. The inflated layout gets a full-size dim
 * view inserted at index 0, behind the list, and tapping it dismisses the popup. The inner adapter
 * reads the popup's items and owns the selected position. getSelectedItem and setSelectedPosition
 * reach that position through the recycler's adapter, so both depend on initContent having run in
 * the constructor.
 */
package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

import java.util.List;

/**
 * The class declares OnDismissListener but does not implement onDismiss, so every concrete
 * subclass must, and initContent registers the popup as its own dismiss listener.
 */
public abstract class SimpleFilterPop<T> extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context context;
    private List<T> items;
    private OnItemSelectedListener listener;
    private FrameLayout contentView;
    private MaxHRecyclerView recyclerView;

    public SimpleFilterPop(Context context, List<T> items, OnItemSelectedListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        initContent();
        configureWindow();
    }

    /**
     * Invoked by taps on the dim backdrop behind the list.
     */
    private void onOverlayClick(View v) {
        dismiss();
    }

    private void setupRecycler() {
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new SimpleAdapter(context, listener));
    }

    public abstract String getItemText(T item);

    private void configureWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // Focusable plus outside-touchable lets the popup take focus and receive touches outside
        // its bounds.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent_dark)));
    }

    private void initContent() {
        contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_simple_filter_pop, null);
        View view = new View(context);
        view.setBackgroundResource(R.color.half_transparent_dark);
        view.setOnClickListener(this::onOverlayClick);
        ViewGroup.MarginLayoutParams viewParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the backdrop below the layout's existing children, so the list stays on
        // top and only taps outside it reach the backdrop.
        contentView.addView(view, 0, viewParams);
        setupRecycler();
        setContentView(contentView);
        setOnDismissListener(this);
    }

    /**
     * Uses the adapter's selection, which starts at position 0 before any call or tap changes it.
     */
    public T getSelectedItem() {
        return items.get(((SimpleAdapter) recyclerView.getAdapter()).selectedPosition);
    }

    /**
     * This only swaps the list reference and does not refresh the rows. The refresh happens in
     * showAsDropDown.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Programmatic selection that redraws the rows without calling the listener.
     */
    public void setSelectedPosition(int position) {
        ((SimpleAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
    }

    public interface OnItemSelectedListener {
        /**
         * fromUser is true for row taps, which are the only calls made here.
         */
        void onItemSelected(int position, SimpleFilterPop pop, boolean fromUser);
    }

    public static class SimpleHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        /**
         * The selection mark, visible only on the selected row.
         */
        private View statusView;

        public SimpleHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.iv_status);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (recyclerView != null) {
            // Rebinds every row on each show, so a list replaced through setItems is displayed.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Non-static so it can read the enclosing popup's items and call getItemText.
     */
    public class SimpleAdapter extends RecyclerView.Adapter<SimpleHolder> {

        private Context context;
        private OnItemSelectedListener listener;
        private LayoutInflater inflater;
        private int selectedPosition;

        public SimpleAdapter(Context context, OnItemSelectedListener listener) {
            this.context = context;
            this.listener = listener;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SimpleHolder(inflater.inflate(R.layout.item_simple_option, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
            holder.nameView.setText(getItemText(items.get(position)));
            boolean isSelected = position == selectedPosition;
            holder.nameView.setSelected(isSelected);
            holder.statusView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The captured position is the one from bind time. The selection only moves
                    // when a listener exists, but all rows are redrawn either way.
                    selectedPosition = position;
                    listener.onItemSelected(position, SimpleFilterPop.this, true);
                }
                notifyDataSetChanged();
            });
        }
    }

}
