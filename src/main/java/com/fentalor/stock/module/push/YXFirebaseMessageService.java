/*
 * Receives Firebase Cloud Messaging callbacks: messages that carry a notification payload become
 * system notifications that open the app when tapped, and refreshed registration tokens are handed
 * to MessageCenter. onCreate has to run before any message arrives, because it seeds the
 * notification id counter and creates the NotificationHelper that showNotification uses. Data-only
 * messages are logged and nothing is shown.
 */
package com.fentalor.stock.module.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.NotificationHelper;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.utils.log.Logger2;

import config.MessageCenter;

import java.util.Map;

public class YXFirebaseMessageService extends FirebaseMessagingService {
    private NotificationHelper notificationHelper;
    /**
     * Id for the next notification, read and advanced by showNotification. onCreate seeds it from
     * the current time in seconds.
     */
    private volatile int notificationId;

    private void showNotification(String title, String body, Map<String, String> data) {
        try {
            // A notification needs both a title and a body. If either is null or empty, nothing is
            // shown and no id is used.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
                return;
            }
            // Intent for the app's own launch activity. If it is null, the exception that follows
            // is caught below and logged.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (data != null) {
                // Only the "zaldavex_push_param" data entry reaches the launched activity. Other
                // data keys are dropped.
                launchIntent.putExtra("zaldavex_push_param", data.get("zaldavex_push_param"));
            }
            // Each notification takes the next id, so it is added alongside earlier ones instead
            // of replacing them. The id is also its request code: each keeps its own pending
            // intent and extras. From API 31 a PendingIntent must declare its mutability.
            int i = this.notificationId;
            this.notificationId = i + 1;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, i, launchIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The small icon depends on the build type. Auto-cancel removes the notification when
            // it is tapped, and the default notification sound is played.
            NotificationCompat.Builder builder = notificationHelper.createBuilder().setContentTitle(title).setTicker(body).setSmallIcon(AppGlobal.isRelease() ? R.mipmap.logo : R.mipmap.logo_debug).setContentText(body).setWhen(System.currentTimeMillis()).setAutoCancel(true).setSound(uri).setContentIntent(pendingIntent);
            notificationHelper.showNotification(i, builder.build());
        } catch (Throwable th) {
            Logger2.error("YXFirebaseMessageService", th);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger2.debug("YXFirebaseMessageService", "From: " + remoteMessage.getFrom());
        // Only messages with a notification payload are shown. Their data map is passed on so the
        // push parameter reaches the launch intent.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
        } else {
            Logger2.info("YXFirebaseMessageService", "收到数据消息" + remoteMessage.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Seconds since the epoch, cast to int, give the first id for this service instance.
        this.notificationId = (int) (System.currentTimeMillis() / 1000);
        this.notificationHelper = new NotificationHelper();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MessageCenter.getInstance().setFcmToken(token);
    }
}
