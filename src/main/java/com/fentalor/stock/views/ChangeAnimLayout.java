/*
 * Shows a gradient overlay behind this layout's children that fades in and then out to signal a
 * value change. Colours are read from XML attributes as resource ids. They are turned into three
 * diagonal gradients (positive, negative, neutral) whenever the view gets a non-zero size.
 * updateChangeAnim picks a gradient by the sign of the value, puts it on the shared paint and
 * restarts a two-step alpha animation. onDraw paints that alpha-faded gradient over the whole
 * bounds. Losing window focus or calling stopAnimation cancels the animation and hides the overlay
 * by setting alpha to 0.
 */
package com.fentalor.stock.views;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.utils.log.Logger2;

public class ChangeAnimLayout extends LinearLayout {

    /**
     * Gradient colours are stored as colour resource ids, not colour values; they are resolved
     * through ResUtils.getColor only when a gradient is built.
     */
    private int positiveStartColor;
    private int positiveEndColor;
    private float positiveMidPosition;
    private int positiveMidColor;
    private int negativeStartColor;
    private int negativeEndColor;
    private float negativeMidPosition;
    private int negativeMidColor;

    /**
     * Left at 0 unless the attribute is present. A 0 here means no neutral gradient is built, so a
     * zero change then shows nothing.
     */
    private int neutralStartColor;
    private int neutralEndColor;
    private LinearGradient neutralGradient;
    private LinearGradient positiveGradient;
    private LinearGradient negativeGradient;
    private Paint paint;
    private int width;
    private int height;


    /**
     * Full-size rectangle the overlay is drawn into; it is updated in onSizeChanged.
     */
    private RectF bounds = new RectF();


    /**
     * Used for each of the two fade steps, not for the whole sequence. The defaults of 2000 ms and
     * 0 ms delay give a 4000 ms cycle.
     */
    private int animDuration = 2000;
    private int startDelay = 0;
    /**
     * When XML attributes are present this default is replaced, and the attribute fallback is 255
     * rather than 51.
     */
    private int maxAlpha = 51;
    private AnimatorSet animatorSet;

    public ChangeAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ChangeAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Paint alpha starts at 0 so nothing shows until an animation runs.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAlpha(0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeAnimLayout);
            if (typedArray != null) {

                animDuration = typedArray.getInteger(1, 2000);

                startDelay = typedArray.getInt(0, 0);

                maxAlpha = typedArray.getInteger(2, 255);

                positiveStartColor = typedArray.getResourceId(12, android.R.color.transparent);
                positiveEndColor = typedArray.getResourceId(11, android.R.color.transparent);

                negativeStartColor = typedArray.getResourceId(6, android.R.color.transparent);
                negativeEndColor = typedArray.getResourceId(5, android.R.color.transparent);

                // With no mid colour given, the mid stop copies the start colour, so the first
                // part of the gradient is flat.
                if (typedArray.hasValue(9)) {
                    positiveMidColor = typedArray.getResourceId(9, android.R.color.transparent);
                } else {
                    positiveMidColor = positiveStartColor;
                }
                positiveMidPosition = typedArray.getFloat(10, 0);
                // A mid position outside 0..1 falls back to 0. The stops then become {0, 0, 1}, so
                // the gradient runs straight from the mid colour to the end colour.
                if (positiveMidPosition < 0 || positiveMidPosition > 1) {
                    positiveMidPosition = 0;
                }
                if (typedArray.hasValue(3)) {
                    negativeMidColor = typedArray.getResourceId(3, android.R.color.transparent);
                } else {
                    negativeMidColor = negativeStartColor;
                }

                negativeMidPosition = typedArray.getFloat(4, 0);
                if (negativeMidPosition < 0 || negativeMidPosition > 1) {
                    negativeMidPosition = 0;
                }

                if (typedArray.hasValue(8)) {
                    neutralStartColor = typedArray.getResourceId(8, android.R.color.transparent);
                }

                if (typedArray.hasValue(7)) {
                    neutralEndColor = typedArray.getResourceId(7, android.R.color.transparent);
                }

                // Both the recycle and the early return skip the transparent fallbacks below,
                // which apply only when there are no attributes or no TypedArray.
                typedArray.recycle();
                return;
            }
        }
        positiveStartColor = android.R.color.transparent;
        positiveEndColor = android.R.color.transparent;

        negativeStartColor = android.R.color.transparent;
        negativeEndColor = android.R.color.transparent;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.d("OptStockItemLayout", "onDetachedFromWindow ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs after super.onDraw, so the overlay covers the background but lies beneath the
        // children, which are drawn later in dispatchDraw.
        canvas.drawRect(bounds, paint);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.d("OptStockItemLayout", "onSizeChanged " + w + "  " + h);
        // Gradients span from (0,0) to (w,h), so they must be rebuilt for every real size. A zero
        // size keeps the old gradients, and width/height stay 0 before the first layout, which
        // makes updateChangeAnim a no-op.
        if (w > 0 && h > 0) {
            this.width = w;
            this.height = h;
            bounds.set(0, 0, w, h);

            createPositiveGradient();
            createNegativeGradient();
            createNeutralGradient();
        }
    }

    private void createNeutralGradient() {
        // Both neutral colours must be set; otherwise the null gradient makes updateChangeAnim
        // return early for a value of 0.
        if (neutralStartColor != 0 && neutralEndColor != 0) {
            neutralGradient = new LinearGradient(0, 0, width, height, new int[]{ResUtils.getColor(getContext(), neutralStartColor), ResUtils.getColor(getContext(), neutralEndColor)}, null, Shader.TileMode.MIRROR);
        } else {
            neutralGradient = null;
        }
    }

    private void createPositiveGradient() {
        positiveGradient = new LinearGradient(0, 0, width, height,
                new int[]{ResUtils.getColor(getContext(), positiveStartColor),
                        ResUtils.getColor(getContext(), positiveMidColor),
                        ResUtils.getColor(getContext(), positiveEndColor)}, new float[]{0f,
                positiveMidPosition,
                1.0f}, Shader.TileMode.MIRROR);
    }

    private void createNegativeGradient() {
        negativeGradient = new LinearGradient(0, 0, width, height,
                new int[]{ResUtils.getColor(getContext(), negativeStartColor),
                        ResUtils.getColor(getContext(), negativeMidColor),
                        ResUtils.getColor(getContext(), negativeEndColor)}, new float[]{0f,
                negativeMidPosition,
                1.0f}, Shader.TileMode.MIRROR);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger2.d("OptStockItemLayout", "onWindowFocusChanged " + hasWindowFocus + "   " + hashCode());
        if (!hasWindowFocus) {
            resetAnimation();
        }
    }

    private double changeValue;

    /**
     * The animator is built once, on first use. setAnimDuration and setMaxAlpha therefore take
     * effect only if they are called before the first update that gets past the size check.
     */
    public void updateChangeAnim(double changeValue) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(animDuration);
            ValueAnimator fadeInAnim = ValueAnimator.ofInt(0, maxAlpha);
            fadeInAnim.addUpdateListener(this::applyFadeInAlpha);

            ValueAnimator fadeOutAnim = ValueAnimator.ofInt(maxAlpha, 0);
            fadeOutAnim.addUpdateListener(this::applyFadeOutAlpha);
            fadeOutAnim.setStartDelay(startDelay);
            // Fade-out waits for fade-in to end plus startDelay. The AnimatorSet duration is
            // applied to both child animators.
            animatorSet.play(fadeOutAnim).after(fadeInAnim);
        }

        // True when the new value and the stored one fall on different sides of "> 0". For
        // example, stored 1.5 and new -0.3 give true ^ false = true, so the animation restarts at
        // once. Stored -0.3 and new 0 give false ^ false = false, so a running animation is left
        // alone.
        boolean changeFromNegativeToPositive = (changeValue > 0) ^ ((this.changeValue > 0));

        if (changeFromNegativeToPositive || !animatorSet.isRunning()) {
            // The value is stored before the null-gradient check, so a value with no gradient
            // still becomes the baseline for the next sign comparison.
            this.changeValue = changeValue;
            LinearGradient gradient = null;
            if (changeValue > 0) {
                gradient = positiveGradient;
            } else if (changeValue < 0) {
                gradient = negativeGradient;
            } else {
                gradient = neutralGradient;
            }
            if (gradient == null) {
                return;
            }
            paint.setShader(gradient);
            // Cancelling first makes start() begin again from alpha 0, with the new shader,
            // instead of joining a set that is already running.
            animatorSet.cancel();
            animatorSet.start();
        }
    }

    private void applyFadeInAlpha(ValueAnimator valueAnimator) {
        int alpha = (Integer) valueAnimator.getAnimatedValue();
        paint.setAlpha(alpha);
        invalidate();
    }

    private void applyFadeOutAlpha(ValueAnimator valueAnimator) {
        int alpha = (Integer) valueAnimator.getAnimatedValue();
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    /**
     * Alpha is zeroed after the cancel, so the overlay disappears even if it was stopped partway
     * through a fade.
     */
    private void resetAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        paint.setAlpha(0);
        invalidate();
    }


    public void stopAnimation() {
        resetAnimation();
    }
}
