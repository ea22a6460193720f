/*
 * Draws a filled, anti-aliased triangle across the whole view, pointing in one of four directions.
 * The color comes from a color resource attribute, falling back to backgroundSecond, and applySkin
 * resolves it again when the skin changes. Each onDraw rebuilds one reused Path from the current
 * width, height and direction.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import skin.Skinnable;

public class Triangle extends View implements Skinnable {

    private Paint paint;
    private Path path;
    private int direction;

    private @ColorRes
    int colorResId = 0;

    public Triangle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Triangle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Triangle);
        // direction defaults to 1 (pointing right); a colorResId of 0 means the attribute was not
        // set.
        this.direction = array.getInt(1, 1);
        this.colorResId = array.getResourceId(0,0);
        array.recycle();
        if ( colorResId != 0 ){
            paint.setColor( resolveColor(colorResId) );
        } else {
            paint.setColor( resolveColor(R.color.backgroundSecond) ); // 默认
        }
        path = new Path();

    }

    @ColorInt
    private int resolveColor(@ColorRes int colorResId) {
        // In the layout editor the color is read from the view's own resources; otherwise
        // ResUtils.getAppColor resolves it.
        if (isInEditMode()) {
            return getResources().getColor(colorResId);
        } else {
            return ResUtils.getAppColor(colorResId);
        }
    }

    @Override
    public void applySkin() {
        if ( this.colorResId != 0 ){
            paint.setColor( resolveColor(colorResId) );
        } else {
            paint.setColor( resolveColor(R.color.backgroundSecond) ); // 默认
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After reset, the path's current point is (0, 0), so cases 1 and 3 start from the
        // top-left corner.
        path.reset();
        // 根据方向绘制三角形
        switch (direction){
            case 1: // 向右
                path.lineTo(getWidth(), getHeight()/2f);
                path.lineTo(0, getHeight());
                path.close();
                break;
            // Apex at the left middle, so the triangle points left.
            case 2:
                path.moveTo(0, getHeight()/2f);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth(), getHeight());
                path.close();
                break;
            // Top edge with the apex at the bottom center, so it points down.
            case 3:
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth()/2f, getHeight());
                path.close();
                break;
            // Any other value, such as 0 or 4, points up.
            default:
                path.moveTo(0, getHeight());
                path.lineTo(getWidth()/2f, 0);
                path.lineTo(getWidth(), getHeight());
                path.close();
                break;
        }
        canvas.drawPath(path, paint);

    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }
}
