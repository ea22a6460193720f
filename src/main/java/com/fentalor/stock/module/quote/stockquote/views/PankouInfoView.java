/*
 * The constructor builds both TextViews in code and fills them from the PankouInfoView styleable,
 * so the view works both from XML and from new PankouInfoView(context). Afterwards the setters
 * change only the texts, the value colour, the icon and the gravity; the title colour and both
 * text sizes stay as the constructor set them.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * One cell of the stock page's quote grid (盘口): a title and its value on one line, aligned by
 * contentGravity; the title may carry an icon and a click listener (keyTv).
 */
public class PankouInfoView extends LinearLayout {
    private final TextView keyTv;
    private final TextView valueTv;

    public PankouInfoView(Context context) {
        this(context, null);
    }

    public PankouInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        keyTv = new TextView(context);
        keyTv.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color));
        // setTextSize(float) takes sp, so both texts follow the user's font scale.
        keyTv.setTextSize(12);
        keyTv.setCompoundDrawablePadding(UiUtil.dpToPx(2.0f));
        valueTv = new TextView(context);
        valueTv.setTextSize(12);
        // The 6 dp left padding is the gap between title and value.
        valueTv.setPadding(UiUtil.dpToPx(6.0f), 0, 0, 0);
        addView(keyTv);
        addView(valueTv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PankouInfoView);
        // Index 0 is the title and 1 the value, the styleable's order.
        keyTv.setText(typedArray.getString(0));
        String value = typedArray.getString(1);
        // A missing or empty value attribute shows the stock_value_default string instead of an
        // empty cell.
        valueTv.setText(TextUtils.isEmpty(value) ? getResources().getString(R.string.stock_value_default) : value);
        // The TypedArray must be recycled once read; its strings are already held by the
        // TextViews.
        typedArray.recycle();
    }

    public TextView getKeyTv() {
        return keyTv;
    }

    public int getContentGravity() {
        // Includes the CENTER_VERTICAL bit, so the result is not the plain value passed to
        // setContentGravity.
        return getGravity();
    }

    public void setContentGravity(int gravity) {
        // Vertical centring is always kept: setContentGravity(Gravity.END) stores CENTER_VERTICAL
        // | END.
        setGravity(Gravity.CENTER_VERTICAL | gravity);
    }

    public String getTitle() {
        return keyTv.getText().toString();
    }

    public void setTitle(String title) {
        keyTv.setText(title);
    }

    public String getValue() {
        return valueTv.getText().toString();
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }

    public void setColor(@ColorInt int color) {
        valueTv.setTextColor(color);
    }

    /** Icon after the title; 0 or -1 (QuoteField's none) removes it. */
    public void setIcon(@DrawableRes int iconRes) {
        // The drawable goes in the right-hand slot after the title text, with the 2 dp compound
        // padding as the gap.
        keyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, Math.max(iconRes, 0), 0);
    }
}
