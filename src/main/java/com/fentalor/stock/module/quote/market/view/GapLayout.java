package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * A key on the left and its value on the right, with an optional logo before the value: one row
 * of a details list or a confirmation dialog.
 */
public class GapLayout extends LinearLayout {
    private final TextView mKeyTv;
    private final ImageView mLogoIv;
    private final TextView mValue1Tv;

    public GapLayout(Context context) {
        this(context, null);
    }

    public GapLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(UiUtil.dpToPx(36.0f));
        mKeyTv = new TextView(context);
        mKeyTv.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        addView(mKeyTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mLogoIv = new ImageView(context);
        mLogoIv.setVisibility(GONE);
        addView(mLogoIv, new LayoutParams(UiUtil.dpToPx(16.0f), UiUtil.dpToPx(16.0f)));
        mValue1Tv = new TextView(context);
        mValue1Tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mValue1Tv.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        addView(mValue1Tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public void setValue1(CharSequence value) {
        mValue1Tv.setText(value);
    }

    public void setLogoIvVisibility(int visibility) {
        mLogoIv.setVisibility(visibility);
    }

    public TextView getmKeyTv() {
        return mKeyTv;
    }

    public TextView getmValue1Tv() {
        return mValue1Tv;
    }
}
