/*
 * Posts a high-importance notification whose tap and full-screen intents both open
 * FullscreenNotificationActivity, with the popup's data carried as intent extras. The notification
 * is tagged with data.id and number 0, so a later popup with the same id replaces the earlier one
 * instead of adding a second.
 */
package com.lanririx.pro

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/** Without overlay permission, shows a popup as a notification whose full-screen intent opens it. */
object FullscreenNotificationHelper {
    private const val CHANNEL_ID = "fullscreen_popup"

    fun showFullScreenNotification(context: Context, data: NotificationDisplayData) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channel settings stay fixed once the channel exists, so it is created only when missing
        // and reused on every later call.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Popups", NotificationManager.IMPORTANCE_HIGH),
            )
        }
        val intent = Intent(context, FullscreenNotificationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        data.putExtras(intent)
        // data.id.hashCode() is the request code, so different ids get separate pending intents.
        // FLAG_UPDATE_CURRENT lets a repeated id overwrite the earlier extras, and newer Android
        // versions require FLAG_IMMUTABLE.
        val popup = PendingIntent.getActivity(
            context,
            data.id.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(data.notifTitle)
            .setContentText(data.body)
            .setGroup(data.groupKey)
            .setAutoCancel(true)
            .setContentIntent(popup)
            .setFullScreenIntent(popup, true)
            .build()
        manager.notify(data.id, 0, notification)
    }
}
