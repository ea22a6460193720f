/*
 * A grid cell that inflates its own layout into itself and offers chainable setters for a title, a
 * primary value and an "about" icon. All three constructors lead to the three-argument one, so
 * initView runs once per instance and fills the child view fields before any setter can use them.
 */
package com.fentalor.stock.module.trade.hold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AutoSizeAppCompatTextView;

import app.util.UiUtil;

public class GridItem extends ConstraintLayout {

    private TextView titleView;
    private AutoSizeAppCompatTextView valueOne;
    private ImageView aboutIcon;
    private TextView valueTwoView;

    public GridItem(Context context) {
        this(context, null);
    }

    public GridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_hold_grid_item, this);
        titleView = findViewById(R.id.tv_title);
        valueOne = findViewById(R.id.tv_value_one);
        // Limits the auto-sized primary text to at most 16sp, converted to pixels.
        valueOne.setMMaxSize(UiUtil.spToPx(16.0F));
        valueOne.setText("--");//默认值
        valueTwoView = findViewById(R.id.tv_value_two);
        aboutIcon = findViewById(R.id.iv_about);
    }

    public GridItem setTitle(int title){
        titleView.setText(title);
        return this;
    }

    /**
     * Returns the primary value view itself, so anything the caller changes on it bypasses
     * setValue.
     */
    public AutoSizeAppCompatTextView getValue1(){
        return valueOne;
    }

    public GridItem setAboutClickListener(OnClickListener onClickListener){
        aboutIcon.setOnClickListener(onClickListener);
        return this;
    }

    public GridItem setValue(String value){
        valueOne.setText(value);
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        aboutIcon.setEnabled(enabled);
        valueTwoView.setEnabled(enabled);
    }

    /**
     * Takes a View visibility constant, so the icon can be hidden while still keeping its space,
     * or removed from the layout entirely.
     */
    public GridItem setAboutVisibility(int visibility){
        aboutIcon.setVisibility(visibility);
        return this;
    }
}
