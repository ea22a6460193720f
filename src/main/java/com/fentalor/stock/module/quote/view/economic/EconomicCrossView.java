/*
 * A text view that shows one chart point on three lines: its date, a volume line and a ratio line.
 * The label strings come from two overridable methods, so subclasses change only the labels while
 * setCrossData keeps the same layout.
 */
package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import kline.ChartUtil;
import kline.KLinePoint;

/**
 * The box beside the cross line of the southbound holding chart: the day, its volume and ratio.
 */
public class EconomicCrossView extends AppCompatTextView {

    public EconomicCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getVolumeLabel() {
        return R.string.ggt_hold_volume;
    }

    protected int getRatioLabel() {
        return R.string.ggt_hold_ratio;
    }

    /**
     * The ratio goes through ChartUtil.reBuildNum with 2 and gets a percent sign appended; the
     * volume is printed as it is.
     */
    public void setCrossData(KLinePoint point) {
        setText(point.date + "\n" + ResUtils.getString(getVolumeLabel()) + " " + point.volume
                + "\n" + ResUtils.getString(getRatioLabel()) + " " + ChartUtil.reBuildNum(2, point.value) + "%");
    }
}
