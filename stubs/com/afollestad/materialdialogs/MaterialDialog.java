// Stand-in for material-dialogs 0.9.x (com.afollestad.materialdialogs.MaterialDialog): the only served build of its
// Builder/ListCallback API sits on the pre-AndroidX support library and can't run here. A plain android.app.Dialog
// built from the builder's title, list items (with their callback) or custom view, with the members the code calls.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MaterialDialog extends Dialog {
    private final Builder builder;
    private final TextView titleView;
    private RecyclerView recyclerView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(pad, pad, pad, dp(8));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(builder.titleColor != 0 ? builder.titleColor : builder.theme.textColor);
        titleView.setGravity(builder.titleGravity.gravity);
        titleView.setText(builder.title);
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.items != null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new ItemAdapter());
            recyclerView.setPadding(0, 0, 0, dp(8));
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.customViewRes != 0) {
            ViewGroup holder = builder.wrapInScrollView ? new ScrollView(context) : new FrameLayout(context);
            holder.addView(LayoutInflater.from(context).inflate(builder.customViewRes, holder, false));
            root.addView(holder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.theme.backgroundColor));
    }

    private int dp(int value) {
        return Math.round(value * builder.context.getResources().getDisplayMetrics().density);
    }

    public final TextView getTitleView() {
        return titleView;
    }

    /** The list of items, or null when the builder has none. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void onItemClick(View itemView, int position) {
        if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, itemView, position, builder.items[position]);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(24), dp(12), dp(24), dp(12));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(builder.itemsGravity.gravity);
            row.setTextColor(builder.itemColor != 0 ? builder.itemColor
                    : builder.contentColor != 0 ? builder.contentColor : builder.theme.textColor);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(builder.items[position]);
            holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return builder.items.length;
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected boolean autoDismiss = true;
        protected CharSequence title;
        protected GravityEnum titleGravity = GravityEnum.START;
        protected CharSequence[] items;
        protected GravityEnum itemsGravity = GravityEnum.START;
        protected ListCallback listCallback;
        protected int customViewRes;
        protected boolean wrapInScrollView;
        protected int titleColor;
        protected int contentColor;
        protected int itemColor;
        // Colours of the action buttons and choice widgets; no caller adds buttons or choices, so they are only kept.
        protected int widgetColor;
        protected int positiveColor;
        protected int negativeColor;
        protected int neutralColor;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        private int color(@ColorRes int res) {
            return ContextCompat.getColor(context, res);
        }

        public Builder theme(@NonNull Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleGravity(@NonNull GravityEnum gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder titleColorRes(@ColorRes int colorRes) {
            this.titleColor = color(colorRes);
            return this;
        }

        public Builder contentColorRes(@ColorRes int colorRes) {
            this.contentColor = color(colorRes);
            return this;
        }

        public Builder widgetColorRes(@ColorRes int colorRes) {
            this.widgetColor = color(colorRes);
            return this;
        }

        public Builder positiveColorRes(@ColorRes int colorRes) {
            this.positiveColor = color(colorRes);
            return this;
        }

        public Builder negativeColorRes(@ColorRes int colorRes) {
            this.negativeColor = color(colorRes);
            return this;
        }

        public Builder neutralColorRes(@ColorRes int colorRes) {
            this.neutralColor = color(colorRes);
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsGravity(@NonNull GravityEnum gravity) {
            this.itemsGravity = gravity;
            return this;
        }

        public Builder itemsColorRes(@ColorRes int colorRes) {
            this.itemColor = color(colorRes);
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /**
         * This stub runs no check here: it takes a custom view together with items and shows the
         * list above the custom view, while material-dialogs throws IllegalStateException when
         * customView is called on a builder that already has items.
         */
        public Builder customView(@LayoutRes int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
