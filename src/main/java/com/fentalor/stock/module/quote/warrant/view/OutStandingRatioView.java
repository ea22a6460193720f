package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;
import quote.QuoteDataUtils;

/**
 * One call-price band of the bull/bear outstanding list: the band's price range, and a bar as
 * long as its outstanding against the largest band's (bulls in the rise colour, bears in the fall
 * colour, as the ratio bar above the list). The price base and the largest band are shared by
 * every row of the list.
 */
public class OutStandingRatioView extends View {
    private static int priceBase;
    private static OutStandingResponse.CellBean maxCellBean;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OutStandingResponse.CellBean mBean;

    public OutStandingRatioView(Context context) {
        this(context, null);
    }

    public OutStandingRatioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(UiUtil.dpToPx(12.0f));
    }

    public static void setPriceBase(int base) {
        priceBase = base;
    }

    public static void setMaxCellBean(OutStandingResponse.CellBean bean) {
        maxCellBean = bean;
    }

    public void setMBean(OutStandingResponse.CellBean bean) {
        mBean = bean;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(UiUtil.dpToPx(32.0f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBean == null) {
            return;
        }
        float textWidth = getWidth() * 0.35f;
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        canvas.drawText(mBean.getPrcLowerStr(priceBase) + "-" + mBean.getPrcUpperStr(priceBase), 0, baseline, paint);
        long max = maxCellBean == null ? 0 : Math.abs(maxCellBean.outstanding);
        float ratio = max > 0 ? Math.min(1f, Math.abs(mBean.outstanding) / (float) max) : 0f;
        paint.setColor(QuoteDataUtils.colorOf(mBean.callPutFlag == 4 ? -1 : 1));
        float barHeight = UiUtil.dpToPx(10.0f);
        float top = (getHeight() - barHeight) / 2f;
        // the longest bar leaves room for the largest amount after it, inside the row
        float barWidth = (getWidth() - textWidth - UiUtil.dpToPx(4.0f) - paint.measureText(String.valueOf(max))) * ratio;
        canvas.drawRect(textWidth, top, textWidth + barWidth, top + barHeight, paint);
        canvas.drawText(String.valueOf(mBean.outstanding), textWidth + barWidth + UiUtil.dpToPx(4.0f), baseline, paint);
    }
}
