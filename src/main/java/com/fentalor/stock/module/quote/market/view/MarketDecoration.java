package com.fentalor.stock.module.quote.market.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.BaseFlowBean;
import com.fentalor.stock.bean.market.BaseQuoteBean;
import com.fentalor.stock.utils.ResUtils;

import java.util.List;

import app.util.UiUtil;

/**
 * Separates the sections of a market page: a gap in the divider colour above each section title
 * (a BaseFlowBean row) after the first row. Reads the page's item list as it is at each layout.
 */
public class MarketDecoration extends RecyclerView.ItemDecoration {
    private final List<BaseQuoteBean> items;
    private final int gap = UiUtil.dpToPx(8.0f);
    private final Paint paint = new Paint();

    public MarketDecoration(List<BaseQuoteBean> items) {
        this.items = items;
        paint.setColor(ResUtils.getAppColor(R.color.notification_bar_bg_color));
    }

    private boolean startsSection(int position) {
        return position > 0 && position < items.size() && items.get(position) instanceof BaseFlowBean;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (startsSection(parent.getChildAdapterPosition(view))) {
            outRect.top = gap;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (startsSection(parent.getChildAdapterPosition(child))) {
                c.drawRect(parent.getLeft(), child.getTop() - gap, parent.getRight(), child.getTop(), paint);
            }
        }
    }
}
