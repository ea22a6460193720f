/*
 * Web screen that opens an http, https or bundled-asset URL. Any URL containing .pdf is sent
 * through the pdf.js viewer page in the app's assets. initViews closes the screen for an empty or
 * rejected URL, and shouldOverrideUrl applies the same check to every navigation.
 * setupWebViewCallback turns on file access so the asset viewer can load its document.
 */
package com.fentalor.stock.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentalor.stock.module.web.CommonWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PdfActivity extends CommonWebViewActivity {
    public static void openWithTitle(Context context, String title, String urlPdf) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", urlPdf);
        context.startActivity(intent);
    }

    // 如果是 PDF 结尾，则可以用的浏览器浏览
    private String toViewerUrl(String url) {
        if (url.toLowerCase().lastIndexOf(".pdf") != -1) {
            try {
                url = "file:///android_asset/pdfjs/web/viewer.html?file=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                url = "file:///android_asset/pdfjs/web/viewer.html?file=" + url;
            }
        }
        return url;
    }

    // 仅允许网络地址和内置的 asset 页面
    private boolean isViewableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        String path = uri.getPath();
        return "file".equalsIgnoreCase(scheme)
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is cleared after super.onDestroy and the decor view is emptied, so the
        // activity no longer holds the WebView or its view tree.
        webView = null;
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
    }

    /**
     * The base class's page-finished handling is skipped whenever a title was supplied.
     */
    @Override
    public void onPageFinished(String url) {
        if (TextUtils.isEmpty(title)) {
            super.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // The method always returns true, so the WebView never follows a link by itself. Allowed
        // URLs are loaded here and all others are ignored.
        if (isViewableUrl(url)) {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void initViews() {
        if (TextUtils.isEmpty(url) || !isViewableUrl(url)) {
            finish();
        } else {
            if (url.toLowerCase().lastIndexOf(".pdf") != -1) {
                String viewerUrl = toViewerUrl(url);
                url = viewerUrl;
            }

            webView.loadUrl(url);
        }
    }

    @Override
    public void setupWebViewCallback() {
        super.setupWebViewCallback();

        // Lets pages loaded from file URLs, such as the asset viewer, read other files and reach
        // any origin. The viewer needs this to fetch the PDF named in its file parameter.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
        webView.getSettings().setDisplayZoomControls(true);// 显示原生的缩放按钮

    }
}
