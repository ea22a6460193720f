/*
 * Fragment version of the web-view screen. initContent reads url and title from the fragment
 * arguments, setupWebView configures zoom, viewport and file access and sets the title, and
 * onWebReady loads the URL with a fixed Referer header. Subclasses call super.initContent and then
 * replace url, and call super.setupWebView before making their own title-bar changes. Uploads run
 * through an image picker started on the host activity, with a loading dialog shown while the
 * picked files are processed.
 */
package com.fentalor.stock.module.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.CallSuper;

import app.dialog.DialogUtils;

import com.fentalor.stock.base.YXWebViewFragment;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ImagePickHelper;
import com.yx.basic.utils.log.Logger2;

import app.util.FileUtil;
import app.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebViewFragment extends YXWebViewFragment {
    protected String title;
    protected String url;

    /**
     * Acts only when an upload is pending and the result reached this fragment's host activity.
     * The loading dialog is dismissed on both the success and the error path, and removing either
     * call would leave the dialog on screen.
     */
    private void onFileChooserResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug(TAG, "filechooser ablum data = " + data);
        if (webView.getUploadMessage() != null && activity == getActivity()) {
            DialogUtils.createLoadingDialog(this.activity, false);
            ImagePickHelper.handlePickResult(this.activity, data, new ImageUtils.MultiFileCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    Uri[] results = new Uri[files.size()];
                    if (resultCode == Activity.RESULT_OK) {
                        for (int i = 0; i < files.size(); i++) {
                            results[i] = FileUtil.getUriForFile(new File(files.get(i).getAbsolutePath()), CommonWebViewFragment.this.activity);
                        }
                    }
                    DialogUtils.dismissLoadingDialog();
                    webView.deliverUploadResult(results);
                }

                @Override
                public void onError(String error) {
                    DialogUtils.dismissLoadingDialog();
                    webView.deliverUploadResult(null);
                }
            });
        }
    }

    @Override
    protected void openFileChooser() {
        ActivityResultListener listener = CommonWebViewFragment.this::onFileChooserResult;

        // The intent is started through the host activity, which is handed the listener together
        // with it.
        Intent intent = ImagePickHelper.createPickIntent(true);
        activity.startActivityForResult(intent, listener);
    }

    @Override
    @CallSuper
    protected void setupWebView() {
        super.setupWebView();
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        configureWebSettings();
        webView.getSettings().setUseWideViewPort(true);
        boolean localPage = url == null || url.startsWith("file:///");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(localPage);
        webView.getSettings().setAllowFileAccessFromFileURLs(localPage);
        // General file and content access are enabled whatever the page's origin.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    @CallSuper
    protected void initContent() {
        Logger2.info(TAG, "init");
        // Without arguments, url and title keep their current values; subclasses overwrite url
        // after calling this.
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("key_url");
            title = bundle.getString("key_title");
        }
    }

    /**
     * Sets nothing; it runs inside setupWebView between the zoom and viewport settings and the
     * repeated wide-viewport call.
     */
    private void configureWebSettings() {

    }

    @Override
    public void onNetStateChanged(boolean netState) {
        super.onNetStateChanged(netState);
        if (netState) {
            if (webView != null && webView.hasLoadError()) {
                webView.reload();
            }
        }
    }

    @Override
    protected void onWebReady() {
        // An empty url loads nothing, and unlike the activity the fragment stays open.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "*.hcloudtrade.com");
            webView.loadUrl(url, extraHeaders);
        }
    }
}
