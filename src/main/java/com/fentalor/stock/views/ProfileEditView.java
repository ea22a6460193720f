/*
 * Builds a settings-style row from profile_edit_view, with a leading icon, a title, a message text
 * and a trailing arrow. These are filled from XML attributes once inflation is done. Getters
 * expose the icon, the message view and the arrow so callers can change them after creation.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.yxzq.support.app.widget.SupportTextView;

public class ProfileEditView extends LinearLayout {

    private ImageView icon;

    private SupportTextView titleView;

    private SupportTextView messageView;

    private ImageView rightIcon;

    public ProfileEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because initAttributes writes to the child views it looks up.
        initView(context);
        initAttributes(context, attrs);
    }

    private void initView(Context context){
        View.inflate(context, R.layout.profile_edit_view, this);
        icon = findViewById(R.id.icon_iv);
        titleView = findViewById(R.id.title_tv);
        messageView = findViewById(R.id.message_tv);
        rightIcon = findViewById(R.id.arrow_iv);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditView);

        // A value of 0 means the attribute is absent, and the icon then keeps the visibility set
        // in the layout. The indices are positions within R.styleable.ProfileEditView.
        int iconId = ta.getResourceId(0, 0);
        if (iconId != 0) {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(iconId);
        }

        String title = ta.getString(2);
        // A missing title or message attribute gives null, which shows as empty text.
        titleView.setText(title);

        String message = ta.getString(1);
        messageView.setText(message);

        ta.recycle();
    }

    public ImageView getIcon(){
        return icon;
    }

    public TextView getMessageTV(){
        return messageView;
    }

    public View getRightIcon(){
        return rightIcon;
    }

    public void setMessage(String message){
        messageView.setText(message);
    }

    public void setMessageTextColor(int color){
        messageView.setTextColor(color);
    }
}
