package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;

import java.util.List;
import java.util.Locale;

import app.util.PinyinUtil;

/**
 * Group headers for the area list: the rows are grouped by the first letter of their name's pinyin,
 * each group starts with a header of its letter, and the header of the group at the top stays
 * pinned there while its rows scroll under it.
 */
public class StickHeaderDecoration extends RecyclerView.ItemDecoration {
    private final List<CountryAreaResponse.CountryArea> areas;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int textPadding;

    /**
     * areas is the list the adapter shows; it is read on every draw, so it may change.
     */
    public StickHeaderDecoration(Context context, List<CountryAreaResponse.CountryArea> areas) {
        this.areas = areas;
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.grayBackground));
        textPaint.setColor(ContextCompat.getColor(context, R.color.textColorSecondary));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
    }

    private String groupOf(int position) {
        if (position < 0 || position >= areas.size()) {
            return null;
        }
        String initials = PinyinUtil.getPinyinInitials(areas.get(position).getIndexName());
        return initials == null || initials.isEmpty() ? "#" : initials.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    private boolean startsGroup(int position) {
        String group = groupOf(position);
        return group != null && (position == 0 || !group.equals(groupOf(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String group = groupOf(position);
            if (group == null) {
                continue;
            }
            if (i == 0) {
                // The pinned header is pushed up by the next group's header.
                int bottom = Math.max(headerHeight, child.getTop());
                if (startsGroup(position + 1) && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
                drawHeader(c, left, right, bottom, group);
            } else if (startsGroup(position)) {
                drawHeader(c, left, right, child.getTop(), group);
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, String group) {
        c.drawRect(left, bottom - headerHeight, right, bottom, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        c.drawText(group, left + textPadding, bottom - headerHeight / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
