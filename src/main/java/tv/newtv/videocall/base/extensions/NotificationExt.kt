/*
 * Creates an update notification builder on the app's fixed channel id, using the round launcher
 * icon at both sizes, maximum priority and no auto-cancel. It starts with a 0% progress text. The
 * builder is returned unbuilt, so callers can change progress and text before posting it.
 */
package tv.newtv.videocall.base.extensions

import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import tv.newtv.videocall.base.App
import tv.newtv.videocall.base.R

fun getNotificationBuilder(): NotificationCompat.Builder {
    val notificationBuilder = NotificationCompat.Builder(App.instance, "tv.newtv.videocall.base")
    notificationBuilder.setContentTitle("正在更新...")
        .setSmallIcon(R.mipmap.ic_launcher_round)
        .setLargeIcon(BitmapFactory.decodeResource(App.instance.resources, R.mipmap.ic_launcher_round))
        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setAutoCancel(false)
        .setContentText("下载进度:0%")

    // Max 100 with a determinate bar, so a percentage maps straight onto progress.
    notificationBuilder.setProgress(100, 0, false)
    return notificationBuilder
}
