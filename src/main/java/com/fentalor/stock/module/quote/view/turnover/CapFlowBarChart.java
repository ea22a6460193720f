package com.fentalor.stock.module.quote.view.turnover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import java.util.List;

import draw.DensityUtils;
import quote.QuoteDataUtils;

/**
 * Bars of the stock page's capital flow (StockCashFlowFragment's inflow and outflow): one row per
 * item, its bar as long as its share of the total both charts share, in the item's colour (its
 * rank), between the item's name and its amount.
 */
public class CapFlowBarChart extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight = DensityUtils.dp2px(24f);
    private final int gap = DensityUtils.dp2px(4f);
    private RankedData data;

    public CapFlowBarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(DensityUtils.spToPx(11f));
        textPaint.setColor(ResUtils.getAppColor(R.color.textColorDefault));
    }

    public void setData(RankedData data) {
        this.data = data;
        requestLayout();
        invalidate();
    }

    private List<RankedData.RankItem> getItems() {
        return data == null ? null : data.getItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = getItems() == null ? 0 : getItems().size();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rows * rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<RankedData.RankItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        // A quarter of the width for the names and one for the amounts; the bars share the rest.
        float labelWidth = getWidth() / 4f;
        float barSpace = getWidth() / 2f - gap;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            RankedData.RankItem item = items.get(i);
            float centerY = rowHeight * i + rowHeight / 2f;
            float textY = centerY - (metrics.ascent + metrics.descent) / 2f;
            if (item.getName() != null) {
                canvas.drawText(item.getName(), 0, textY, textPaint);
            }
            float barLength = data.getTotal() > 0 ? (float) (barSpace * item.getValue() / data.getTotal()) : 0f;
            barPaint.setColor(item.getRank());
            canvas.drawRect(labelWidth, centerY - rowHeight / 4f, labelWidth + barLength, centerY + rowHeight / 4f, barPaint);
            canvas.drawText(QuoteDataUtils.formatBigNumber(item.getValue()), labelWidth + barLength + gap, textY, textPaint);
        }
    }
}
