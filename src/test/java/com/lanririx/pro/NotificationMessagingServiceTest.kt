/*
 * Drives NotificationMessagingService under Robolectric. deliver sets whether overlays may be
 * drawn, hands over a message and drains the main looper. The top-level helpers then read the
 * shadow window manager, the posted notification, or the activity its full-screen intent opens.
 * The tests expect exactly one overlay window when the permission is granted and one notification
 * otherwise. A button click should open the URL when one is set and then close the popup. These
 * helpers are shared with Start.
 */
package com.lanririx.pro

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Delivers a message to the service as FCM does, then runs the main looper. */
fun deliver(overlay: Boolean, data: Map<String, String>) {
    ShadowSettings.setCanDrawOverlays(overlay)
    Robolectric.setupService(NotificationMessagingService::class.java).onMessageReceived(RemoteMessage(data, "test"))
    // Idling runs any work the service posted to the main looper before the caller inspects
    // windows or notifications.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Lists every view added to the window manager, cast to ViewGroup because each popup is a
 * LinearLayout. An empty list means the popup has closed.
 */
fun overlayWindows(): List<ViewGroup> = Shadow.extract<ShadowWindowManagerImpl>(
    RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE),
).views.map { it as ViewGroup }

fun postedNotification(): Notification = shadowOf(
    RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java),
).allNotifications.single()

/**
 * savedIntent recovers the Intent, extras included, wrapped in the full-screen PendingIntent.
 * setup() drives the activity through onCreate, which builds the popup.
 */
fun openPopupScreen(notification: Notification): FullscreenNotificationActivity = Robolectric
    .buildActivity(FullscreenNotificationActivity::class.java, shadowOf(notification.fullScreenIntent).savedIntent)
    .setup().get()

/**
 * The activity's content frame holds the popup as its first child.
 */
fun FullscreenNotificationActivity.popup() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup

fun ViewGroup.views() = (0 until childCount).map(::getChildAt)

/**
 * Button extends TextView, so the button's label comes last in this list, for example Sale, Today,
 * Open.
 */
fun ViewGroup.texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

fun ViewGroup.button() = views().filterIsInstance<Button>().single()

@RunWith(RobolectricTestRunner::class)
class NotificationMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val popupPayload = mapOf("contentTitle" to "Sale", "contentSubtitle" to "Today", "btnText" to "Open")

    @Test
    fun overlayShowsThePopupAndItsButtonOpensTheUrlAndCloses() {
        // Adding url gives the click something to open, so an ACTION_VIEW intent carrying that URL
        // is expected next.
        deliver(true, popupPayload + ("url" to "https://example.com"))
        val popup = overlayWindows().single()
        assertEquals(listOf("Sale", "Today", "Open"), popup.texts())
        popup.button().performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com", opened.dataString)
        // The click's close callback removed the window, leaving none.
        assertTrue(overlayWindows().isEmpty())
    }

    @Test
    fun overlayButtonWithoutUrlOnlyCloses() {
        deliver(true, popupPayload)
        overlayWindows().single().button().performClick()
        // With no url, the click starts no activity and only closes.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(overlayWindows().isEmpty())
    }

    @Test
    fun withoutOverlayANotificationOpensThePopupScreen() {
        deliver(false, popupPayload + mapOf("title" to "New", "body" to "Hello"))
        val notification = postedNotification()
        assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
        val activity = openPopupScreen(notification)
        assertEquals(listOf("Sale", "Today", "Open"), activity.popup().texts())
        activity.popup().button().performClick()
        // isFinishing shows that the popup's close callback is wired to finish().
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newTokenIsLogged() {
        Robolectric.setupService(NotificationMessagingService::class.java).onNewToken("token")
        // Only the log tag and message are checked. The token value itself is not asserted.
        assertTrue(ShadowLog.getLogsForTag("NotificationMessagingService").any { it.msg == "FCM registration token refreshed" })
    }
}
