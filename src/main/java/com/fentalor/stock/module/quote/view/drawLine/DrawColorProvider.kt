/*
 * Supplies the drawing library's DrawColorScheme colours from app colour resources, reading each
 * one through ResUtils every time a getter is called.
 */
package com.fentalor.stock.module.quote.view.drawLine

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.zaldavex.draw.DrawColorScheme

class DrawColorProvider : DrawColorScheme() {

    override fun getDrawColor(): Int {
        return ResUtils.getAppColor(R.color.draw_color1)
    }

    override fun getMagnifierStrokeColor(): Int {
        return ResUtils.getAppColor(R.color.magnifier_stroke_color)
    }

    override fun getBackgroundColor(): Int {
        return ResUtils.getAppColor(R.color.mainBackground)
    }

}
