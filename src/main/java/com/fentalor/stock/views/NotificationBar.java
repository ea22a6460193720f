/*
 * Holds the caller's notices in items and an optional network error notice in netErrorItem. Each
 * change to either of them, or to maxLine, goes through rebuild, which discards the flipper's rows
 * and makes one row per shown notice, with the error notice first. Rebuild also sets visibility:
 * the bar is gone when nothing is shown. Flipping runs only while not paused and with more than
 * one row; it is rechecked on attach and stopped on detach. Positions given to the listener are
 * indexes in the shown list, which counts the error notice when present.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.response.MessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of notices shown one at a time, flipping while there are several. A notice whose
 * strategy has clickClose 1 gets a close button; closing removes it. Taps and closes are
 * reported to the OnMarqueeListener. While the network is down a network error notice leads.
 */
public class NotificationBar extends LinearLayout {

    /**
     * How long each notice stays before the next one flips in, in ms.
     */
    private static final int FLIP_INTERVAL = 3000;

    /**
     * One notice: its text (content), type and display strategy.
     */
    public static class NotificationItem {
        private String msgId;
        private String title;
        private String content;
        private int type;
        private MessageStrategy strategy;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MessageStrategy getStrategy() {
            return strategy;
        }

        public void setStrategy(MessageStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * The bar keeps the listener as a raw type and passes NotificationItem objects, so T is
     * expected to match them.
     */
    public interface OnMarqueeListener<T> {
        /**
         * position is the row's index among shown rows; with the network error notice present, the
         * first caller notice is 1.
         */
        void onClick(T item, int position);

        /**
         * Called after the notice was removed from the bar; nothing more by default.
         */
        default void onClose(T item, int position) {
        }
    }

    private final ViewFlipper flipper;
    private final List<NotificationItem> items = new ArrayList<>();
    /**
     * Null while connected; when set, it forms the first row and can be neither tapped through to
     * the listener nor closed.
     */
    private NotificationItem netErrorItem;
    private OnMarqueeListener listener;
    /**
     * Fallback line limit for notices whose strategy gives none.
     */
    private int maxLine = 1;
    /**
     * Set only by pause and cleared only by start, so attaching to a window does not resume a
     * paused bar.
     */
    private boolean paused;

    public NotificationBar(Context context) {
        this(context, null);
    }

    public NotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A background from XML attributes is kept; only a view without one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.notification_bar_bg_color));
        }
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(FLIP_INTERVAL);
        // Zero width with weight 1 lets the flipper take all the width beside any other child.
        addView(flipper, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Stays gone until a rebuild finds something to show.
        setVisibility(GONE);
    }

    private int dp(float value) {
        // The cast truncates: 8dp at density 2.75 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.listener = listener;
    }

    /**
     * Lines each notice may take; a notice's own strategy maxLine, when set, wins.
     */
    public void setMarqueeMaxLine(int maxLine) {
        this.maxLine = maxLine;
        rebuild();
    }

    public void setMarqueeBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setMarqueeDataList(List<? extends NotificationItem> notices) {
        items.clear();
        if (notices != null) {
            for (NotificationItem item : notices) {
                // Null entries and entries with empty content are skipped, since they would show
                // blank rows.
                if (item != null && !TextUtils.isEmpty(item.getContent())) {
                    items.add(item);
                }
            }
        }
        rebuild();
    }

    public void setNotices(List<? extends NotificationItem> notices) {
        setMarqueeDataList(notices);
    }

    /**
     * Server messages, shown by their content with their own strategy.
     */
    public void setMarqueeDatasList(List<MessageResponse.ResponseMessage> messages) {
        // Null messages are skipped here; messages with empty content are dropped later by
        // setMarqueeDataList.
        List<NotificationItem> notices = new ArrayList<>();
        if (messages != null) {
            for (MessageResponse.ResponseMessage message : messages) {
                if (message == null) {
                    continue;
                }
                NotificationItem item = new NotificationItem();
                item.setTitle(message.getTitle());
                item.setContent(message.getContent());
                item.setStrategy(message.getCustomContent());
                notices.add(item);
            }
        }
        setMarqueeDataList(notices);
    }

    public void start() {
        paused = false;
        updateFlipping();
    }

    public void startMarquee() {
        start();
    }

    public void resume() {
        start();
    }

    public void pause() {
        paused = true;
        flipper.stopFlipping();
    }

    public void stopMarquee() {
        pause();
    }

    public void clear() {
        // Clears only the caller's notices; the network error notice stays while the network is
        // down.
        setMarqueeDataList(null);
    }

    public void clearMessages() {
        clear();
    }

    public void clearMarquee() {
        clear();
    }

    /**
     * Shows the bar if it has notices.
     */
    public void show() {
        // Counts the error notice too. Hiding touches no data, and the next rebuild sets
        // visibility again from the shown list.
        setVisibility(shownItems().isEmpty() ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideBar() {
        hide();
    }

    public void onNetDisconnected() {
        // Repeated disconnect calls neither add a row nor rebuild.
        if (netErrorItem == null) {
            netErrorItem = new NotificationItem();
            netErrorItem.setContent(getContext().getString(R.string.network_error));
            rebuild();
        }
    }

    public void onNetConnected() {
        if (netErrorItem != null) {
            netErrorItem = null;
            rebuild();
        }
    }

    private List<NotificationItem> shownItems() {
        List<NotificationItem> shown = new ArrayList<>();
        if (netErrorItem != null) {
            // Added first, so the error notice is always index 0 when present.
            shown.add(netErrorItem);
        }
        shown.addAll(items);
        return shown;
    }

    private void rebuild() {
        // Flipping stops before the rows are removed; updateFlipping at the end restarts it if
        // there are enough rows.
        flipper.stopFlipping();
        flipper.removeAllViews();
        List<NotificationItem> shown = shownItems();
        for (int i = 0; i < shown.size(); i++) {
            NotificationItem item = shown.get(i);
            TextView text = new TextView(getContext());
            MessageStrategy strategy = item.getStrategy();
            // A strategy maxLine above 0 wins; 0 or a negative value falls back to the bar's
            // maxLine.
            text.setMaxLines(strategy != null && strategy.getMaxLine() > 0 ? strategy.getMaxLine() : maxLine);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setText(item.getContent());
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setPadding(dp(16), dp(8), dp(8), dp(8));
            // Captured for each row; every rebuild makes new listeners, so indexes match the rows
            // currently shown.
            final int position = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOnClickListener(v -> onItemClick(item, position));
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // Only a clickClose of exactly 1 adds the close button.
            if (strategy != null && strategy.getClickClose() == 1) {
                ImageView close = new ImageView(getContext());
                close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                close.setPadding(dp(8), dp(8), dp(8), dp(8));
                close.setOnClickListener(v -> close(item, position));
                row.addView(close, new LayoutParams(dp(32), dp(32)));
            }
            flipper.addView(row);
        }
        setVisibility(shown.isEmpty() ? GONE : VISIBLE);
        updateFlipping();
    }

    @SuppressWarnings("unchecked")
    private void onItemClick(NotificationItem item, int position) {
        // Compared by identity, so taps on the error row are never reported.
        if (listener != null && item != netErrorItem) {
            listener.onClick(item, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void close(NotificationItem item, int position) {
        // NotificationItem does not override equals, so this removes this exact object from items.
        items.remove(item);
        rebuild();
        if (listener != null) {
            // The listener hears of the close after the rows are rebuilt, with the index the row
            // had before removal.
            listener.onClose(item, position);
        }
    }

    private void updateFlipping() {
        // A single row never flips.
        if (!paused && flipper.getChildCount() > 1) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts flipping on attach unless the bar was paused.
        updateFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        flipper.stopFlipping();
    }
}
