/*
 * Hosts web pages inside a BaseActivity and connects them to native features: it routes URLs,
 * handles file upload, full-screen video, certificate prompts, downloads and title filtering, and
 * exposes a JavaScript bridge. init must run before pages load. It installs the WebViewClient and
 * WebChromeClient, sets a custom user agent, and binds the listener that the page callbacks then
 * call without a null check. URLs whose prefix matches the scheme_match array, or certain other
 * prefixes, are handed to other apps through VIEW intents instead of being loaded. A file input
 * opens a camera/album dialog or a generic picker, and each path ends in deliverFileChooserResult,
 * which answers the page and clears uploadMessage.
 */
package com.yx.basic.common.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.yx.basic.R;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ConnEnvHelper;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;

import app.util.AppUtils;
import app.util.FileUtil;
import app.util.NetworkUtils;
import app.util.ObjectUtil;
import app.util.PrefsHolder;
import app.util.UiUtil;

import app.setting.GlobalSettingManager;
import skin.SkinManager;
import app.webbridge.JsActionBridge;

import callback.ResultCallback;

import theme.SkinConfig;

import resource.ResourceInterceptor;

import faceid.FaceIdCard;
import faceid.FaceIdFactory;
import faceid.FaceMegLive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class YXWebView extends WebView {

    /**
     * Created in init and registered with the page as "JSActionBridge"; destroy releases it.
     */
    protected JsActionBridge jsActionBridge;
    /**
     * Replaced through setFaceIDFactory, which releases the previous factory first; the
     * FaceMegLive and FaceIdCard getters return null while it is unset.
     */
    protected FaceIdFactory faceIdFactory;
    /**
     * Holds the page's pending file-input callback from onShowFileChooser until a deliver method
     * answers it and sets it back to null. The result handlers check it for null, so a result that
     * arrives after the callback was answered is ignored.
     */
    protected ValueCallback<Uri[]> uploadMessage;
    /**
     * Set false in onPageStarted and true in onPageFinished, so it reflects only the most recent
     * navigation.
     */
    protected boolean pageFinished = false;
    /**
     * Set by onReceivedError and cleared again at the next onPageStarted.
     */
    protected boolean loadError = false;
    /**
     * Set by the constructor only when the context is a BaseActivity, and always overwritten by
     * init. The result handlers compare against it to ignore results delivered to another
     * activity.
     */
    private BaseActivity activity;
    /**
     * The activity's android.R.id.content root, where full-screen custom views are added on top of
     * the page.
     */
    private ViewGroup contentView;
    private WebViewListener listener;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private String defaultUserAgent;// 默认的ua
    /**
     * Filled from the scheme_match string array on the first handleScheme call. If that array is
     * empty, the resource is read again on every call.
     */
    private ArrayList<String> schemeList = new ArrayList<>();
    /**
     * At most one certificate prompt is shown at a time. It is rebuilt only when none exists or
     * the previous one is no longer showing.
     */
    private AlertDialog sslErrorDialog;
    /**
     * Handlers waiting for the user's answer to the shared certificate prompt; answerSslErrors
     * drains them.
     */
    private ArrayList<SslErrorHandler> sslErrorHandlers = new ArrayList<>();
    /**
     * The context is wrapped through createCompatContext before it reaches WebView, but the
     * unwrapped context is the one checked for BaseActivity.
     */
    public YXWebView(Context context, @Nullable AttributeSet attrs) {
        super(createCompatContext(context), attrs);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // Matching scheme URLs never reach the WebView, whether they come from code or, through
        // shouldOverrideUrlLoading, from the page.
        if (!handleScheme(url)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {

        if (!handleScheme(url)) {
            super.loadUrl(url, additionalHttpHeaders);
        }

    }

    private boolean handleScheme(String url) {
        if (schemeList.isEmpty()) {
            schemeList.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.scheme_match)));
        }
        for (String scheme : schemeList) {
            if (url.startsWith(scheme)) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger2.error("YXWebView", "call scheme failed!", e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Camera callback for video capture. On RESULT_OK the file at the path chosen before launch is
     * checked; this relies on the output file not existing when the camera starts. Any other
     * outcome answers the page with an empty array.
     */
    private void onCameraResult(File takePhotoFile,
                                BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug("YXWebView", "filechooser camera resultCode = " + resultCode
                + "  data = " + data);
        if (uploadMessage != null && (activity == getActivity())) {
            Uri value = null;
            if (resultCode == Activity.RESULT_OK && takePhotoFile.exists()) {
                value = Uri.fromFile(takePhotoFile);
            }
            deliverFileChooserResult(value);
        }
    }

    /**
     * Opens this app's system details screen, where the user can grant the camera permission.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Index follows the dialog's label order: 0 camera, 1 album, 2 cancel. shoot selects video
     * rather than photo. tip is true when the page asked for multiple files; together with a photo
     * request it routes to listener.onPermissionDenied instead of the album. If the camera cannot
     * start, the page's callback is answered with an empty result.
     */
    private void onChooserItemClicked(final boolean shoot, final boolean tip,
                                      final WebViewListener listener, Dialog dialog, View itemView, int index, CharSequence title) {
        if (index == 0) {// 拍摄
            try {
                if (shoot) {
                    // A timestamped name under AppGlobal.cameraDir. Any leftover file of that name
                    // is deleted so that exists() afterwards reflects only the new capture.
                    File takeVideoFile = new File(FileUtil.createTimestampedFileName(
                            AppGlobal.cameraDir, ".mp4"));
                    if (takeVideoFile.exists()) {
                        takeVideoFile.delete();
                    }
                    Logger2.debug("YXWebView",
                            "takeVideoPath = " + takeVideoFile.getAbsolutePath());
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // MediaStore defines 1 for this extra as the high-quality setting.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".provider", takeVideoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(takeVideoFile));
                    }
                    // BaseActivity's listener overload routes the result back to the lambda, which
                    // captures the output file so the result can be matched to it.
                    activity.startActivityForResult(intent,
                            (resultActivity, requestCode, resultCode, data) -> onCameraResult(takeVideoFile, resultActivity, requestCode, resultCode, data));
                } else {
                    File takePhotoFile = new File(
                            FileUtil.createTimestampedFileName(AppGlobal.cameraDir, ".jpg"));
                    if (takePhotoFile.exists()) {
                        takePhotoFile.delete();
                    }
                    Logger2.debug("YXWebView",
                            "takePhotoPath = " + takePhotoFile.getAbsolutePath());
                    Intent intent = AppUtils.createCaptureIntent(activity, takePhotoFile);
                    activity.startActivityForResult(intent,
                            (resultActivity, requestCode, resultCode, data) -> onPhotoResult(takePhotoFile, resultActivity, requestCode, resultCode, data));
                }
            } catch (SecurityException e) {
                // Permission denial gets its own path: the callback is answered empty first, then
                // the user is offered the settings screen.
                Logger2.error("YXWebView", "相机打开失败, 没有权限" + e.toString());
                deliverFileChooserResult(null);
                showCameraPermissionTip();
            } catch (Exception e) {
                // Answering with null here keeps the page's file input from waiting forever on a
                // camera that never opened.
                deliverFileChooserResult(null);
                SingleManager.getTipTools().showToast(activity.getString(R.string.basic_camera_open_fail));
                Logger2.error("YXWebView", "相机打开失败：" + e.toString());
            }
        } else if (index == 1) {// 选择相册
            if (tip && !shoot) {
                listener.onPermissionDenied();
            } else {
                openGallery(shoot);
            }
        } else if (index == 2) {
            deliverFileChooserResult(null);
        }
    }

    /**
     * The three labels are passed in the same order that onChooserItemClicked expects for indices
     * 0, 1 and 2.
     */
    private void showChooserDialog(boolean shoot, boolean tip, WebViewListener listener) {
        Dialog dialog = SingleManager.getTipTools().showListDialog(activity,
                null, new String[]{activity.getString(R.string.basic_use_camera_shoot),
                        activity.getString(R.string.basic_choose_from_album), activity.getString(R.string.basic_cancel)},
                new int[]{UiUtil.dpToPx(1.0F), UiUtil.dpToPx(10.0F)},
                (itemDialog, itemView, index, title) -> onChooserItemClicked(shoot, tip, listener, itemDialog, itemView, index, title));
        dialog.setCancelable(true);
        // Dismissing the dialog without choosing answers the page with an empty array, the same as
        // the cancel item.
        dialog.setOnCancelListener(dialogInterface -> onChooserCancelled(dialogInterface));
    }

    /**
     * Tries ACTION_PICK on the media store first. If no app handles it, it falls back to an
     * openable GET_CONTENT request in a system chooser. Both routes report to onAlbumResult.
     */
    private void openGallery(final boolean shoot) {
        ActivityResultListener albumResultListener = (resultActivity, requestCode, resultCode, data) -> onAlbumResult(resultActivity, requestCode, resultCode, data);
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            if (shoot) {
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "video/*");
            } else {
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
            }
            activity.startActivityForResult(intent, albumResultListener);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (shoot) {
                intent.setType("video/*");
            } else {
                intent.setType("image/*");
            }
            activity.startActivityForResult(Intent.createChooser(intent, null), albumResultListener);
        }
    }

    /**
     * Same flow as onCameraResult for a still photo. The result URI comes from the pre-chosen
     * file, not from the returned Intent.
     */
    private void onPhotoResult(File takePhotoFile,
                               BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug("YXWebView", "filechooser camera resultCode = " + resultCode
                + "  data = " + data);
        if (uploadMessage != null && (activity == getActivity())) {
            Uri value = null;
            if (resultCode == Activity.RESULT_OK && takePhotoFile.exists()) {
                value = Uri.fromFile(takePhotoFile);
            }
            deliverFileChooserResult(value);
        }
    }

    private void onChooserCancelled(DialogInterface dialogInterface) {
        deliverFileChooserResult(null);
    }

    private void onFileResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug("YXWebView", "filechooser file data = " + data);
        if (uploadMessage != null && (activity == getActivity())) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                result = data.getData();
            }
            deliverFileChooserResult(result);
        }
    }

    public void onCloseClicked() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void onHomeClicked() {
        if (listener != null) {
            listener.onHome();
        }
    }

    public JsActionBridge getJSActionBridge() {
        return jsActionBridge;
    }

    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public boolean hasLoadError() {
        return loadError;
    }

    public FaceMegLive getFaceMegLive() {
        if (faceIdFactory != null) {
            return faceIdFactory.getFaceMegLive();
        }
        return null;
    }

    public FaceIdCard getFaceIDCard() {

        if (faceIdFactory != null) {
            return faceIdFactory.getFaceIdCard();
        }

        return null;
    }

    public void setFullScreen(boolean fullScreen) {

        if (listener != null) {
            listener.setFullScreen(fullScreen);
        }
    }

    public void setDefaultUserAgent(String defaultUserAgent) {
        this.defaultUserAgent = defaultUserAgent;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public String getDefaultUserAgent() {
        return defaultUserAgent;
    }

    public interface ChooserCallback {

    }

    /**
     * 显示对话框
     *
     * @param title    标题
     * @param content  内容
     * @param callback 被选中的callback
     */
    public void showDialogWithCallback(String title, String content, String
            sureBtnText, ChooserCallback callback) {

        if (listener != null) {
            listener.showDialog(title, content, sureBtnText, callback);
        }
    }

    public void setCloseBtnVisible(boolean visible) {
        if (listener != null) {
            listener.setCloseVisible(visible);
        }
    }

    public boolean isCloseBtnVisible() {
        if (listener != null) {
            return listener.isCloseBtnVisible();
        }

        return false;
    }

    public void setTitleBarButton(final ResultCallback callback) {
        if (listener != null) {
            listener.setTitleBarButton(callback);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        if (listener != null) {
            listener.setTitleBarVisible(visible);
        }
    }

    public void setTitle(String title) {
        if (listener != null) {
            listener.setTitle(title);
        }
    }

    /**
     * Precondition: a callback must be pending, because uploadMessage is dereferenced without a
     * check. A non-null URI becomes a one-element array and null becomes an empty array. Either
     * way the callback is cleared, so later results are ignored by the null checks in the result
     * handlers.
     */
    public void deliverFileChooserResult(Uri uri) {
        Logger2.debug("YXWebView", "filechooser receive chooser value = " + uri);
        if (uri != null) {
            uploadMessage.onReceiveValue(new Uri[]{uri});
        } else {
            uploadMessage.onReceiveValue(new Uri[]{});
        }
        uploadMessage = null;
    }

    /**
     * Multi-file variant of deliverFileChooserResult with the same precondition. A null array is
     * sent as an empty array.
     */
    public void deliverUploadResult(Uri[] uris) {
        if (uris != null) {
            uploadMessage.onReceiveValue(uris);
        } else {
            uploadMessage.onReceiveValue(new Uri[]{});
        }
        uploadMessage = null;
    }

    /**
     * Every queued handler gets the same answer, because all errors raised while the prompt was
     * open wait on it. Clearing the list lets the next error start a new batch.
     */
    private void answerSslErrors(boolean proceed) {
        for (SslErrorHandler handler : sslErrorHandlers) {
            if (proceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        sslErrorHandlers.clear();
    }

    /**
     * Builds space-separated "key/value" tokens, for example "appVersion/<name>
     * softwareVersion/<sdk> platform/sample-android …". init appends the result to the WebView's
     * own user agent. Only the two fund accounts are replaced with "" when null; other null values
     * are appended as the text "null" by StringBuilder.
     */
    public String buildUserAgent(Activity activity) {

        StringBuilder userAgent = new StringBuilder(200);
        String fundAccount = SingleManager.getUserInfo().getFundAccount();
        String cryptosAccount = SingleManager.getUserInfo().getCryptosFundAccount();
        userAgent.append("appVersion").append("/").append(AppUtils.getAppName(activity));
        userAgent.append(" softwareVersion").append("/").append(AppUtils.getSdkVersion());
        userAgent.append(" platform").append("/sample-android");
        userAgent.append(" model").append("/").append(AppUtils.getModel());
        userAgent.append(" appId").append("/").append(activity.getPackageName());
        userAgent.append(" nt").append("/").append(NetworkUtils.getNetworkType(activity));
        userAgent.append(" systemVersion").append("/").append(AppUtils.getOsVersion());
        userAgent.append(" sp").append("/").append(NetworkUtils.getSimOperator(activity));
        userAgent.append(" channelId").append("/").append(AppGlobal.getChannel());
        userAgent.append(" inviteChannelId").append("/").append(SingleManager.getSchemeRecord().getChannel());
        userAgent.append(" tn").append("/").append(SingleManager.getUserInfo().getPhoneNumber());
        userAgent.append(" environment").append("/").append(ConnEnvHelper.getConnEnv());
        userAgent.append(" appType").append("/").append(AppGlobal.getDefaultCode());
        userAgent.append(" langType").append("/").append(AppGlobal.getLanguageType());
        userAgent.append(" fundAccount").append("/").append(fundAccount == null ? "" : fundAccount);
        userAgent.append(" cryptoFundAccount").append("/").append(cryptosAccount == null ? "" : cryptosAccount);
        // 用户同意隐私声明后才能获取uuid
        boolean isPrivacyAgreed = PrefsHolder.getInstance().getBoolean("key_user_privacy_agreement_agree");
        // Until the stored privacy-agreement flag is true, the uuid token is left out entirely
        // rather than sent empty.
        if (isPrivacyAgreed) {
            userAgent.append(" uuid").append("/").append(AppUtils.getDeviceId(activity));
        }
        // The skin manager is refreshed before isWhiteSkin is read, so skinType reflects the
        // current theme: "white" when it reports true, otherwise "black".
        SkinManager.getInstance().refresh();
        String skinType = SkinConfig.getInstance().isWhiteSkin() ? "white" : "black";
        userAgent.append(" skinType").append("/").append(skinType);
        userAgent.append(" stockColorType").append("/").append(SingleManager.getUserInfo().getLineColorHk());
        return userAgent.toString();
    }

    /**
     * 初始化WebView
     *
     * @param listener 监听器
     */
    public void init(BaseActivity activity, WebViewListener listener) {
        // Replaces whatever activity the constructor stored. All dialogs and intents below use
        // this activity.
        this.activity = activity;
        // Custom views from onShowCustomView are added to and removed from this root.
        contentView = activity.findViewById(android.R.id.content);
        this.listener = listener;
        WebSettings webSettings = getSettings();
        webSettings.setSavePassword(false);
        // 设置可以运行JS脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //是否可以缩放
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);// 开启数据库的支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true); // 允许地理位置
        // 使用localStorage则必须打开
        // 设置定位的数据库路径
        String dir = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setBlockNetworkImage(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The global setting decides between normal HTTP caching and never using the cache.
        if (GlobalSettingManager.getInstance().isWebviewCacheEnable()) {
            Logger2.warn("YXWebView", "WebView Cache Enalbe!");
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            Logger2.warn("YXWebView", "WebView Cache Disable!");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Lets the page be inspected through remote debugging in non-release builds, or in release
        // builds when logging is switched on.
        if (!AppGlobal.isRelease() || AppGlobal.isLogOpen()) {
            setWebContentsDebuggingEnabled(true);
        }

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Callbacks here call the listener field directly, so a null listener passed to init fails
        // at the first page event.
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger2.info("YXWebView", "onPageFinished: " + url);
                pageFinished = true;
                // The flag is set before the listener runs, so isPageFinished already returns true
                // inside the listener.
                YXWebView.this.listener.onPageFinished(YXWebView.this, url);

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                Logger2.info("YXWebView", "onPageStarted: " + url);
                pageFinished = false;
                loadError = false;
                // Both flags are reset before the listener is told, so it sees a clean state for
                // the new page.
                YXWebView.this.listener.onPageStarted(YXWebView.this, url, bitmap);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only recorded and logged; the page is not replaced, and reporting the error is
                // left to whoever reads hasLoadError.
                loadError = true;

                Logger2.error("YXWebView", "error " + errorCode + " msg:" + description +
                        " url:" + failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView webViwe, final SslErrorHandler sslHandler,
                                           SslError error) {
                // Without a live activity there is no window to show the prompt on, so the method
                // returns before the handler is queued.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Every error that arrives while the dialog is up waits for the same answer.
                sslErrorHandlers.add(sslHandler);
                // A prompt that is already showing is reused; its buttons answer all queued
                // handlers at once.
                if (null == sslErrorDialog || !sslErrorDialog.isShowing()) {
                    sslErrorDialog = new AlertDialog.Builder(activity)
                            .setView(R.layout.dialog_alert)
                            .setOnKeyListener((di, keyCode, event) -> {
                                // Back is handled on ACTION_UP only, so one press cancels once.
                                // Returning true stops the dialog's default back handling.
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    answerSslErrors(false);
                                    di.dismiss();
                                    return true;
                                }
                                return false;
                            })
                            .create();

                    // The views from the custom layout exist only once the dialog is shown, so the
                    // findViewById calls must come after show().
                    sslErrorDialog.show();

                    TextView descView = sslErrorDialog.findViewById(R.id.tv_content);
                    descView.setText(R.string.basic_web_ssl_error);

                    TextView continueBtn = sslErrorDialog.findViewById(R.id.tv_three);
                    continueBtn.setText(R.string.basic_continue);
                    continueBtn.setOnClickListener(clickedView -> {
                        answerSslErrors(true);
                        sslErrorDialog.dismiss();
                    });
                    TextView cancelBtn = sslErrorDialog.findViewById(R.id.tv_two);
                    cancelBtn.setText(R.string.basic_cancel);
                    cancelBtn.setOnClickListener(clickedView -> {
                        answerSslErrors(false);
                        sslErrorDialog.dismiss();
                    });
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                Logger2.warn("YXWebView", "url " + url);
                if (YXWebView.this.listener != null) {
                    return YXWebView.this.listener.interceptRequest(view, url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The checks run in order, and the first match wins: tel links, app-internal goto
                // URIs, the weixin and alipay prefixes, configured schemes, then the listener.
                // Returning true stops the WebView from loading the URL.
                if (url.startsWith(WebView.SCHEME_TEL)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }

                if (null != SingleManager.getGotoNativeTools() && SingleManager.getGotoNativeTools().isGotoUri(url)) {
                    SingleManager.getGotoNativeTools().handleGotoUri(getContext(), url);
                    return true;
                }

                if (url.startsWith("weixin://")) {
                    try {
                        Intent weixin = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(weixin);
                    } catch (Exception e) {
                        Logger2.error("YXWebView", "call weixin failed!", e);
                    }
                    return true;
                }

                // 支付宝
                if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    try {
                        Intent weixin = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(weixin);
                    } catch (Exception e) {
                        Logger2.error("YXWebView", "call alipay failed!", e);
                    }
                    return true;
                }


                if (handleScheme(url)) {
                    return true;
                }
                // Reached only for URLs no earlier check claimed; if the listener declines, the
                // default decision applies.
                return listener.shouldOverrideUrl(YXWebView.this, url)
                        || super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A Referer entry is added to the request's header map before the request is
                // offered to ResourceInterceptor. A null from the interceptor falls back to
                // default handling.
                request.getRequestHeaders().put("Referer", "*.broker.example");
                WebResourceResponse response = ResourceInterceptor.intercept(request);
                return response == null ? super.shouldInterceptRequest(view, request) : response;
            }



        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger2.info("JSLog", consoleMessage.message()
                        + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView == null) {
                    return;
                }
                contentView.removeView(customView);
                customView = null;
                customViewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult
                    result) {
                // The dialog cannot be cancelled, so the only way out is OK, which confirms the
                // result; returning true tells the WebView the alert is handled. The title is a
                // single space.
                new AlertDialog.Builder(YXWebView.this.activity)
                        .setTitle(" ")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> result.confirm())
                        .setCancelable(false).create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                listener.onProgress(YXWebView.this, newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = view.getUrl();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                    listener.onTitleReceived(YXWebView.this, "");
                } else {
                    Uri uri = Uri.parse(url);
                    // 标题只是URL或包含域名时不显示
                    if (url.endsWith(title) || (ObjectUtil.isNotEmptyText(uri.getHost()) && title.contains(uri.getHost()))) {
                        listener.onTitleReceived(YXWebView.this, "");
                    } else {
                        listener.onTitleReceived(YXWebView.this, title);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // The black background hides the page behind the overlay, which is added to the
                // activity's content root.
                view.setBackgroundColor(Color.BLACK);
                contentView.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger2.debug("YXWebView", "onShowFileChooser 5.0++版本 fileChooserParams = " +
                        fileChooserParams);
                Logger2.debug("YXWebView", "isCapture: " + fileChooserParams.isCaptureEnabled());
                // The callback is stored before any dialog opens. Every path below ends by
                // returning true, so this class always owns answering it.
                uploadMessage = filePathCallback;
                // Multiple-file mode is passed to the chooser dialog as the tip flag.
                boolean hasTip = fileChooserParams.getMode()
                        == FileChooserParams.MODE_OPEN_MULTIPLE;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (null != acceptTypes && acceptTypes.length > 0) {
                    for (int i = 0; i < acceptTypes.length; i++) {
                        Logger2.warn("YXWebView", "acceptTypes: " + acceptTypes[i]);
                    }

                    if (acceptTypes[0] != null) {
                        if (acceptTypes[0].contains("image/*")) {
                            showChooserDialog(false, hasTip, listener);
                            return true;
                        }

                        if (acceptTypes[0].contains("video/*")) {
                            showChooserDialog(true, hasTip, listener);
                            return true;
                        }
                    }
                }

                YXWebView.this.openFileChooser();
                return true;
            }
        });

        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));

        // The platform's default user agent is captured before it is overwritten, and
        // setDefaultUserAgent can replace it later. The custom part is built once, here.
        defaultUserAgent = webSettings.getUserAgentString();
        // 设置UA
        String uaString = defaultUserAgent + " " + buildUserAgent(this.activity);
        webSettings.setUserAgentString(uaString);
        jsActionBridge = new JsActionBridge(this);
        addJavascriptInterface(jsActionBridge, "JSActionBridge");
    }

    /**
     * Any type is allowed. The activity's result listener routes the pick back to onFileResult.
     */
    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        getActivity().startActivityForResult(
                Intent.createChooser(intent, "File Chooser"),
                (resultActivity, requestCode, resultCode, data) -> YXWebView.this.onFileResult(resultActivity, requestCode, resultCode, data));
    }

    protected void showCameraPermissionTip() {
        SingleManager.getTipTools().showDialog(activity,
                activity.getString(R.string.basic_app_miss_permissions), activity.getString(R.string.basic_miss_camera_permissions_please_agree_permissions),
                activity.getString(R.string.basic_go_set), () -> openAppSettings(), activity.getString(R.string.basic_cancel),
                null, true);
    }

    /**
     * The download's URL is opened in another app with a VIEW intent. If no app can open it, a
     * toast is shown instead.
     */
    private void onDownloadStart(String url, String userAgent,
                                 String contentDisposition, String mimetype, long contentLength) {

        // 下载交给系统浏览器处理
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            SingleManager.getTipTools().showToast("Not support!");
        }
    }

    /**
     * The host screen's link to this view: it receives page events and provides the title-bar,
     * dialog and orientation controls.
     */
    public interface WebViewListener {

        /**
         * 无法处理的URL重定向
         *
         * @param url 重定向链接
         * @return 处理结果
         */
        boolean shouldOverrideUrl(YXWebView yxWebView, String url);

        void onClose();

        void onTitleReceived(WebView webView, String title);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPermissionDenied();

        WebResourceResponse interceptRequest(WebView view, String url);

        /**
         * 进度监听
         *
         * @param webView     被监听的WebView
         * @param newProgress 进度
         */
        void onProgress(WebView webView, int newProgress);

        /**
         * 进入主页
         */
        void onHome();

        /**
         * @param title    标题
         * @param content  内容
         * @param callback callback
         */
        void showDialog(String title, String content, String
                cancelBtnText, ChooserCallback callback);

        void setCloseVisible(boolean visible);

        boolean isCloseBtnVisible();

        void setTitleBarVisible(boolean visible);

        void setTitleBarButton(ResultCallback callback);

        void setTitle(String title);

        /**
         * 设置全屏属性
         *
         * @param fullScreen 是否全屏
         */
        void setFullScreen(boolean fullScreen);

        /**
         * 设置屏幕方向
         *
         * @param orientation 屏幕方向
         */
        void setOrientation(int orientation);
    }

    /**
     * Releases the bridge and dismisses any open certificate prompt before the WebView itself is
     * destroyed; super.destroy() runs last.
     */
    @Override
    public void destroy() {
        getSettings().setBuiltInZoomControls(true);
        removeAllViews();
        destroyDrawingCache();
        if (jsActionBridge != null) {
            jsActionBridge.release();
        }
        // Dismissing a showing dialog here means it does not outlive the WebView it was raised
        // for.
        if (sslErrorDialog != null) {
            if (sslErrorDialog.isShowing()) {
                sslErrorDialog.dismiss();
            }

            sslErrorDialog = null;
        }

        super.destroy();
    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Throwable warn) {
            Logger2.warn("YXWebView", warn.getMessage());
        }
    }

    /**
     * True when the last scroll was clamped at a horizontal bound; onTouchEvent reads it on each
     * move.
     */
    private boolean overScrolled = false;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolled = clampedX;
    }

    /**
     * On touch down the parent may not intercept. During a move, once the page is clamped at its
     * left or right edge, the parent may take the gesture, so a horizontally scrolling container
     * can continue the swipe. Up and cancel release the parent again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                overScrolled = false;
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                requestDisallowInterceptTouchEvent(!overScrolled);
                break;
            default:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏CustomView
     *
     * @return 没有显示中的CustomView时返回true
     */
    public boolean hideCustomView() {

        if (customView == null) {
            return true;
        }

        contentView.removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        return false;
    }

    /**
     * Below Android M, the WebView gets a context created with an empty Configuration; on M and
     * above, the given context is used as is.
     */
    public static Context createCompatContext(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context
                .createConfigurationContext(new
                        Configuration()) : context;
    }

    /**
     * Result of the album or gallery picker. Like onFileResult, it returns only the single URI
     * from data.getData().
     */
    private void onAlbumResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger2.debug("YXWebView", "filechooser ablum data = " + data);
        if (uploadMessage != null && (activity == getActivity())) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                result = data.getData();
            }
            deliverFileChooserResult(result);
        }
    }

    /**
     * Forwarded to the listener's setOrientation; nothing happens before init sets a listener.
     */
    public void setScreenOrientation(int scrOrintation) {

        if (listener != null) {
            listener.setOrientation(scrOrintation);
        }
    }

    /**
     * Releases the old factory before storing the new one. A null argument just clears the field.
     */
    public void setFaceIDFactory(FaceIdFactory factory) {

        if (this.faceIdFactory != null) {
            this.faceIdFactory.release();
        }

        this.faceIdFactory = factory;
    }
}
