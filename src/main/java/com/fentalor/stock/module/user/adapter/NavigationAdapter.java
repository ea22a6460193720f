/*
 * Renders a flat, mixed list of navigation section headers and links. Each entry's runtime class
 * chooses the row type: NavigationType entries become title rows with an icon loaded by Glide, and
 * every other entry is treated as a Label link. A link shows a red dot while RedPointStorage
 * reports it unread. Tapping a link hides the dot, records it as read, and opens the label's
 * target through YxUtils.jumpByType, after a 250 ms delay when the adapter runs inside
 * MainActivity.
 */
package com.fentalor.stock.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.model.storage.sharedpreferences.RedPointStorage;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.model.http.api.user.response.NavigationResponse;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds both entry kinds; any entry that is not a NavigationType is cast to Label when bound,
     * so an item of any other type throws ClassCastException.
     */
    private List<Object> items;
    private Context context;
    /**
     * An empty options object is applied to every icon load, so Glide uses its defaults.
     */
    private RequestOptions transitionOptions = new RequestOptions();

    public NavigationAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so getItemViewType and onBindViewHolder are never asked for
        // a position.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means title and 1 means link; onCreateViewHolder relies on exactly these values.
        return items.get(position) instanceof NavigationResponse.NavigationType ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which matches the item only because onCreateViewHolder
        // pairs each view type with its holder.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((NavigationResponse.NavigationType) items.get(position));
        } else if (holder instanceof ElementViewHolder) {
            ((ElementViewHolder) holder).bind((NavigationResponse.Label) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflates with the adapter's context rather than the parent's, the same context the
            // MainActivity check uses.
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.navigation_title, parent, false));
        }
        return new ElementViewHolder(LayoutInflater.from(context).inflate(R.layout.navigation_item, parent, false));
    }

    public class ElementViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView title;
        private final View dot;

        ElementViewHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider_view);
            title = itemView.findViewById(R.id.title_tv);
            dot = itemView.findViewById(R.id.view_dot);
        }

        private void jump(NavigationResponse.Label label) {
            YxUtils.jumpByType(context, label.getJumpMethod(), label.getJumpAddress(), false);
        }

        private void onItemClick(NavigationResponse.Label label, View v) {
            // Storage is written only while the dot is showing, so repeat taps on a read link skip
            // it.
            if (dot.getVisibility() == View.VISIBLE) {
                dot.setVisibility(View.GONE);
                RedPointStorage.saveRedPoint(label);
            }
            if (context instanceof MainActivity) {
                // The jump is posted on the title view 250 ms later, and the return keeps the
                // immediate jump below from also running.
                title.postDelayed(() -> jump(label), 250);
                return;
            }
            YxUtils.jumpByType(context, label.getJumpMethod(), label.getJumpAddress(), false);
        }

        public void bind(NavigationResponse.Label item) {
            title.setText(item.getText());
            // The dot is reset on every bind so a recycled row does not keep a previous link's
            // dot.
            dot.setVisibility(RedPointStorage.hasUnreadRedPoint(item) ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so it captures the label currently shown.
            title.setOnClickListener(v -> onItemClick(item, v));
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            icon = itemView.findViewById(R.id.icon_iv);
        }

        public void bind(NavigationResponse.NavigationType item) {
            title.setText(item.getText());
            // Glide.with(itemView) ties the request to the view's lifecycle, and into(icon)
            // cancels any earlier load on a recycled ImageView.
            Glide.with(itemView).asDrawable().load(item.getIcon())
                    .apply(transitionOptions).into(icon);
        }
    }

}
