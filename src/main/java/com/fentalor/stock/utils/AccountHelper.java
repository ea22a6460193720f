/*
 * Static helpers for the account lifecycle: login-token refresh, finishing a login (settings
 * reconciliation and client choice), logout with guest sign-in, user-info refresh, trade password
 * dialogs and biometric trade login, captcha sending, account labels and a few promotional
 * dialogs. Shared state lives mostly outside the class, in SingleManager's UserInfo, SecureManager
 * and SettingsStore; the class itself keeps only the BMP token request flag. Each network call is
 * a UserLoader observable whose result is handed to a caller-supplied callback (ResultCallback,
 * TradeCallback, Consumer or Kotlin function). A login runs checkSettingsMatch first, then client
 * selection, then the finish action. Trade password dialogs close themselves before sending and
 * branch on server result codes, and the grid-style 2FA dialogs hand off to PasswordLoginListener
 * or PasswordInputListener and their observers.
 */
package com.fentalor.stock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;
import app.feature2.TradePermissions;
import app.feature2.TradeFeature;
import app.nav.GotoIntentResolver;
import app.util.PrefsHolder;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.TradePwdIdentifyActivity;
import com.fentalor.stock.module.user.login.LoginAction;
import com.fentalor.stock.module.user.login.LoginUser;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.DialogAuthInputView;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.fentalor.stock.bean.KeyValuePair;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.strategy.StrategyLoader;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.request.CaptchaRequestBody;
import com.yx.basic.model.http.api.user.request.GuestRequestBody;
import com.yx.basic.model.http.api.user.request.SetTradePwdRequestBody;
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.api.user.response.AdvertisingPopResponse;
import com.yx.basic.model.http.api.user.response.BMPTokenResp;
import com.yx.basic.model.http.api.user.response.CaptchaResponse;
import com.yx.basic.model.http.api.user.response.GuestLoginResponse;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.PublicIPResponse;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;

import config.MessageCenter;

import kotlin.Unit;

import account.AccountTypeConfig;

import observer.ResponseObserver;

import injector.ViewHolder;

import dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AccountHelper {

    /**
     * Guards queryBmpQuoteToken so that only one BMP token request is in flight. It is cleared
     * just before the request and set back by allowBmpTokenRequest in doFinally, whatever the
     * outcome.
     */
    private static boolean bmpTokenRequestAllowed = true;

    /**
     * Result hook for refreshUserInfoOnce. onSucceeded runs after the fetched user info is saved.
     * onFailed gets the server code and message for a failed response, or 500 and the exception
     * message when the request errors.
     */
    public interface ResultCallback {

        void onSucceeded();

        /**
         * Does nothing unless overridden.
         */
        default void onFailed(int code, String message) {
        }
    }

    /**
     * Refreshes the login token. Emits true when the server answers 300101 and the user info
     * has been cleared, false when the token was refreshed.
     */
    public static Observable<Boolean> refreshTokenFlow() {
        // The steps run in order: checkLoginObservable emits the login flag or errors when logged
        // out, requestTokenRefresh calls the refresh API, and the map stores the new token and
        // expiration, notifies UserInfo listeners and starts a background refreshUserInfo. Any
        // failing code other than 300101 becomes a RuntimeException carrying the server message,
        // so subscribers see it in onError and not as a false value.
        return Observable.create(AccountHelper::checkLoginObservable).flatMap(
                AccountHelper::requestTokenRefresh).map(baseResponse -> {
            if (baseResponse.isSuccess()) {
                String token = baseResponse.getData().getToken();
                long expiration = baseResponse.getData().getExpiration();
                UserInfo userInfo = SingleManager.getUserInfo();
                userInfo.setToken(token);
                userInfo.setExpiration(expiration);
                userInfo.notifyChange();
                refreshUserInfo();
                return false;
            } else {
                if (baseResponse.getCode() == 300101) {
                    SingleManager.getUserInfo().clearUserInfo();
                    return true;
                } else {
                    throw new RuntimeException(baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Takes the emitted login flag only to fit flatMap; the refresh request does not use it.
     */
    private static ObservableSource<BaseResponse<LoginResponse>> requestTokenRefresh(Boolean isLogin) throws Throwable {
        return new UserLoader().refreshToken();
    }

    /**
     * Source for refreshTokenFlow. A logged-out user fails the whole flow before any network call;
     * a logged-in user emits the isLogin result, true, once.
     */
    private static void checkLoginObservable(ObservableEmitter<Boolean> emitter) throws Throwable {
        if (!SingleManager.getUserInfo().isLogin()) {
            emitter.onError(new RuntimeException("用户未登录"));
        } else {
            emitter.onNext(SingleManager.getUserInfo().isLogin());
        }
    }

    /**
     * Ends the login screen with RESULT_OK once login completes. The settings check, the
     * set-password hook and client picking are all left to handleLoginFlow.
     */
    public static void handleLoginResponse(
            BaseActivity activity,
            boolean checkClients,
            boolean setNewTradePwd,
            BaseResponse<LoginResponse> baseResponse,
            Function0<Unit> showSetTradePwd
    ) {
        Function0<Unit> finishAction = () -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return null;
        };

        handleLoginFlow(activity, checkClients, setNewTradePwd, baseResponse, showSetTradePwd, finishAction);
    }

    /**
     * Completes a login in a fixed order: checkSettingsMatch stores the session (possibly after a
     * settings dialog), then either the set-trade-password hook or client selection runs, and
     * finishAction ends the flow. finishAction is reached only together with the login-success
     * toast. If a client switch fails, finishAction is not called and the picker stays open.
     */
    public static void handleLoginFlow(
            BaseActivity activity,
            boolean checkClients,
            boolean setNewTradePwd,
            BaseResponse<LoginResponse> baseResponse,
            Function0<Unit> showSetTradePwd,
            Function0<Unit> finishAction) {
        LoginResponse loginResponse = baseResponse.getData();
        checkSettingsMatch(activity, loginResponse, loginResp -> {
            // The set-password hook is used only when the caller passed setNewTradePwd and
            // UserInfo.isSetLoginPwd() is false. A null showSetTradePwd then leaves the flow with
            // nothing more to do.
            if (SingleManager.getUserInfo().isSetLoginPwd() || !setNewTradePwd) {

                List<LoginResponse.Client> clients = baseResponse.getData().getUserClientInfolist();
                // The picker appears only for two or more clients and only when checkClients is
                // set. With one client, a null list or checkClients false, the login finishes at
                // once.
                if (clients != null && clients.size() > 1 && checkClients) {
                    selectClientIfNeeded(activity, baseResponse.getData().getClientId(), clients,
                            isSuccess -> notifyLoginSuccess(finishAction, isSuccess));
                } else {
                    DialogUtils.showSimpleToast(ResUtils.getAppString(R.string.login_success));
                    finishAction.invoke();
                }
            } else {
                if (showSetTradePwd != null) showSetTradePwd.invoke();
            }
        });
    }

    /**
     * Logs out and signs in as a guest in one step. zip waits for both responses, so if either
     * request errors, onError runs instead of onNext. In both paths local user info is cleared and
     * confirmListener fires, so callers continue even when the server calls fail. The loading text
     * is passed only when isShowLoadingDialog is true, and the chain is bound to the activity
     * lifecycle.
     */
    public static void logoutAndGuestLogin(BaseActivity activity, DialogUtils.ConfirmListener confirmListener, boolean isShowLoadingDialog) {
        final UserLoader loader = new UserLoader();
        Observable.zip(
                        loader.logout(), loader.guestLogin(new GuestRequestBody()), AccountHelper::newPair)
                .compose(
                        new ActivityObserver<>(
                                activity, isShowLoadingDialog ? ResUtils.getAppString(R.string.logouting) : null))
                .compose(activity.<Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SingleManager.getUserInfo().clearUserInfo();
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>> pair) {
                        // User info is cleared before the guest uuid is applied, so the isVisitor
                        // check below sees the cleared state. The uuid is also kept in PrefsHolder
                        // under key_user_x_uid.
                        SingleManager.getUserInfo().clearUserInfo();
                        BaseResponse<GuestLoginResponse> guestLoginResponse = pair.second;
                        if (guestLoginResponse.isSuccess() && guestLoginResponse.getData() != null) {
                            long uuid = guestLoginResponse.getData().getUuid();
                            PrefsHolder.getInstance().putLong("key_user_x_uid", uuid);
                            UserInfo userInfo = SingleManager.getUserInfo();
                            if (userInfo.isVisitor()) {
                                userInfo.setUuid(uuid);
                            }
                            MessageCenter.getInstance().resetQuietly();
                            Logger2.info("UserUtil", "游客登陆成功, uuid=" + uuid);
                        } else {
                            // A failed guest login is only logged; confirmListener below still
                            // fires.
                            Logger2.error("UserUtil", "游客登陆失败，code=" + guestLoginResponse.getCode() + "  msg=" + guestLoginResponse.getMsg());
                        }
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    }
                });
    }

    /**
     * Same as the four-argument version, with no result callback.
     */
    public static void refreshUserInfoAggregation(
            Activity activity,
            boolean isShowLoadingDialog,
            ObservableTransformer<QuoteHttpResponse<Object>, QuoteHttpResponse<Object>> transformer) {
        refreshUserInfoAggregation(activity, isShowLoadingDialog, transformer, null);
    }

    /**
     * Fetches the aggregated user info, saves it and resets the quote authorization through
     * refreshQuoteAuth, then runs the result through the caller's transformer. resultCallback gets
     * either the final QuoteHttpResponse on success or the Throwable on failure, so receivers must
     * check the type of the Object. The loading dialog opened here is dismissed in both paths when
     * isShowLoadingDialog is true.
     */
    public static void refreshUserInfoAggregation(
            Activity activity,
            boolean isShowLoadingDialog,
            ObservableTransformer<QuoteHttpResponse<Object>, QuoteHttpResponse<Object>> transformer,
            @Nullable Consumer<Object> resultCallback) {
        if (isShowLoadingDialog) {
            DialogUtils.showLoadingDialog(activity);
        }
        new UserLoader()
                .getUserInfoAggregation(isShowLoadingDialog)
                .flatMap(AccountHelper::refreshQuoteAuth)
                .compose(transformer)
                .subscribe(new ResponseObserver<QuoteHttpResponse<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isShowLoadingDialog) {
                            DialogUtils.dismissLoadingDialog();
                        }
                        if (resultCallback != null) {
                            resultCallback.accept(e);
                        }
                    }

                    @Override
                    public void onNext(@NonNull QuoteHttpResponse<Object> response) {
                        if (isShowLoadingDialog) {
                            DialogUtils.dismissLoadingDialog();
                        }
                        if (resultCallback != null) {
                            resultCallback.accept(response);
                        }
                    }
                });
    }

    /**
     * Links user info to quotes. A successful user-info response is saved and followed by
     * resetQuoteAuth; a failed one becomes an error, so the caller's onError runs and no quote
     * request is made.
     */
    private static ObservableSource<QuoteHttpResponse<Object>> refreshQuoteAuth(BaseResponse<UserInfoResponse> baseResponse) throws Throwable {
        if (baseResponse.isSuccess()) {
            SingleManager.getUserInfo().saveUserInfo(baseResponse.getData());
            return QuoteModelHelper.getHttpLoader().resetQuoteAuth();
        }
        return Observable.error(new Exception("刷新用户权限失败"));
    }

    /**
     * One-shot user-info refresh tied to the activity lifecycle. On success the data is saved
     * before onSucceeded, so the callback can already read the new values from UserInfo. callback
     * may be null.
     */
    public static void refreshUserInfoOnce(BaseActivity activity, ResultCallback callback) {
        new UserLoader()
                .getUserInfoAggregation()
                .compose(new ActivityObserver<BaseResponse<UserInfoResponse>>(activity))
                .compose(activity.bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailed(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> response) {
                        if (response.isSuccess()) {
                            SingleManager.getUserInfo().saveUserInfo(response.getData());
                            if (callback != null) {
                                callback.onSucceeded();
                            }
                        } else if (callback != null) {
                            callback.onFailed(response.getCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Lets the user pick among two or more clients and switches the server-side client when a
     * different one is chosen. callback gets true when the chosen client equals clientId (no
     * request) or the switch succeeds, and false on a failed switch or an error. On true the
     * picker is dismissed. On false it stays open, so the user can pick again and the callback can
     * fire more than once. Fewer than two clients, or null, give true at once with no dialog.
     */
    public static void selectClientIfNeeded(
            Activity activity, String clientId, @Nullable List<LoginResponse.Client> clients, Consumer<Boolean> callback) {
        if (clients != null && clients.size() >= 2) {
            showClientPickerDialog(
                    activity,
                    clients,
                    (dialog, client) -> {
                        // A confirm with nothing selected passes null; it is ignored and the
                        // dialog stays open.
                        if (client == null) return;
                        if (clientId.equals(client.getClientId())) {
                            dialog.dismiss();
                            callback.accept(true);
                            return;
                        }
                        // The server returns the user info for the new client, which replaces the
                        // stored one before the dialog closes.
                        new UserLoader()
                                .switchClientId(
                                        new SwitchClientIdReq(client.getClientId(), client.getClientName()))
                                .compose(new ActivityObserver<BaseResponse<UserInfoResponse>>(activity))
                                .subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
                                    @Override
                                    public void onNext(BaseResponse<UserInfoResponse> response) {
                                        super.onNext(response);
                                        if (response.isSuccess()) {
                                            SingleManager.getUserInfo().saveUserInfo(response.getData());
                                            dialog.dismiss();
                                            callback.accept(true);
                                        } else {
                                            DialogUtils.showMessageToast(response.getMsg());
                                            callback.accept(false);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        callback.accept(false);
                                    }
                                });
                    });
        } else {
            callback.accept(true);
        }
    }

    /**
     * Only a true result finishes the login. False or null leaves the client picker open for
     * another choice.
     */
    private static void notifyLoginSuccess(Function0<Unit> finishAction, Boolean isSuccess) {
        if (Boolean.TRUE.equals(isSuccess)) {
            DialogUtils.showSimpleToast(ResUtils.getAppString(R.string.login_success));
            finishAction.invoke();
        }
    }

    /**
     * Merges subscription strategies for the given xUid. An empty value or "0" skips the request,
     * and server failures are only logged.
     */
    public static void mergeSubscribeStrategy(String xUid) {
        if (!TextUtils.isEmpty(xUid) && !"0".equals(xUid)) {
            new StrategyLoader()
                    .mergeSubscribeStrategy(xUid)
                    .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                        @Override
                        public void onNext(BaseResponse<Object> response) {
                            super.onNext(response);
                            if (!response.isSuccess()) {
                                Logger2.error("UserUtil", response.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Shows a bottom sheet for picking one of the clients; the confirm button passes the selected one
     * (or null) to the listener.
     */
    public static void showClientPickerDialog(
            Activity activity,
            @Nullable List<LoginResponse.Client> clients,
            ClientSelectListener listener) {
        // With fewer than two clients, or null, nothing is shown. The dialog is built
        // non-cancelable, so it closes only when the listener dismisses it.
        if (clients != null && clients.size() >= 2) {
            CommonDialog dialog = CommonDialog.builder(activity)
                    .layout(R.layout.bottom_client_dialog)
                    .cancelable(false)
                    .build();
            Window window = dialog.getWindow();
            // Anchors the sheet to the bottom with the bottom-dialog animation and a 0.3 dim.
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.bottom_dialog_anim_style;
                layoutParams.dimAmount = 0.3F;
                window.setGravity(Gravity.BOTTOM);
            }
            View loginBtn = dialog.getView(R.id.login_btn);
            RecyclerView recyclerView = (RecyclerView) dialog.getView(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            SlimAdapter adapter = SlimAdapter.create();
            // Each row shows the client id and name and reflects Client.isSelect(). The selection
            // is stored on the Client objects of the caller's list, so it remains in that list
            // after the dialog closes.
            adapter.register(R.layout.bottom_dialog_client_item, new SlimInjector<LoginResponse.Client>() {
                @Override
                public void onInject(LoginResponse.Client client, ViewHolder<? extends ViewHolder> injector) {
                    injector.text(R.id.text_tv, client.getClientId());
                    injector.text(R.id.text_tv_desc, client.getClientName());
                    injector.getItemView().setSelected(client.isSelect());
                    injector.getItemView().setOnClickListener(
                            v -> onClientItemClick(clients, loginBtn, client, adapter, v));
                }
            }).attachTo(recyclerView);
            adapter.updateData(clients);
            loginBtn.setOnClickListener(v -> onClientConfirmClick(clients, listener, dialog, v));
            dialog.show();
        }
    }

    /**
     * Keeps a single selection. It clears every client's flag, marks the tapped one and enables
     * the confirm button, then redraws all rows so the old highlight disappears.
     */
    private static void onClientItemClick(List<LoginResponse.Client> clients, View loginBtn,
                                          LoginResponse.Client client, SlimAdapter adapter, View v) {
        for (LoginResponse.Client item : clients) {
            item.setSelect(false);
        }
        loginBtn.setEnabled(true);
        client.setSelect(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the first selected client, or null if none is selected, together with the dialog;
     * closing the dialog is left to the listener.
     */
    private static void onClientConfirmClick(List<LoginResponse.Client> clients, ClientSelectListener listener,
                                             CommonDialog dialog, View v) {
        LoginResponse.Client selected = null;
        for (LoginResponse.Client client : clients) {
            if (client.isSelect()) {
                selected = client;
                break;
            }
        }
        if (listener != null) {
            listener.onClientSelected(dialog, selected);
        }
    }

    /**
     * Returns the stored key_user_history_area_code. Only the default differs: "86" when any of
     * the FUCE, BETA or YUANYU configs has code 50, otherwise "852".
     */
    public static String getHistoryAreaCode() {
        boolean isCN = AccountTypeConfig.FUCE.getCode() == 50
                || AccountTypeConfig.BETA.getCode() == 50
                || AccountTypeConfig.YUANYU.getCode() == 50;
        return isCN
                ? SettingsStore.getSettings().getString("key_user_history_area_code", "86")
                : SettingsStore.getSettings().getString("key_user_history_area_code", "852");
    }

    /**
     * Compares the local settings with those in the login response. On a match, the session is
     * stored, the login user record is saved and consumer runs at once. Otherwise a non-cancelable
     * dialog makes the user choose between keeping the local settings (modifyUserConfigAndLogin)
     * and taking the account's (accountAndLogin), and consumer runs only after that choice.
     */
    public static void checkSettingsMatch(BaseActivity activity, LoginResponse loginResponse, Consumer<LoginResponse> consumer) {
        if (SingleManager.getUserInfo().compareSetting(loginResponse)) {
            SingleManager.getUserManager().login(loginResponse);
            saveLoginUserRecord(loginResponse);
            consumer.accept(loginResponse);
        } else {
            Dialog dialog = DialogUtils.showDialogWithCancel(
                    activity,
                    ResUtils.getAppString(R.string.settings_unmatch_message),
                    ResUtils.getAppString(R.string.settings_unmatch_local),
                    () -> modifyUserConfigAndLogin(loginResponse, activity, consumer),
                    ResUtils.getAppString(R.string.settings_unmatch_account),
                    () -> accountAndLogin(loginResponse, consumer));
            dialog.setCancelable(false);
        }
    }

    /**
     * Stores the session through loginWithResponse(..., true), then uploads the local language,
     * line colour and chart type as the account's config. consumer runs only if the upload
     * succeeds; a failed response shows its message and the login flow stops there.
     */
    private static void modifyUserConfigAndLogin(LoginResponse loginResponse, BaseActivity activity, Consumer<LoginResponse> consumer) {
        SingleManager.getUserManager().loginWithResponse(loginResponse, true);

        UserConfigRequest request = new UserConfigRequest();
        request.setLanguageHk(SingleManager.getUserInfo().getLanguageHk());
        request.setLineColorHk(SingleManager.getUserInfo().getLineColorHk());
        request.setQuoteChartHk(SingleManager.getUserInfo().getChartType());
        new UserLoader()
                .modifyUserConfig(request)
                .compose(activity.<BaseResponse<Object>>bindToLifecycle())
                .compose(new ActivityObserver<BaseResponse<Object>>(activity))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            consumer.accept(loginResponse);
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Takes the account's own settings: stores the session, records the login user and continues
     * the flow.
     */
    private static void accountAndLogin(LoginResponse loginResponse, Consumer<LoginResponse> consumer) {
        SingleManager.getUserManager().login(loginResponse);
        saveLoginUserRecord(loginResponse);
        consumer.accept(loginResponse);
    }

    /**
     * Records the login for later reuse. The account typed at login is preferred, with the client
     * id used when that is empty. A null response records nothing.
     */
    private static void saveLoginUserRecord(LoginResponse loginResponse) {
        if (loginResponse == null) return;
        String account = !TextUtils.isEmpty(loginResponse.getLoginInputAccount())
                ? loginResponse.getLoginInputAccount() : loginResponse.getClientId();
        LoginAction.saveLoginUser(new LoginUser(
                loginResponse.getLoginMode(),
                loginResponse.getAreaCode(),
                loginResponse.getPhoneNumber(),
                account
        ));
    }

    /**
     * Decides whether to show the open-account guide, and only to a logged-in, non-pro user
     * without an opened account. The counter key is per uuid, so each user has separate state.
     * When it returns true, the guide image is posted to appear 2000 ms later.
     */
    public static boolean shouldShowOpenAccountPop() {
        if (!SingleManager.getUserInfo().isLogin()) return false;
        if (SingleManager.getUserInfo().isProUser()) return false;
        if (SingleManager.getUserInfo().isOpenedAccount()) return false;
        String key = "key_open_account_pop_" + SingleManager.getUserInfo().getUuid();
        // -1: already shown twice, 0: first check, 1: show now, otherwise the time of the first showing
        long val = SettingsStore.getSettings().getLong(key, 0L);
        if (val == -1) return false;
        Runnable runnable = AccountHelper::showOpenAccountGuide;
        if (val == 0) {
            SettingsStore.getSettings().putLong(key, 1L);
            return false;
        } else if (val == 1) {
            SettingsStore.getSettings().putLong(key, System.currentTimeMillis());
            SingleManager.getHandlerTools().postDelayed(runnable, 2000L);
            return true;
        } else if ((System.currentTimeMillis() - val) / 86400000L > 3) {
            SettingsStore.getSettings().putLong(key, -1L);
            SingleManager.getHandlerTools().postDelayed(runnable, 2000L);
            return true;
        }
        return false;
    }

    /**
     * Uses the application context, not an activity. The action passed to the dialog goes to the
     * main trade screen through gotoMainTrade.
     */
    private static void showOpenAccountGuide() {
        DialogUtils.showImageDialogSimple(BaseApplication.getAppContext(), R.drawable.bg_open_account_guide,
                () -> gotoMainTrade());
    }

    /**
     * Hands the main_trade goto URI to GotoIntentResolver.canHandle; the result it returns is not
     * used.
     */
    private static void gotoMainTrade() {
        GotoIntentResolver.canHandle(BaseApplication.getAppContext(), "fentaLor-goto://main_trade");
    }

    /**
     * When UserInfo asks for it, opens the open-account web page with an empty title and the
     * openAccount/1 key-value pair, then returns true. Otherwise returns false and does nothing.
     */
    public static boolean jumpToOpenAccountIfNeeded(Context context) {
        if (!SingleManager.getUserInfo().isJumpOpenAccount()) {
            return false;
        }
        CommonWebViewActivity.openWithTitle(context, "",
                ServerUrls.buildApiUrl("/webapp/open-account-hk/apply.html#/", KeyValuePair.of("openAccount", "1")));
        return true;
    }

    /**
     * Receives the dialog along with the choice, so the receiver decides when to dismiss it. item
     * is null when confirm is pressed with nothing selected.
     */
    public interface ClientSelectListener {
        void onClientSelected(CommonDialog dialog, LoginResponse.Client item);
    }

    // --- Trade password verification & dialogs ---

    /**
     * All but onSuccess have a default (RequestCallbackHelper's), so a caller overrides only what
     * it needs.
     */
    public interface TradeCallback {
        /**
         * Called by the trade-token paths (subscribeTradeToken and TradeTokenObserver) in place of
         * onSuccess. The default passes the response to RequestCallbackHelper.
         */
        default void onTradeTokenSucceeded(BaseResponse<TradeTokenResponse> response) {
            RequestCallbackHelper.onResponse(this, response);
        }

        /**
         * Called after a password login, a password verification or a fund-account check succeeds;
         * trade-token flows call onTradeTokenSucceeded instead.
         */
        void onSuccess();

        /**
         * Closing or cancelling a dialog arrives here as -1 with an empty message, and request
         * errors as -1 with the exception message.
         */
        default void onFailed(int retCode, String message) {
            RequestCallbackHelper.onFail(this, retCode, message);
        }

        default boolean shouldShowErrorToast() {
            return RequestCallbackHelper.shouldHandle(this);
        }
    }

    /**
     * Shows the trade password login dialog, or the 2FA one when 2FA is enabled.
     */
    public static CommonDialog showTradePwdLogin(Activity activity, TradeCallback callback) {
        // Always a real trade login (verifyOnly false).
        return createTradePwdLoginDialog(activity, false, callback);
    }

    /**
     * Builds and returns the trade password dialog; verifyOnly checks the password without
     * starting a trade login. Under the 2FA restriction the grid dialog from showTradePwdLogin2FA
     * is returned instead. Returns null when the custom dialog cannot be created. The keyboard is
     * requested after a 100 ms delay.
     */
    public static CommonDialog createTradePwdLoginDialog(Activity activity, boolean verifyOnly, TradeCallback callback) {

        if (SingleManager.getFeatureStrategy().isRestricted(TradeFeature.SETTING_2FA)) {
            return showTradePwdLogin2FA(activity, verifyOnly, callback);
        }

        UserLoader loader = new UserLoader();
        CommonDialog dialog = DialogUtils.createCustomDialog(
                activity, R.layout.dialog_trade_pwd_login, false);
        if (dialog == null) return null;

        View tv_cancel = dialog.findViewById(R.id.tv_cancel);
        View tv_confirm = dialog.findViewById(R.id.tv_confirm);
        DialogAuthInputView passwordEt = dialog.findViewById(R.id.password_et);

        tv_cancel.setOnClickListener(v -> onTradePwdCancelClick(callback, dialog, v));
        tv_confirm.setOnClickListener(v ->
                verifyOrLoginTradePwd(passwordEt, dialog, activity, verifyOnly, loader, callback, v));

        passwordEt.postDelayed(passwordEt::focusAndShowKeyboard, 100);
        return dialog;
    }

    /**
     * Empty input does nothing and the dialog stays open. Otherwise the dialog closes and a
     * loading dialog shows before the transformed password goes to the verify or trade-login API.
     * On success the password is saved in SecureManager. Only a real login, not verifyOnly,
     * records the unlock time and sets the trade login flag before onSuccess.
     */
    private static void verifyOrLoginTradePwd(DialogAuthInputView passwordEt, CommonDialog dialog,
                                              Activity activity, boolean verifyOnly, UserLoader loader,
                                              TradeCallback callback, View v) {
        String pwd = passwordEt.getInputString();
        if (TextUtils.isEmpty(pwd)) return;

        dialog.dismiss();
        DialogUtils.showLoadingDialog(activity);
        String encodedPwd = StringHelper.transform(pwd);

        Observable<BaseResponse<Object>> apiObservable;
        if (verifyOnly) {
            apiObservable = loader.verifyTradePassword(encodedPwd);
        } else {
            apiObservable = loader.tradeLogin(encodedPwd);
        }

        apiObservable.subscribe(new ResponseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
                super.onNext(response);
                DialogUtils.dismissLoadingDialog();
                if (response.isSuccess()) {
                    SecureManager.INSTANCE.saveTradePassword(StringHelper.transform(pwd));
                    if (!verifyOnly) {
                        SecureManager.INSTANCE.recordUnlockTime();
                        SingleManager.getUserInfo().setTradeLogin(true);
                    }
                    if (callback != null) callback.onSuccess();
                } else if (response.getCode() == 600003 || response.getCode() == 600007 || response.getCode() == 50002) {
                    DialogUtils.showErrorToast(response.getMsg(), true);
                } else if (response.getCode() == 600006) {
                    showContactBrokerDialog(activity, response, callback);
                } else if (response.getCode() == 409948 || response.getCode() == 301005) {
                    DialogUtils.showDialogWithSubtitle(activity, response.getMsg(), null,
                            ResUtils.getAppString(R.string.i_know));
                } else {
                    // A null callback always gets the toast; otherwise shouldShowErrorToast
                    // decides, and onFailed follows either way.
                    if (callback == null || callback.shouldShowErrorToast()) {
                        DialogUtils.showToast(response.getMsg(), true);
                    }
                    if (callback != null) callback.onFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DialogUtils.dismissLoadingDialog();
                if (callback != null) callback.onFailed(-1, e.getMessage());
            }
        });
    }

    /**
     * Cancel reports -1 with an empty message, then closes the dialog.
     */
    private static void onTradePwdCancelClick(TradeCallback callback, CommonDialog dialog, View v) {
        if (callback != null) callback.onFailed(-1, "");
        dialog.dismiss();
    }

    /**
     * Grid-style 2FA password dialog. When the grid is filled, PasswordLoginListener closes the
     * dialog and sends the password, and LoginObserver handles the result. Returns null when the
     * dialog cannot be created.
     */
    private static CommonDialog showTradePwdLogin2FA(
            Activity activity, boolean verifyOnly, TradeCallback callback) {
        UserLoader loader = new UserLoader();
        CommonDialog dialog = DialogUtils.createCustomDialog(activity, R.layout.dialog_trade_pwd_2fa_login, false);
        if (dialog == null) return null;

        dialog.findViewById(R.id.close_iv).setOnClickListener(v -> onTradeLoginCloseClick(callback, dialog, v));
        GridPasswordView passwordView = dialog.findViewById(R.id.grid_password_view);
        passwordView.setFocusBg(R.drawable.dialog_password_focus_bg);
        passwordView.setNormalBg(R.drawable.dialog_password_normal_bg);
        passwordView.postDelayed(passwordView::showKeyboard, 100);

        passwordView.setOnPasswordChangedListener(
                new PasswordLoginListener(dialog, activity, verifyOnly, loader, callback));
        return dialog;
    }

    /**
     * The close icon reports -1 with an empty message, then closes the dialog.
     */
    private static void onTradeLoginCloseClick(TradeCallback callback, CommonDialog dialog, View v) {
        if (callback != null) callback.onFailed(-1, "");
        dialog.dismiss();
    }

    /**
     * Logs in to trade with biometrics when that is available and switched on,
     * otherwise with the trade password dialog.
     *
     * @param activity host activity
     * @param callback login result callback
     */
    public static void showTradeLoginEntry(FragmentActivity activity, TradeCallback callback) {
        // Biometrics are used only when hasAnyFeature finds either feature, SecureManager reports
        // the authenticator usable, and the biometric trade lock is on. Every other case falls
        // back to the password dialog.
        boolean has2FA = SingleManager.getFeatureStrategy().hasAnyFeature(
                TradeFeature.ORDER_FACEFINGERPRINT, TradeFeature.SETTING_2FA);
        if (has2FA && SecureManager.INSTANCE.isAuthenticatorUsableDefault()) {
            if (SecureManager.INSTANCE.isTradeBiometricLockOn()) {
                showBiometricTradeLogin(activity, callback);
                return;
            }
        }
        showTradePwdLogin(activity, callback);
    }

    /**
     * If biometrics cannot be used now, a confirm dialog leads on to the password login. Otherwise
     * authentication runs; success logs in with the stored 2FA password and failure goes to
     * onBiometricFailed.
     */
    private static void showBiometricTradeLogin(FragmentActivity activity, TradeCallback callback) {
        if (SecureManager.INSTANCE.isBiometricUnavailable()) {
            DialogUtils.showConfirmDialog(activity,
                    ResUtils.getAppString(R.string.fail_to_get_system_touch_or_face),
                    () -> showTradePwdLogin(activity, callback));
        } else {
            SecureManager.authenticate(activity, 1, 1,
                    () -> tradeLoginWithBiometric(activity, callback),
                    (code, message) -> onBiometricFailed(activity, callback, code, message));
        }
    }

    /**
     * Logs in with the 2FA password that was saved earlier through saveTradePassword2fa. It
     * returns null as the Kotlin Unit value.
     */
    private static Unit tradeLoginWithBiometric(FragmentActivity activity, TradeCallback callback) {
        requestTradeLogin2FA(activity, SecureManager.INSTANCE.getTradePassword2fa(),
                (isSuccess, code, message) -> onBiometricTradeLoginResult(callback, activity, isSuccess, code, message));
        return null;
    }

    /**
     * Success goes straight to onSuccess. The three listed codes are the expiry case handled
     * below. Any other failure, including the -1 produced by onTradeLogin2FAError, only shows a
     * toast and does not notify the callback.
     */
    private static Unit onBiometricTradeLoginResult(TradeCallback callback, FragmentActivity activity,
                                                    Boolean isSuccess, Integer code, String message) {
        if (isSuccess) {
            callback.onSuccess();
        } else if (code != 600003 && code != 600007 && code != 50002) {
            DialogUtils.showMessageToast(message);
        } else {
            // Biometric trade unlock has expired: switch it off and fall back to the password
            SecureManager manager = SecureManager.INSTANCE;
            // Turns off both switches and empties the saved 2FA password, so the next
            // showTradeLoginEntry goes to the password dialog.
            manager.setTradeBiometricLockOn(false);
            manager.setBiometricLockSwitch(false);
            manager.saveTradePassword2fa("");
            DialogUtils.showConfirmDialog(activity,
                    ResUtils.getAppString(R.string.biometric_unlocking_for_transactions_has_expired),
                    () -> showTradePwdLogin(activity, callback));
        }
        return null;
    }

    /**
     * -12 turns the biometric trade lock off and offers the password login. -11, 5, 10 and 13 end
     * quietly with no fallback. Any other code shows its message and opens the password dialog at
     * once.
     */
    private static Unit onBiometricFailed(FragmentActivity activity, TradeCallback callback, Integer code, String message) {
        if (code == -12) {
            // The enrolled biometrics have changed
            SecureManager.INSTANCE.setTradeBiometricLockOn(false);
            DialogUtils.showTitleDialog(activity, ResUtils.getAppString(R.string.tips_title),
                    ResUtils.getAppString(R.string.face_touch_id_have_change_tips_1),
                    () -> showTradePwdLogin(activity, callback));
        } else if (code != -11 && code != 5 && code != 10 && code != 13) {
            DialogUtils.showMessageToast(message);
            showTradePwdLogin(activity, callback);
        }
        return null;
    }

    /**
     * Sends a 2FA trade login and reports (success, code, message) to resultHandler. On success
     * the unlock time is recorded and the trade login flag set before the handler runs, so the
     * handler already sees the logged-in state.
     */
    private static void requestTradeLogin2FA(Activity activity, String password,
                                             Function3<Boolean, Integer, String, Unit> resultHandler) {
        new UserLoader().tradeLogin2FA(password).compose(new ActivityObserver<>(activity))
                .subscribe(response -> onTradeLogin2FAResult(resultHandler, response),
                        e -> onTradeLogin2FAError(resultHandler, e));
    }

    private static void onTradeLogin2FAResult(Function3<Boolean, Integer, String, Unit> resultHandler,
                                              BaseResponse<Object> response) throws Throwable {
        if (response.isSuccess()) {
            SecureManager.INSTANCE.recordUnlockTime();
            SingleManager.getUserInfo().setTradeLogin(true);
        }
        resultHandler.invoke(response.isSuccess(), response.getCode(), response.getMsg());
    }

    /**
     * Every error becomes (false, -1, localized network-error text); the throwable itself is
     * dropped.
     */
    private static void onTradeLogin2FAError(Function3<Boolean, Integer, String, Unit> resultHandler,
                                             Throwable e) throws Throwable {
        resultHandler.invoke(Boolean.FALSE, -1, ResUtils.getAppString(R.string.network_error_try_again));
    }

    /**
     * Set-password flow with a 2FA login afterwards (no trade token) and with the ID-verification
     * check on.
     */
    public static CommonDialog showSetTradePwdDialog(Activity activity, TradeCallback callback) {
        return showTradePwdSetupDialog(activity, false, true, callback);
    }

    /**
     * Same as showSetTradePwdDialog, but with the ID-verification check skipped.
     */
    public static CommonDialog showSetTradePwdDialogNoVerify(Activity activity, TradeCallback callback) {
        return showTradePwdSetupDialog(activity, false, false, callback);
    }

    /**
     * Asks for the trade password and requests a trade token with it.
     *
     * @param activity host activity
     * @param callback result callback; onFailed(-1, "") when the dialog is closed
     */
    public static CommonDialog showSetTradePwdInputDialog(Activity activity, TradeCallback callback) {
        // Asks for the trade password in the grid dialog and exchanges it for a trade token
        // through PasswordInputListener and TradeTokenObserver. It reuses the set-password layout,
        // retitled and with the tip hidden. Returns null when the dialog cannot be created.
        UserLoader loader = new UserLoader();
        CommonDialog dialog = DialogUtils.createCustomDialog(
                activity, R.layout.dialog_set_trade_pwd_2fa, false);
        if (dialog == null) return null;

        // 宽度固定为屏幕宽度 - 30dp
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // For example, if dpToPx(15.0F) returns 45, a screen 1080 pixels wide gives a dialog 990
        // pixels wide.
        layoutParams.width = UiUtil.getScreenWidth(activity) - UiUtil.dpToPx(15.0F) * 2;
        dialog.getWindow().setAttributes(layoutParams);

        TextView titleTv = dialog.findViewById(R.id.title_tv);
        TextView tipTv = dialog.findViewById(R.id.tip_tv);
        ImageView closeIv = dialog.findViewById(R.id.close_iv);
        titleTv.setText(R.string.input_trade_password);
        tipTv.setVisibility(View.GONE);

        closeIv.setOnClickListener(v -> onSetPwdCloseClick(callback, dialog, v));

        GridPasswordView passwordView = dialog.findViewById(R.id.grid_password_view);
        passwordView.setFocusBg(R.drawable.dialog_password_focus_bg);
        passwordView.setNormalBg(R.drawable.dialog_password_normal_bg);

        passwordView.setOnPasswordChangedListener(
                new PasswordInputListener(dialog, loader, activity, callback));

        passwordView.postDelayed(passwordView::showKeyboard, 100);
        return dialog;
    }

    private static void onSetPwdCloseClick(TradeCallback callback, CommonDialog dialog, View v) {
        if (callback != null) callback.onFailed(-1, "");
        dialog.dismiss();
    }

    /**
     * Collects a new trade password twice and sets it. With checkIdVerify set and the
     * ID-verification restriction on, TradePwdIdentifyActivity starts instead and null is
     * returned. useTradeToken chooses what follows a successful set: a trade-token request
     * (subscribeTradeToken) or a 2FA trade login (subscribeTradeLogin2FA). Returns null when the
     * dialog cannot be created.
     */
    public static CommonDialog showTradePwdSetupDialog(
            Activity activity, boolean useTradeToken, boolean checkIdVerify, TradeCallback callback) {

        boolean needIdVerify = SingleManager.getFeatureStrategy().isRestricted(
                TradeFeature.SETTING_PASSWORD_ID_VERIFICATION);
        if (checkIdVerify && needIdVerify) {
            TradePwdIdentifyActivity.fetchTypeAndStart(activity, true);
            return null;
        }

        CommonDialog dialog = DialogUtils.createCustomDialog(
                activity, R.layout.dialog_set_trade_pwd_2fa, false);
        if (dialog == null) return null;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.bottom_dialog_anim_style;
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the sheet is full
        // width and as tall as its content.
        layoutParams.width = -1;
        layoutParams.height = -2;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView titleTv = dialog.findViewById(R.id.title_tv);
        ImageView closeIv = dialog.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(v -> dismissThenFail(dialog, callback, v));

        GridPasswordView passwordView = dialog.findViewById(R.id.grid_password_view);
        passwordView.setFocusBg(R.drawable.dialog_password_focus_bg);
        passwordView.setNormalBg(R.drawable.dialog_password_normal_bg);

        // The password is entered twice; the second entry has to match the first
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            // State of the two-entry flow, kept per dialog. Each dialog gets a new listener, so a
            // retry starts again from the first entry.
            private String firstPwd;
            private boolean isFirstInput = true;

            @Override
            public void onInputFinished(String text) {
                // Each filled grid is a whole entry. The first is kept and the grid is cleared
                // for the confirmation.
                if (isFirstInput) {
                    isFirstInput = false;
                    firstPwd = text;
                    titleTv.setText(R.string.confirm_trade_password);
                    passwordView.clear();
                } else {
                    // A mismatch closes this dialog and offers a retry. The retry opens a fresh
                    // dialog through showSetTradePwdDialog, so it runs without a trade token and
                    // with the ID check on, whatever this dialog was opened with.
                    if (!TextUtils.equals(firstPwd, text)) {
                        dialog.dismiss();
                        DialogUtils.showDialogWithSubtitle(activity,
                                ResUtils.getAppString(R.string.twise_password_no_match),
                                () -> showSetTradePwdDialog(activity, callback),
                                ResUtils.getAppString(R.string.trade_pwd_input_again));
                    } else {
                        dialog.dismiss();
                        // The plain password is passed on; setTradePassword transforms it before
                        // sending.
                        setTradePassword(activity, firstPwd, useTradeToken, callback);
                    }
                }
            }

            @Override
            public void onTextChanged(String text) {
            }
        });

        passwordView.postDelayed(passwordView::showKeyboard, 100);
        return dialog;
    }

    /**
     * Closes first, then reports -1 with an empty message.
     */
    private static void dismissThenFail(CommonDialog dialog, TradeCallback callback, View v) {
        dialog.dismiss();
        if (callback != null) callback.onFailed(-1, "");
    }

    /**
     * Sends the transformed password through setTradePwd2FA with the activity observer applied,
     * then chains the follow-up request that useTradeToken selects.
     */
    private static void setTradePassword(Activity activity, String pwd, boolean useTradeToken, TradeCallback callback) {
        UserLoader loader = new UserLoader();
        SetTradePwdRequestBody setTradePwdRequestBody = new SetTradePwdRequestBody();
        setTradePwdRequestBody.setAppTraderPwd(StringHelper.transform(pwd));
        Observable<BaseResponse<Object>> api = loader.setTradePwd2FA(setTradePwdRequestBody)
                .compose(new ActivityObserver<>(activity));
        if (useTradeToken) {
            subscribeTradeToken(api, pwd, callback);
        } else {
            subscribeTradeLogin2FA(api, pwd, callback);
        }
    }

    /**
     * After a successful set, marks that a trade password exists and logs in with it at once. A
     * failed set reports onFailed and a toast (unless the callback declines) inside flatMap, then
     * returns an empty observable, so the subscriber gets no onNext for it. After a successful
     * login, the transformed password is saved as the 2FA password, the unlock time recorded and
     * the trade login flag set, all before onSuccess.
     */
    private static void subscribeTradeLogin2FA(Observable<BaseResponse<Object>> apiObservable, String pwd, TradeCallback callback) {
        apiObservable.flatMap(baseResponse -> {

            if (baseResponse.isSuccess()) {

                SingleManager.getUserInfo().setTradePassword(true);

                UserLoader userLoader = new UserLoader();
                return userLoader.tradeLogin2FA(StringHelper.transform(pwd));
            } else {

                if (callback != null) {

                    callback.onFailed(baseResponse.getCode(), baseResponse.getMsg());
                }
                if (callback == null || callback.shouldShowErrorToast()) {
                    DialogUtils.showSimpleToast(baseResponse.getMsg());
                }
                return Observable.empty();
            }
        }).subscribe(new ResponseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
                if (response.isSuccess()) {
                    SecureManager.INSTANCE.saveTradePassword2fa(StringHelper.transform(pwd));
                    SecureManager.INSTANCE.recordUnlockTime();
                    SingleManager.getUserInfo().setTradeLogin(true);
                    if (callback != null) callback.onSuccess();
                } else {
                    if (callback != null) callback.onFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) callback.onFailed(-1, e.getMessage());
            }
        });
    }

    /**
     * Works like subscribeTradeLogin2FA, except that the follow-up request fetches a trade token
     * and success is reported through onTradeTokenSucceeded with that response.
     */
    private static void subscribeTradeToken(Observable<BaseResponse<Object>> apiObservable, String pwd, TradeCallback callback) {
        apiObservable.flatMap(baseResponse -> {

            if (baseResponse.isSuccess()) {

                SingleManager.getUserInfo().setTradePassword(true);

                UserLoader userLoader = new UserLoader();
                return userLoader.getTradeToken(StringHelper.transform(pwd));
            } else {

                if (callback != null) {

                    callback.onFailed(baseResponse.getCode(), baseResponse.getMsg());
                }
                if (callback == null || callback.shouldShowErrorToast()) {
                    DialogUtils.showSimpleToast(baseResponse.getMsg());
                }
                return Observable.empty();
            }
        }).subscribe(new ResponseObserver<BaseResponse<TradeTokenResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) callback.onFailed(-1, e.getMessage());
            }

            @Override
            public void onNext(BaseResponse<TradeTokenResponse> baseResponse) {
                super.onNext(baseResponse);
                if (baseResponse.isSuccess()) {
                    SecureManager.INSTANCE.saveTradePassword2fa(StringHelper.transform(pwd));
                    SecureManager.INSTANCE.recordUnlockTime();
                    SingleManager.getUserInfo().setTradeLogin(true);
                    if (callback != null) callback.onTradeTokenSucceeded(baseResponse);
                } else {
                    if (callback != null) callback.onFailed(baseResponse.getCode(), baseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Shows the server message with a find-password button and a retry button, and retryListener
     * is the retry action. Cancelling the dialog itself, for example with the back key, reports
     * the response code and message through onFailed. Returns without doing more when no dialog
     * could be shown.
     */
    static void showFindPasswordDialog(Activity activity, BaseResponse<Object> response, TradeCallback callback,
                                       DialogUtils.CancelListener retryListener) {
        Dialog dialog = DialogUtils.showDialogWithCancel(activity, response.getMsg(),
                ResUtils.getAppString(R.string.find_password),
                () -> onFindPasswordClick(activity, callback, response),
                ResUtils.getAppString(R.string.trade_pwd_input_again), retryListener);
        if (dialog == null) {
            return;
        }
        dialog.setOnCancelListener(dialogInterface -> onFindPasswordCancel(callback, response, dialogInterface));
    }

    private static void onFindPasswordCancel(TradeCallback callback, BaseResponse<Object> response,
                                             DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
    }

    /**
     * Opens the identity check for resetting the password and reports the original failure to the
     * callback.
     */
    private static void onFindPasswordClick(Activity activity, TradeCallback callback, BaseResponse<Object> response) {
        TradePwdIdentifyActivity.start(activity);
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
    }

    /**
     * Reports the failure first, then shows the message with a confirm button that has no action
     * and a contact-broker button that opens the contact dialog.
     */
    static void showContactBrokerDialog(Activity activity, BaseResponse<Object> response, TradeCallback callback) {
        if (callback != null) {
            callback.onFailed(response.getCode(), response.getMsg());
        }
        DialogUtils.showDialogWithCancel(activity, response.getMsg(), ResUtils.getAppString(R.string.determine), null,
                ResUtils.getAppString(R.string.contact_broker), () -> openContactDialog(activity));
    }

    private static void openContactDialog(Activity activity) {
        DialogUtils.createContactDialog(activity).show();
    }

    public static void showContactDialog(BaseActivity activity) {
        DialogUtils.createContactDialog(activity).show();
    }

    /**
     * Yes runs confirmListener; No runs an empty action.
     */
    public static CommonDialog showNoTradePasswordDialog(Activity activity, DialogUtils.ConfirmListener confirmListener) {
        return DialogUtils.showDialogWithCancel(activity, ResUtils.getAppString(R.string.no_trade_password),
                ResUtils.getAppString(R.string.yes), confirmListener,
                ResUtils.getAppString(R.string.no), () -> doNothing());
    }

    /**
     * Shows the password dialog for the given fund account, or the 2FA verify dialog when 2FA is enabled.
     */
    public static CommonDialog showFundAllocatePwdDialog(Activity activity, String fundAccount, TradeCallback callback) {
        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();
        TradeFeature feature2FA = TradeFeature.SETTING_2FA;
        // Under 2FA the verify-only grid dialog replaces this one, and fundAccount is not sent;
        // the caller still gets onSuccess or onFailed.
        if (featureStrategy.isRestricted(feature2FA)) {
            return showTradePwdLogin2FA(activity, true, callback);
        }
        UserLoader loader = new UserLoader();
        CommonDialog dialog = DialogUtils.createCustomDialog(
                activity, R.layout.dialog_fund_allocate_trade_password_input, false);
        // A null fundAccount, like a failed dialog creation, returns null. The account is inserted
        // into the tip text and highlighted in the primary colour, and its link action does
        // nothing.
        if (dialog != null && fundAccount != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.bottom_dialog_anim_style;
            layoutParams.dimAmount = 0.3F;
            layoutParams.width = -1;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView titleTv = dialog.findViewById(R.id.title_tv);
            View closeIv = dialog.findViewById(R.id.iv_close);
            View submitBtn = dialog.findViewById(R.id.submit_btn);
            TextView inputTipTv = dialog.findViewById(R.id.tv_input_tip);
            DialogAuthInputView passwordEt = dialog.findViewById(R.id.password_et);
            inputTipTv.setText(ResUtils.formatAppString(R.string.fund_allocate_trade_psw_input_pattern, fundAccount));
            TextViewSpansKt.linkText(inputTipTv, fundAccount, ResUtils.getAppColor(R.color.colorPrimary), false, () -> Unit.INSTANCE);
            if (SingleManager.getFeatureStrategy().isRestricted(feature2FA)) {
                titleTv.setText(R.string.input_trade_password);
                passwordEt.setHintText(R.string.input_trade_password);
            } else {
                titleTv.setText(R.string.please_enter_the_securities_account_password);
                passwordEt.setHintText(R.string.please_enter_the_securities_account_password);
            }
            closeIv.setOnClickListener(v -> onFundAllocateCloseClick(callback, dialog, v));
            submitBtn.setOnClickListener(v ->
                    verifyFundAccountPwd(passwordEt, dialog, activity, loader, fundAccount, callback, v));
            passwordEt.postDelayed(passwordEt::focusAndShowKeyboard, 100);
            return dialog;
        }
        return null;
    }

    private static void onFundAllocateCloseClick(TradeCallback callback, CommonDialog dialog, View v) {
        if (callback != null) callback.onFailed(-1, "");
        dialog.dismiss();
    }

    /**
     * Empty input is ignored and the dialog stays open. Otherwise the dialog closes, a loading
     * dialog shows, and the transformed password is checked for fundAccount. Success calls
     * onSuccess. A failed response shows a toast unless the callback declines, then calls
     * onFailed, and an error reports -1.
     */
    private static void verifyFundAccountPwd(DialogAuthInputView passwordEt, CommonDialog dialog, Activity activity,
                                             UserLoader loader, String fundAccount, TradeCallback callback, View v) {
        String pwd = passwordEt.getInputString();
        if (TextUtils.isEmpty(pwd)) return;

        dialog.dismiss();
        DialogUtils.showLoadingDialog(activity);
        loader.verifyFundAccountWithPsw(fundAccount, StringHelper.transform(pwd))
                .subscribe(new ResponseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DialogUtils.dismissLoadingDialog();
                        if (callback != null) callback.onFailed(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        DialogUtils.dismissLoadingDialog();
                        if (response.isSuccess()) {
                            if (callback != null) callback.onSuccess();
                        } else {
                            if (callback == null || callback.shouldShowErrorToast()) {
                                DialogUtils.showToast(response.getMsg(), true);
                            }
                            if (callback != null) callback.onFailed(response.getCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Bottom-sheet password prompt for switching trade accounts. It sends nothing itself; the
     * plain entered password goes to onSubmit.
     */
    public static CommonDialog showSwitchAccountPwdDialog(Activity activity, String account,
                                                          Function<String, Unit> onSubmit) {
        CommonDialog dialog = DialogUtils.createCustomDialog(
                activity, R.layout.dialog_switch_trade_account_password_input, false);
        if (dialog == null) return null;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.windowAnimations = R.style.bottom_dialog_anim_style;
        layoutParams.width = -1;
        layoutParams.height = -2;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        View closeIv = dialog.findViewById(R.id.iv_close);
        View submitBtn = dialog.findViewById(R.id.submit_btn);
        TextView accountTv = dialog.findViewById(R.id.tv_account);
        DialogAuthInputView passwordEt = dialog.findViewById(R.id.password_et);
        // Submit is enabled only while the field holds text.
        passwordEt.setAfterTextChangeListener(editable -> updateSubmitEnabled(submitBtn, editable));
        accountTv.setText(account);
        closeIv.setOnClickListener(v -> onSwitchAccountClose(dialog, v));
        submitBtn.setOnClickListener(v -> onSwitchAccountSubmit(passwordEt, dialog, onSubmit, v));
        passwordEt.postDelayed(() -> passwordEt.focusAndShowKeyboard(), 100);
        return dialog;
    }

    private static void updateSubmitEnabled(View submitBtn, Editable editable) {
        submitBtn.setEnabled(editable.length() > 0);
    }

    private static void onSwitchAccountClose(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Empty input is ignored. RxJava's Function.apply declares Throwable, so anything onSubmit
     * throws is rethrown wrapped in a RuntimeException.
     */
    private static void onSwitchAccountSubmit(DialogAuthInputView passwordEt, CommonDialog dialog,
                                              Function<String, Unit> onSubmit, View v) {
        String pwd = passwordEt.getInputString();
        if (TextUtils.isEmpty(pwd)) return;

        dialog.dismiss();
        try {
            onSubmit.apply(pwd);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only for a logged-in user with a bound fund account who is not yet trade-authorized.
     * Without a login or a fund account, both this method and isTradeAuthed return false, so this
     * is not simply the negation.
     */
    public static boolean needTradeAuth() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return false;
        }
        if (!userInfo.isHasBindFundAccount()) {
            return false;
        }
        return !isTradeAuthed();
    }

    /**
     * Example: with authStatus false and auth mode "CLIENT", the result is true without 2FA
     * because the match ignores case, and false with 2FA.
     */
    public static boolean isTradeAuthed() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return false;
        }
        if (!userInfo.isHasBindFundAccount()) {
            return false;
        }
        boolean is2FA = SingleManager.getFeatureStrategy().isRestricted(TradeFeature.SETTING_2FA);
        boolean authStatus = userInfo.isAuthStatus();
        boolean isClientMode = "client".equalsIgnoreCase(userInfo.getAuthMode());
        // Without 2FA the "client" auth mode counts as well
        return is2FA ? authStatus : (authStatus || isClientMode);
    }

    /**
     * True with more than one available fund account, or whenever the ORDER_DAYMARGIN_HK feature
     * is restricted, even with a single account.
     */
    public static boolean canSwitchTradeAccount() {
        return SingleManager.getUserInfo().getAvailableFundAccountList().size() > 1
                || SingleManager.getFeatureStrategy().isRestricted(TradeFeature.ORDER_DAYMARGIN_HK);
    }

    /**
     * The checks run in order and the first hit wins. An account with both business types 302 and
     * 600 gets the option label, and a daily-margin account gets its own label before the general
     * margin check.
     */
    public static String getAccountLabel(LoginResponse.FundAccount account) {
        if (account.containBusinessType("302")) {
            return ResUtils.getAppString(R.string.option_account_label);
        }
        if (account.containBusinessType("600")) {
            return ResUtils.getAppString(R.string.stock_label_short_self);
        }
        if (account.isDailyMargin()) {
            return ResUtils.getAppString(R.string.daily_margin_account_label);
        }
        if (account.isMargin()) {
            return ResUtils.getAppString(R.string.margin_account_label);
        }
        return ResUtils.getAppString(R.string.cash_account_label);
    }

    /**
     * Follows the same order as getAccountLabel, but daily margin is found by business type 700
     * rather than isDailyMargin(), and the 600 case formats the short-sell text with the US
     * account name.
     */
    public static String getAccountTypeName(LoginResponse.FundAccount account) {
        if (account.containBusinessType("302")) {
            return ResUtils.getAppString(R.string.account_type_us_option);
        }
        if (account.containBusinessType("600")) {
            return ResUtils.formatAppString(R.string.fund_allot_short_sell, ResUtils.getAppString(R.string.us_account));
        }
        if (account.containBusinessType("700")) {
            return ResUtils.getAppString(R.string.account_type_daily_margin);
        }
        if (account.isMargin()) {
            return ResUtils.getAppString(R.string.account_type_margin);
        }
        return ResUtils.getAppString(R.string.account_type_cash);
    }

    /**
     * Finds the entry whose fund account equals the current one, comparing with null-safe
     * equality. Returns an empty string when the list is null or nothing matches.
     */
    public static String getCurrentAccountLabel() {
        List<LoginResponse.FundAccount> accounts = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (accounts == null) {
            return "";
        }
        for (LoginResponse.FundAccount account : accounts) {
            if (Objects.equals(account.getFundAccount(), SingleManager.getUserInfo().getFundAccount())) {
                return getAccountLabel(account);
            }
        }
        return "";
    }

    /**
     * Same lookup as getCurrentAccountLabel, returning the type name.
     */
    public static String getCurrentAccountTypeName() {
        List<LoginResponse.FundAccount> accounts = SingleManager.getUserInfo().getAccountStatusInfoList();
        if (accounts == null) {
            return "";
        }
        for (LoginResponse.FundAccount account : accounts) {
            if (Objects.equals(account.getFundAccount(), SingleManager.getUserInfo().getFundAccount())) {
                return getAccountTypeName(account);
            }
        }
        return "";
    }

    /**
     * show puts the single permission-out tip on the bar (type 3, at most two lines, both strategy
     * values 0) and starts the marquee. Otherwise the bar's messages are cleared and the bar
     * hidden. The list holds at most that one item.
     */
    public static void updatePermissionBar(NotificationBar bar, boolean show) {
        NotificationBar.NotificationItem data;
        if (show) {
            data = new NotificationBar.NotificationItem();
            data.setContent(ResUtils.getAppString(R.string.permission_out_tip));
            data.setType(3);
            MessageStrategy strategy = new MessageStrategy();
            strategy.setClickClose(0);
            strategy.setClickResult(0);
            strategy.setMaxLine(2);
            data.setStrategy(strategy);
        } else {
            data = null;
            bar.clearMessages();
        }
        List<NotificationBar.NotificationItem> list = new ArrayList<>();
        if (data != null) {
            list.add(data);
        }
        if (!list.isEmpty()) {
            bar.setMarqueeDataList(list);
            bar.startMarquee();
        } else {
            bar.hideBar();
        }
    }

    /**
     * Clears local user info first, then tells the server; the result and any error are ignored.
     */
    public static void logoutSilently() {

        SingleManager.getUserInfo().clearUserInfo();
        new UserLoader().logout().subscribe(new RxObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> baseResponse) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * A trade logout is sent only for a logged-in user with an opened account, and the response is
     * ignored.
     */
    public static void tradeLogout() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (userInfo.isOpenedAccount() && userInfo.isLogin()) {
            new UserLoader().tradeLogout().subscribe(new RxObserver<BaseResponse<Object>>() {
                @Override
                public void onNext(BaseResponse<Object> baseResponse) {
                }
            });
        }
    }

    /**
     * Acts only when logged in. It subscribes to the logout before clearing local info and ignores
     * the result, then opens the login screen when context is not null.
     */
    public static void logoutAndStartLogin(Context context) {
        if (SingleManager.getUserInfo().isLogin()) {
            new UserLoader().logout().subscribe(AccountHelper::onLogoutSuccess, AccountHelper::onLogoutError);
            SingleManager.getUserInfo().clearUserInfo();
            if (context != null) {
                LoginActivity.start(context);
            }
        }
    }

    /**
     * Background refresh, also started by refreshTokenFlow. It is skipped when logged out, and a
     * failed response leaves the stored info unchanged.
     */
    public static void refreshUserInfo() {
        UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return;
        }
        new UserLoader().getUserInfoAggregation().subscribe(new ResponseObserver<BaseResponse<UserInfoResponse>>() {
            @Override
            public void onNext(BaseResponse<UserInfoResponse> response) {
                if (response.isSuccess()) {
                    userInfo.saveUserInfo(response.getData());
                }
            }
        });
    }

    /**
     * Fetches the BMP quote token for users who are not logged in; only one request runs at a time.
     */
    public static void queryBmpQuoteToken() {
        if (!SingleManager.getFeatureStrategy().isRestricted(TradeFeature.BMP_QUOTE_HK)) {
            return;
        }
        if (SingleManager.getUserInfo().isLogin()) {
            return;
        }
        // Stops once quota info has been stored.
        if (!TextUtils.isEmpty(SingleManager.getUserInfo().getUserQuotaInfo())) {
            return;
        }
        if (!bmpTokenRequestAllowed) {
            return;
        }
        // The flag is cleared before subscribing and restored in doFinally, which runs on
        // completion, error or disposal. A failed response, which the filter drops, therefore does
        // not block later calls.
        bmpTokenRequestAllowed = false;
        new UserLoader()
                .queryBMPQuoteToken()
                .filter(BaseResponse::isSuccess)
                .doFinally(AccountHelper::allowBmpTokenRequest)
                .subscribe(new ResponseObserver<BaseResponse<BMPTokenResp>>() {
                    @Override
                    public void onNext(BaseResponse<BMPTokenResp> response) {
                        // The user may have logged in while the request ran, and the guest quota
                        // info is then not stored.
                        if (!SingleManager.getUserInfo().isLogin()) {
                            SingleManager.getUserInfo().setUserQuotaInfo(response.getData().getUserQuotaInfo());
                        }
                    }
                });
    }

    /**
     * doFinally action for queryBmpQuoteToken.
     */
    private static void allowBmpTokenRequest() throws Throwable {
        bmpTokenRequestAllowed = true;
    }

    // --- Login helpers ---

    public static void ensureGuestLogin() {
        // Runs only when no guest uid is known (0). Failed responses are logged by isGuestLoginOk
        // and filtered out, and request errors are swallowed.
        if (SingleManager.getUserInfo().getXUid() != 0L) {
            return;
        }
        new UserLoader()
                .guestLogin(new GuestRequestBody())
                .filter(AccountHelper::isGuestLoginOk)
                .subscribe(new ResponseObserver<BaseResponse<GuestLoginResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<GuestLoginResponse> baseResponse) {
                        long uuid = baseResponse.getData().getUuid();
                        PrefsHolder.getInstance().putLong("key_user_x_uid", uuid);
                        UserInfo userInfo = SingleManager.getUserInfo();
                        if (userInfo.isVisitor()) {
                            userInfo.setUuid(uuid);
                        }
                        MessageCenter.getInstance().resetQuietly();
                        Logger2.info("UserUtil", "游客登陆成功, uuid=" + uuid);
                    }
                });
    }

    /**
     * Filter for the guest login: it logs a failed or data-less response and lets only successful
     * ones with data through.
     */
    private static boolean isGuestLoginOk(BaseResponse<GuestLoginResponse> baseResponse) throws Throwable {
        if (!baseResponse.isSuccess() || baseResponse.getData() == null) {
            Logger2.error("UserUtil", "游客登陆失败，code=" + baseResponse.getCode() + "  msg=" + baseResponse.getMsg());
        }
        return baseResponse.isSuccess() && baseResponse.getData() != null;
    }

    /**
     * Runs only when AppGlobal.getDefaultCode() is 26. A non-empty IP is stored under
     * key_public_network_ip, and failed responses and errors are dropped.
     */
    public static void queryPublicIp() {
        if (AppGlobal.getDefaultCode() != 26) {
            return;
        }
        new UserLoader()
                .queryPublicIP()
                .filter(AccountHelper::isPublicIpSuccess)
                .subscribe(new ResponseObserver<BaseResponse<PublicIPResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PublicIPResponse> baseResponse) {
                        super.onNext(baseResponse);
                        if (!TextUtils.isEmpty(baseResponse.getData().getIp())) {
                            PrefsHolder.getInstance().putString("key_public_network_ip", baseResponse.getData().getIp());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Filter letting through only successful responses with data, so onNext can read getData()
     * directly.
     */
    private static boolean isPublicIpSuccess(BaseResponse<PublicIPResponse> baseResponse) throws Throwable {
        return baseResponse.isSuccess() && baseResponse.getData() != null;
    }

    // --- Send captcha ---

    /**
     * Send SMS captcha.
     *
     * @param timer    countdown timer started on success
     * @param activity host activity
     * @param btn      view to enable on failure
     */
    public static void sendPhoneCaptcha(
            String areaCode,
            String phone,
            int useType,
            CountDownTimer timer,
            BaseActivity activity,
            View btn,
            boolean isPro) {
        // Requests an SMS captcha with the transformed phone number and user type 1 for pro, 0
        // otherwise. Success starts the countdown, and in non-release builds with key_fill_captcha
        // on (default true) the returned captcha is posted on the RxBus. Code 300302 also starts
        // the countdown and shows the message without touching btn. Other failures and errors
        // re-enable btn so the user can ask again.
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody captchaRequestBody = new CaptchaRequestBody();
        captchaRequestBody.setAreaCode(areaCode);
        captchaRequestBody.setType(useType);
        captchaRequestBody.setPhoneNumber(StringHelper.transform(phone));
        captchaRequestBody.setUserType(isPro ? 1 : 0);
        userLoader
                .getCaptcha(captchaRequestBody)
                .compose(activity.<BaseResponse<CaptchaResponse>>bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {

                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        if (response.isSuccess()) {
                            if (timer != null) {
                                timer.start();
                            }
                            final CaptchaResponse data = response.getData();
                            if (!AppGlobal.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())
                                    && SettingsStore.getSettings().getBoolean("key_fill_captcha", true)) {
                                SingleManager.getRxBus().post(data);
                            }
                        } else if (response.getCode() == 300302) {
                            if (timer != null) timer.start();
                            DialogUtils.showSimpleToast(response.getMsg());
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                            if (btn != null) btn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (btn != null) btn.setEnabled(true);
                    }
                });
    }

    /**
     * Send email captcha.
     */
    public static void sendEmailCaptcha(
            String email, int useType, CountDownTimer timer, BaseActivity activity, View btn) {
        // Email captcha, with the same success, 300302 and failure handling as sendPhoneCaptcha;
        // the email is sent as given, not transformed.
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody captchaRequestBody = new CaptchaRequestBody();
        captchaRequestBody.setType(useType);
        captchaRequestBody.setEmail(email);
        userLoader
                .getEmailCaptcha(captchaRequestBody)
                .compose(activity.<BaseResponse<CaptchaResponse>>bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {

                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        if (response.isSuccess()) {
                            if (timer != null) timer.start();
                            final CaptchaResponse data = response.getData();
                            if (!AppGlobal.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())
                                    && SettingsStore.getSettings().getBoolean("key_fill_captcha", true)) {
                                SingleManager.getRxBus().post(data);
                            }
                        } else if (response.getCode() == 300302) {
                            if (timer != null) timer.start();
                            DialogUtils.showSimpleToast(response.getMsg());
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                            if (btn != null) btn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (btn != null) btn.setEnabled(true);
                    }
                });
    }

    /**
     * Send captcha to the given email of a client.
     */
    public static void sendSelectedEmailCaptcha(
            String clientId,
            String email,
            int useType,
            CountDownTimer timer,
            BaseActivity activity,
            View btn) {
        // Captcha to a chosen email of a client, sent with the client id, with the same result
        // handling as sendPhoneCaptcha.
        UserLoader userLoader = new UserLoader();
        CaptchaRequestBody captchaRequestBody = new CaptchaRequestBody();
        captchaRequestBody.setClientId(clientId);
        captchaRequestBody.setType(useType);
        captchaRequestBody.setEmail(email);
        userLoader
                .getSelectedEmailCaptcha(captchaRequestBody)
                .compose(activity.<BaseResponse<CaptchaResponse>>bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {

                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        if (response.isSuccess()) {
                            if (timer != null) timer.start();
                            final CaptchaResponse data = response.getData();
                            if (!AppGlobal.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())
                                    && SettingsStore.getSettings().getBoolean("key_fill_captcha", true)) {
                                SingleManager.getRxBus().post(data);
                            }
                        } else if (response.getCode() == 300302) {
                            if (timer != null) timer.start();
                            DialogUtils.showSimpleToast(response.getMsg());
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                            if (btn != null) btn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (btn != null) btn.setEnabled(true);
                    }
                });
    }

    /**
     * Send captcha for the logged-in user.
     */
    public static void sendCaptchaWithToken(
            int useType, CountDownTimer timer, BaseActivity activity, View btn) {
        // Captcha for the logged-in user, with only the use type in the request and the same
        // result handling as sendPhoneCaptcha.
        new UserLoader()
                .getCaptchaWithToken(useType)
                .compose(activity.bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ResponseObserver<BaseResponse<CaptchaResponse>>() {

                    @Override
                    public void onNext(BaseResponse<CaptchaResponse> response) {
                        if (response.isSuccess()) {
                            if (timer != null) timer.start();
                            final CaptchaResponse data = response.getData();
                            if (!AppGlobal.isRelease() && data != null && !TextUtils.isEmpty(data.getCaptcha())
                                    && SettingsStore.getSettings().getBoolean("key_fill_captcha", true)) {
                                SingleManager.getRxBus().post(data);
                            }
                        } else if (response.getCode() == 300302) {
                            if (timer != null) timer.start();
                            DialogUtils.showSimpleToast(response.getMsg());
                        } else {
                            DialogUtils.showSimpleToast(response.getMsg());
                            if (btn != null) btn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (btn != null) btn.setEnabled(true);
                    }
                });
    }

    // --- Advertising ---

    public static CommonDialog showAdvertisingDialog(Activity activity, AdvertisingPopResponse response) {
        // Shows only the first entry of the list, full width, loading its image with a
        // placeholder. A null or empty list returns null with no dialog. Close dismisses; tapping
        // the image follows its jump type and URL, then dismisses.
        if (response.getList() != null && !response.getList().isEmpty()) {
            CommonDialog dialog = DialogUtils.createCustomDialog(activity, R.layout.dialog_advertising, true);
            if (dialog == null) return null;
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.horizontalMargin = 0.0F;
                layoutParams.width = -1;
                dialog.getWindow().setAttributes(layoutParams);
            }
            ImageView advertIv = dialog.findViewById(R.id.iv_advert);
            View closeView = dialog.findViewById(R.id.iv_advert_close);
            AdvertisingPopResponse.Data data = (AdvertisingPopResponse.Data) response.getList().get(0);
            GlideUtil.loadUrlWithPlaceholder(activity, data.getImageUrl(), R.drawable.icon_advert_place_holder, advertIv);
            closeView.setOnClickListener(v -> onAdvertCloseClick(dialog, v));
            advertIv.setOnClickListener(v -> onAdvertClick(activity, data, dialog, v));
            dialog.show();
            return dialog;
        }
        return null;
    }

    private static void onAdvertCloseClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onAdvertClick(Activity activity, AdvertisingPopResponse.Data data, CommonDialog dialog, View v) {
        YxUtils.jumpByScheme(activity, data.getJumpType(), data.getJumpUrl());
        dialog.dismiss();
    }

    /**
     * Combiner for the zip in logoutAndGuestLogin: first the logout response, second the guest
     * login.
     */
    private static Pair<BaseResponse<Object>, BaseResponse<GuestLoginResponse>> newPair(
            BaseResponse<Object> logoutResponse, BaseResponse<GuestLoginResponse> guestLoginResponse) throws Throwable {
        return new Pair<>(logoutResponse, guestLoginResponse);
    }

    /**
     * Empty action for the No button of showNoTradePasswordDialog.
     */
    private static void doNothing() {
    }

    /**
     * Error handler for the logout in logoutAndStartLogin; it ignores the error.
     */
    private static void onLogoutError(Throwable it) throws Throwable {
    }

    /**
     * Success handler for the same logout; it ignores the response.
     */
    private static void onLogoutSuccess(BaseResponse<Object> it) throws Throwable {
    }
}
