/*
 * Inflates a row with a title and a check mark image. The title comes from the first styleable
 * attribute. The checked state is shown by toggling the image between visible and invisible.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;

public class CommonCheckboxItem extends LinearLayout {

    private TextView titleTv;
    private ImageView checkboxIv;
    private String title;
    private boolean checked;

    public CommonCheckboxItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCheckboxItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonCheckboxItem);

        int index = 0;
        // Index 0 of the styleable is the title; it may be null, and then the TextView stays
        // empty.
        title = typedArray.getString(index++);

        typedArray.recycle();
        // Inflation runs after the attributes are read so that initView can apply the title.
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.checkbox_item, this);
        titleTv = findViewById(R.id.title_tv);
        checkboxIv = findViewById(R.id.checkbox_iv);
        titleTv.setText(title);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Colours the inflated inner item_view rather than this layout, so the root stays uncoloured.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.item_view).setBackgroundColor(color);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            checkboxIv.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, so the title does not shift when the row is
            // unchecked.
            checkboxIv.setVisibility(INVISIBLE);
        }
    }
}
