/*
 * Builds the popup's views and shows them in one of two ways: in a full-screen overlay window
 * added to the WindowManager, or as an activity's content through buildPopup alone. Only the close
 * callback differs between the two. The overlay removes its own window, while the activity
 * finishes.
 */
package com.lanririx.pro

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Shows a popup as a full-screen overlay window, for apps holding the overlay permission. */
object FullscreenWindowOverlay {

    fun show(context: Context, data: NotificationDisplayData) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // lateinit lets the close lambda refer to the view before buildPopup returns it. The
        // lambda only runs on a click, which comes after the assignment.
        lateinit var popup: View
        popup = buildPopup(context, data) { windowManager.removeView(popup) }
        // Flags 0 leave the window focusable and touchable, so the button receives clicks.
        // TYPE_APPLICATION_OVERLAY needs the overlay permission.
        windowManager.addView(
            popup,
            WindowManager.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                0,
                PixelFormat.OPAQUE,
            ),
        )
    }

    /**
     * The popup's views, shared with FullscreenNotificationActivity. The button opens data.url
     * when it is not empty, then calls close in every case.
     */
    fun buildPopup(context: Context, data: NotificationDisplayData, close: () -> Unit): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            // Children are stacked in this order: title, subtitle, optional gif, button. The tests
            // read the texts in that order.
            addView(TextView(context).apply { text = data.title; textSize = 24f; setTextColor(Color.BLACK) })
            addView(TextView(context).apply { text = data.subtitle; setTextColor(Color.DKGRAY) })
            // The WebView is added only when gifUrl is not empty, so a popup without one has
            // exactly three children.
            if (data.gifUrl.isNotEmpty()) addView(WebView(context).apply { loadUrl(data.gifUrl) })
            addView(Button(context).apply {
                text = data.btnText
                setOnClickListener {
                    if (data.url.isNotEmpty()) {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(data.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                    // close runs after any startActivity, so the popup goes away whether or not a
                    // URL was opened.
                    close()
                }
            })
        }
}
