/*
 * Builds four children in code and positions them with RelativeLayout rules, all centred
 * vertically: the key pinned left, value1 pinned right, the logo left of value1, and value2 left
 * of the logo. The setters write text, colour or logo visibility straight to these views. The
 * getters return the views themselves, so callers can restyle them or change their rules.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * A key on the left and its value on the right, with an optional logo before the value and an
 * optional second value left of it (e.g. the source amount of an exchange): one row of a details
 * list or a confirmation dialog. The children sit in a RelativeLayout (ids gap_key, gap_value1),
 * so callers may re-anchor them.
 */
public class GapLayout extends RelativeLayout {
    private final TextView mKeyTv;
    private final ImageView mLogoIv;
    private final TextView mValue1Tv;
    private final TextView mValue2Tv;

    public GapLayout(Context context) {
        this(context, null);
    }

    public GapLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(UiUtil.dpToPx(36.0f));
        mKeyTv = new TextView(context);
        // The fixed resource ids let sibling rules and callers refer to the key and value1. The
        // logo gets a generated id because only value2 anchors to it.
        mKeyTv.setId(R.id.gap_key);
        mKeyTv.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        LayoutParams keyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        keyParams.addRule(ALIGN_PARENT_LEFT);
        keyParams.addRule(CENTER_VERTICAL);
        addView(mKeyTv, keyParams);
        mValue1Tv = new TextView(context);
        mValue1Tv.setId(R.id.gap_value1);
        mValue1Tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mValue1Tv.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        LayoutParams value1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        value1Params.addRule(ALIGN_PARENT_RIGHT);
        value1Params.addRule(CENTER_VERTICAL);
        addView(mValue1Tv, value1Params);
        mLogoIv = new ImageView(context);
        mLogoIv.setId(View.generateViewId());
        // While the logo is GONE, RelativeLayout follows the logo's own LEFT_OF rule on to value1,
        // so value2 sits directly left of value1.
        mLogoIv.setVisibility(GONE);
        LayoutParams logoParams = new LayoutParams(UiUtil.dpToPx(16.0f), UiUtil.dpToPx(16.0f));
        logoParams.addRule(LEFT_OF, R.id.gap_value1);
        logoParams.addRule(CENTER_VERTICAL);
        addView(mLogoIv, logoParams);
        mValue2Tv = new TextView(context);
        mValue2Tv.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        LayoutParams value2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Because value2 anchors to the logo, it shifts left by the logo's 16dp once the logo is
        // shown.
        value2Params.addRule(LEFT_OF, mLogoIv.getId());
        value2Params.addRule(CENTER_VERTICAL);
        addView(mValue2Tv, value2Params);
    }

    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public void setValue1(CharSequence value) {
        mValue1Tv.setText(value);
    }

    /**
     * Takes a colour resource id, not a colour value; ResUtils.getAppColor resolves it.
     */
    public void setValue1TvTextColor(int colorRes) {
        mValue1Tv.setTextColor(ResUtils.getAppColor(colorRes));
    }

    public void setValue2(CharSequence value) {
        mValue2Tv.setText(value);
    }

    /**
     * INVISIBLE keeps the logo's 16dp gap before value1, while GONE closes it.
     */
    public void setLogoIvVisibility(int visibility) {
        mLogoIv.setVisibility(visibility);
    }

    public TextView getmKeyTv() {
        return mKeyTv;
    }

    public TextView getmValue1Tv() {
        return mValue1Tv;
    }

    public TextView getmValue2Tv() {
        return mValue2Tv;
    }
}
