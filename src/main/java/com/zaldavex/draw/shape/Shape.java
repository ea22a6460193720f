/*
 * Holds one chart drawing (its points, style and owning stock) and turns the points into line
 * segments and ovals for its drawType. buildGeometry refills the shared segments and ovals lists
 * from the points and from the rect of the last draw. draw paints those lists, and checkInPath
 * measures touch distance against them, so hit testing uses the bounds of the most recent draw.
 * During a drag, movePoint writes into curPoint and syncCurPoint then realigns the partner point.
 */
package com.zaldavex.draw.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.DrawPoint;

import java.util.ArrayList;
import java.util.List;

import draw.DensityUtils;
import draw.DrawConfig2;
import draw.DrawManager;

/**
 * 一个画线图形：点、样式、所属股票/市场/K线类型，以及按 drawType 画出的几何。
 * drawType 与画线工具栏（ShapeSelectorLayout）的编号一致：
 * 1 线段, 2 水平线段, 3 垂直线段, 4 平行线, 5 文字, 6 三角形, 7 矩形, 8 平行四边形, 9 圆, 10 椭圆,
 * 11 箭头, 12 射线, 13 直线, 14 水平直线, 15 等周期线, 16 通道线, 17 三浪线, 18 五浪线, 19 上涨箭头, 20 下跌箭头。
 */
public abstract class Shape {
    /**
     * Indexed by drawType, with slot 0 unused; for example, type 4 (parallel lines) finishes after
     * 3 taps and type 18 after 6.
     */
    private static final int[] POINT_COUNT = {0, 2, 2, 2, 3, 1, 3, 2, 3, 2, 3, 2, 2, 2, 1, 2, 3, 4, 6, 1, 1};

    private final int drawType;
    private Long id;
    private String code;
    private String market;
    private int kLineType;
    private DrawConfig drawConfig;
    private List<DrawPoint> points = new ArrayList<>();
    private String drawText;
    private boolean add;
    private boolean active;
    private boolean inRect = true;
    private DrawPoint curPoint;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 上次绘制时的显示范围，直线/射线延伸到它的边缘，命中检测也用它 */
    protected final Rect bounds = new Rect(-100000, -100000, 100000, 100000);
    /**
     * Scratch output of buildGeometry, cleared and refilled on every draw and hit test.
     */
    private final List<float[]> segments = new ArrayList<>();
    private final List<RectF> ovals = new ArrayList<>();

    protected Shape(int drawType) {
        this.drawType = drawType;
        // The shape starts with the global primary color, and with getMinScale as its line width
        // in dp.
        DrawConfig2 config = DrawManager.Companion.getInstance().getConfig();
        drawConfig = new DrawConfig(config.getPrimaryColor(), config.getMinScale());
    }

    public int getDrawType() {
        return drawType;
    }

    /**
     * 画完该图形需要点击的点数
     */
    public int maxPoint() {
        // Types outside 1..20 are treated as two-point shapes.
        return drawType > 0 && drawType < POINT_COUNT.length ? POINT_COUNT[drawType] : 2;
    }

    public boolean isDrawDone() {
        return points.size() >= maxPoint();
    }

    public void addPoint(DrawPoint point) {
        points.add(point);
    }

    /**
     * 拖动当前点：把 [point] 的屏幕和数据坐标写进 curPoint
     */
    public void movePoint(DrawPoint point) {
        // The identity check skips copying curPoint onto itself; curPoint must be one of points
        // for syncCurPoint's identity comparisons to work.
        if (curPoint != null && point != curPoint) {
            curPoint.set(point);
        }
    }

    /**
     * 拖动结束：让依赖于被拖动点的其他点跟上
     */
    public void syncCurPoint() {
        // Only types 2 and 3 have a dependent point. For example, after the second end of a
        // horizontal segment is dragged to y=300, the first end takes y=300 and the same price.
        if (curPoint == null || points.size() < 2) return;
        DrawPoint first = points.get(0), second = points.get(1);
        if (drawType == 2) {
            // 水平线段两端同价
            DrawPoint other = curPoint == first ? second : first;
            other.setY(curPoint.getY());
            other.setPrice(curPoint.getPrice());
        } else if (drawType == 3) {
            DrawPoint other = curPoint == first ? second : first;
            other.setX(curPoint.getX());
            other.setTime(curPoint.getTime());
        }
    }

    public void draw(Canvas canvas, Rect rect) {
        // bounds must be set before buildGeometry, because lines and rays are extended to it.
        bounds.set(rect);
        setupPaint();
        buildGeometry();
        for (float[] s : segments) {
            canvas.drawLine(s[0], s[1], s[2], s[3], paint);
        }
        for (RectF oval : ovals) {
            canvas.drawOval(oval, paint);
        }
        if (active) {
            drawHandles(canvas);
        }
    }

    protected void setupPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(drawConfig.getColor());
        // The line width is kept in dp. The dash is 4 widths on and 3 off; for example, 2px gives
        // 8px dashes and 6px gaps.
        float width = DensityUtils.INSTANCE.dpToPx(drawConfig.getLineWidth());
        paint.setStrokeWidth(width);
        paint.setPathEffect(drawConfig.getDashed() ? new DashPathEffect(new float[]{width * 4, width * 3}, 0) : null);
    }

    protected void drawHandles(Canvas canvas) {
        Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
        handle.setColor(drawConfig.getColor());
        // The handle radius is a quarter of the touch diameter, so a 20dp diameter gives 5dp
        // handles.
        float radius = DrawManager.Companion.getInstance().getConfig().getStrokeWidth() / 4;
        for (DrawPoint p : points) {
            canvas.drawCircle(p.getX(), p.getY(), radius, handle);
        }
    }

    /**
     * 点 (x, y) 是否落在图形的线条上（半个触摸直径以内）
     */
    public boolean checkInPath(float x, float y) {
        // Half the touch diameter; a 20dp diameter gives 10dp on either side of the line.
        float tolerance = DrawManager.Companion.getInstance().getConfig().getStrokeWidth() / 2;
        buildGeometry();
        for (float[] s : segments) {
            if (distanceToSegment(x, y, s) < tolerance) return true;
        }
        for (RectF o : ovals) {
            float rx = o.width() / 2, ry = o.height() / 2;
            // Flat ovals have no usable normalised radius, so they are skipped.
            if (rx <= 0 || ry <= 0) continue;
            double dx = (x - o.centerX()) / rx, dy = (y - o.centerY()) / ry;
            double r = Math.sqrt(dx * dx + dy * dy);
            // |r−1| times the smaller radius approximates the distance to the outline. For a
            // circle of radius 50 and a touch 55px from its centre, r=1.1 and the distance is 5px.
            if (Math.abs(r - 1) * Math.min(rx, ry) < tolerance) return true;
        }
        return false;
    }

    private void buildGeometry() {
        segments.clear();
        ovals.clear();
        int n = points.size();
        if (n == 0) return;
        // While points are still being placed, the shape shows a polyline through them.
        if (!isDrawDone()) {
            for (int i = 1; i < n; i++) seg(points.get(i - 1), points.get(i));
            return;
        }
        // With fewer points, c and d fall back to the previous point, so the indexing below stays
        // valid.
        DrawPoint a = points.get(0), c = n > 1 ? points.get(1) : a, d = n > 2 ? points.get(2) : c;
        float ax = a.getX(), ay = a.getY(), cx = c.getX(), cy = c.getY(), dx = d.getX(), dy = d.getY();
        float head = DensityUtils.INSTANCE.dpToPx(10f);
        switch (drawType) {
            case 1: seg(ax, ay, cx, cy); break;
            case 2: seg(ax, ay, cx, ay); break;
            case 3: seg(ax, ay, ax, cy); break;
            // The second line starts at the third point and uses the same vector as the first.
            case 4: seg(ax, ay, cx, cy); seg(dx, dy, dx + cx - ax, dy + cy - ay); break;
            case 6: seg(ax, ay, cx, cy); seg(cx, cy, dx, dy); seg(dx, dy, ax, ay); break;
            // a and c are opposite corners of an axis-aligned rectangle.
            case 7: seg(ax, ay, cx, ay); seg(cx, ay, cx, cy); seg(cx, cy, ax, cy); seg(ax, cy, ax, ay); break;
            case 8: {
                // The fourth corner is a + (d − c), which closes the parallelogram a, c, d.
                float ex = ax + dx - cx, ey = ay + dy - cy;
                seg(ax, ay, cx, cy); seg(cx, cy, dx, dy); seg(dx, dy, ex, ey); seg(ex, ey, ax, ay);
                break;
            }
            case 9: {
                float r = (float) Math.hypot(cx - ax, cy - ay);
                ovals.add(new RectF(ax - r, ay - r, ax + r, ay + r));
                break;
            }
            case 10: {
                // The x radius comes from the second point and the y radius from the third.
                float rx = Math.abs(cx - ax), ry = Math.abs(dy - ay);
                ovals.add(new RectF(ax - rx, ay - ry, ax + rx, ay + ry));
                break;
            }
            case 11: seg(ax, ay, cx, cy); arrowHead(ax, ay, cx, cy, head); break;
            case 12: extend(ax, ay, cx, cy, false); break;
            case 13: extend(ax, ay, cx, cy, true); break;
            case 14: seg(bounds.left, ay, bounds.right, ay); break;
            case 15: {
                float step = cx - ax;
                // A step under 1px would fill the screen with near-identical lines, so a single
                // line is drawn.
                if (Math.abs(step) < 1) {
                    seg(ax, bounds.top, ax, bounds.bottom);
                    break;
                }
                // The x == ax term draws the first line even when it lies outside bounds. For
                // example, ax=100, cx=150 and bounds 0..400 give lines at 100, 150 and so on up to
                // 400.
                for (float x = ax; x >= bounds.left && x <= bounds.right || x == ax; x += step) {
                    seg(x, bounds.top, x, bounds.bottom);
                }
                break;
            }
            // The channel is the a–c line plus an infinite parallel line through d.
            case 16: extend(ax, ay, cx, cy, true); extend(dx, dy, dx + cx - ax, dy + cy - ay, true); break;
            // Canvas y grows downward, so ay + 3·head is below the point and the arrow points up;
            // case 20 mirrors it.
            case 19: seg(ax, ay + head * 3, ax, ay); arrowHead(ax, ay + head * 3, ax, ay, head); break;
            case 20: seg(ax, ay - head * 3, ax, ay); arrowHead(ax, ay - head * 3, ax, ay, head); break;
            default:
                // 17 三浪线、18 五浪线及其他多点图形：依次连接各点
                for (int i = 1; i < n; i++) seg(points.get(i - 1), points.get(i));
        }
    }

    private void seg(DrawPoint p, DrawPoint q) {
        seg(p.getX(), p.getY(), q.getX(), q.getY());
    }

    private void seg(float x1, float y1, float x2, float y2) {
        segments.add(new float[]{x1, y1, x2, y2});
    }

    private void arrowHead(float fromX, float fromY, float toX, float toY, float length) {
        // Each of the two head strokes runs back from the tip at ±30° to the shaft.
        double angle = Math.atan2(toY - fromY, toX - fromX);
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            seg(toX, toY, (float) (toX - length * Math.cos(angle + side)), (float) (toY - length * Math.sin(angle + side)));
        }
    }

    /**
     * 过两点的射线（从第一点起）或直线，延伸到显示范围的边缘
     */
    private void extend(float x1, float y1, float x2, float y2, boolean bothWays) {
        float vx = x2 - x1, vy = y2 - y1;
        // When the two points coincide there is no direction, so no line is added.
        if (vx == 0 && vy == 0) return;
        // far scales the vector past the bounds diagonal. For 1000×1000 bounds (diagonal ≈1414)
        // and a 100px vector, far ≈15.1, so each end reaches about 1514px from the first point.
        float far = (float) (Math.hypot(bounds.width(), bounds.height()) / Math.hypot(vx, vy)) + 1;
        float startX = bothWays ? x1 - vx * far : x1, startY = bothWays ? y1 - vy * far : y1;
        seg(startX, startY, x1 + vx * far, y1 + vy * far);
    }

    private static float distanceToSegment(float x, float y, float[] s) {
        float vx = s[2] - s[0], vy = s[3] - s[1];
        float len2 = vx * vx + vy * vy;
        // t is the projection clamped to 0..1, so the distance is taken to the nearest end when
        // the foot falls outside; a zero-length segment is measured as a point.
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - s[0]) * vx + (y - s[1]) * vy) / len2));
        return (float) Math.hypot(x - (s[0] + t * vx), y - (s[1] + t * vy));
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public int getKLineType() {
        return kLineType;
    }

    public void setKLineType(int kLineType) {
        this.kLineType = kLineType;
    }

    public DrawConfig getDrawConfig() {
        return drawConfig;
    }

    /**
     * 图形保留自己的一份样式，之后对 [drawConfig] 的修改不会影响它
     */
    public void setDrawConfig(DrawConfig drawConfig) {
        // The copy holds its own style, so later edits to the argument don't affect this shape.
        DrawConfig copy = new DrawConfig(drawConfig.getColor(), drawConfig.getLineWidth());
        copy.copy(drawConfig);
        this.drawConfig = copy;
    }

    public List<DrawPoint> getPoints() {
        // This is the live list, which addPoint and TextShape change in place.
        return points;
    }

    public void setPoints(List<DrawPoint> points) {
        // The list is new, but its DrawPoint objects are shared with the caller.
        this.points = new ArrayList<>(points);
    }

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getInRect() {
        return inRect;
    }

    public void setInRect(boolean inRect) {
        this.inRect = inRect;
    }

    public DrawPoint getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(DrawPoint curPoint) {
        this.curPoint = curPoint;
    }
}
