package com.fentalor.stock.views.state;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows its content (the children it is given) or, in their place, one of its own state views:
 * loading, empty, error, no network or timeout. Tapping the error, no-network or timeout view
 * calls the reload listener.
 */
public class StateLayout extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    private OnReloadListener onReloadListener;
    private View loadingView;
    private LinearLayout emptyView;
    private TextView emptyTextView;
    private LinearLayout errorView;
    private TextView errorTextView;
    private CharSequence errorText;
    private CharSequence noNetworkText;
    private CharSequence timeoutText;
    /**
     * The state view now shown, or null while the content is.
     */
    private View stateView;
    private final Map<View, Integer> contentVisibility = new HashMap<>();
    private int stateHeight = LayoutParams.MATCH_PARENT;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        errorText = context.getString(R.string.state_error);
        noNetworkText = context.getString(R.string.network_error_try_again);
        timeoutText = context.getString(R.string.state_timeout);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public void showContent() {
        show(null);
    }

    /**
     * Same as showContent.
     */
    public void resetState() {
        showContent();
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            loadingView = progressBar;
            addView(loadingView, params);
        }
        show(loadingView);
    }

    public void showEmpty() {
        show(getEmptyView());
    }

    public void showError() {
        showErrorView(errorText);
    }

    public void showNoNetwork() {
        showErrorView(noNetworkText);
    }

    public void showNetworkError() {
        showErrorView(noNetworkText);
    }

    public void showTimeout() {
        showErrorView(timeoutText);
    }

    /**
     * Shows the upgrade prompt; a tap on it goes to the reload listener like a retry.
     */
    public void showUpgrade() {
        showErrorView(getContext().getString(R.string.upgrade_now_1));
    }

    /**
     * The text that shows the error and takes the retry tap.
     */
    public TextView getErrorRefreshView() {
        getErrorView();
        return errorTextView;
    }

    /**
     * The timeout shows in the error view, so its retry text is the same view.
     */
    public TextView getTimeoutRefreshView() {
        return getErrorRefreshView();
    }

    /**
     * The height of the state views (loading, empty, error), in pixels or a LayoutParams constant.
     */
    public void setStateHeight(int height) {
        stateHeight = height;
        for (View view : new View[]{emptyView, errorView}) {
            if (view != null) {
                view.getLayoutParams().height = height;
                view.requestLayout();
            }
        }
    }

    /**
     * Whether the state views stretch over the whole layout or only wrap their content.
     */
    public void setFillViewport(boolean fillViewport) {
        setStateHeight(fillViewport ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
    }

    /**
     * The empty view: an image above a text with id tv_empty.
     */
    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = createStateView();
            emptyTextView = createText(R.id.tv_empty);
            emptyTextView.setText(R.string.empty_default);
            setTopDrawable(emptyTextView, ContextCompat.getDrawable(getContext(), R.drawable.ic_empty));
            emptyView.addView(emptyTextView);
        }
        return emptyView;
    }

    public TextView getEmptyTextView() {
        getEmptyView();
        return emptyTextView;
    }

    public void setEmptyText(@StringRes int textRes) {
        getEmptyTextView().setText(textRes);
    }

    public void setEmptyText(CharSequence text) {
        getEmptyTextView().setText(text);
    }

    public void setEmptySrc(@DrawableRes int drawableRes) {
        setEmptySrc(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * Null shows the empty text without an image.
     */
    public void setEmptySrc(Drawable drawable) {
        setTopDrawable(getEmptyTextView(), drawable);
    }

    public void setErrorText(@StringRes int textRes) {
        errorText = getContext().getString(textRes);
    }

    public void setTimeoutText(@StringRes int textRes) {
        timeoutText = getContext().getString(textRes);
    }

    private void showErrorView(CharSequence text) {
        getErrorView();
        errorTextView.setText(text);
        show(errorView);
    }

    private View getErrorView() {
        if (errorView == null) {
            errorView = createStateView();
            errorTextView = createText(View.NO_ID);
            errorView.addView(errorTextView);
            errorView.setOnClickListener(v -> {
                if (onReloadListener != null) {
                    onReloadListener.onReload();
                }
            });
        }
        return errorView;
    }

    private LinearLayout createStateView() {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, stateHeight));
        return view;
    }

    private TextView createText(int id) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorHint));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        return textView;
    }

    private static void setTopDrawable(TextView textView, Drawable drawable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private boolean isStateView(View view) {
        return view == loadingView || view == emptyView || view == errorView;
    }

    /**
     * Shows the given state view in place of the content, or the content when it is null. The
     * content children get back the visibility they had before. Children added later, e.g.
     * inflated by a subclass, count as content.
     */
    private void show(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isStateView(child)) {
                child.setVisibility(child == target ? VISIBLE : GONE);
            } else if (target != null) {
                hideContent(child);
            } else {
                Integer visibility = contentVisibility.remove(child);
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            }
        }
        stateView = target;
    }

    private void hideContent(View child) {
        if (!contentVisibility.containsKey(child)) {
            contentVisibility.put(child, child.getVisibility());
        }
        child.setVisibility(GONE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (stateView != null && !isStateView(child)) {
            hideContent(child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        contentVisibility.remove(child);
    }
}
