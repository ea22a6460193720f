/*
 * Draws an intraday price chart: a solid price line with a vertical gradient fill beneath it, a
 * dashed horizontal reference line and, during a long press, a crosshair with a price/time marker
 * box. Data enters through setData or updateData, which rebuild the paths and gradient once the
 * view has a non-zero padded size; onMeasure and onSizeChanged rebuild them again, and onDraw only
 * strokes the prepared paths. Touch handling is a small state machine: a down schedules
 * startLongPress after the system long-press timeout, and up or cancel schedules finishLongPress
 * three seconds later. During those three seconds the marker stays visible in the canceling state.
 * The listener receives the state with null on down and up, and with the pressed datum on every
 * marker redraw.
 */
package com.fentalor.stock.views.trend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResUtils;
import draw.DensityUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.ObjectUtil;

import java.util.List;

/**
 * 走势图+分时图，长按交互后会在按下的位置绘制竖线指示当前所在分时节点及其他辅助信息
 */
public class TrendView extends View {

    /**
     * Receives the current state value, with null on touch down and up, and the datum under the
     * finger each time the marker is drawn.
     */
    public interface LongPressListener {
        void onStateChanged(int state,@Nullable TimeSharingData data);
    }

    private static final String TAG = "TrendView";

    /** 不处于长按交互，默认 */
    private static final int STATE_NORMAL = 0;
    /** 正在长按交互，按住组成滑动点位 */
    private static final int STATE_PRESSING = 1;
    /** 长按已取消，手指抬起后，倒计时定时器在一段时间后会调用finishLongPress() */
    private static final int STATE_CANCELING = 2;
    /** 当前状态 */
    private int state = STATE_NORMAL;

    /** 是否可以点击：长按取消后不应该可以点击 */
    private boolean clickEnabled = true;

    /** 文字颜色 */
    private final int textColor = ResUtils.getAppColor(R.color.dark_default_text_color);
    /** 矩形标注尺寸 */
    private final int cornerRadius = DensityUtils.dp2px(2.0F);
    /**
     * Horizontal inset of the marker text; with markerHeight it fixes the marker box size.
     */
    private final int markerPadding = DensityUtils.dp2px(4.0F);
    private final int markerHeight = DensityUtils.dp2px(28.0F);
    /** 钟表小icon */
    private final Bitmap clockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.clock);
    /** 数据小数点位数 */
    private int precision = 2;

    /** 触发长按的闹钟延时Runner*/
    private final Runnable longPressRunnable = this::startLongPress;

    /** 取消长按交互的闹钟延时Runnner */
    private final Runnable cancelRunnable = this::finishLongPress;

    /**
     * 取消长按，追加一个倒计时，在倒计时结束后触发。倒计时过程中如果又开始新的长按会取消倒计时，不触发cancelRunnable
     */
    private void finishLongPress() {
        Logger2.d(TAG, "取消长按");
        this.state = STATE_NORMAL;
        invalidate();
    }

    /** 长按标注框的背景颜色 */
    private int markerColor;

    /** 平盘的线的颜色 */
    private int flatColor;
    /** 实体线的宽 */
    private float strokeWidth;
    /** 渐变的开始色值 */
    private int gradientStartColor;
    /** 是否可以长按 */
    private boolean longPressEnabled;

    /**
     * Also draws the dashed line, by switching its path effect per draw, and is the paint passed
     * when drawing the clock bitmap.
     */
    private Paint linePaint;
    /**
     * Carries the gradient shader to fill the area under the price line.
     */
    private Paint fillPaint;
    /**
     * Also strokes the crosshair and fills the marker box, so its colour and alignment are reset
     * before each use.
     */
    private TextPaint textPaint;
    private TrendData data;
    private final Path linePath;
    private final Path dashPath;
    private final Path fillPath;
    private DashPathEffect dashEffect;
    private LinearGradient gradient;
    /**
     * True from touch down until the long press fires, the finger moves too far or the gesture
     * ends.
     */
    private boolean longPressPending;
    /** 手指按下的坐标，用于判断按下后移动多少抵消是否要取消长按 */
    private float downX;
    /** 手指按下的坐标，用于判断按下后移动多少抵消是否要取消长按 */
    private float downY;
    /** 当前按着的点的x坐标*/
    private float pressX;

    /**
     * At most one listener; a later set replaces it.
     */
    private LongPressListener listener;


    /**
     * Attributes are read before the paints are built because linePaint takes strokeWidth from
     * them; paths stay empty until the first size or data update.
     */
    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
        linePath = new Path();
        dashPath = new Path();
        fillPath = new Path();
    }

    /**
     * Reports horizontal scrollability only while pressing, so a parent that asks its children
     * treats drags as this view's during a long press.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return state == STATE_PRESSING;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return state == STATE_PRESSING;
    }

    public int getState() {
        return state;
    }

    /**
     * The solid line and fill are drawn only for non-empty data. Their path effect is cleared
     * first, since the same paint still holds dashEffect from the previous frame. The dashed line
     * is always drawn, in the flat colour when there is no data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(ObjectUtil.isNotNull(data) && ObjectUtil.isNotEmptyCollection(data.getDatas())){
            int color = YxUtils.getPriceColorForApp(data.getChange());
            linePaint.setColor(color);
            linePaint.setPathEffect(null);
            canvas.drawPath(linePath, linePaint);

            fillPaint.setShader(gradient);
            canvas.drawPath(fillPath, fillPaint);
        }
        if (data == null) {
            linePaint.setColor(flatColor);
        } else {
            linePaint.setColor(YxUtils.getPriceColorForApp(data.getChange()));
        }
        linePaint.setPathEffect(dashEffect);
        canvas.drawPath(dashPath, linePaint);
        drawPressMarker(canvas);
    }

    /**
     * 当手指按住屏幕开始滑动时，在按着的位置绘制竖线、横线和标注框等指示元素
     * @param canvas 画布
     */
    private void drawPressMarker(Canvas canvas) {
        // The marker shows in both the pressing and canceling states, so it remains visible for
        // three seconds after the finger lifts.
        if (!isActive()) {
            return;
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // 根据x坐标，计算当前位置在一天中开盘后的第几项，也就是下标
        final int index = indexAt(pressX);
        Logger2.d(TAG,"按下的index="+index);
        if (index < 0) { return; }
        // 根据下标，找出这一项的数据内容
        TimeSharingData datum = data.getDatas().get(index);
        // Node x is index * width / nodeMax, e.g. index 120, width 1000, nodeMax 240 gives x =
        // 500; y maps max to the top and max - range to the bottom.
        if (datum == null) { return; }
        // 当前项的实际绘制x坐标
        float x = (0f  + index * getWidth()) / data.getNodeMax() ;
        // 计算当前项的值对应的绘制y坐标
        float y = data.getRange() == 0 ? getHeight() / 2.f :
                (float)(((data.getMax() - datum.getPrice()) / data.getRange()) * getHeight());
        // 这里确保y坐标在“上下”的有效范围内
        y = Math.max(Math.min(y, getHeight()), 0);

        // 绘制当前指示的竖线
        canvas.drawLine(x, 0, x, getHeight(), textPaint);
        // 绘制当前指示的横线
        canvas.drawLine(0, y, getWidth(), y, textPaint);

        // 绘制时间+价格面板
        String priceString = CommonUtils.formatNumber(precision, datum.getPrice());
        String timeString = DateUtil.formatClockHourMinute(datum.getTime());

        // 标注框宽度：价格文字与“钟表图标+时间文字”两者中较宽者，再加上左右padding
        float textWidth = Math.max(textPaint.measureText(priceString), clockIcon.getWidth() + 0 + textPaint.measureText(timeString));
        // E.g. price text 40px wide, icon 12px plus time text 30px gives textWidth 42, and with
        // 4px padding each side a box 50px wide.
        float rectWidth = textWidth + markerPadding * 2;
        // 标注框的y坐标，默认上下方向采取与按下位置相反的方向绘制，并与按着的位置增加一段偏移，以使之与按着位置不重合
        float rectY = y >= getHeight() / 2f ? y - (DensityUtils.dp2px(20.0F) + markerHeight * 0.5f) : y + (DensityUtils.dp2px(20.0F) + markerHeight * 0.5f);
        // 确保y坐标在合法范围内
        rectY = Math.min(getHeight() - markerHeight * 0.5f, rectY);
        // After this, rectY lies in [markerHeight/2, height - markerHeight/2], so the box fits
        // vertically; if the view is shorter than markerHeight, this top clamp wins.
        rectY = Math.max(markerHeight * 0.5f, rectY);
        // 确保标注框的x坐标靠拢手指按压x坐标的同时在合法范围内
        float rectX = Math.max(rectWidth* 0.5f, Math.min(getWidth() - rectWidth * 0.5f, x));
        // 标注圆角矩形的四个边界就有了
        float startX = rectX - rectWidth / 2f;
        // The box is centred on (rectX, rectY) and is markerHeight tall.
        float startY = rectY - markerHeight * 0.5f;
        float endX = rectX + rectWidth / 2f;
        float endY = rectY + markerHeight * 0.5f;
        // 开始绘制标注矩形框
        textPaint.setColor(markerColor);
        // cornerRadius is used for both the x and y radii, giving circular corners.
        canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, textPaint);

        // 绘制矩形框内的内容，居中的x坐标根据标注框边框的x值域计算而得，baseline为标注框的y居中处减去字体bottom
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Price text is drawn centred on the box's horizontal midpoint.
        textPaint.setColor(getResources().getColor(R.color.white));
        // Subtracting the font bottom places the price's descent on the box's midline, so the
        // price fills the upper half.
        float baselineY = (startY + endY) * 0.5f - textPaint.getFontMetrics().bottom;
        canvas.drawText(priceString, (startX + endX) * 0.5f, baselineY, textPaint);

        // 标注框下半部分绘制小钟表和时间，二者整体水平居中，时间紧跟在小钟表右侧
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The font top is negative, so subtracting it places the time's ascent on the midline and
        // the time fills the lower half.
        baselineY = (startY + endY) * 0.5f - textPaint.getFontMetrics().top;
        // Centres icon plus time as one group: e.g. box from 100 to 150, icon 12 and time 30 gives
        // (250 - 42) / 2 = 104.
        float startDrawing = ((startX + endX) - clockIcon.getWidth() - 0 - textPaint.measureText(timeString)) * 0.5f;

        // The icon's top edge sits on the box's vertical midline.
        canvas.drawBitmap(clockIcon, startDrawing, (startY + endY) * 0.5f, linePaint);
        // The time starts directly at the icon's right edge, with no gap.
        canvas.drawText(timeString, startDrawing + clockIcon.getWidth(), baselineY, textPaint);

        // 执行监听器回调
        notifyListener(datum);
    }

    /**
     * Padded height, used by the path builders; pressing maths uses getWidth/getHeight instead.
     */
    private int getRealHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getRealWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Re-runs updateData with the current data and precision so the paths follow the measured
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (data != null) {
            updateData(data, precision);
        }
    }

    /**
     * Runs even with null data so the dashed line is built, centred, once a size is known.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        updateData(data, precision);
    }

    /**
     * super runs first so the normal click handling still sees the event; with long press disabled
     * its result is returned unchanged, otherwise every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (!longPressEnabled) {
            return ret;
        }
        float curX = event.getX();
        float curY = event.getY();

        Logger2.d(TAG,"action="+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger2.d(TAG,"ACTION_DOWN");
                downX = curX;
                downY = curY;
                // A down while the marker is still shown resets it and disables the click for this
                // gesture, so a tap that dismisses the marker does not also fire performClick.
                if (state != STATE_NORMAL) {
                    clickEnabled = false;
                    state = STATE_NORMAL;
                } else {
                    clickEnabled = true;
                }
                invalidate();
                // Drops any pending three-second reset left by an earlier gesture.
                removeCallbacks(cancelRunnable);
                notifyListener(null);
                // 延时一定时间后触发长按
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                // Marks that the long-press timer is running.
                longPressPending = true;
                break;

            case MotionEvent.ACTION_MOVE:
                Logger2.d(TAG,"ACTION_MOVE");
                // pressX follows every move, but startLongPress overwrites it with downX when it
                // fires.
                pressX = curX;
                if (isActive()) {
                    invalidate();
                } else if (longPressPending && (Math.abs(downX - curX) > 20 || Math.abs(downY - curY) > 20)) {
                    // 未进入长按且移动距离过大，取消长按
                    removeCallbacks(longPressRunnable);
                    // Movement over 20px on either axis before the timeout means no long press for
                    // this gesture.
                    longPressPending = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Any other action, such as a secondary pointer change, is handled like up.
            default:
                Logger2.d(TAG,"ACTION_UP/ACTION_CANCEL");
                longPressPending = false;
                removeCallbacks(longPressRunnable);
                // 在3秒后再次取消长按状态
                postDelayed(cancelRunnable, 3_000);
                // Only a gesture that reached pressing moves to canceling; otherwise the state
                // returns to normal at once, though the reset is still posted.
                if (state == STATE_PRESSING) {
                    state = STATE_CANCELING;
                } else {
                    state = STATE_NORMAL;
                }
                notifyListener(null);
                break;
        }

        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * While clicks are disabled, the click is reported as handled without running the click
     * listener.
     */
    @Override
    public boolean performClick() {
        if (!clickEnabled) {
            return true;
        }
        return super.performClick();
    }

    /**
     * Precision is always 2 through this setter; use updateData for another precision.
     */
    public void setData(TrendData data) {
        updateData(data, 2);
    }

    public void setLongPressListener(LongPressListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state without redrawing or notifying the listener.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isActive() {
        return state != STATE_NORMAL;
    }

    /**
     * With a zero size, updateGradient returns before rebuilding anything, and the paths are built
     * later from onSizeChanged.
     */
    public void updateData(TrendData data, int precision) {
        this.data = data;
        this.precision = precision;
        updateGradient();
        invalidate();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        Typeface dinpro_regular = ResourcesCompat.getFont(getContext(), R.font.dinpro_regular);
        textPaint.setTypeface(dinpro_regular);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 10));
    }

    /**
     * Attributes are read by index within the TrendView styleable; defaults are a 1px stroke and
     * long press disabled.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrendView);

        markerColor = ResUtils.getAppColor(R.color.chip_title);
        flatColor = ResUtils.getColor(context, R.color.flat);
        strokeWidth = a.getDimension(1, 1);
        gradientStartColor = ResUtils.getColor(context, R.color.trend_start);
        longPressEnabled = a.getBoolean(4, false);

        a.recycle();
    }

    /**
     * Builds the dashed path even without data, but the price paths and gradient only when there
     * are points. The end colour is swapped between red and green for rises and falls when the
     * user's line colour setting is 1. The gradient runs from gradientStartColor at the bottom to
     * that colour at the top.
     */
    private void updateGradient() {
        int width = getRealWidth();
        int height = getRealHeight();
        if (width == 0 || height == 0) { return; }
        buildDashPath();
        if(ObjectUtil.isNull(data) || ObjectUtil.isEmptyCollection(data.getDatas())){return;}
        buildLinePath();
        int changeColor;
        int color = SingleManager.getUserInfo().getLineColorHk();
        if(data.getChange()>0){
            changeColor = color == 1 ? getResources().getColor(R.color.trend_red_end): getResources().getColor(R.color.trend_green_end);
        }else if(data.getChange()<0){
            changeColor = color == 1 ? getResources().getColor(R.color.trend_green_end): getResources().getColor(R.color.trend_red_end);
        }else {
            changeColor = getResources().getColor(R.color.trend_grey_end);
        }
        gradient = new LinearGradient(
                0, height, 0, 0,
                new int[]{gradientStartColor, changeColor}, null, Shader.TileMode.CLAMP);
    }

    /**
     * 构造分时趋势线和其下方填充区域的路径
     */
    private void buildLinePath() {
        // E.g. width 480, nodeMax 240, i = 10 gives x = 20; with max 12, range 2 and price 11.5, y
        // = (0.5 / 2) * h = h / 4. The fill starts bottom-left, follows the line and drops to the
        // bottom at the last x.
        int width = getRealWidth();
        int height = getRealHeight();

        linePath.reset();
        fillPath.reset();
        fillPath.moveTo(0, height);
        List<TimeSharingData> lineData = data.getDatas();
        float x = 0;
        for (int i = 0; i < lineData.size(); i++) {
            // Spacing comes from nodeMax, not the point count, so a partial session ends before
            // the right edge.
            x = i * width / (data.getNodeMax()  + 0f);
            float y = data.getRange() == 0 ? height /2.f :
                    (float)(((data.getMax() - lineData.get(i).getPrice()) / data.getRange()) * height);
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
            fillPath.lineTo(x, y);
        }
        fillPath.lineTo(x, height);
    }

    /**
     * 按压位置，点位标注框等辅助元素内容，由所在的第几个节点点位，也就是返回的int代表的下标所定
     * @param posX 按压x坐标
     */
    private int indexAt(float posX) {
        // Rounds to the nearest node and clamps into the data, e.g. width 480, nodeMax 240: posX
        // 101 / 2 = 50.5 rounds to 51, capped at size - 1.
        if(null == data){
            return -1;
        }
        List<TimeSharingData> lineData = data.getDatas();
        if (lineData == null || lineData.isEmpty()) {
            return -1;
        }
        float x = posX;
        return Math.min(Math.max(0, Math.round(x / ((getWidth() + 0f) / data.getNodeMax()))), lineData.size() - 1);
    }


    /**
     * Places the line at dashValue on the same max/range scale as the price line, or mid-height
     * without data or with zero range; exactly 0 or height is moved 1px inward so the line is not
     * drawn on the very edge.
     */
    private void buildDashPath() {
        dashPath.reset();

        int height = getRealHeight();
        float y ;
        if(null != data && data.getRange() != 0){
             y = (float) (((data.getMax() - data.getDashValue()) / data.getRange()) * height);
        }else {
             y = height / 2.f;
        }

        if (y == 0) {
            y += 1;
        } else if (y == height) {
            y -= 1;
        }

        dashPath.moveTo(0, y);
        dashPath.lineTo(getRealWidth(), y);

        // Dashes 4px on and 6px off, starting with no phase offset.
        dashEffect = new DashPathEffect(new float[]{4, 6}, 0);
    }

    /**
     * Disallowing parent intercept keeps the following moves with this view, and pressX starts at
     * the down point so the marker appears where the finger first landed.
     */
    private void startLongPress() {
        Logger2.d(TAG,"触发长按");
        state = STATE_PRESSING;
        clickEnabled = false;
        getParent().requestDisallowInterceptTouchEvent(true);
        longPressPending = false;
        pressX = downX;
        invalidate();
    }

    /**
     * Passes the current state along, so the listener sees pressing or canceling while the marker
     * is drawn.
     */
    private void notifyListener(@Nullable TimeSharingData d) {
        if (listener != null) {
            listener.onStateChanged(state,d);
        }
    }
}
