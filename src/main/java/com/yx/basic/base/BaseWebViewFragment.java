/*
 * Hosts a YXWebView inside a fragment and turns web view callbacks into overridable hooks. The
 * host activity is captured on attach. When the activity is created, the fragment runs
 * initContent, initWebViewSettings, setupWebView and then focus handling, in that order, and
 * setupWebView wires the web view's listener to the hooks. Closing and back navigation first ask
 * the loaded page through JavaScript; the native side finishes the activity or steps back in
 * history only when the page does not answer "true". Pause, resume, visibility and network changes
 * are forwarded to the web view and its bridge, and the web view is detached and destroyed when
 * the fragment is destroyed.
 */
package com.yx.basic.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ResultCallback;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import presenter.LogPresenter;

import app.util.UiUtil;

import app.webbridge.JsActionUtil;
import app.webbridge.WebViewCallbackStubs;

/**
 * 承载YXWebView的Fragment基类，统一处理webview的配置、网络变动以及与bridge的交互
 */
public abstract class BaseWebViewFragment extends BaseFragment implements LogPresenter {

  /**
   * Set in onViewCreated to the inflated layout.
   */
  protected View rootView;
  /**
   * Assigned in onAttach; the cast there throws ClassCastException if the host is not a
   * BaseActivity.
   */
  protected BaseActivity activity;
  /**
   * Left to subclasses to assign. setupWebView, onPause and onResume dereference it without a null
   * check, so it must be set by initContent at the latest.
   */
  protected YXWebView webView;

  protected abstract void initContent();

  protected abstract void onProgressChanged(int progress);

  protected abstract void onWebReady();

  protected abstract void onPageStart();


  @Override
  protected boolean isImmersiveStatusBar() {
    return true;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The layout comes from getLayoutId and is inflated without attaching; the fragment manager
    // adds it to the container.
    return inflater.inflate(this.getLayoutId(), container, false);
  }

  protected void setRefreshEnabled(boolean enabled) {
  }

  protected void onPageLoaded() {

  }

  /**
   * By default this forwards to onTitleChanged. onTitleReceived passes the page title here, so a
   * received title reaches onTitleChanged through this path as well as through setTitle.
   */
  protected void onPageUrlChanged(String pageUrl) {
    onTitleChanged(pageUrl);
  }

  protected void onPageUrlLoaded(String pageUrl) {

  }

  protected void setupTitleBarButton(ResultCallback callback) {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (BaseActivity) activity;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // initContent runs first so the web view exists before settings and the listener are applied;
    // requestWebFocus runs last.
    initContent();
    initWebViewSettings();
    setupWebView();
    requestWebFocus();
  }

  @CallSuper
  protected void initWebViewSettings() {
    // The settings chain starts with soft input layout listening, so subclasses that override this
    // must call super.
    UiUtil.listenSoftInputLayout(activity);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.rootView = view;

  }

  @Override
  protected void onVisibleChange(boolean isVisable) {
    Logger2.info(TAG, "onVisibleChange isVisable:" + isVisable);
    // Either the web view or its bridge may still be absent, for example before initContent, so
    // both are checked.
    if (webView != null && webView.getJSActionBridge() != null) {
      webView.getJSActionBridge().setActivityVisible(isVisable);
    }
  }

  public boolean shouldOverrideUrl(WebView view, String url) {
    return false;
  }

  @Override
  public void onNetStateChanged(boolean isConnected) {
    if (webView != null && webView.getJSActionBridge() != null) {
      webView.getJSActionBridge().refreshNetworkWatch();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  @CallSuper
  public void onDestroyView() {
    super.onDestroyView();

  }

  @Override
  public void onDestroy() {
    if (webView != null) {
      // The web view is removed from its parent so no view tree still holds it, its children are
      // cleared, and only then is it destroyed.
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }
      webView.removeAllViews();
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Assumes webView is already set; a null web view here throws.
    webView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.onResume();
  }

  protected void showTitleBar(boolean visible) {

  }

  /**
   * 关闭页面
   */
  protected void closePage() {
    // Only a fully loaded page without load errors is asked to handle closing; otherwise the
    // activity finishes straight away.
    if (webView != null && webView.isPageFinished() && !webView.hasLoadError()) {
      JsActionUtil.invokeJsFunc(webView, "", "window.h5ClosePage",
              this::handleCloseResult);
    } else {
      activity.finish();
    }
  }

  private void handleCloseResult(String closeResult) {
    //收到h5的回复
    Logger2.debug(TAG, "onReceivedValue: " + closeResult);
    // Any reply other than "true", ignoring case and including null, means the page did not take
    // over, so the activity finishes.
    if (!"true".equalsIgnoreCase(closeResult)) {
      //表示JS没有处理关闭事件，会转交原生处理。进行页面关闭
      activity.finish();
    }
  }

  /**
   * 后退，是否拦截
   */
  protected void onHistoryBack() {
    // Nothing happens unless the page finished loading without error and hideCustomView returns
    // true; in that case the page receives JSON such as {"canGoBack":true} in
    // window.h5HistoryBack.
    if (webView != null && webView.isPageFinished() && !webView.hasLoadError()) {
      if (webView.hideCustomView()) {
        JsActionUtil.invokeJsFunc(webView, "{\"canGoBack\":" + webView.canGoBack() + "}",
                "window.h5HistoryBack", this::handleBackResult);
      }
    }
  }

  /**
   * webview请求焦点
   */
  private void requestWebFocus() {
    // onWebReady runs before focus is requested, and focus is skipped if the web view is still
    // null.
    onWebReady();
    if (webView != null) webView.requestFocus();
  }

  /**
   * setTitle
   * @param title
   */
  protected void onTitleChanged(String title) {

  }

  /**
   * 设置webview
   */
  @CallSuper
  protected void setupWebView() {
    // Callbacks reach the fragment hooks by what those hooks do, not by listener names:
    // onPermissionDenied reaches openFileChooser, setFullScreen reaches setRefreshEnabled,
    // setTitleBarVisible reaches showTitleBar.
    webView.init(activity, new YXWebView.WebViewListener() {
      @Override
      public void onHome() {

      }

      @Override
      public void onClose() {
        onHistoryBack();
      }

      @Override
      public void onTitleReceived(WebView view, String title) {
        onPageUrlChanged(title);
      }

      @Override
      public boolean shouldOverrideUrl(YXWebView view, String url) {
        return BaseWebViewFragment.this.shouldOverrideUrl(view, url);
      }

      @Override
      public void onPermissionDenied() {
        openFileChooser();
      }

      @Override
      public void setCloseVisible(boolean isVisible) {
        onHistoryChanged(isVisible);
      }

      @Override
      public void setTitle(String title) {
        onTitleChanged(title);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        onPageStart();
      }

      @Override
      public void setTitleBarButton(ResultCallback callback) {
        setupTitleBarButton(callback);
      }

      @Override
      public void setTitleBarVisible(boolean flag) {
        showTitleBar(flag);
      }

      @Override
      public void onPageFinished(WebView view, final String url) {
        onPageLoaded();
        onPageUrlLoaded(url);
      }

      @Override
      public void onProgress(WebView view, int newProgress) {
        onProgressChanged(newProgress);
      }

      @Override
      public boolean isCloseBtnVisible() {
        // True only while the activity is not finishing and this fragment is added and not
        // detached.
        return !activity.isFinishing() && isAdded() && !isDetached();
      }

      @Override
      public WebResourceResponse interceptRequest(WebView view, String url) {
        return shouldInterceptRequest(view, url);
      }

      @Override
      public void setFullScreen(boolean isFull) {
        setRefreshEnabled(isFull);
      }

      @Override
      public void setOrientation(int mCurrentOrientation) {
        // Inside this anonymous class, this refers to the listener, not the fragment.
        WebViewCallbackStubs.onStatusChanged(this, mCurrentOrientation);
      }

      @Override
      public void showDialog(String message, String url, String type, YXWebView.ChooserCallback callback) {
        WebViewCallbackStubs.onReceivedError(this, message, url, type, callback);
      }
    });
  }

  /**
   * 历史记录刷新，UI相关的
   * @param canGoBack
   */
  protected void onHistoryChanged(boolean canGoBack) {

  }

  /**
   * Opens the file chooser when the page asks for a file from the album.
   */
  protected void openFileChooser() {

  }

  protected WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return null;
  }

  private void handleBackResult(String backResult) {
    Logger2.debug(TAG, "onReceivedValue: " + backResult);
    Logger2.debug(TAG, "view.canGoBack(): " + webView.canGoBack());
    // A reply of "true" means the page handled back itself. Otherwise the web view goes back one
    // entry if it has history, and nothing happens at the first entry.
    if (!"true".equalsIgnoreCase(backResult)) {
      if (webView.canGoBack()) {
        webView.goBack();
      }
    }
  }


}
