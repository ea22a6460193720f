/*
 * Base for web screens with a title bar, a progress bar and pull-to-refresh around the web view.
 * setupContentView finds the views and wires up back, close and refresh. The base class drives the
 * page through the overridden hooks for progress, titles, refresh, the close button and the
 * title-bar buttons the page asks for. setupWebViewCallback attaches the command and get handlers
 * to the page's JS bridge. Right-side buttons call back into the page by their configured callback
 * name, and a pull-to-refresh first asks the page to refresh itself before reloading.
 */
package com.fentalor.stock.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import q.rorbin.badgeview.Badge;
import app.dialog.DialogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.util.UiUtil;
import callback.ResultCallback;
import app.webbridge.JsActionBridge;
import app.webbridge.JsActionUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.common.jshandler.YXCommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseWebViewActivity;
import com.yx.basic.common.webview.YXWebView;

import config.MessageCenter;

public abstract class YXWebViewActivity extends BaseWebViewActivity {
    protected TitleBar titleBar;
    protected ProgressBar progressBar;

    protected SmartRefreshLayout refreshLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // titleBar is null if the content view was never set up. Otherwise the badge registered on
        // the right title button is released.
        if (titleBar != null){
            MessageCenter.getInstance().onBadgeRemoved(titleBar.getRightView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void showTitleBar(final boolean visible) {
        titleBar.setVisibility(visible  ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置操作按钮区域控件
     */
    protected void setActionViewVisibility(TextView view, int visible) {
        // When the button sits in a two-child container whose second child is a Badge, the
        // container takes the same visibility. The badge is hidden in either case, even when the
        // button is shown.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getChildCount() == 2
                    && group.getChildAt(1) instanceof Badge) {
                group.setVisibility(visible);
                // 隐藏多余的小图标
                group.getChildAt(1).setVisibility(View.GONE);
            }
        }
        view.setVisibility(visible);

    }

    @Override
    protected void setupContentView() {
        super.setupContentView();
        titleBar = findViewById(R.id.title_bar);
        TextView leftView = titleBar.getLeftView();
        leftView.setOnClickListener(this::onBackClick);
        int buttonPadding = UiUtil.dpToPx(8);
        TextView leftRightView = titleBar.getLeftRightView();
        // The close button gets a 20dp close icon and 8dp left padding, keeps its other padding,
        // and starts visible.
        ResUtils.setLeftDrawableRes(this, leftRightView, R.drawable.ic_close, UiUtil.dpToPx(20), UiUtil.dpToPx(20));
        leftRightView.setPadding(buttonPadding,
                leftRightView.getPaddingTop(),
                leftRightView.getPaddingRight(),
                leftRightView.getPaddingBottom());
        leftRightView.setVisibility(View.VISIBLE);
        leftRightView.setOnClickListener(this::onCloseClick);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);



    }

    @Override
    protected void setCloseButtonVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so hiding it does not shift the
        // other title bar views.
        titleBar.getLeftRightView().setVisibility(visible ?
                View.VISIBLE :
                View.INVISIBLE);
    }

    @Override
    protected void dismissTips() {
        // Both progress values are reset to 0 before hiding, so the next page's progress starts
        // from empty.
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        DialogUtils.dismissLoadingDialog();
    }

    @Override
    protected void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        progressBar.invalidate();

    }

    @Override
    protected void onTitleChanged(String title) {
        titleBar.setTitle(title);


    }

    @Override
    protected void setRefreshEnabled(final boolean enabled) {
        // Any open header or footer is closed before the switch, so disabling refresh does not
        // leave the indicator showing.
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setEnableRefresh(enabled);

    }

    @Override
    protected void onPageStarted() {
        progressBar.setVisibility(View.VISIBLE);


    }

    /**
     * Subclasses must call super here, because the command and get handlers are attached to the
     * bridge only in this method.
     */
    @CallSuper
    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        //设置web方法响应
        JsActionBridge bridge = webView.getJSActionBridge();
        //指令操作
        bridge.setCommandHandler(new YXCommandJSActionHandler(webView));
        //属性获取操作
        bridge.setGetHandler(new GetJSActionHandler(webView));
    }

    @Override
    protected void setupTitleBarButton(final ResultCallback result) {
        // Position 1 configures the right-left button, and any other position configures the right
        // button.
        TextView view = result.getPosition() == 1 ?
                titleBar.getRightLeftView() :
                titleBar.getRightView();
        // Text and drawables are cleared first, so nothing from an earlier setup of the same
        // button remains.
        view.setText(null);
        view.setCompoundDrawables(null, null, null, null);
        switch (result.getType()) {
            case "custom_icon":
                setActionViewVisibility(view, View.VISIBLE);
                ResUtils.setLeftDrawable(this, view,
                        result.getIcon(),
                        UiUtil.dpToPx(20),
                        UiUtil.dpToPx(20));

                break;
            case "text":
                setActionViewVisibility(view, View.VISIBLE);
                view.setText(result.getText());
                break;
            case "icon":
                setActionViewVisibility(view, View.VISIBLE);
                int iconID;
                switch (result.getIconName()) {
                    case "message":
                        iconID = R.drawable.ic_message_black;
                        break;
                    case "service":
                        iconID = R.drawable.ic_service_normal;
                        break;
                    case "setting":
                        iconID = R.drawable.ic_settings;
                        break;
                    case "search":
                        iconID = R.drawable.ic_search;
                        break;
                    case "more":
                    default:
                        iconID = R.drawable.ic_more;
                        break;
                }
                // The message icon is drawn at 30dp instead of 20dp and gets a badge from
                // MessageCenter.
                if (TextUtils.equals(result.getIconName(), "message")){
                    ResUtils.setLeftDrawableRes(this, view,
                            iconID, UiUtil.dpToPx(30), UiUtil.dpToPx(30));
                    MessageCenter.getInstance().showBadge(view, 5, 8);

                }else {
                    ResUtils.setLeftDrawableRes(this, view,
                            iconID, UiUtil.dpToPx(20), UiUtil.dpToPx(20));
                }
                break;
            // The hide type and unknown types return before the padding and click listener below.
            // An unknown type leaves the button cleared with its visibility unchanged.
            case "hide":
                setActionViewVisibility(view, View.GONE);
                return;
            default:
                return;
        }
        int padding = UiUtil.dpToPx(8);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> onRightButtonClick(result, v));

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onRightButtonClick(ResultCallback result, View view) {
        // Calls the page function named by the button's callback with no result handler, so
        // anything the function returns is ignored.
        JsActionUtil.invokeJsFunc(webView, "", result.getCallback(), null);
    }

    private void onCloseClick(View view) {
        requestClose();
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // A loaded page without errors is asked to refresh itself through window.h5Refresh.
        // Otherwise, or if the page does not answer true, the whole page is reloaded.
        if (webView.isPageFinished() && !webView.hasLoadError()) {
            JsActionUtil.invokeJsFunc(webView, "", "window.h5Refresh", this::onRefreshJsResult);
        } else {
            webView.reload();
        }
        // The pull indicator is finished at once, without waiting for the page or its answer.
        this.refreshLayout.finishRefresh();

    }

    private void onRefreshJsResult(String state) {
        // Any answer other than true (case-insensitive), including null or false, counts as not
        // handled and triggers a reload.
        if (!"true".equalsIgnoreCase(state)) {
            webView.reload();
        }
    }
}
