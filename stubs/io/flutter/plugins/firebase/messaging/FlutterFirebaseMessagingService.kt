// Stand-in for the Flutter plugin's messaging service, which hands messages to the Dart side:
// no Flutter host runs here, so both callbacks do nothing.
package io.flutter.plugins.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.firebase.messaging.RemoteMessage

/**
 * Extends Service directly, whereas the plugin's real service extends FirebaseMessagingService.
 */
open class FlutterFirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
