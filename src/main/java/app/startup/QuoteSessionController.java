/*
 * Drives the quote TCP connection and the message center from app events delivered over the shared
 * RxBus. The constructor subscribes to login, foreground, status, connectivity and push-message
 * events and keeps each subscription in one CompositeDisposable, which destroy releases. Going to
 * the background schedules a main-thread check 30 seconds later that stops the connection if the
 * app is still backgrounded. Foreground and connectivity events restart the connection. Between
 * events, the only state kept is the firstResume flag and the delayed runnable.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;

import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.EventBuffer;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.RxBus;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.util.NetworkUtils;
import app.util.PrefsHolder;

import config.MessageCenter;

import app.setting.GlobalSettingManager;

import lifecycle.Destroyable;

import event.AppForegroundEvent;
import event.NetworkStateEvent;
import pxf.StatusEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class QuoteSessionController implements Destroyable {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean firstResume =true;
    private CompositeDisposable disposables = new CompositeDisposable();

    private Runnable delayedRefresh = () -> refreshQuotesWhenBackground();

    public QuoteSessionController(){
        RxBus bus = SingleManager.getRxBus();
        // Only push messages are moved to the main thread. The other handlers run on whatever
        // thread the bus emits on.
        disposables.add(bus.toObservable(UserManager.UserEvent.class).subscribe(this::onLoginEvent));
        disposables.add(bus.toObservable(AppForegroundEvent.class).subscribe(this::onForegroundEvent));
        disposables.add(bus.toObservable(StatusEvent.class).subscribe(QuoteSessionController::onStatusEvent));
        disposables.add(bus.toObservable(NetworkStateEvent.class).subscribe(QuoteSessionController::onConnectivityEvent));
        disposables.add(bus.toObservable(PushMessageInPacket.class).observeOn(AndroidSchedulers.mainThread()).subscribe(QuoteSessionController::onPushMessage));
        
    }

    private static void onStatusEvent(StatusEvent value) throws Throwable {
        MessageCenter.getInstance().initQuietly();
        QuoteModelHelper.stopTcpServer();
        // The connection is stopped now and restarted one second later through refreshQuotes,
        // using the handler from SingleManager rather than mainHandler.
        SingleManager.getHandlerTools().postDelayed(QuoteSessionController::refreshQuotes, 1000L);
        GlobalSettingManager.getInstance().release();
    }

    private static void refreshQuotesWhenBackground() {
        // This runs 30 seconds after the app goes to the background. If the app has come back in
        // the meantime, the check makes it a no-op instead of cutting the live connection.
        if (BaseApplication.isForeground()){
            return;
        }
        QuoteModelHelper.stopTcpServer();
    }

    private void onLoginEvent(UserManager.UserEvent value) throws Throwable {
        if (!value.isVisitor()) return;
        UserInfo user = value.getUser();
        QuoteModelHelper.reconnectIfUserChanged();
        MessageCenter.getInstance().initQuietly();
        MessageCenter.getInstance().onUserRefresh();
        // Cancels any pending background stop that onForegroundEvent scheduled.
        mainHandler.removeCallbacks(delayedRefresh);
        if (user.isLogin()&&PrefsHolder.getInstance().getBoolean("have_select_strategy",false)){
            AccountHelper.mergeSubscribeStrategy(PrefsHolder.getInstance().getString("key_user_x_uid")+"");
            // Clearing the flag after merging limits the merge to once each time the flag is set.
            PrefsHolder.getInstance().putBoolean("have_select_strategy",false);
        }
    }
    private void onForegroundEvent(AppForegroundEvent value) throws Throwable {
        if (BaseApplication.isForeground()){
            QuoteModelHelper.restartTcpServer();
            // The first foreground event only clears firstResume. The public IP is queried on
            // later returns to the foreground.
            if (!firstResume){
                AccountHelper.queryPublicIp();
            }else {
                firstResume =false;
            }
        }else {
            EventBuffer eventBuffer = SingleManager.getSingle(EventBuffer.class);
            if (eventBuffer != null) {
                eventBuffer.clear();
            }
            // 进入后台 30 秒后若仍未回到前台则停止行情连接
            mainHandler.postDelayed(delayedRefresh, 30 * 1000);
        }

    }

    private static void onPushMessage(PushMessageInPacket value) throws Throwable {
        MessageCenter.getInstance().onTcpPush(value);
    }





    private static void refreshQuotes() {
        QuoteModelHelper.restartTcpServer();
    }

    private static void onConnectivityEvent(NetworkStateEvent value) throws Throwable {
        // The event payload is ignored and connectivity is read fresh. A lost connection triggers
        // nothing.
        boolean connected = NetworkUtils.isNetworkConnected(BaseApplication.getContext());
        if (connected) {
            QuoteModelHelper.restartTcpServer();
        }
    }

    @Override
    public void destroy() {
        // Nulling the field after disposing makes a second destroy call a no-op through the null
        // check.
        if (disposables!=null&&!disposables.isDisposed()){
            this.disposables.dispose();
            this.disposables = null;
        }
    }
}
