/*
 * Settings row with an optional icon, a title, a message, an arrow and a divider, inflated from a
 * layout and configured from XML attributes. The constructor inflates the layout before applying
 * attributes, since the attributes write into the inflated children. The setters after that change
 * text, message colour and divider visibility directly on those views.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import draw.DensityUtils;
import com.fentalor.stock.utils.ResUtils;
import com.yxzq.support.app.widget.SupportTextView;

public class CommonNextItemView extends LinearLayout {

    private ImageView iconIv;
    private ImageView arrowIv;
    private SupportTextView titleTv;
    private SupportTextView messageTv;
    private View dividerView;

    /**
     * Used as attribute defaults; any value other than VISIBLE turns into GONE when applied.
     */
    private int dividerVisibility = View.VISIBLE;
    private int arrowVisibility = VISIBLE;

    public CommonNextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CommonNextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAttributes(context, attrs);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.common_next_item, this);
        iconIv = findViewById(R.id.icon_iv);
        titleTv = findViewById(R.id.title_tv);
        messageTv = findViewById(R.id.message_tv);
        arrowIv = findViewById(R.id.arrow_iv);
        dividerView = findViewById(R.id.divider_view);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonNextItemView);
        dividerVisibility = typedArray.getInt(1, dividerVisibility);
        arrowVisibility = typedArray.getInt(0, arrowVisibility);
        Drawable iconDrawable = typedArray.getDrawable(2);
        String titleText = typedArray.getString(6);
        String messageText = typedArray.getString(3);
        int messageTextColor = typedArray.getResourceId(4, R.color.textColorDefault);
        int messageTextSize = typedArray.getDimensionPixelSize(5, DensityUtils.dp2px(getContext(), 16));

        if (iconDrawable != null) {
            iconIv.setVisibility(VISIBLE);
            iconIv.setImageDrawable(iconDrawable);
        }
        titleTv.setText(titleText);
        messageTv.setText(messageText);

        if (dividerVisibility == VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        if (arrowVisibility == VISIBLE) {
            arrowIv.setVisibility(View.VISIBLE);
        } else {
            arrowIv.setVisibility(View.GONE);
        }

        // In the layout editor the colour is resolved through this view's own resources; at
        // runtime it goes through ResUtils.getAppColor.
        messageTv.setTextColor(isInEditMode() ? getResources().getColor(messageTextColor) : ResUtils.getAppColor(messageTextColor));

        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
        typedArray.recycle();
    }



    public ImageView getIcon() {
        return iconIv;
    }

    public TextView getMessageTv() {
        return messageTv;
    }

    public View getRightIcon() {
        return arrowIv;
    }

    /**
     * The value is passed through unchanged, unlike the constructor's mapping, so INVISIBLE here
     * keeps the divider's space.
     */
    public void setDividerVisibility(int dividerVisibility) {
        dividerView.setVisibility(dividerVisibility);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * Takes a colour value, unlike the message colour attribute, which is a resource id.
     */
    public void setMessageTextColor(int color) {
        messageTv.setTextColor(color);
    }

    public void setTitle(String titleStr) {
        titleTv.setText(titleStr);
    }

}
