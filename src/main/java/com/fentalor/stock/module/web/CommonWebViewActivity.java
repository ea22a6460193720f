/*
 * Hosts a web page in an activity built on YXWebViewActivity. The static launchers pack a title, a
 * URL and a title-bar flag into intent extras, and initParams reads them back into the title and
 * url fields. setupWebViewCallback applies zoom, viewport, title-bar and file-access settings, and
 * initViews loads url or closes the activity when it is empty. Subclasses override initParams to
 * compute url themselves and onSetupExtra to add settings. Uploads requested by the page go
 * through an image picker whose result is turned into URIs for the web view.
 */
package com.fentalor.stock.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fentalor.stock.base.YXWebViewActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger2;

import app.util.FileUtil;
import app.util.ImageUtils;
import app.util.ObjectUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebViewActivity extends YXWebViewActivity {

    /**
     * Filled from the key_title and key_url extras by initParams; subclasses that override
     * initParams assign url directly instead.
     */
    protected String title;
    protected String url;

    /**
     * A context that is not an activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added;
     * without it startActivity would throw for such a context.
     */
    public static void openWithTitle(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Handles the picker result started by openFileChooser, and acts only when the web view holds
     * a pending upload and the result came back to this activity. Each picked file becomes a URI
     * through FileUtil, so two files with RESULT_OK give a two-element array. With any other
     * result code the array keeps its length but its entries stay null. A processing error
     * delivers null instead of an array.
     */
    private void onFileChooserResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug(TAG, "filechooser ablum data = " + data);
        if (webView.getUploadMessage() != null && activity == this) {
            ImagePickHelper.handlePickResult(this, data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    Uri[] results = new Uri[files.size()];
                    if (resultCode == RESULT_OK) {
                        for (int i = 0; i < files.size(); i++) {
                            results[i] = FileUtil.getUriForFile(new File(files.get(i).getAbsolutePath()), CommonWebViewActivity.this);
                        }
                    }
                    webView.deliverUploadResult(results);
                }

                @Override
                public void onError(String error) {
                    webView.deliverUploadResult(null);
                }
            });
        }
    }

    /**
     * Passes no title and sets key_titlebar_visible to false, which setupWebViewCallback reads to
     * hide the title bar.
     */
    public static void openWithoutTitleBar(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_titlebar_visible", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // Has to run before any WebView is created in the process to take effect; it makes the web
        // view draw the whole document rather than only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        title = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");
        Logger2.info(TAG, "url:" + url);
    }

    @Override
    public void onNetStateChanged(boolean netState) {
        super.onNetStateChanged(netState);
        // Only a regained connection acts, and only a page that failed to load is reloaded; going
        // offline changes nothing here.
        if (netState) {
            if (webView != null && webView.hasLoadError()) {
                webView.reload();
            }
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

    @Override
    protected void initViews() {
        // With no URL there is nothing to show, so the activity closes itself.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Every load made here carries the same fixed Referer header.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "*.hcloudtrade.com");
            webView.loadUrl(url, extraHeaders);
        }
    }

    @Override
    protected void setupWebViewCallback() {
        super.setupWebViewCallback();
        // Both extras default to true, so callers pass them only to hide the close button or the
        // title bar.
        setCloseButtonVisible(getIntent().getBooleanExtra("key_close_btn_visible", true));
        showTitleBar(getIntent().getBooleanExtra("key_titlebar_visible", true));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The hook runs after the zoom and viewport settings, so an override can change them; wide
        // viewport is set again right after, so an override cannot leave it off.
        onSetupExtra();
        webView.getSettings().setUseWideViewPort(true);
        if (ObjectUtil.isNotEmptyText(title)) {
            Logger2.info(TAG, "title" + title);
            titleBar.setTitle(title);
        }

        // Only in release builds, and only for a URL that is neither a local file nor under the
        // API base URL, file-URL JavaScript loses access to other files and to other origins. A
        // null url or a debug build leaves both settings as they were.
        if (AppGlobal.isRelease()) {
            if (this.url != null && !this.url.startsWith("file:///") && !this.url.startsWith(ServerUrls.getApiBaseUrl())) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            }

        }

    }


    @Override
    protected void openFileChooser() {
        // The method reference is the listener for this single result, so the picker's outcome
        // returns through onFileChooserResult.
        ActivityResultListener listener = CommonWebViewActivity.this::onFileChooserResult;

        startActivityForResult(ImagePickHelper.createPickIntent(false), listener);
    }

    /**
     * Empty hook for subclasses, called from setupWebViewCallback before the title is applied.
     */
    protected void onSetupExtra() {

    }

    @Override
    public void onDownloadStarted(String url, String userAgent, String contentDisposition, YXWebView.ChooserCallback callback) {
    }
}
