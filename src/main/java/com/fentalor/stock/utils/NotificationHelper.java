/*
 * Wraps the system NotificationManager to post and cancel notifications, and on Android 8.0 and
 * later registers a silent notification channel during construction. All three constructors end in
 * the four-argument one. It fills channelId, the shared static channelName, vibrate, the
 * application context and the manager. createBuilder then binds each new builder to that channel
 * id.
 */
package com.fentalor.stock.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.yx.basic.base.BaseApplication;

public class NotificationHelper {
    /**
     * This field is static, so a non-empty name given to any constructor becomes the channel name
     * used by every later instance.
     */
    public static String channelName = "message";
    public String channelId = "default";//默认通道ID
    private boolean vibrate;//通知震动
    public NotificationManager notificationManager = null;//通知栏管理者
    private Context context;

    /**
     * A null id and name keep "default" and the current channelName, with vibrate false and low
     * importance.
     */
    public NotificationHelper() {
        this(null, null);
    }
    
    //显示通知
    public void showNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    //创建Builder
    public NotificationCompat.Builder createBuilder() {//创建一个通知builder
        // From API 26 a notification needs a channel, so the builder takes channelId, which the
        // constructor has already registered. Older versions use the constructor without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, channelId);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Public, and also called by the constructor. The channel's sound is cleared, and vibrate only
     * chooses which vibration pattern is set.
     */
    public NotificationChannel createChannel(String channelID, String channelNAME, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
        channel.setSound(null, null);
        if (vibrate) {
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{500, 500, 500});
        } else {
            channel.enableVibration(false);
            channel.setVibrationPattern(null);
        }
        return channel;
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Constructor.
     */
    public NotificationHelper(String channelId, String channelName) {
        this(channelId, channelName, false, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Constructor.
     */
    public NotificationHelper(String channelId, String channelName, boolean vibrate, int level) {
        // Empty or null arguments keep the existing values instead of overwriting them.
        if (!TextUtils.isEmpty(channelId)) {
            this.channelId = channelId;
        }
        if (!TextUtils.isEmpty(channelName)) {
            NotificationHelper.channelName = channelName;
        }
        this.vibrate = vibrate;
        context = BaseApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, so older devices skip creating the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(this.channelId, NotificationHelper.channelName, level);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
