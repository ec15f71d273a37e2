/*
 * Runs one message through the same path as the tests, reading -Doverlay and -Dpayload, and prints
 * the popup instead of asserting. Only overlay=on uses the overlay window. Otherwise it prints the
 * notification's title and text and opens the popup screen from its full-screen intent. It then
 * clicks the button and reports what was opened and whether the popup closed.
 */
package com.lanririx.pro

import android.app.Notification
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The README's start, left out of the test run: delivers -Dpayload and shows the popup. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val overlay = System.getProperty("overlay") == "on"
        // payload must be a JSON object. Without it, {} gives an empty data map, so the default
        // texts show.
        val json = JSONObject(System.getProperty("payload", "{}"))
        deliver(overlay, json.keys().asSequence().associateWith(json::getString))
        val popup: ViewGroup
        // closed is a lambda so that it is evaluated after the click, not before.
        val closed: () -> Boolean
        if (overlay) {
            popup = overlayWindows().single()
            println("Overlay window:")
            closed = { overlayWindows().isEmpty() }
        } else {
            val notification = postedNotification()
            notification.extras.run {
                println("Notification: \"${getString(Notification.EXTRA_TITLE)}\", \"${getString(Notification.EXTRA_TEXT)}\"")
            }
            val activity = openPopupScreen(notification)
            popup = activity.popup()
            println("Popup screen opened by its full-screen intent:")
            closed = { activity.isFinishing }
        }
        for (view in popup.views()) {
            // Button is matched before TextView because every Button is also a TextView.
            when (view) {
                is Button -> println("  button \"${view.text}\"")
                is TextView -> println("  text \"${view.text}\"")
                is WebView -> println("  gif ${shadowOf(view).lastLoadedUrl}")
            }
        }
        popup.button().performClick()
        // nextStartedActivity is null when the payload had no url, and then "nothing" is printed.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        println("Pressed the button: opened ${opened?.run { "$action $dataString" } ?: "nothing"}; popup closed: ${closed()}")
    }
}
