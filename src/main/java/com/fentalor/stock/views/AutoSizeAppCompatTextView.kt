/*
 * Text view whose text size is never below a floor dimension read from its layout attributes. Each
 * measure pass raises the paint's size to that floor before the normal measurement runs.
 */
package com.fentalor.stock.views

import android.content.Context
import android.util.AttributeSet
import com.fentalor.stock.R
import com.yxzq.support.skin.widget.SkinCompatTextView
import kotlin.math.max

open class AutoSizeAppCompatTextView : SkinCompatTextView {

    var mMaxSize: Float = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.AutoSizeAppCompatTextView)
        mMaxSize = array.getDimension(0, 0f)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When the attribute is absent, mMaxSize stays 0 and nothing changes. With text at 12px
        // and mMaxSize 16px, the paint becomes 16px, and that larger size stays in the paint
        // afterwards.
        paint.textSize = max(paint.textSize, mMaxSize)
        // 调用父类的 onMeasure 方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
