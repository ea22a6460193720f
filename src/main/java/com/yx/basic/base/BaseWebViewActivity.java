/*
 * Abstract activity hosting a YXWebView. onCreate runs initParams, sets the layout, wires the
 * WebView listener and then runs initViews, finishing the activity if any step throws. Back and
 * close requests are first offered to the page through window.h5HistoryBack and
 * window.h5ClosePage. A reply of "true" leaves the page in charge, any other reply falls back to
 * WebView history or finish, and no reply within two seconds finishes the activity. Listener
 * callbacks are forwarded to overridable hooks that do nothing by default, while pause, resume and
 * network changes are passed on to the WebView and its JS bridge.
 */
package com.yx.basic.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.CallSuper;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import app.util.UiUtil;
import app.webbridge.JsActionUtil;

import callback.ResultCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import presenter.LogPresenter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * WebView基类
 */
public abstract class BaseWebViewActivity extends BaseActivity implements LogPresenter {

	/**
	 * setupWebViewCallback uses this before initViews runs, so it must be assigned in initParams
	 * or setupContentView; otherwise onCreate throws and the activity finishes.
	 */
	protected YXWebView webView;

	/**
	 * A back press is acted on only at ACTION_UP after a matching ACTION_DOWN; an up without a
	 * preceding down is consumed silently, and the down itself still goes to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger2.debug(TAG,"dispatchKeyEvent " + event.getAction());
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if(backKeyDown){
					backKeyDown = false;
					onBackPressed();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Set on back ACTION_DOWN and cleared when the matching ACTION_UP triggers onBackPressed.
	 */
	private boolean backKeyDown = false;

	/**
	 * Subclasses that override this without calling super also lose the soft-input layout
	 * listener.
	 */
	protected void setupContentView() {
		setContentView(getContentLayoutId());
		UiUtil.listenSoftInputLayout(this);
	}

	/**
	 * 初始化参数
	 */
	protected abstract void initParams();

	/**
	 * 初始试views
	 */
	protected abstract void initViews();

	/**
	 * 获取layout layoutId
	 */
	protected abstract int getContentLayoutId();

	/**
	 * 隐藏提示框
	 */
	protected void dismissTips() {
		SingleManager.getTipTools().dismissLoadingDialog();
	}

	/**
	 * 拦截请求
	 */
	protected WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	/**
	 * 请求关闭H5，如果发现H5停止响应，则强行关闭
	 */
	protected void requestClose() {
		//空页面，不询问直接关闭
		if (webView == null || webView.isPageFinished() == false || webView.hasLoadError()) {
			finish();
			return;
		}
		// The JS call is made on the main thread, and the 2-second timeout covers a page that
		// never replies; the success consumer is empty because handleClosePageResult already acts
		// on the reply.
		Observable.<Boolean>create(this::callClosePage)
				.subscribeOn(AndroidSchedulers.mainThread())
				.timeout(2L , TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(BaseWebViewActivity::onCloseSuccess , this::onClosePageError);
	}

	private static void onCloseSuccess(Boolean success) throws Throwable {
	}

	/**
	 * Only a timeout forces finish; other errors are ignored, and the isFinishing check prevents
	 * finishing twice.
	 */
	private void onClosePageError(Throwable throwable) throws Throwable {
		if (throwable instanceof TimeoutException) {
			if (isFinishing() == false) {
				Logger2.debug(TAG , "WebView 线程阻塞， 强制退出");
				finish();
			}
		}
	}

	/**
	 * The emitter completes before acting so the timeout cannot fire afterwards. The match ignores
	 * case, so "TRUE" keeps the page open, while null, "false" or any other text finishes.
	 */
	private void handleClosePageResult(ObservableEmitter<Boolean> emitter , String value) {
		emitter.onNext(Boolean.TRUE);
		emitter.onComplete();
		Logger2.debug(TAG , "onReceivedValue: " + value);
		if (!"true".equalsIgnoreCase(value)) {
			finish();
		}
	}

	private void callClosePage(ObservableEmitter<Boolean> emitter) throws Throwable {
		JsActionUtil.invokeJsFunc(webView,"", "window.h5ClosePage"
				, value -> handleClosePageResult(emitter , value));
	}

	protected void openFileChooser() {
	}

	protected boolean shouldOverrideUrl(WebView view , String url) {
		return false;
	}

	@Override
	public void onBackPressed() {
		//空页面或者出错页面，不询问直接关闭
		if (webView == null || webView.isPageFinished() == false || webView.hasLoadError()) {
			finish();
			return;
		}
		// A false result from hideCustomView ends this back press without asking the page.
		if (webView.hideCustomView() == false) {
			//全屏
			return;
		}

		Observable.<Boolean>create(this::callHistoryBack)
				.subscribeOn(AndroidSchedulers.mainThread())
				.timeout(2L , TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(BaseWebViewActivity::onBackSuccess , this::onHistoryBackError);
	}

	private static void onBackSuccess(Boolean success) throws Throwable {

	}

	private void onHistoryBackError(Throwable throwable) throws Throwable {
		if (throwable instanceof TimeoutException) {
			if (isFinishing() == false) {
				Logger2.debug(TAG , "WebView 线程阻塞， 强制退出");
				finish();
			}
		}
	}

	private void callHistoryBack(ObservableEmitter<Boolean> emitter) throws Throwable {
		// The page receives the current history state as JSON, e.g. {"canGoBack":true}, so it can
		// decide for itself.
		JsActionUtil.invokeJsFunc(webView,"{\"canGoBack\":" + webView.canGoBack() + "}"
						, "window.h5HistoryBack"
						, value -> handleHistoryBackResult(emitter , value));
	}

	/**
	 * Example: a reply of "false" with history available calls goBack; with no history it
	 * finishes. A reply of "true" means the page handled back itself.
	 */
	private void handleHistoryBackResult(ObservableEmitter<Boolean> emitter , String value) {
		emitter.onNext(Boolean.TRUE);
		emitter.onComplete();
		Logger2.debug(TAG, "onReceivedValue: " + value);
		Logger2.debug(TAG, "view.canGoBack(): " + webView.canGoBack());
		if (!"true".equalsIgnoreCase(value)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait restores the status-bar padding for immersive layouts on API 23 and above and
		// clears the fullscreen flags; landscape drops the padding and lays the window out
		// fullscreen.
		switch (newConfig.orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				//竖屏
				Logger2.info(TAG, "onConfigurationChanged Portrait");
				if (isImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mRootContentView.setPadding(0, UiUtil.getStatusBarHeight(this), 0 , 0);
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				//横屏
				Logger2.info(TAG, "onConfigurationChanged Landscape");
				mRootContentView.setPadding(0, 0, 0 , 0);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any throwable from these steps is logged and the activity is finished instead of
			// crashing.
			initParams();
			setupContentView();
			setupWebViewCallback();
			focusWebView();
		} catch (Throwable throwable) {
			Logger2.error(TAG,throwable);
			try {
				finish();
			} catch (Throwable e) {
				Logger2.error(TAG,throwable);
			}
		}

	}

	private void focusWebView() {
		initViews();
		webView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent and emptied before destroy(), so the destroyed
		// view no longer sits in the layout when super.onDestroy runs.
		if (webView != null) {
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
	public void onNetStateChanged(boolean isConnected) {
		// The isConnected value itself is not forwarded; the bridge is only told to refresh.
		if (webView.getJSActionBridge() != null) {
			webView.getJSActionBridge().refreshNetworkWatch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView and tells the JS bridge the activity is no longer visible; onResume
		// mirrors this.
		webView.onPause();
		if (webView.getJSActionBridge() != null) {
			webView.getJSActionBridge().setActivityVisible(false);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		if (webView.getJSActionBridge() != null) {
			webView.getJSActionBridge().setActivityVisible(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void onTitleChanged(String title) {
	}

	protected void onPageStarted() {
	}

	/**
	 * The listener's onTitleReceived calls this with the page title, so the default passes that
	 * title on to onTitleChanged.
	 */
	protected void onPageFinished(String url) {
		onTitleChanged(url);
	}

	protected void setupTitleBarButton(ResultCallback callback) {
	}

	protected void onProgressChanged(int progress) {
	}

	protected void onUrlLoaded(String url) {
	}

	protected void showTitleBar(boolean visible) {
	}

	protected void setCloseButtonVisible(boolean visible) {
	}

	protected void setRefreshEnabled(boolean enabled) {
	}

	/**
	 * Maps WebView listener callbacks onto this class's hooks; note that the listener's
	 * onPageFinished goes to dismissTips and onUrlLoaded, not to the activity's onPageFinished.
	 */
	@CallSuper
	protected void setupWebViewCallback() {
		webView.init(this, new YXWebView.WebViewListener() {

		    @Override
		    public void onClose() {
				BaseWebViewActivity.this.onBackPressed();
		    }

		    @Override
		    public void setOrientation(int orientation) {
				// 0 requests portrait and 1 landscape, other values are ignored; a request is made
				// only when the orientation differs, avoiding a redundant configuration change.
				if (orientation == 0) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						return;
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (orientation == 1) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						return;
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
		  }

		        @Override
		        public WebResourceResponse interceptRequest(WebView view, String url) {
					return shouldInterceptRequest(view, url);
		        }

		        @Override
		        public void onTitleReceived(WebView view, String title) {
			        BaseWebViewActivity.this.onPageFinished(title);
				}

				@Override
				public boolean shouldOverrideUrl(YXWebView webView , String url) {
	                return BaseWebViewActivity.this.shouldOverrideUrl(webView, url);
				}

				@Override
				public void onPermissionDenied() {
					// The denial is forwarded to the openFileChooser hook.
					openFileChooser();
				}

				@Override
				public void onHome() {
					finish();
				}

				@Override
				public void setCloseVisible(boolean visible) {
					// These listener callbacks reach hooks with different names: setCloseVisible
					// calls setCloseButtonVisible and setTitleBarVisible calls showTitleBar.
					setCloseButtonVisible(visible);
				}

				@Override
				public void setTitle(String title) {
					onTitleChanged(title);
				}

				@Override
				public boolean isCloseBtnVisible() {
					// Reports true while the activity is neither finishing nor destroyed,
					// independent of any hook.
					return !(isFinishing() || isDestroyed());
				}

				@Override
				public void showDialog(String what, String url , String extras , YXWebView.ChooserCallback callback) {
					onDownloadStarted(what, url, extras, callback);
				}

				@Override
				public void onPageStarted(WebView view, String url , Bitmap bitmap) {
					BaseWebViewActivity.this.onPageStarted();
				}

				@Override
				public void setTitleBarButton(ResultCallback callback) {
					setupTitleBarButton(callback);
				}

				@Override
				public void setTitleBarVisible(boolean visible) {
					showTitleBar(visible);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					dismissTips();
					onUrlLoaded(url);
				}

				@Override
				public void onProgress(WebView view, int progress) {
					onProgressChanged(progress);
				}

				@Override
				public void setFullScreen(boolean isEnterFullscreen) {
					// The fullscreen flag is passed unchanged to setRefreshEnabled, so entering
					// fullscreen calls it with true.
					setRefreshEnabled(isEnterFullscreen);
				}
			});
		}

		public YXWebView getWebView(){
			return webView;
		}

		/**
		 * Reached from the listener's showDialog; the default does nothing, so the chooser
		 * callback is never invoked unless a subclass overrides this.
		 */
		public void onDownloadStarted(String what, String url, String extras, YXWebView.ChooserCallback callback) {
		}

}
