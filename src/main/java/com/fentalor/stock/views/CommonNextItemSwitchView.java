/*
 * Builds a settings row with an optional icon, a title, a SwitchCompat and a divider line. The
 * row's layout is inflated first, and XML attributes are then applied to the found child views.
 * Both steps run in the constructor in that order, because the attributes write into those
 * children. Public setters later change the title, switch state, listener, divider and horizontal
 * padding.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;
import com.yxzq.support.app.widget.SupportTextView;

public class CommonNextItemSwitchView extends LinearLayout {

    private ImageView icon;
    private SupportTextView titleView;
    private SwitchCompat switchCompat;
    private View dividerView;

    private int dividerVisibility = View.VISIBLE;

    public CommonNextItemSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNextItemSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the divider with GONE, so the row
     * loses the divider's space.
     */
    private void updateDividerVisibility(){
        if (dividerVisibility == View.VISIBLE){
            dividerView.setVisibility(View.VISIBLE);
        }else{
            dividerView.setVisibility(View.GONE);
        }
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.common_next_item_switch, this);
        icon = findViewById(R.id.icon_iv);
        titleView = findViewById(R.id.title_tv);
        switchCompat = findViewById(R.id.switch_compat);
        dividerView = findViewById(R.id.divider_view);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonNextItemSwitchView);
        final int switchChecked = typedArray.getBoolean(0, false) ? View.VISIBLE : View.INVISIBLE;
        dividerVisibility = typedArray.getInt(2, View.VISIBLE);
        final Drawable iconDrawable = typedArray.getDrawable(3);
        // Read with getInt, so the attribute holds a colour value. With no attribute, dividerColor
        // is resolved once here.
        final int strokeAndFillColor = typedArray.getInt(1, ResUtils.getColor(context, R.color.dividerColor));
        final String titleText = typedArray.getString(4);
        // The icon is only ever made visible here; without a drawable it keeps the layout's own
        // visibility.
        if (iconDrawable != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(iconDrawable);
        }
        titleView.setText(titleText);
        switchCompat.setChecked(switchChecked == View.VISIBLE);
        dividerView.setBackgroundColor(strokeAndFillColor);
        updateDividerVisibility();
        typedArray.recycle();
    }


    public ImageView getIcon() {
        return icon;
    }


    public void setDividerVisibility(int dividerVisibility) {
        this.dividerVisibility = dividerVisibility;
        updateDividerVisibility();
    }

    /**
     * 设置水平padding
     * @param padding
     */
    public void setPaddingH(int padding){
        // Also sets top and bottom padding of the container to 0.
        findViewById(R.id.container).setPadding(padding,0,padding,0);
    }

    public void setSwitchChecked(boolean checked) {
        // If the state changes, CompoundButton calls any listener already set, so calling this
        // after setSwitchCheckedListener fires that listener.
        switchCompat.setChecked(checked);
    }

    public void setSwitchCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        switchCompat.setOnCheckedChangeListener(checkedListener);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public boolean isSwitchChecked(){
        return switchCompat.isChecked();
    }
}
