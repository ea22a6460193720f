/*
 * Builds a vertical list containing one padded TextView per entry of FIELDS, in array order, and
 * uses it as the popup's content. Clicking an item passes StockFieldResolver.getFieldWidth of that
 * entry, together with the entry itself, to the callback, then dismisses the popup.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import java.util.function.BiConsumer;

import app.chart.StockFieldResolver;
import app.util.UiUtil;

/**
 * Lists every rank field of a market page's all-stocks section; picking one reports its sort width
 * and field and closes the list.
 */
public class RankIndexPopup extends PopupWindow {
    /**
     * Each entry is a string resource id that serves both as the label shown and as the field
     * value reported to the callback.
     */
    private static final int[] FIELDS = {R.string.q8h, R.string.c1g, R.string.qy8, R.string.c0u, R.string.glz,
            R.string.q26, R.string.c12, R.string.qus, R.string.qso, R.string.c1q, R.string.c09, R.string.c0w, R.string.q8y};

    public RankIndexPopup(Context context, BiConsumer<Integer, Integer> onSelected) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int field : FIELDS) {
            TextView item = new TextView(context);
            item.setText(field);
            item.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
            item.setPadding(UiUtil.dpToPx(16.0f), UiUtil.dpToPx(8.0f), UiUtil.dpToPx(16.0f), UiUtil.dpToPx(8.0f));
            item.setOnClickListener(v -> {
                // The second argument is the resource id itself, not the label text.
                onSelected.accept(StockFieldResolver.getFieldWidth(field), field);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ResUtils.getAppColor(R.color.notification_bar_bg_color)));
        // Being focusable and outside-touchable, with a background set, lets a touch outside the
        // popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
