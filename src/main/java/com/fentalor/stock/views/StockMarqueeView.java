package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * One scrolling line of stock names (e.g. the IPO centre's stocks open for booking).
 */
public class StockMarqueeView extends MarqueeTextView {

    public StockMarqueeView(Context context) {
        super(context);
    }

    public StockMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> names) {
        setText(names == null || names.isEmpty() ? "--" : String.join("    ", names));
    }
}
