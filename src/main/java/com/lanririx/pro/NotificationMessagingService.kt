/*
 * Receives push messages and lets the Flutter messaging plugin handle each one first. It then
 * builds display data from the payload and shows it as a full-screen overlay when the app may draw
 * over other apps, or as a full-screen notification otherwise.
 */
package com.lanririx.pro

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService

class NotificationMessagingService : FlutterFirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = NotificationDisplayData.fromRemoteMessage(remoteMessage)

        Log.d(TAG, "FCM trigger received from: ${remoteMessage.from} — showing popup from payload")

        // The display work is posted to the main looper, and the overlay permission is checked
        // only when that work runs.
        Handler(Looper.getMainLooper()).post {
            if (Settings.canDrawOverlays(this)) {
                FullscreenWindowOverlay.show(this, data)
            } else {
                FullscreenNotificationHelper.showFullScreenNotification(this, data)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "FCM registration token refreshed")
    }

    companion object {
        private const val TAG = "NotificationMessagingService"
    }
}
