package com.fentalor.stock.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.response.MessageResponse;

import java.util.List;

/**
 * The bar at the top of a screen: a back view and a second left view, the title with an image
 * beside it, and two right views. Below the bar it can show a network error tip and a marquee of
 * notices.
 */
public class TitleBar extends LinearLayout {

    /**
     * How long each notice stays before the next one flips in, in ms.
     */
    private static final int MARQUEE_INTERVAL = 3000;

    private final RelativeLayout titleBarLayout;
    private final TextView leftView;
    private final TextView leftRightView;
    private final TextView titleView;
    private final ImageView titleRightImageView;
    private final TextView rightLeftView;
    private final TextView rightView;
    private final TextView netErrorTip;
    private final ViewFlipper marqueeView;
    private int marqueeMaxLine = 1;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleBarLayout = new RelativeLayout(context);
        titleBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.titleBarBackground));
        addView(titleBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleBarLayout.addView(left, leftParams);
        leftView = createButton();
        Drawable back = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back.setTint(ContextCompat.getColor(context, R.color.textColorPrimary));
        }
        leftView.setCompoundDrawablesWithIntrinsicBounds(back, null, null, null);
        leftView.setOnClickListener(v -> onBack());
        left.addView(leftView);
        leftRightView = createButton();
        left.addView(leftRightView);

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

        netErrorTip = new TextView(context);
        netErrorTip.setText(R.string.network_error);
        netErrorTip.setGravity(Gravity.CENTER);
        netErrorTip.setTextColor(ContextCompat.getColor(context, R.color.white));
        netErrorTip.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_bar_bg_color));
        netErrorTip.setPadding(dp(16), dp(8), dp(16), dp(8));
        netErrorTip.setVisibility(GONE);
        addView(netErrorTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        marqueeView = new ViewFlipper(context);
        marqueeView.setFlipInterval(MARQUEE_INTERVAL);
        marqueeView.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_bar_bg_color));
        marqueeView.setVisibility(GONE);
        addView(marqueeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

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
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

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
        rightView.setText(null);
        rightView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void showNetErrorTip() {
        netErrorTip.setVisibility(VISIBLE);
    }

    public void hideNetErrorTip() {
        netErrorTip.setVisibility(GONE);
    }

    public void onNetConnected() {
        hideNetErrorTip();
    }

    public void onNetDisconnected() {
        showNetErrorTip();
    }

    /**
     * Lines each notice may take; a notice's own maxLine, when set, wins.
     */
    public void setMarqueeMaxLine(int maxLine) {
        this.marqueeMaxLine = maxLine;
    }

    public void setMarqueeBackgroundColor(@ColorInt int color) {
        marqueeView.setBackgroundColor(color);
    }

    /**
     * Shows the notices' contents under the bar, one at a time, flipping while there are several.
     * An empty list hides the marquee.
     */
    public void setMarqueeDatasList(List<MessageResponse.ResponseMessage> messages) {
        marqueeView.stopFlipping();
        marqueeView.removeAllViews();
        if (messages != null) {
            for (MessageResponse.ResponseMessage message : messages) {
                if (message == null || TextUtils.isEmpty(message.getContent())) {
                    continue;
                }
                TextView text = new TextView(getContext());
                MessageStrategy strategy = message.getCustomContent();
                int maxLine = strategy != null && strategy.getMaxLine() > 0 ? strategy.getMaxLine() : marqueeMaxLine;
                text.setMaxLines(maxLine);
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setText(message.getContent());
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                text.setPadding(dp(16), dp(8), dp(16), dp(8));
                marqueeView.addView(text);
            }
        }
        marqueeView.setVisibility(marqueeView.getChildCount() > 0 ? VISIBLE : GONE);
        if (marqueeView.getChildCount() > 1) {
            marqueeView.startFlipping();
        }
    }
}
