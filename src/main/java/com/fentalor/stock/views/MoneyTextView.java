package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

/**
 * An amount of money, drawn in the app's number font (DIN) so that digits line up.
 */
public class MoneyTextView extends AppCompatTextView {

    public MoneyTextView(Context context) {
        this(context, null);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResUtils.getAppFont(R.font.dinpro_bold));
    }
}
