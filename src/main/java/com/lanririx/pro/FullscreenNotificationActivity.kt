package com.lanririx.pro

import android.app.Activity
import android.os.Bundle

/** The popup screen that the full-screen notification opens, over the lock screen. */
class FullscreenNotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = NotificationDisplayData.fromIntent(intent)
        // Closing the popup finishes this activity, so the button always dismisses the screen.
        setContentView(FullscreenWindowOverlay.buildPopup(this, data) { finish() })
    }
}
