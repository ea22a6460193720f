/*
 * Turns commands sent by the page in the web view into native actions, and answers each one
 * through callbackSuccess, callbackError or callbackFailed under the same command name.
 * handleCommand switches on the command string. Cases that end in break share one reply at the end
 * of the method. Cases that return either reply themselves, reply later from a dialog or activity
 * result, or send nothing, and unknown names go to the base handler. The fields tradeDialog and
 * sharePopup hold the dialog and popup now on screen, so that repeated requests do not stack and
 * destroying the activity dismisses them. Login and phone-binding flows open an activity, rebuild
 * the web view's user agent when it returns, and then reply from the current account state.
 */
package com.fentalor.stock.common.jshandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.dialog.DialogUtils;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.FileUtil;
import app.util.ImageUtils;
import app.util.NetworkUtils;
import app.util.PrefsHolder;
import app.webbridge.JsActionUtil;

import com.google.gson.JsonObject;
import com.fentalor.stock.R;
import com.fentalor.stock.module.share.base.ShareBaseDialogFragment;
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment;
import com.fentalor.stock.module.user.BindPhoneActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.RequestCallbackHelper;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.webview.handler.CommandJSActionHandler;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogBuffer;
import com.yx.basic.utils.log.Logger2;

import config.MessageCenter;

import share.ShareItem;
import share.ShareListener;
import share.ShareMenu;
import share.ShareMessage;
import share.SharePopupWindow;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Observable;
import com.trello.rxlifecycle4.android.ActivityEvent;

/**
 * Adds app-specific commands to the base command handler; any name not matched in handleCommand is
 * passed to the base class unchanged.
 */
public class YXCommandJSActionHandler extends CommandJSActionHandler {
    /**
     * Popup last created by showShareDialog, kept so that a new share dismisses an open one and so
     * that destroying the activity can dismiss it.
     */
    private SharePopupWindow sharePopup;
    /**
     * Dialog now shown for trade password or token entry. While it is non-null and showing,
     * further trade-login requests are ignored; each finishing callback sets it back to null.
     */
    private Dialog tradeDialog;

    @Keep
    public YXCommandJSActionHandler(YXWebView webView) {
        super(webView);
    }

    /**
     * Reply rule: a case that breaks reaches the shared reply below, built from success and
     * errorMsg, while a case that returns must reply on its own. For example, {"content":""} for
     * command_copy_to_pasteboard sets success to false and replies with the error "content is
     * empty!".
     */
    @Override
    public void handleCommand(final String command, final String paramsJsonValue) {
        // Starts as true, so a case that breaks without touching these two values replies
        // "success".
        boolean success = true;
        String errorMsg = "";

        switch (command) {
            case "command_confirm_us_quote_statement":
                //确认行情
                try {
                    // getString throws when "status" is missing. The catch below only logs it, and
                    // the break then still sends the shared "success" reply.
                    UserInfo userInfo = SingleManager.getUserInfo();
                    JSONObject jsonObject = new JSONObject(paramsJsonValue);
                    String status = jsonObject.getString("status");
                    if ("confirm".equals(status)) {
                        //设置美国行情 已确认
                        userInfo.setExtendStatus(userInfo.getExtendStatus() | 2);

                        // Before the server round trip, the local flag is updated by OR with 2,
                        // which sets that bit and keeps the rest (1 becomes 3). Only a successful
                        // response is saved and then closes the page with RESULT_OK; errors and
                        // failure codes are only logged.
                        new UserLoader().getUserInfoAggregation().subscribe(new RxObserver<BaseResponse<UserInfoResponse>>("") {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger2.logWarn(TAG, "刷新用户信息失败: " + e.getMessage());
                            }

                            @Override
                            public void onNext(@NonNull BaseResponse<UserInfoResponse> baseResponse) {
                                super.onNext(baseResponse);
                                if (baseResponse.isSuccess()) {
                                    SingleManager.getUserInfo().saveUserInfo(baseResponse.getData());
                                    webView.getActivity().setResult(Activity.RESULT_OK);
                                    webView.onHomeClicked();
                                } else {
                                    Logger2.logWarn(TAG, "刷新用户信息失败："
                                            + "errorCode=" + baseResponse.getCode()
                                            + ", error msg=" + baseResponse.getMsg());
                                }
                            }
                        });
                    } else {
                        // This branch replaces the whole value with 1024 and drops the other bits.
                        // It then sends the page home and presses back, so the activity leaves.
                        userInfo.setExtendStatus(1024);
                        //未确认，关闭当前页面
                        webView.onHomeClicked();
                        webView.getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, e);
                }
                break;
            case "command_trade_login":
                // Replies come later from the trade dialog callbacks, so the method returns here
                // and skips the shared reply.
                requestTradePassword(command, paramsJsonValue);
                return;
            case "command_refresh_data":
                try {
                    JSONObject jsonObject = new JSONObject(paramsJsonValue);
                    String pageName = jsonObject.getString("refresh_page");
                    // Only "ask_stock_list" marks the result as OK. A valid request gets no reply
                    // at all; only a parse error is answered.
                    if ("ask_stock_list".equals(pageName)) {
                        webView.getActivity().setResult(Activity.RESULT_OK);
                    }
                } catch (JSONException e) {
                    callbackError(command, e.getMessage());
                }
                return;
            case "command_copy_to_pasteboard":
                try {
                    JSONObject jsonObject = new JSONObject(paramsJsonValue);
                    String content = jsonObject.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        // The clip has a null label and carries the text only. The shared reply
                        // reports success once it is set.
                        ClipboardManager clipboard = (ClipboardManager) webView.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, content);
                        clipboard.setPrimaryClip(clip);
                    } else {
                        success = false;
                        errorMsg = "content is empty!";
                    }
                } catch (Exception e) {
                    success = false;
                    errorMsg = e.toString();
                }
                break;
            case "command_open_notification":
                // Any outcome of opening the settings screen still gets the shared "success"
                // reply.
                AppUtils.openNotificationSettings(webView.getActivity());
                break;
            case "command_is_support_google_pay":
                // The reply is a JSON object string with one boolean field, filled from
                // YxUtils.isUnsupported().
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("supportGooglePay", YxUtils.isUnsupported());
                callbackSuccess(command, jsonObject.toString());
                return;
            case "command_refresh_user_token":
                refreshUserInfo(command, paramsJsonValue);
                return;
            case "command_nfc_recognize_passport":
                // Always answered with an error, whatever the params.
                callbackError(command, "Not support.");
                return;
            case "command_save_picture":
                savePictureFromBase64(command, paramsJsonValue);
                return;
            case "command_all_msg_read":
                Logger2.logInfo(TAG, paramsJsonValue);
                try {
                    JSONObject paramsJSONObject = new JSONObject(paramsJsonValue);
                    // A missing "read" key counts as true, so {} clears the badges and only
                    // {"read":false} restarts polling. Invalid JSON is logged and still gets the
                    // shared success reply.
                    boolean read = paramsJSONObject.optBoolean("read", true);
                    if (read) {
                        //全部已读
                        MessageCenter.getInstance().clearBadges();
                    } else {
                        MessageCenter.getInstance().startPolling();
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, e);
                }
                break;
            case "command_share":
                handleShare(command, paramsJsonValue);
                return;
            case "command_screenshot_share_save":
                shareSnapshot(command);
                return;
            case "command_app_open_explorer":
                try {
                    JSONObject jsonObj = new JSONObject(paramsJsonValue);
                    // A missing "url" replies with an error. Opening the browser sends no reply.
                    String url = jsonObj.getString("url");
                    YxUtils.openInExplorer(webView.getActivity(), url);
                } catch (JSONException e) {
                    callbackError(command, e.getMessage());
                }
                return;
            case "command_jumio_recognize":
                try {
                    JSONObject jsonObj = new JSONObject(paramsJsonValue);
                    String apiSecret = jsonObj.getString("apiSecret");
                    String apiToken = jsonObj.getString("apiToken");
                    String callBackUrl = jsonObj.getString("callBackUrl");
                    // The credentials and callback URL go to the web view's dialog. No reply is
                    // sent from here on success; any exception, including missing keys, replies
                    // with its message.
                    webView.showDialogWithCallback(apiSecret, apiToken, callBackUrl, new YXWebView.ChooserCallback() {
                    });
                } catch (Exception e) {
                    callbackError(command, e.getMessage());
                }
                return;
            case "command_ask_stock_success":
                // Only sets the activity result; the page gets no reply.
                webView.getActivity().setResult(Activity.RESULT_OK);
                return;
            case "command_goto_beerich":
                YxUtils.launchBerich(webView.getActivity());
                return;
            case "command_command_upload_firebase_event":
                // Does no work and falls through to the shared "success" reply.
                break;
            case "command_get_public_network_ip":
                // Reads the cached address from preferences; when nothing is stored, the default
                // given here is sent back as the reply.
                String ip = PrefsHolder.getInstance().getString("key_public_network_ip", "");
                callbackSuccess(command, ip);
                return;
            case "command_user_login":
                // A signed-in user gets the user info at once. Otherwise the login page opens and
                // onLoginResult replies when it returns.
                if (SingleManager.getUserInfo().isLogin()) {
                    callbackSuccess(command, JsActionUtil.buildUserInfo());
                } else {
                    requireLogin(command);
                }
                return;
            case "command_close_webview":
                // RESULT_OK is set before going home so that the caller sees it. The break still
                // sends the shared success reply.
                webView.getActivity().setResult(Activity.RESULT_OK);
                webView.onHomeClicked();
                break;
            case "command_upload_elk_log":
                // uploadElkLog catches its own errors and never reports them, so the page always
                // gets "success" here.
                uploadElkLog(command, paramsJsonValue);
                break;
            case "command_bind_mobile_phone":
                //绑定手机号成功和失败都回调绑定手机号协议。
                ensurePhoneBound(command);
                return;
            case "command_logout_user_account":
                // The logout call's outcome is not checked; the page gets the shared "success"
                // reply.
                AccountHelper.logoutSilently();
                break;
            case "command_open_system_settings":
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                webView.getActivity().startActivity(intent);
                break;
            case "command_contact_service":
                AccountHelper.showContactDialog(webView.getActivity());
                break;
            default:
                // The base handler owns the reply for every name not listed above, so the method
                // returns before the shared reply.
                super.handleCommand(command, paramsJsonValue);
                return;
        }

        // Reached only by cases that break. A case that sets success to false sends its errorMsg
        // instead.
        if (success) {
            callbackSuccess(command, "success");
        } else {
            callbackError(command, errorMsg);
        }
    }

    /**
     * 保存图片至本地
     */
    private void savePictureFromBase64(String command, String paramsJsonValue) {
        // Only a JSONException (for example, a missing "pictureData") is caught here. The file
        // name is the current millisecond count plus a fixed suffix, for example
        // 12345_web_save.jpg, so saves in different milliseconds do not clash. A bitmap that
        // decodes to null replies "base64 decode failed".
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonValue);
            String base64 = jsonObject.getString("pictureData");
            Bitmap bitmap = CommonUtils.decodeBitmap(base64);
            if (null != bitmap) {
                long millis = System.currentTimeMillis();
                String fileName = millis + "_web_save.jpg";
                ImageUtils.saveBitmapToGallery(webView.getActivity(), bitmap, fileName);
                callbackSuccess(command, "success");
            } else {
                callbackError(command, "base64 decode failed");
            }
        } catch (JSONException e) {
            Logger2.logError(TAG, e);
            callbackError(command, "json 解析出错");
        }
    }

    /**
     * 判断是否登录并绑定手机号，未绑定则跳转绑定页面
     */
    private void ensurePhoneBound(final String command) {
        // There are three outcomes. Not signed in replies with an error. Signed in with a phone
        // number replies with the user info. Signed in without one opens the binding page, and
        // onBindPhoneResult replies from its callback whatever result code it returns.
        if (SingleManager.getUserInfo().isLogin()) {
            if (TextUtils.isEmpty(SingleManager.getUserInfo().getPhoneNumber())) {
                webView.getActivity().startActivityForResult(new Intent(webView.getActivity(), BindPhoneActivity.class), (activity, requestCode, resultCode, data) -> onBindPhoneResult(command, activity, requestCode, resultCode, data));
            } else {
                callbackSuccess(command, JsActionUtil.buildUserInfo());
            }
        } else {
            callbackError(command, "用户未登录，不能绑定手机号！");
        }
    }

    /**
     * 展示交易密码相关
     *
     * @param needToken 是否需要token
     * @param command   mark请求
     */
    private void requestTradeToken(boolean needToken, final String command) {
        // Reached from the no-password prompt. Every callback replies to the page and clears
        // tradeDialog. shouldShowErrorToast returns false, asking the helper not to show an error
        // toast of its own.
        AccountHelper.showTradePwdSetupDialog(webView.getActivity(), needToken, true, new AccountHelper.TradeCallback() {
            @Override
            public void onTradeTokenSucceeded(BaseResponse<TradeTokenResponse> response) {
                String value = SingleManager.getGson().toJson(response.getData());
                callbackSuccess(command, value);
                tradeDialog = null;
            }

            @Override
            public void onFailed(int code, String message) {
                callbackFailed(command, code, message);
                tradeDialog = null;
            }

            @Override
            public void onSuccess() {
                callbackSuccess(command, "success");
                tradeDialog = null;
            }

            @Override
            public boolean shouldShowErrorToast() {
                return false;
            }
        });
    }

    /**
     * 获取交易密码
     */
    private void requestTradePassword(final String command, String paramsJsonValue) {
        // A second request while a dialog is showing returns without any reply. The request
        // already on screen will answer the page.
        if (tradeDialog != null && tradeDialog.isShowing()) {
            //已经有弹窗
            return;
        }
        // With no activity, or one that is finishing, no dialog can be shown and no reply is sent.
        if (webView.getActivity() == null || webView.getActivity().isFinishing()) {
            return;
        }
        boolean needToken = false;
        try {
            // optBoolean defaults to false. Params that fail to parse are logged and treated as
            // not needing a token.
            JSONObject jsonObject = new JSONObject(paramsJsonValue);
            needToken = jsonObject.optBoolean("needToken");
        } catch (Exception e) {
            Logger2.logError(TAG, e);
        }
        // Three paths. A user with a trade password who needs a token gets the token input dialog.
        // A user with a password who needs no token gets the password login dialog. A user without
        // a password gets a prompt whose action runs requestTradeToken with the same needToken.
        if (SingleManager.getUserInfo().isTradePassword()) {
            //已设置交易密码
            if (needToken) {
                //需要 Token 交易接口
                tradeDialog = AccountHelper.showSetTradePwdInputDialog(webView.getActivity(), new AccountHelper.TradeCallback() {
                    // The token is serialised with the shared Gson and sent as the success
                    // payload; failures pass their code and message on through callbackFailed.
                    @Override
                    public void onTradeTokenSucceeded(BaseResponse<TradeTokenResponse> response) {
                        String value = SingleManager.getGson().toJson(response.getData());
                        Logger2.logWarn(TAG, "trade token received");
                        callbackSuccess(command, value);
                        tradeDialog = null;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callbackFailed(command, code, message);
                        tradeDialog = null;
                    }

                    @Override
                    public boolean shouldShowErrorToast() {
                        return RequestCallbackHelper.shouldHandle(this);
                    }

                    @Override
                    public void onSuccess() {
                        RequestCallbackHelper.onStart(this);
                    }
                });
            } else {
                //不需要 Token
                tradeDialog = AccountHelper.showTradePwdLogin(webView.getActivity(), new AccountHelper.TradeCallback() {
                    // Here the token path only hands the response to RequestCallbackHelper. The
                    // page is answered by onSuccess or onFailed.
                    @Override
                    public void onTradeTokenSucceeded(BaseResponse response) {
                        RequestCallbackHelper.onResponse(this, response);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callbackFailed(command, code, message);
                        tradeDialog = null;
                    }

                    @Override
                    public void onSuccess() {
                        callbackSuccess(command, "success");
                        tradeDialog = null;
                    }

                    @Override
                    public boolean shouldShowErrorToast() {
                        return RequestCallbackHelper.shouldHandle(this);
                    }
                });
            }
        } else {
            //须设置交易密码
            boolean finalNeedToken = needToken;
            // The dialog is stored so that the guard at the top of the method also blocks requests
            // while this prompt is open.
            tradeDialog = AccountHelper.showNoTradePasswordDialog(webView.getActivity(), () -> requestTradeToken(finalNeedToken, command));
        }

        // Adds an observer that dismisses an open trade dialog when the activity is destroyed and
        // then removes itself. Each call that gets past the guards adds another observer.
        if (webView.getActivity() != null) {
            webView.getActivity().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onActivityDestroy() {
                    if (tradeDialog != null && tradeDialog.isShowing()) {
                        tradeDialog.dismiss();
                        tradeDialog = null;
                    }
                    webView.getActivity().getLifecycle().removeObserver(this);
                }
            });
        }

    }

    /**
     * optString turns missing keys into empty strings, and only a params string that is not valid
     * JSON throws. An empty "imageData" builds a text share; any other value is decoded as a
     * bitmap and shared as an image. A share that is carried out sends no reply to the page.
     */
    private void handleShare(final String command, String paramsJsonValue) {
        final String description;
        final String thumbUrl;
        final String shortUrl;
        final String sceneKey;
        final String pageUrl;
        String overseaPageUrl;
        final String title;
        final String shareType;
        try {
            final JSONObject jsonObject = new JSONObject(paramsJsonValue);
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            // 国内分享的页面链接
            pageUrl = jsonObject.optString("pageUrl");
            // 海外分享的页面链接，未传时取 pageUrl
            overseaPageUrl = jsonObject.optString("overseaPageUrl");
            // Falls back to the domestic link, so {"pageUrl":"a"} gives "a" for both the domestic
            // and the overseas link.
            if (TextUtils.isEmpty(overseaPageUrl)) {
                overseaPageUrl = pageUrl;
            }
            thumbUrl = jsonObject.optString("thumbUrl");
            // With no "shareType" key, the share popup ("freedom") is used.
            shareType = jsonObject.optString("shareType", "freedom");
            shortUrl = jsonObject.optString("shortUrl");
            sceneKey = jsonObject.optString("sceneKey");

            String imageData = jsonObject.optString("imageData");
            // The branch is taken when no image is given, so the page gets a text share.
            if (TextUtils.isEmpty(imageData)) { //若给的图片，则只分享图片
                // Field mapping: title goes to the footer, description to the header, thumbUrl to
                // the fallback URL, pageUrl to the tertiary URL, overseaPageUrl to the secondary
                // URL, and shortUrl to the primary URL.
                final ShareMessage shareMessage = new ShareMessage();
                shareMessage.setFooter(title);
                shareMessage.setHeader(description);
                shareMessage.setFallbackUrl(thumbUrl);
                shareMessage.setTertiaryUrl(pageUrl);
                shareMessage.setSecondaryUrl(overseaPageUrl);
                shareMessage.setPrimaryUrl(shortUrl);
                // "freedom" opens the in-app popup and "more" opens the system chooser. Any other
                // type does nothing and sends no reply.
                switch (shareType) {
                    case "freedom":
                        boolean isDialogBgNone = jsonObject.optBoolean("isDialogBgNone");
                        showShareDialog(webView.getActivity(), shareMessage, isDialogBgNone);
                        break;
                    case "more":
                        shareText(webView.getActivity(), shareMessage);
                        break;
                }
            } else {
                Bitmap bitmap = CommonUtils.decodeBitmap(imageData);
                if (null != bitmap) {
                    // Images can be shared only through "more". "freedom" and every other type
                    // reply with an error.
                    switch (shareType) {
                        case "more":
                            shareBitmapImage("more", bitmap);
                            break;
                        case "freedom":
                        default:
                            callbackError(command, "该渠道不支持分享图片");
                            break;
                    }
                } else {
                    callbackError(command, "base64 decode failed");
                }
            }

            Logger2.logDebug(TAG, "share " + paramsJsonValue);
        } catch (Exception e) {
            // Errors are only logged here, so the page gets no reply.
            Logger2.logError(TAG, e);
        }
    }

    /**
     * Writes to one fixed file under the app directory, so each share overwrites the previous
     * image. Sharing starts inside the try block after flush, so the JPEG (quality 100) is fully
     * written before the intent is sent. "sms" goes to the messaging app and any other type to the
     * chooser. Write or share errors show a failure toast.
     */
    private void saveAndShareImage(String shareType, Bitmap bitmap) throws Throwable {
        AppGlobal.initDirs(webView.getActivity().getApplicationContext());
        String path = AppGlobal.appDir + "share_image.jpg";
        File f = new File(path);
        try (FileOutputStream fileOutputStream = new FileOutputStream(f);) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            if ("sms".equals(shareType)) {
                shareImageToSms(webView.getActivity(), f);
            } else {
                shareImageToChooser(webView.getActivity(), f);
            }
        } catch (Exception e) {
            //FileNotFoundException || IOException
            Logger2.logError(TAG, " 分享图片写入错误", e);
            DialogUtils.showSimpleToast(ResUtils.getAppString(R.string.share_fail));
        }
    }


    /**
     * Observable.just with no scheduler emits at once on the calling thread, so the file write
     * runs synchronously. The RxJava consumer may throw Throwable, which lets saveAndShareImage
     * declare it.
     */
    private void shareBitmapImage(String shareType, Bitmap bitmap) {
        Observable.just(bitmap)
                .subscribe(ignored -> {
                    saveAndShareImage(shareType, bitmap);
                });
    }

    /**
     * The file is shared through a URI from FileUtil, with NEW_TASK so the intent can start from
     * any Context. The chooser starts only if some app can handle the send intent; otherwise
     * nothing happens and nothing is reported.
     */
    private void shareImageToChooser(Context context, File imageFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriForFile(imageFile, context));
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResUtils.getAppString(R.string.share_image_tips));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getString(R.string.share));
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooserIntent);
        }
    }

    /**
     * setPackage limits the intent to the named messaging package. If that package cannot handle
     * it, resolveActivity returns null and nothing happens.
     */
    private void shareImageToSms(Context context, File imageFile) {
        Uri uri = FileUtil.getUriForFile(imageFile, context);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResUtils.getAppString(R.string.share_image_tips));
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.android.mms");
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    /**
     * Unlike the image paths, this one starts the chooser without checking first whether any app
     * can handle the intent.
     */
    private void shareText(Context context, ShareMessage message) {
        final String shareText = message.getShareText();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
    }

    /**
     * Gson fills the log entry from the page's JSON. The platform, network type, language and user
     * id fields are then overwritten with device values, so the page cannot set them. Any failure,
     * including an entry that parses to null, is only logged.
     */
    private void uploadElkLog(String command, String paramsJsonValue) {
        try {
            ElkLog elkLog = SingleManager.getGson().fromJson(paramsJsonValue, ElkLog.class);
            elkLog.setPlatform_version("Android " + AppUtils.getOsVersion() + ", API Level " + Build.VERSION.SDK_INT);
            elkLog.setNet_type(NetworkUtils.getNetType(BaseApplication.getContext()));
            elkLog.setLang_type(AppGlobal.getLanguageType());
            elkLog.setUuid(String.valueOf(SingleManager.getUserInfo().getXUid()));
            ElkLogBuffer.add(elkLog);
        } catch (Exception e) {
            Logger2.logError(TAG, e);
            Logger2.logWarn(TAG, "H5反馈log失败，error message: " + e.getMessage());
        }
    }

    private void showShareDialog(final Activity activity, final ShareMessage message, boolean dialogBgNone) {
        // Only one share popup is kept: an open one is dismissed before the new one replaces the
        // field.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }

        SharePopupWindow sharePopMenu = new ShareMenu.Builder(activity, 4)
                .addCopyLink(2)
                .addMore(2)
                .setItemWidth(4.5f)
                .setListener(new ShareListener() {
                    @Override
                    public void onItemSelected(@NonNull ShareItem item) {
                        // "copy link" is handled by the message itself and "more" opens the system
                        // text chooser. Other item types do nothing.
                        switch (item.getShareType()) {
                            case "copy link":
                                message.shareText(activity);
                                break;
                            case "more":
                                shareText(activity, message);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build()
                .createPopup(dialogBgNone);
        sharePopup = sharePopMenu;
        // The popup is anchored at the bottom centre of the web view's parent view.
        sharePopMenu.showAtLocation((View) webView.getParent(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The popup is already showing at this point; this check only skips registering the
        // destroy observer.
        if (webView.getActivity() == null) {
            return;
        }
        Object object = webView.getTag(R.id.common_view_id);
        // The view tag records that a destroy observer was registered, so repeated shares on the
        // same web view add only one.
        boolean actLifeListenerFlag = object instanceof Boolean ? (boolean) object : false;
        if (!actLifeListenerFlag) {
            webView.setTag(R.id.common_view_id, true);
            webView.getActivity().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onActivityDestroy() {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    webView.getActivity().getLifecycle().removeObserver(this);
                }
            });
        }

    }

    /**
     * 分享截屏
     */
    private void shareSnapshot(String command) {
        // captureWebView reports whether the screenshot worked. On success, the dialog's callbacks
        // reply with localized success, cancel or failure text. On failure, the page gets the
        // snapshot_fail text at once.
        if (SingleManager.getSnapshotTools().captureWebView(webView)) {
            ShareBaseDialogFragment dialogFragment = new ShareSnapshotDialogFragment();
            dialogFragment.setCallback(new ShareBaseDialogFragment.ShareCallback() {
                @Override
                public void onSuccess() {
                    callbackSuccess(command, webView.getActivity().getString(R.string.share_success));
                }

                @Override
                public void onCancel() {
                    callbackError(command, webView.getActivity().getString(R.string.share_cancel));
                }

                @Override
                public void onFailure() {
                    callbackError(command, webView.getActivity().getString(R.string.share_fail));
                }
            });
            dialogFragment.showInActivity(webView.getActivity());
        } else {
            String error = webView.getActivity().getString(R.string.snapshot_fail);
            callbackError(command, error);
        }
    }

    /**
     * 用户登录
     */
    private void requireLogin(final String command) {
        // Uses the activity's callback form of startActivityForResult; onLoginResult runs for any
        // result code, including cancel.
        webView.getActivity().startActivityForResult(new Intent(webView.getActivity(), LoginActivity.class), (activity, requestCode, resultCode, data) -> onLoginResult(command, activity, requestCode, resultCode, data));
    }

    /**
     * 用户登录回调
     *
     * @param command     标志位
     * @param activity
     * @param requestCode 申请码
     * @param resultCode  结果码
     * @param data        回调数据
     */
    private void onLoginResult(String command, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // The user agent is rebuilt before replying so that later page requests carry the new
        // account. Success is judged from the current login state, not from resultCode.
        syncAccountInfo(activity);
        if (SingleManager.getUserInfo().isLogin()) {
            callbackSuccess(command, JsActionUtil.buildUserInfo());
        } else {
            callbackError(command, "user login failed!");
        }
    }

    /**
     * The page's user agent carries the signed-in account (phone, fund accounts): rebuilt after the
     * login or binding page so the next requests and the page see the current account.
     */
    private void syncAccountInfo(BaseActivity activity) {
        // Each call starts from the default user agent and appends the built part, so repeated
        // logins replace the account part instead of adding to it.
        webView.getSettings().setUserAgentString(webView.getDefaultUserAgent() + " " + webView.buildUserAgent(activity));
    }

    /**
     * 手机号绑定回调
     *
     * @param command     标志位
     * @param activity
     * @param requestCode 申请码
     * @param resultCode  结果码
     * @param data        回调数据
     */
    private void onBindPhoneResult(String command, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Success depends only on whether a phone number is now stored, whatever result code the
        // binding page returned.
        syncAccountInfo(activity);
        if (!TextUtils.isEmpty(SingleManager.getUserInfo().getPhoneNumber())) {
            callbackSuccess(command, JsActionUtil.buildUserInfo());
        } else {
            callbackError(command, "绑定失败");
        }
    }


    /**
     * 刷新用户登录信息结果回调
     */
    private void refreshUserInfo(final String command, String paramsJsonValue) {
        // Both keys are required by getString, although only "userId" is compared. It must equal
        // the current id as a string, for example "123" against id 123. A missing key replies with
        // the JSON error message.
        try {
            JSONObject jsonObject = new JSONObject(paramsJsonValue);
            String userId = jsonObject.getString("userId");
            String userToken = jsonObject.getString("userToken");
            if (String.valueOf(SingleManager.getUserInfo().getXUid()).equals(userId)) {
                // bindUntilEvent ends the stream when the activity is destroyed, so no callback
                // reaches a destroyed page. After the refresh, a user who is still signed in gets
                // the user info; otherwise the login page opens, and it replies later.
                AccountHelper.refreshTokenFlow().
                        compose(webView.getActivity().bindUntilEvent(ActivityEvent.DESTROY)).
                        subscribe(new RxObserver<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                callbackError(command, "刷新失败，" + e.toString());
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (SingleManager.getUserInfo().isLogin()) {
                                    callbackSuccess(command, JsActionUtil.buildUserInfo());
                                } else {
                                    requireLogin(command);
                                }
                            }
                        });
            } else {
                callbackError(command, "userId不正确!");
            }
        } catch (JSONException je) {
            Logger2.logError(TAG, je);
            callbackError(command, "paramsJsonValue invalid! error=" + je.toString());
        } catch (Exception e) {
            Logger2.logError(TAG, e);
            callbackError(command, "刷新失败! error=" + e.toString());
        }
    }
}
