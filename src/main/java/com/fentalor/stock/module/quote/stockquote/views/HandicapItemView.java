/*
 * Single label/value row inflated from a layout, with setters that adjust each text view's size,
 * layout params, color and font, and optionally make the label or the whole row clickable. Text
 * setters ignore null, so earlier text stays.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

public class HandicapItemView extends FrameLayout {
    private TextView labelView;
    private TextView valueView;

    public HandicapItemView(@NonNull Context context) {
        this(context, null);
    }

    public HandicapItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandicapItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_handicap_item, this);
        labelView = findViewById(R.id.label_tv);
        valueView = findViewById(R.id.value_tv);
    }

    public void setLabelLayout(int width, int height, int gravity) {
        // The cast assumes the inflated layout places the label inside a LinearLayout; any other
        // parent params throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelView.getLayoutParams();
        // New params start as wrap_content but are overwritten at once by the given width and
        // height.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        labelView.setLayoutParams(layoutParams);
        labelView.setGravity(gravity);
    }

    public void setLabelStyle(@ColorInt int textColor, int textSize, int maxWidth) {
        labelView.setTextColor(textColor);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize);
        // A non-positive maxWidth leaves any earlier maximum in place.
        if (maxWidth > 0) {
            labelView.setMaxWidth(maxWidth);
        }
    }


    public void setValueStyle(int maxTextSize, @FontRes int font) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX , maxTextSize);
        // Text shrinks uniformly from maxTextSize down to a 6sp floor in 2px steps when it does
        // not fit; both bounds are in pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(valueView, UiUtil.spToPx(6.0f), maxTextSize, 2, TypedValue.COMPLEX_UNIT_PX);
        // A font id of 0 keeps the current typeface.
        if (font != 0) {
            valueView.setTypeface(ResUtils.getAppFont(font));
        }
    }

    public void setValueText(String value, @ColorInt int textColor) {
        if (value == null) return;
        valueView.setText(value);
        // A color of 0 keeps the current color, so fully transparent text can't be chosen here.
        if (textColor != 0) {
            valueView.setTextColor(textColor);
        }
    }

    public void setValueLayout(int height, int leftMargin, int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) valueView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        valueView.setLayoutParams(layoutParams);
        valueView.setGravity(gravity);
    }

    public void setLabel(String label) {
        if (label == null) return;
        labelView.setText(label);
    }

    public void setValue(String value) {
        setValueText(value, 0);
    }


    public void setLabelWithListener(String labelText, boolean asMainStallButton, View.OnClickListener listener) {
        if (listener == null) {
            labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // As the main stall button the whole row takes the click and no icon is shown;
            // otherwise only the label is clickable and it gets the notice icon at its end.
            if (asMainStallButton) {
                setOnClickListener(listener);
            } else {
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.notice_slices, 0);
                labelView.setOnClickListener(listener);
            }
        }
        setLabel(labelText);
    }
}
