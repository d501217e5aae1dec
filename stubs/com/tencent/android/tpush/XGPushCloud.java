/* Stand-in for the TPNS push service, which a backend pushes through to the devices an account is bound on, and
 * for the SDK's delivery on the phone: a push reaches the app that bound the account as the SDK's broadcasts,
 * which XGPushBaseReceiver hands to the app's callbacks; a notification is also shown, and clicking it reports
 * the click. Devices are kept in process; a device has one account bound at a time. */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class XGPushCloud {
    private static final String CHANNEL = "tpns";
    private static final Map<String, Context> devices = new HashMap<>();   // account -> the app it is bound in
    private static int nextMsgId = 1;

    static synchronized void bind(String account, Context context) {
        devices.values().remove(context);
        devices.put(account, context);
    }

    /** Pushes a notification to the account's device: shown there, then reported shown; false if none is bound. */
    public static synchronized boolean pushNotification(String account, String title, String content, String customContent) {
        Context context = devices.get(account);
        if (context == null) return false;
        int msgId = nextMsgId++;
        Intent feedback = broadcast(context, XGPushBaseReceiver.ACTION_FEEDBACK, msgId, title, content, customContent);
        Intent clicked = new Intent(feedback).putExtra("clicked", true);
        new Handler(Looper.getMainLooper()).post(() -> {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
            manager.notify(CHANNEL, msgId, builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title).setContentText(content).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, msgId, clicked, PendingIntent.FLAG_IMMUTABLE))
                    .build());
            context.sendBroadcast(feedback);
        });
        return true;
    }

    /** Pushes a text message to the account's device, where the SDK hands it to the app; false if none is bound. */
    public static synchronized boolean pushText(String account, String title, String content) {
        Context context = devices.get(account);
        if (context == null) return false;
        Intent message = broadcast(context, XGPushBaseReceiver.ACTION_PUSH_MESSAGE, nextMsgId++, title, content, "");
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(message));
        return true;
    }

    /** A push as the SDK broadcasts it to the app: a text message (ACTION_PUSH_MESSAGE) or a notification's feedback. */
    private static Intent broadcast(Context context, String action, long msgId, String title, String content, String customContent) {
        return new Intent(action).setPackage(context.getPackageName())
                .putExtra("msg_id", msgId).putExtra("title", title).putExtra("content", content)
                .putExtra("custom_content", customContent);
    }
}
