/*
 * Draws a 22-slot bar chart: the limit-down count, twenty distribution counts, then the limit-up
 * count, each with its value above the bar and a label below it. setData builds the segments and
 * the running maximum, while onSizeChanged stores the view size. Both then call layoutSegments,
 * which needs a positive width. It derives bar and gap widths from the slot width, shrinks the
 * text sizes to fit, and turns each value into a rectangle scaled against the maximum. onDraw
 * always draws the labels once the view has a width, but it draws bars only when all 22 segments
 * exist.
 */
package com.fentalor.stock.module.quote.warrant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.MultiOverviewItem;
import com.fentalor.stock.utils.ResUtils;

import draw.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import quote.QuoteDataUtils;

/**
 * 涡轮分布-条形图
 */
public class MultiPercentBar extends View {

    final String tag = "MultiPercentBar";

    private Paint barPaint;
    private TextPaint textPaint;
    private RectF rect = new RectF();

    private int width;
    private int height;
    /**
     * Twenty distribution slots plus one limit-down slot at index 0 and one limit-up slot at index
     * 21.
     */
    private int slotCount = 22;

    private int paddingLeft;
    private int paddingRight;
    private int topMargin;
    private int bottomMargin;
    /**
     * A ratio of 2 splits each slot as two parts bar to one part gap.
     */
    private float barRatio; // 柱宽与间隙的比例
    private float labelMargin; // 边距

    private float barWidth; // 柱宽度，保持等宽
    private float gapWidth; // 间隙宽度，保持相同
    /**
     * It is reset to 0 in setData, so all-zero data gives a maximum of 0 and layoutSegments then
     * draws every bar flat.
     */
    private int maxValue; // 最大值，动态计算，用于确定柱子高度比例

    // 配置项，如果不设置则用默认值显示
    private int textColor; // 文本颜色
    private float defaultTextSize; // 柱子下方显示的内容
    /**
     * Despite the name, this is the working size of the numeric labels under the middle bars,
     * shrunk from defaultTextSize by fitTextSizes.
     */
    private float maxTextSize; // 柱子下方显示的内容
    private int labelColor; // 数值颜色
    private float baseValueTextSize; // 柱子上方数字的默认大小
    private float valueTextSize; // 柱子上层显示的内容大小
    /**
     * It starts at maxTextSize and shrinks further if either end label is too wide for its space.
     */
    private float labelTextSize; // 两端标签的实际显示大小

    private ArrayList<BarSegment> segments = new ArrayList<>();

    public MultiPercentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPercentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
        // Clears the View's own padding so that only the attribute-driven paddingLeft and
        // paddingRight fields offset the chart.
        setPadding(0, 0, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiPercentBar);
        // If a read throws, the fields not yet assigned keep their zero defaults, and finally
        // still recycles the array.
        try {
            textColor = a.getColor(0, 0);
            defaultTextSize = a.getDimension(1, DensityUtils.spToPx(6.0F));
            labelColor = a.getColor(3, 0);
            baseValueTextSize = a.getDimension(5, DensityUtils.spToPx(6.0F));
            labelMargin = a.getDimensionPixelSize(4, 0);
            topMargin = a.getDimensionPixelSize(9, DensityUtils.dpToPx(0.0F));
            bottomMargin = a.getDimensionPixelSize(6, DensityUtils.dpToPx(20.0F));
            paddingLeft = a.getDimensionPixelSize(7, DensityUtils.dpToPx(0.0F));
            paddingRight = a.getDimensionPixelSize(8, DensityUtils.dpToPx(0.0F));
            barRatio = a.getFloat(2, 2f);
        } catch (Exception ignored) {
        } finally {
            a.recycle();
        }
    }

    /**
     * Horizontal space left for the slots once the attribute paddings are taken off. Until the
     * first onSizeChanged, width is 0, so this is zero or negative.
     */
    private int getRealWidth() {
        return this.width - paddingLeft - paddingRight;
    }

    private void drawLabels(Canvas canvas) {
        float bottom = textPaint.getFontMetrics().bottom;
        for (int i = 0; i < slotCount; i++) {
            // Puts each label at the centre of its slot, which is also the centre of its bar,
            // since bars are inset by half a gap.
            float center = i + 0.5F;
            float offset = center * (barWidth + gapWidth);
            if (i == 0) {
                // 跌停
                textPaint.setColor(QuoteDataUtils.getChangeColor(-1.0));
                // If the end label had to shrink below the number size, it is right-aligned to the
                // bar's right edge. For slot 0 that edge is at paddingLeft + 0.5*slotWidth +
                // 0.5*barWidth, i.e. paddingLeft + gap/2 + barWidth, so the text can run into the
                // left padding.
                if (labelTextSize < maxTextSize) {
                    textPaint.setTextSize(labelTextSize);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    // Using height minus the font's bottom metric as the baseline puts the lowest
                    // descender on the view's bottom edge.
                    canvas.drawText(getContext().getString(R.string.price_limit_down), paddingLeft + offset + 0.5F * barWidth,
                            height - bottom, textPaint);

                } else {
                    textPaint.setTextSize(maxTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(getContext().getString(R.string.price_limit_down), paddingLeft + offset, height - bottom,
                            textPaint);

                }
            } else if (i == slotCount - 1) {
                // 涨停
                textPaint.setColor(QuoteDataUtils.getChangeColor(1.0));
                // This mirrors slot 0: a shrunk limit-up label is left-aligned to the left edge of
                // the last bar, so it can run into the right padding.
                if (labelTextSize < maxTextSize) {
                    textPaint.setTextSize(labelTextSize);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getContext().getString(R.string.price_limit_up), paddingLeft + offset - 0.5F * barWidth,
                            height - bottom, textPaint);
                }
                else {
                    textPaint.setTextSize(maxTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(getContext().getString(R.string.price_limit_up), paddingLeft + offset,
                            height - bottom, textPaint);
                }
            } else {
                // Slots 1 to 10 are labelled i - 10, which gives -9 through 0. Slots 11 to 20 (the
                // else branch) are labelled i - 11, which gives 0 through 9.
                if (i >= 1 && i < 11) {
                    // 看跌
                    textPaint.setTextSize(maxTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setColor(textColor);
                    canvas.drawText(
                            String.valueOf(i - 11 + 1), paddingLeft + offset, height - bottom, textPaint
                    );
                } else {
                    // 看涨
                    textPaint.setTextSize(maxTextSize);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setColor(textColor);
                    canvas.drawText(
                            String.valueOf(i - 11), paddingLeft + offset, height - bottom, textPaint
                    );
                }
            }
        }
    }


    private void layoutSegments() {
        // Example: a real width of 440 gives a slot width of 20. With barRatio 2, that makes bars
        // 13.33 wide and gaps 6.67 wide. A non-positive width skips layout until onSizeChanged
        // supplies a size.
        float slotWidth = 1F * getRealWidth() / slotCount;
        if (slotWidth > 0) { // 容量
            // 计算容量
            barWidth = slotWidth * barRatio / (barRatio + 1);
            gapWidth = slotWidth - barWidth;
            // 重新计算文字长度
            fitTextSizes(slotWidth);
            // The paint is switched to the value size so the measured height is that of the
            // numbers drawn above the bars.
            textPaint.setTextSize(valueTextSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // 计算可显示的实际高度以适配字体大小
            float realBarHeight = height - topMargin - bottomMargin - Math.abs(textHeight) - labelMargin;
            for (int i = 0; i < segments.size(); i++) {
                BarSegment segment = segments.get(i);
                // 计算实际大小
                float start = paddingLeft + i * slotWidth;
                segment.left = start + gapWidth / 2F; // 向右偏移一半
                segment.right = segment.left + barWidth;
                segment.bottom = height - bottomMargin;
                // With a maximum of 10 and that height of 116, a value of 5 rises 58 above the
                // bottom. The maxValue check avoids dividing by zero and leaves empty data as
                // zero-height bars.
                segment.top = maxValue > 0 ? segment.bottom - (segment.value * realBarHeight / maxValue) : segment.bottom;
            }
        }

    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(ResUtils.getAppFont(R.font.dinpro_regular));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawBars(Canvas canvas) {
        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The value text baseline is lifted by the font's bottom metric, so descenders end
        // labelMargin above the bar top.
        float bottom = textPaint.getFontMetrics().bottom;
        for (int k = 0; k < segments.size(); k++) {
            // 绘制单个segment
            BarSegment thisSegment = segments.get(k);
            // Indices 0 to 10 (limit-down and the -9 to 0 side) take the falling colour, and
            // indices 11 to 21 take the rising colour.
            barPaint.setColor(QuoteDataUtils
                    .getChangeColor(k <= 10 ? -1.0 : 1.0));
            rect.set(thisSegment.left, thisSegment.top, thisSegment.right, thisSegment.bottom);
            canvas.drawRect(rect, barPaint);
            // 绘制数字
            canvas.drawText(String.valueOf(thisSegment.value), (thisSegment.left + thisSegment.right) / 2F,
                    thisSegment.top - labelMargin - bottom, textPaint);
        }
    }

    /**
     * Resets every size to its attribute default, then shrinks each one 1px at a time until it
     * fits slotWidth.
     */
    private void fitTextSizes(float slotWidth) {
        // 重置为初始大小
        maxTextSize = defaultTextSize;
        // Each call starts again from the attribute sizes, so a wider view after a resize can grow
        // the text back.
        valueTextSize = baseValueTextSize;
        // 字数超多要缩小上方数字字体
        while (true) {
            textPaint.setTextSize(valueTextSize);
            // Only the widest possible value, the maximum, is measured. For example, if "1234"
            // measures 24 in a slot 20 wide, the size drops 1px and is measured again.
            if ((slotWidth < textPaint.measureText(String.valueOf(maxValue)))) {
                valueTextSize -= 1;
            } else {
                break;
            }
        }
        // 太窄容不下时缩小下方文字
        while (true) {
            textPaint.setTextSize(maxTextSize);
            // "-9" is taken as the widest label under the middle bars. Its width must be strictly
            // less than the slot width.
            if ((slotWidth <= textPaint.measureText("-9"))) {
                maxTextSize -= 1;
            } else {
                break;
            }
        }
        labelTextSize = maxTextSize;
        // 计算当前容量下默认标签是否容得下文字
        String leftText = getContext().getString(R.string.price_limit_down);
        String rightText = getContext().getString(R.string.price_limit_up); // 最后标签也要判断
        while (true) {
            textPaint.setTextSize(labelTextSize);
            // Each end label may use its slot width plus the outer padding on that side, less one
            // gap width. The size shrinks until both end labels fit.
            if ((slotWidth + paddingLeft - gapWidth <= textPaint.measureText(leftText))
                    || (slotWidth + paddingRight - gapWidth <= textPaint.measureText(rightText))) {
                labelTextSize -= 1;
            } else {
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is no drawing before the first size. Labels need no data, but bars also need all
        // 22 segments, which only a 20-entry distribution in setData produces.
        if (width > 0) {
            drawLabels(canvas);
            if (segments.size() == slotCount) {
                drawBars(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Slot widths, text sizes and bar heights all depend on the view size, so they are
        // recomputed on every resize.
        layoutSegments();
    }

    public void setData(MultiOverviewItem item) {
        List<Integer> wmList = item.getDistribution();
        // Any distribution other than exactly 20 entries leaves the previous segments untouched,
        // though the view is still invalidated.
        if (wmList != null && wmList.size() == 20) {
            segments.clear();
            maxValue = 0;
            // 添加最后跌停
            wmList.add(0, item.getFallLimitCount());
            // 添加最后涨停
            wmList.add(item.getRiseLimitCount());
            for (Integer integer : wmList) {
                if (integer > maxValue) {
                    maxValue = integer;
                }
                BarSegment barSegment = new BarSegment(integer);
                segments.add(barSegment);
            }
            // 计算每个坐标
            layoutSegments();
        }
        invalidate();
    }

    /**
     * Holds one bar's value and its screen rectangle. The rectangle stays zero until
     * layoutSegments runs with a positive width.
     */
    public static class BarSegment {

        public float left;
        public float top;
        public float right;
        public float bottom;

        public int value;

        public BarSegment(int value) {
            this.value = value;
        }

    }

}
