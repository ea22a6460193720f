/*
 * Builds the whole bar in code as a vertical layout: a 44 dp RelativeLayout bar on top and a
 * NotificationBar under it. The bar holds three LinearLayout groups. The left group is pinned to
 * the start edge, the right group to the end edge, and the centre group is centred over the whole
 * bar. The constructor creates every child and fills the title and right text from the TitleBar
 * styleable attributes. Getters hand the child views to screens for text, icons and listeners,
 * while the network and marquee methods pass straight through to the NotificationBar.
 */
package com.fentalor.stock.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.response.MessageResponse;

import java.util.List;

/**
 * The bar at the top of a screen: a back view and a second left view, the title with an image
 * beside it, and two right views. Below the bar its NotificationBar shows notices and, while the
 * network is down, a network error tip.
 */
public class TitleBar extends LinearLayout {

    /**
     * Only the 44 dp bar; the notification bar is a sibling below it, not inside it.
     */
    private final RelativeLayout titleBarLayout;
    private final TextView leftView;
    private final TextView leftRightView;
    private final TextView titleView;
    private final ImageView titleRightImageView;
    private final ImageView leftImageView;
    private final TextView rightLeftView;
    private final TextView rightView;
    private final NotificationBar notificationBar;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation stacks the notification bar under the bar rather than beside it.
        setOrientation(VERTICAL);

        titleBarLayout = new RelativeLayout(context);
        titleBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.titleBarBackground));
        addView(titleBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Start and end alignment follow the layout direction, so in a right-to-left layout the
        // left group sits at the right edge.
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleBarLayout.addView(left, leftParams);
        leftView = createButton();
        // ContextCompat.getDrawable may return null, so the tint is applied only when a drawable
        // exists. A null drawable leaves the view without an icon.
        Drawable back = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back.setTint(ContextCompat.getColor(context, R.color.textColorPrimary));
        }
        leftView.setCompoundDrawablesWithIntrinsicBounds(back, null, null, null);
        // This is only the default action; setLeftViewOnClickListener replaces it.
        leftView.setOnClickListener(v -> onBack());
        left.addView(leftView);
        leftRightView = createButton();
        left.addView(leftRightView);
        leftImageView = new ImageView(context);
        leftImageView.setPadding(dp(12), 0, dp(12), 0);
        // GONE takes no room in the left group until a screen makes the view visible.
        leftImageView.setVisibility(GONE);
        left.addView(leftImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        titleBarLayout.addView(right, rightParams);
        rightLeftView = createButton();
        right.addView(rightLeftView);
        rightView = createButton();
        right.addView(rightView);

        // CENTER_IN_PARENT centres the title over the full bar width, so the widths of the side
        // groups do not shift it. Long titles are held to 220 dp and end in an ellipsis.
        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBarLayout.addView(center, centerParams);
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(dp(220));
        titleView.setGravity(Gravity.CENTER);
        center.addView(titleView);
        titleRightImageView = new ImageView(context);
        titleRightImageView.setPadding(dp(4), 0, dp(4), 0);
        center.addView(titleRightImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        notificationBar = new NotificationBar(context);
        // WRAP_CONTENT lets the whole TitleBar grow or shrink with what the notification bar
        // shows.
        addView(notificationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The layout's title and right word, which a screen's code may change.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // TypedArray.getString returns null for an attribute the layout does not set, which leaves
        // that view without text.
        titleView.setText(typedArray.getString(R.styleable.TitleBar_tbTitle));
        rightView.setText(typedArray.getString(R.styleable.TitleBar_tbRightText));
        // The TypedArray goes back to a shared pool, so it must not be read after this call.
        typedArray.recycle();
    }

    /**
     * The cast truncates; for example, 44 dp at density 2.75 is 121 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Gives every text button the same colour, size and 12 dp side padding. The MATCH_PARENT
     * height makes each tap area the full bar height. The LinearLayout params suit the left and
     * right groups the buttons join.
     */
    private TextView createButton() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The default action of the back view: the screen's back handling.
     */
    private void onBack() {
        // The view's context can be a wrapper, such as a theme wrapper, around the Activity. Each
        // getBaseContext step unwraps one layer.
        Context context = getContext();
        // Activity is itself a ContextWrapper, so the loop must stop at it; otherwise it would
        // unwrap past the Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found, the click does nothing.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    /**
     * Returns just the 44 dp bar, for example to change its background; the notification bar is
     * not part of it.
     */
    public View getTitleBarLayout() {
        return titleBarLayout;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getLeftRightView() {
        return leftRightView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** An image button on the left, hidden until a screen shows it. */
    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getTitleRightImageView() {
        return titleRightImageView;
    }

    public TextView getRightLeftView() {
        return rightLeftView;
    }

    /**
     * Empty, and so not seen, until it gets a text or an image.
     */
    public TextView getRightView() {
        return rightView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftViewOnClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * Shows the image as the right view's icon, in place of any text.
     */
    public void setRightImg(@DrawableRes int drawableRes) {
        // The text is cleared first so only the icon shows. It is placed in the left compound
        // slot, and passing 0 for the other slots removes any drawable they held.
        rightView.setText(null);
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void showNetErrorTip() {
        notificationBar.onNetDisconnected();
    }

    public void hideNetErrorTip() {
        notificationBar.onNetConnected();
    }

    /**
     * These two methods are aliases of hideNetErrorTip and showNetErrorTip.
     */
    public void onNetConnected() {
        hideNetErrorTip();
    }

    public void onNetDisconnected() {
        showNetErrorTip();
    }

    /**
     * The notice bar under the title bar.
     */
    public NotificationBar getNotificationBar() {
        return notificationBar;
    }

    /**
     * The marquee methods only forward to the notification bar and keep no state here.
     */
    public void setMarqueeMaxLine(int maxLine) {
        notificationBar.setMarqueeMaxLine(maxLine);
    }

    public void setMarqueeBackgroundColor(@ColorInt int color) {
        notificationBar.setMarqueeBackgroundColor(color);
    }

    public void setMarqueeDatasList(List<MessageResponse.ResponseMessage> messages) {
        notificationBar.setMarqueeDatasList(messages);
    }
}
