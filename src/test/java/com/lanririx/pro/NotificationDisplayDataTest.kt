/*
 * Checks how NotificationDisplayData reads an FCM data map and how it survives a round trip
 * through Intent extras, under Robolectric.
 */
package com.lanririx.pro

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationDisplayDataTest {
    /**
     * Passes the pairs as the message's data map, with sender "test".
     */
    private fun parse(vararg data: Pair<String, String>) =
        NotificationDisplayData.fromRemoteMessage(RemoteMessage(mapOf(*data), "test"))

    @Test
    fun messageDataWinsOverFlatKeysAndMapsTitles() {
        // The messageData JSON overrides the flat contentTitle, so title becomes T rather than
        // Flat. The JSON title key fills notifTitle, and contentTitle fills title.
        val data = parse(
            "contentTitle" to "Flat",
            "messageData" to """{"id":"7","title":"N","body":"B","contentTitle":"T","contentSubtitle":"S","btnText":"Go"}""",
        )
        assertEquals(
            NotificationDisplayData(id = "7", notifTitle = "N", body = "B", title = "T", subtitle = "S", btnText = "Go"),
            data,
        )
    }

    @Test
    fun malformedMessageDataFallsBackToFlatKeys() {
        // Unparsable messageData does not throw. The flat keys fill the fields instead.
        val data = parse("messageData" to "{oops", "title" to "N", "contentTitle" to "Flat", "url" to "u")
        assertEquals(NotificationDisplayData(notifTitle = "N", title = "Flat", url = "u"), data)
    }

    @Test
    fun emptyPayloadAndBlankFieldsGiveDefaults() {
        // Blank and empty values count as missing in both flat and JSON form. title, subtitle and
        // btnText fall back to Title, Subtitle and OK, and gifUrl and url fall back to empty.
        val blankFlat = parse("contentTitle" to " ", "contentSubtitle" to "", "btnText" to " ", "gifUrl" to " ")
        val blankJson = parse("messageData" to """{"contentTitle":" ","url":""}""")
        for (data in listOf(parse(), blankFlat, blankJson)) {
            assertEquals(listOf("Title", "Subtitle", "OK", "", ""), listOf(data.title, data.subtitle, data.btnText, data.gifUrl, data.url))
        }
    }

    @Test
    fun extrasCarryTheDataThroughAnIntent() {
        // Every field gets a distinct value, so any field that putExtras or fromIntent drops
        // breaks the equality check.
        val data = NotificationDisplayData("1", "promo", "group", "N", "B", "T", "S", "gif", "url", "Go")
        assertEquals(data, NotificationDisplayData.fromIntent(Intent().also(data::putExtras)))
    }
}
