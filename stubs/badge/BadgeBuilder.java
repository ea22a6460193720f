// Stand-in for the BadgeView library's QBadgeView (q.rorbin.badgeview), which no registry serves: a view laid over
// its target (the target is wrapped in a FrameLayout beside the badge) that draws a round badge with its text at the
// given gravity and offset, in the given colours and sizes.
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeBuilder extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private View target;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private float padding;

    public BadgeBuilder(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float px(float value, boolean isDp) {
        return isDp ? value * getResources().getDisplayMetrics().density : value;
    }

    public BadgeBuilder setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    public BadgeBuilder setGravityOffset(float offsetX, float offsetY, boolean isDp) {
        this.offsetX = px(offsetX, isDp);
        this.offsetY = px(offsetY, isDp);
        invalidate();
        return this;
    }

    public BadgeBuilder setShowShadow(boolean showShadow) {
        return this;
    }

    public BadgeBuilder setBadgePadding(float padding, boolean isDp) {
        this.padding = px(padding, isDp);
        invalidate();
        return this;
    }

    public BadgeBuilder setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    public BadgeBuilder setBadgeTextSize(float size, boolean isDp) {
        textPaint.setTextSize(px(size, isDp));
        invalidate();
        return this;
    }

    public BadgeBuilder setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Puts the target and this badge together in a FrameLayout where the target stood. */
    public BadgeBuilder bindTarget(View target) {
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float textWidth = text.trim().isEmpty() ? 0 : textPaint.measureText(text);
        float radius = Math.max(padding, textWidth / 2 + padding / 2);
        float cx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? offsetX + radius : getWidth() - offsetX - radius;
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - offsetY - radius : offsetY + radius;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        if (textWidth > 0) {
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
