/*
 * Abstract web page fragment that surrounds the base class's web view with a title bar, a
 * pull-to-refresh layout and a progress bar, and maps the base class's page callbacks onto them.
 * initWebViewSettings finds every view in rootView and attaches listeners, so titleBar,
 * progressBar, refreshLayout and webView are null until it runs. setupWebView then adds command
 * and get handlers to the JS bridge. Progress and load callbacks drive the progress bar, and title
 * and history callbacks drive the title bar. setupTitleBarButton draws a right-hand button
 * described by the page and remembers it for skin changes.
 */
package com.fentalor.stock.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app.dialog.DialogUtils;
import draw.DensityUtils;
import app.webbridge.JsActionBridge;
import app.webbridge.JsActionUtil;
import config.MessageCenter;

import com.fentalor.stock.R;
import com.fentalor.stock.common.jshandler.YXCommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseWebViewFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.common.webview.YXWebView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import callback.ResultCallback;

import q.rorbin.badgeview.Badge;

import event.WebViewRefreshEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public abstract class YXWebViewFragment extends BaseWebViewFragment {
    protected SmartRefreshLayout refreshLayout;

    protected TitleBar titleBar;
    protected View titleLayout;

    protected ProgressBar progressBar;

    /**
     * Last button given to setupTitleBarButton, whatever its style, so onSkinChanged can draw it
     * again; it stays null until the page sets one.
     */
    private ResultCallback pendingRightButton;

    /**
     * The close icon ends the whole page through closePage, while the back arrow steps through
     * history with onHistoryBack.
     */
    private void onCloseClick(View v) {
        closePage();
    }

    /**
     * The parameter shadows the field, hence this.refreshLayout; the header is finished right
     * after the reload is requested, not when the page finishes loading.
     */
    private void onRefresh(RefreshLayout refreshLayout) {

        webView.reload();
        this.refreshLayout.finishRefresh();
    }

    private void onBackClick(View view) {
        onHistoryBack();
    }

    private void onRightButtonClick(ResultCallback button, View view) {
        JsActionUtil.invokeJsFunc(webView, "", button.getAction(), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_webview;
    }


    @Override
    protected void initWebViewSettings() {
        super.initWebViewSettings();
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.getLeftView().setOnClickListener(this::onBackClick);

        int padding = DensityUtils.dpToPx(8f);
        // The view beside the back arrow becomes the close button: a 20dp close icon with 8dp left
        // padding (other paddings kept), starting GONE until onHistoryChanged shows it.
        TextView closeView = titleBar.getLeftRightView();
        ResUtils.setLeftDrawableRes(getContext(),
                closeView, R.drawable.ic_titlebar_close,
                DensityUtils.dpToPx(20f), DensityUtils.dpToPx(20f));
        closeView.setPadding(padding, closeView.getPaddingTop(),
                closeView.getPaddingRight(), closeView.getPaddingBottom());
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(this::onCloseClick);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        webView = (YXWebView) rootView.findViewById(R.id.web_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Each WebViewRefreshEvent on the bus rebuilds the user agent and reloads; the fragment is
        // passed to toAutoLifecycleObservable, and events are moved to the main thread because
        // WebView calls must run there.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, WebViewRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<WebViewRefreshEvent>() {
                    @Override
                    public void onNext(WebViewRefreshEvent event) {
                        // The new agent is the WebView's default agent, a space, then
                        // buildUserAgent(activity); the reload follows so the page is fetched
                        // again with it.
                        webView.getSettings().setUserAgentString(webView.getDefaultUserAgent() + " " +webView.buildUserAgent(activity));
                        webView.reload();
                    }
                });
    }

    @Override
    protected void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.invalidate();
    }

    @Override
    @CallSuper
    protected void setupWebView() {
        // super runs first, then both handlers are put on the bridge; a subclass override that
        // skips super (see @CallSuper) never gets these handlers installed.
        super.setupWebView();
        JsActionBridge bridge = webView.getJSActionBridge();
        bridge.setCommandHandler(new YXCommandJSActionHandler(webView));
        bridge.setGetHandler(new GetJSActionHandler(webView));
    }

    /**
     * Any title from the page replaces the title text.
     */
    @Override
    protected void onTitleChanged(String title) {
        titleBar.setTitle(title);
    }

    /**
     * True only when the parent is a ViewGroup with exactly two children and the second is a
     * Badge. For example, a parent holding the text view and a Badge gives true, but a parent with
     * a third child gives false.
     */
    protected final boolean hasCustomBadge(TextView textView) {
        ViewParent parent = textView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) parent;
            int count = layout.getChildCount();
            if (count == 2) {
                return layout.getChildAt(count - 1) instanceof Badge;
            }
        }
        return false;
    }

    @Override
    protected void setRefreshEnabled(boolean enabled) {
        // Any open header or footer is closed first, so a refresh in progress does not stay shown
        // when pulling is switched off.
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setEnableRefresh(enabled);
    }

    @Override
    protected void onSkinChanged(boolean darkMode) {
        super.onSkinChanged(darkMode);
        // Draws the remembered button again after the skin change; nothing happens if no button
        // was ever set.
        ResultCallback pending = this.pendingRightButton;
        if (pending != null) {
            setupTitleBarButton(pending);
        }
    }

    @Override
    protected void onPageLoaded() {
        // Both progress values go back to 0 and the bar is hidden with INVISIBLE, keeping its
        // layout space; then any loading dialog is dismissed.
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);

        DialogUtils.dismissLoadingDialog();
    }

    @Override
    protected void setupTitleBarButton(ResultCallback button) {
        // Stored before any check, so even a hide or an unknown style is what a later skin change
        // replays.
        this.pendingRightButton = button;

        TextView targetView;
        // Alignment 1 targets getRightLeftView; any other value targets getRightView.
        if (button.getAlignment() == 1) {
            targetView = titleBar.getRightLeftView();
        } else {
            targetView = titleBar.getRightView();
        }
        // The same view is reused across calls, so earlier text and drawables are cleared; a
        // switch from icon to text leaves no old icon behind.
        targetView.setText(null);
        targetView.setCompoundDrawables(null, null, null, null);
        switch (button.getStyle()) {
            case "hide":
                // When the view sits in a badge wrapper, the whole wrapper is hidden so the badge
                // goes too; hide returns before the padding, visibility and click listener below
                // are set.
                if (hasCustomBadge(targetView)) {
                    View parent = (View) targetView.getParent();
                    parent.setVisibility(View.GONE);
                } else {
                    targetView.setVisibility(View.GONE);
                }
                return;
            case "text":
                targetView.setText(button.getText());
                break;
            case "custom_icon":
                Drawable drawable = button.getIcon();
                ResUtils.setLeftDrawable(activity, targetView, drawable, DensityUtils.dpToPx(20f), DensityUtils.dpToPx(20f));
                break;
            case "icon":
                int icon;
                switch (button.getIconName()) {
                    case "setting":
                        icon = R.drawable.ic_settings_white;
                        break;
                    case "search":
                        icon = R.drawable.ic_search_white;
                        break;
                    case "message":
                        icon = R.drawable.ic_message_white;
                        break;
                    case "more":
                        icon = R.drawable.ic_more;
                        break;
                    case "service":
                        icon = R.drawable.ic_service_normal;
                        break;
                    default:
                        icon = R.drawable.ic_more;
                        break;
                }
                // Icon size by type: message is 30dp and also gets a badge from MessageCenter,
                // search is 25dp, and every other icon is 20dp.
                if (icon == R.drawable.ic_message_white) {
                    ResUtils.setLeftDrawableRes(activity, targetView, icon, DensityUtils.dpToPx(30f), DensityUtils.dpToPx(30f));
                    MessageCenter.getInstance().showBadge(targetView, 5, 8);
                } else if (icon == R.drawable.ic_search_white) {
                    ResUtils.setLeftDrawableRes(activity, targetView, icon, DensityUtils.dpToPx(25f), DensityUtils.dpToPx(25f));
                } else {
                    ResUtils.setLeftDrawableRes(activity, targetView, icon, DensityUtils.dpToPx(20f), DensityUtils.dpToPx(20f));
                }
                break;
            default:
                // Unknown styles return with the text and drawables already cleared, but with
                // visibility and click listener left as they were.
                return;
        }
        // 统一处理样式
        int padding = DensityUtils.dpToPx(8f);
        targetView.setPadding(padding, targetView.getPaddingTop(), padding, targetView.getPaddingBottom());

        targetView.setVisibility(View.VISIBLE);
        targetView.setOnClickListener((v) -> onRightButtonClick(button, v));
    }

    @Override
    protected void showTitleBar(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPageStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHistoryChanged(boolean hasHistory) {
        // With history the close view is shown; without it, INVISIBLE hides it but keeps its
        // space, unlike the GONE it starts with.
        titleBar.getLeftRightView().setVisibility(hasHistory ? View.VISIBLE : View.INVISIBLE);
    }
}
