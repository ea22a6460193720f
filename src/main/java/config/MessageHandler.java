package config;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.fentalor.stock.utils.NotificationHelper;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.bean.PushPloy;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.utils.log.Logger2;

import kotlin.Unit;

import app.util.AppUtils;
import draw.DensityUtils;
import app.util.PrefsHolder;

import io.reactivex.rxjava3.disposables.Disposable;

import com.jakewharton.rxbinding4.view.RxView;

import app.nav.GotoIntentResolver;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import event.AppForegroundEvent;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MessageHandler {

    private ArrayList<Badge> badges;
    // keyed by "msgType-pushType"
    private HashMap<String, MessageCenter.MessageInterceptor> handlers;
    private Context context;

    private ObservableEmitter<String> messageSubject;

    private NotificationHelper helper;

    private MessageBanner banner;

    public MessageHandler(Context context) {
        handlers = new HashMap<>();
        badges = new ArrayList<>();
        this.context = context;

        helper = new NotificationHelper();

        banner = new MessageBanner();

        Observable.<String>create(emitter -> bindSubject(emitter))
                .debounce(500L, TimeUnit.MILLISECONDS)
                .forEach(s -> MessageHandler.postAssetChange(s));
    }

    private void refreshBadges() {
        boolean hasMessage = PrefsHolder.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(),
                false);

        for (Badge badge : badges) {
            badge.setBadgeText(hasMessage ? " " : null);
        }
    }

    private void onBannerClick(MessageResponse.ResponseMessage msg, View v) {
        openMessage(msg);
    }

    private void openMessage(MessageResponse.ResponseMessage message) {
        MessageStrategy customContent = message.getCustomContent();

        if (customContent == null) {
            return;
        }

        String url = customContent.getGotoNativeUrl();
        if (TextUtils.isEmpty(url)) {
            String push = customContent.getPushPloy();
            PushPloy ploy = SingleManager.getGson().fromJson(push, PushPloy.class);
            if (ploy != null) {
                url = ploy.getJumpPageUrl();
            }
        }

        GotoIntentResolver.canHandle(BaseApplication.getTopActivity(), url);
    }

    private Disposable subscription;
    private String kickMessage;

    private void onSessionEvent(AppForegroundEvent appForegroundEvent) throws Throwable {
        if (appForegroundEvent.foreground) {
            subscription.dispose();
            PermissionKickActivity.startWithMessage(kickMessage);
        }
    }

    private Badge findBadge(View v) {
        Badge target = null;
        for (Badge badge : badges) {
            if (badge.getTargetView() == v) {
                target = badge;
                break;
            }
        }
        return target;
    }

    private static void postAssetChange(String msgContent) throws Throwable {
        try {
            MessageResponse.AssetChange change = SingleManager.getGson().fromJson(msgContent, MessageResponse.AssetChange.class);
            SingleManager.getRxBus().post(new event.AssetChangeEvent(change));
        } catch (Exception e) {
            Logger2.exception("MessageHandleTools", e);
        }
    }

    private void onSessionError(Throwable throwable) throws Throwable {
        subscription.dispose();
    }

    private void bindSubject(ObservableEmitter<String> e) throws Throwable {
        messageSubject = e;
    }

    public void showBadge(View v, int off, int inset) {
        Badge badge = findBadge(v);
        if (badge == null) {
            Badge f = new QBadgeView(context)
                    .setBadgeGravity(8388661)
                    .setGravityOffset(off, inset, true)
                    .setShowShadow(false)
                    .setBadgePadding(8f, true)
                    .setBadgeTextColor(ResUtils.getColor(context, R.color.w8))
                    .bindTarget(v)
                    .setBadgeTextSize(0f, true)
                    .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.ml));
            badge = f;
            badges.add(badge);
        }
        ((QBadgeView) badge).setVisibility(View.VISIBLE);
        badge.setBadgeText(PrefsHolder.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(),
                false) ? " " : null);
    }

    public void handleTcpMessage(String msg) {
        Logger2.debug("MessageHandleTools", "tcp data= " + msg);
        try {
            MessageResponse.ResponseMessage message = SingleManager.getGson().fromJson(msg,
                    MessageResponse.ResponseMessage.class);
            if (message == null) {
                return;
            }

            MessageCenter.MessageInterceptor handler = handlers.get(message.getMsgType() + "-" + message.getPushType());
            if (handler != null && handler.intercept(message)) {
                return;
            }

            // 踢人消息
            if (message.getMsgType() == 15) {
                MessageResponse.LoginOut loginOut = SingleManager.getGson().fromJson(message.getContent(),
                        MessageResponse.LoginOut.class);
                if (loginOut != null
                        && TextUtils.equals(loginOut.sessionId, AppUtils.getDeviceId(context))) {
                    kickMessage = loginOut.message;
                    if (BaseApplication.getTopActivity() != null) {
                        PermissionKickActivity.startWithMessage(kickMessage);
                    } else {
                        if (subscription != null && !subscription.isDisposed()) {
                            subscription.dispose();
                        }
                        subscription = SingleManager.getRxBus()
                                .toObservable(AppForegroundEvent.class)
                                .subscribe(appForegroundEvent -> onSessionEvent(appForegroundEvent),
                                        throwable -> onSessionError(throwable));
                    }
                }
            } else if (message.getMsgType() == 17/*资产变动消息*/) {
                Logger2.debug("MessageHandleTools", "收到资产变动的通知=" + message.getContent());
                messageSubject.onNext(message.getContent());
            } else {
                MessageCenter.getInstance().startPolling();

                if (message.getMsgType() == 19 || message.getMsgType() == 12) {
                    MessageResponse.ResponseMessage msgInfo = SingleManager.getGson().fromJson(message.getContent(),
                            MessageResponse.ResponseMessage.class);

                    if (msgInfo.getPushType() == 1) {
                        // 弹窗提醒消息
                        banner.show(1L, msgInfo.getTitle(), msgInfo.getContent(), v -> onBannerClick(message, v));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.exception("MessageHandleTools", e);
            Logger2.error("MessageHandleTools", e.getMessage());
        }
    }

    public void addBadge(View v) {
        Badge badge = new QBadgeView(context)
                .setBadgeGravity(8388661)
                .setGravityOffset(3f, 8, true)
                .setShowShadow(false)
                .setBadgePadding(8f, true)
                .setBadgeTextColor(ResUtils.getColor(context, R.color.w8))
                .bindTarget(v)
                .setBadgeTextSize(0f, true)
                .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.ml));

        badge.setBadgeText(PrefsHolder.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(),
                false) ? " " : null);

        badges.add(badge);
    }

    public void refresh() {
        refreshBadges();
    }

    public void clearBadges() {
        PrefsHolder.getInstance().putBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(), false);

        for (Badge badge : badges) {
            badge.setBadgeText(null);
        }
    }

    public void removeBadge(View v) {
        for (Iterator<Badge> it = badges.iterator(); it.hasNext(); ) {
            Badge badge = it.next();
            if (badge != null && badge.getTargetView() == v) {
                it.remove();
            }
        }
    }

    public static class MessageBanner {

        public static int styleDefault = 1;
        public static int styleCompact = 0;

        private View bannerView;
        private FrameLayout.LayoutParams layoutParams;

        private Disposable timer;

        private int timeoutSeconds;

        public MessageBanner() {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            int offset12dp = DensityUtils.dpToPx(12f);
            layoutParams.setMargins(offset12dp, DensityUtils.getStatusBarHeight(BaseApplication.getContext()), offset12dp, 0);
        }

        private View createBannerView(String title, String content, int style, View.OnClickListener l) {
            View child;
            if (style == styleCompact) {
                child = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.xx, null);
            } else {
                child = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.xb, null);
            }

            TextView titleView = child.findViewById(com.yx.basic.R.id.title);
            titleView.setText(title);

            TextView contentView = child.findViewById(com.yx.basic.R.id.content);
            contentView.setText(content);

            View v = child;
            RxView.clicks(v).throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe(result -> {
                        onBannerTapped(l, v, result);
                    }, MessageBanner::logError);

            return child;
        }

        private static void logError(Throwable throwable) throws Throwable {
            Logger2.exception("MessageHandleTools", throwable);
        }

        private void onBannerTapped(View.OnClickListener l, View v, Unit voidResult) throws Throwable {
            dismiss();
            if (l != null) {
                l.onClick(v);
            }
        }

        private void onTimeout(Long aLong) throws Throwable {
            dismiss();
        }

        public void show(long delay, final String title, final String content, View.OnClickListener l) {
            display(delay, title, content, styleDefault, 3, l);
        }

        private void startTimer() {
            timer = Observable.timer(timeoutSeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .forEach(aLong -> onTimeout(aLong));
        }

        public void dismiss() {
            cancelTimer();

            if (bannerView == null) {
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.gy);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SingleManager.getHandlerTools().post(() -> removeAfterAnimation());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                private void removeAfterAnimation() {
                    removeBannerView();
                }
            });
            bannerView.startAnimation(animation);
        }

        private void removeBannerView() {
            if (bannerView == null) {
                return;
            }

            try {
                bannerView.clearAnimation();
            } catch (Throwable e) {
                Logger2.exception("MessageHandleTools", e);
            }

            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                try {
                    parent.removeView(bannerView);
                } catch (Throwable e) {
                    Logger2.exception("MessageHandleTools", e);
                }
            }
            bannerView = null;
        }

        private void animateIn() {
            Animation animation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.gm);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startTimer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bannerView.startAnimation(animation);
        }

        public void cancelTimer() {
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
            }
        }

        public void display(long delay, final String title, final String content, int style, int timeout, View.OnClickListener l) {
            if (BaseApplication.getTopActivity() != null) {
                timeoutSeconds = timeout;

                cancelTimer();
                removeBannerView();

                bannerView = createBannerView(title, content, style, l);
                FrameLayout decorView = (FrameLayout) BaseApplication.getTopActivity().getWindow().getDecorView();
                decorView.addView(bannerView, decorView.getChildCount(), layoutParams);

                animateIn();
            }
        }
    }
}
