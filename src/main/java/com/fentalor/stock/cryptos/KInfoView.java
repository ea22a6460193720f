/*
 * Shows one labelled figure of the quote panel as a key text and a value text, inflated from
 * view_info_k_cryptos. The XML constructor reads an initial title and value from the
 * PankouInfoView attributes, and the setters replace them later.
 */
package com.fentalor.stock.cryptos;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.fentalor.stock.R;

/**
 * 盘口指标
 */
public class KInfoView extends RelativeLayout {
    private TextView mKeyTv, mValueTv;
    private String mTitle, mValue;

    public KInfoView(Context context) {
        this(context, null);
    }

    public KInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attachToRoot set to true, so its children become children of
        // this view, and initView can only find them after this call.
        LayoutInflater.from(context).inflate(R.layout.view_info_k_cryptos, this, true);
        initView();
        // This must run after initView, because it writes into the two TextViews.
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // When the view is built in code there are no attributes, so both texts keep whatever the
        // layout supplies.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PankouInfoView);

        // Index 0 holds the title and index 1 the value, in the attribute order of PankouInfoView.
        mTitle = typedArray.getString(0);
        mValue = typedArray.getString(1);
        // A missing or empty value falls back to the default placeholder string, so the value cell
        // is never blank when the view is declared in XML.
        if (TextUtils.isEmpty(mValue)) {
            mValue = getResources().getString(R.string.stock_value_default);
        }
        typedArray.recycle();
        mKeyTv.setText(mTitle);
        mValueTv.setText(mValue);
    }

    private void initView() {
        mKeyTv = findViewById(R.id.tv_key);
        mValueTv = findViewById(R.id.tv_value);
    }

    /**
     * Only the value text is recoloured; the key label keeps its colour from the layout.
     */
    public void setColor(@ColorInt int color) {
        mValueTv.setTextColor(color);
    }

    public void setTitle(String title) {
        mKeyTv.setText(title);
        mTitle = title;
    }

    public void setValue(String value) {
        mValueTv.setText(value);
        mValue = value;
    }

}
