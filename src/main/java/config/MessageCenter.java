package config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.module.push.api.PushLoader;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.MessageCenterResponse;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import app.util.PrefsHolder;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

public class MessageCenter {
    private static volatile MessageCenter instance;

    private Context appContext;

    private String fcmToken;
    private String topic;

    private Disposable tokenSubscription;
    private Disposable pollSubscription;

    private MessageHandler messageHandler;

    private MessageCenter() {
        appContext = BaseApplication.getContext().getApplicationContext();
        messageHandler = new MessageHandler(appContext);
    }

    private synchronized void reset() {
    }

    private void doInit() {
    }

    private static void onPollError(Throwable throwable) throws Throwable {
        Logger2.exception("MessageCenter", throwable);
    }

    private static void onTokenError(Throwable throwable) throws Throwable {
        Logger2.info("MessageCenter", "fcm token set failed: " + throwable.getMessage());
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    private static void onTokenSetResult(BaseResponse r) throws Throwable {
        if (r.isSuccess()) {
            Logger2.info("MessageCenter", "fcm token set success!");
        } else {
            Logger2.info("MessageCenter", "fcm token set failed! errorCode:" + r.getCode() + ", errorMsg:" + r.getMsg());
        }
    }

    private void onMessageCheck(UserInfo userInfo, BaseResponse messageCenterResponseBaseResponse) throws Throwable {
        MessageCenterResponse centerResponse = (MessageCenterResponse) messageCenterResponseBaseResponse.getData();
        if (centerResponse.hasNewMessage()) {
            PrefsHolder.getInstance().putBoolean("key_msg_" + userInfo.getUuid(), userInfo.isLogin());
            messageHandler.refresh();
            cancelPoll();
        } else {
            clearBadges();
        }
    }

    private synchronized void cancelPoll() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
    }

    private static boolean isResponseSuccess(BaseResponse response) throws Throwable {
        return response.isSuccess();
    }

    private static Observable<BaseResponse<MessageCenterResponse>> fetchLatestMessages(Long aLong) throws Throwable {
        return new UserLoader().getMessageLatestList();
    }

    public synchronized void startPolling() {
        cancelPoll();

        UserInfo userInfo = SingleManager.getUserInfo();

        if (!userInfo.isLogin() || PrefsHolder.getInstance()
                .getBoolean("key_msg_" + userInfo.getUuid(), false)) {
            return;
        }

        pollSubscription = Observable.interval(0L, 60L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(aLong -> fetchLatestMessages(aLong).onErrorResumeNext(throwable -> {
                    onPollError(throwable);
                    return Observable.empty();
                }))
                .filter(response -> isResponseSuccess(response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> onMessageCheck(userInfo, m), throwable -> onPollError(throwable));
    }

    public void onBadgeRemoved(View v) {
        messageHandler.removeBadge(v);

        startPolling();
    }

    public void onBadgeAdded(View v) {
        messageHandler.addBadge(v);

        startPolling();
    }

    public void resetQuietly() {
        try {
            reset();
        } catch (Throwable e) {
            Logger2.exception("MessageCenter", e);
        }
    }

    public String getAuthHeader() {
        String header = "";
        String authKey = EndpointConfig.INSTANCE.getEndpoint();
        authKey = authKey == null ? "" : authKey;

        header = "Basic " + Base64.encodeToString(authKey.getBytes(), Base64.NO_WRAP);
        return header;
    }

    public void setFcmToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        fcmToken = token;

        if (tokenSubscription != null && !tokenSubscription.isDisposed()) {
            tokenSubscription.dispose();
        }

        tokenSubscription = new PushLoader()
                .setFcmToken(token, String.valueOf(SingleManager.getUserInfo().getXUid()))
                .retry(3L)
                .subscribe(result -> onTokenSetResult(result),
                        throwable -> onTokenError(throwable));
    }

    public void onTcpPush(PushMessageInPacket pkg) {
        if (pkg == null || TextUtils.isEmpty(pkg.getMessageStr())) {
            return;
        }

        Logger2.trace("MessageCenter", "received tcp push:" + pkg.getMessageStr());
        messageHandler.handleTcpMessage(pkg.getMessageStr());
    }

    public String getChannelInfo() {
        return "channel = fcm,token = " + fcmToken + ", topic=" + topic;
    }

    public void initQuietly() {
        try {
            doInit();
        } catch (Throwable e) {
            Logger2.exception("MessageCenter", e);
        }
    }

    public void onUserRefresh() {
        messageHandler.refresh();
        startPolling();
    }

    public void clearBadges() {
        messageHandler.clearBadges();
    }

    public void showBadge(View v, int margin, int isMargin) {
        messageHandler.showBadge(v, margin, isMargin);

        startPolling();
    }

    public void init(Context context) {
        try {
            doInit();
        } catch (Throwable e) {
            Logger2.exception("MessageCenter", e);
        }
    }

    public interface MessageInterceptor {

        /**
         * 消息拦截处理。
         *
         * @return true 表示拦截此消息，不再交给后续逻辑处理
         */
        boolean intercept(MessageResponse.ResponseMessage message);
    }

}
