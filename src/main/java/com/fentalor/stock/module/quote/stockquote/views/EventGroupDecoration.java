/*
 * Group ids and titles come from GroupInfoProvider, and isGroupStart compares neighbouring ids to
 * drive both steps. getItemOffsets reserves headerHeight of empty space above each group's first
 * row. onDrawOver then paints into that space after the rows are drawn, so the headers cover the
 * rows. The first visible child that belongs to a group also gets a header for its own group, and
 * that header is the pinned one.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * Group headers in a list: a row whose group id (not -1) differs from the previous row's gets a
 * header band with the group's title above it, and the current group's header stays pinned at the
 * top while its rows scroll under it.
 */
public class EventGroupDecoration extends RecyclerView.ItemDecoration {
    private final GroupInfoProvider provider;
    private final int headerHeight = UiUtil.dpToPx(30.0f);
    private final int padding = UiUtil.dpToPx(12.0f);
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface GroupInfoProvider {
        long getGroupId(int position);

        String getGroupTitle(int position);
    }

    public EventGroupDecoration(Context context, GroupInfoProvider provider) {
        this.provider = provider;
        backgroundPaint.setColor(ResUtils.getAppColor(R.color.popupBackground));
        textPaint.setColor(ResUtils.getAppColor(R.color.dark_second_text_color));
        textPaint.setTextSize(UiUtil.spToPx(13.0f));
    }

    private boolean isGroupStart(int position) {
        long id = provider.getGroupId(position);
        // A row with id -1 never starts a group, and a row after a -1 row does: ids 3, 3, -1, 3
        // give starts at positions 0 and 3.
        return id != -1 && (position == 0 || provider.getGroupId(position - 1) != id);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position, such as views being removed, get no offset.
        outRect.top = position != RecyclerView.NO_POSITION && isGroupStart(position) ? headerHeight : 0;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows whose id is -1 get no header, not even the pinned one.
            if (position == RecyclerView.NO_POSITION || provider.getGroupId(position) == -1) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // The pinned header is pushed up by the next group's header.
                bottom = Math.max(headerHeight, child.getTop());
                int next = position + 1;
                // Example with headerHeight 90 px: the group's last row has bottom 60, so the
                // header spans -30..60. The next group's header is drawn from that row's top at
                // 150 and spans 60..150, so the two meet.
                if (next < parent.getAdapter().getItemCount() && isGroupStart(next) && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
            } else if (isGroupStart(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            drawHeader(c, left, right, bottom, provider.getGroupTitle(position));
        }
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, String title) {
        c.drawRect(left, bottom - headerHeight, right, bottom, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs on
        // the band: ascent -30 and descent 8 put the baseline 11 px below the band's middle.
        float baseline = bottom - headerHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        c.drawText(title, left + padding, baseline, textPaint);
    }
}
