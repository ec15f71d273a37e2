/*
 * Turns an incoming push payload into a fixed set of display strings and carries them between
 * components as Intent extras. fromRemoteMessage prefers a JSON string under the messageData key
 * and falls back to the flat data map, and both routes end in fromMap, so blank handling and
 * defaults live in one place. putExtras and fromIntent share the same private extra keys, so
 * whatever one writes the other reads back, with blank text again replaced by the defaults.
 */
package com.lanririx.pro

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * The id, type and groupKey fields stay null when absent, while gifUrl and url fall back to empty
 * strings rather than to a default.
 */
data class NotificationDisplayData(
    val id: String? = null,
    val type: String? = null,
    val groupKey: String? = null,
    val notifTitle: String = DEFAULT_NOTIF_TITLE,
    val body: String = DEFAULT_BODY,
    val title: String = DEFAULT_TITLE,
    val subtitle: String = DEFAULT_SUBTITLE,
    val gifUrl: String = "",
    val url: String = "",
    val btnText: String = DEFAULT_BUTTON_TEXT,
) {
    /**
     * Writes every field, nulls included, under the keys that fromIntent reads; a null extra comes
     * back as null there, so the receiver applies the defaults.
     */
    fun putExtras(intent: Intent) {
        intent.putExtra(EXTRA_ID, id)
        intent.putExtra(EXTRA_TYPE, type)
        intent.putExtra(EXTRA_GROUP_KEY, groupKey)
        intent.putExtra(EXTRA_NOTIF_TITLE, notifTitle)
        intent.putExtra(EXTRA_BODY, body)
        intent.putExtra(EXTRA_TITLE, title)
        intent.putExtra(EXTRA_SUBTITLE, subtitle)
        intent.putExtra(EXTRA_GIF_URL, gifUrl)
        intent.putExtra(EXTRA_URL, url)
        intent.putExtra(EXTRA_BUTTON_TEXT, btnText)
    }

    companion object {
        private const val EXTRA_ID = "message_id"
        private const val EXTRA_TYPE = "message_type"
        private const val EXTRA_GROUP_KEY = "message_group_key"
        private const val EXTRA_NOTIF_TITLE = "message_notif_title"
        private const val EXTRA_BODY = "message_body"
        private const val EXTRA_TITLE = "message_title"
        private const val EXTRA_SUBTITLE = "message_subtitle"
        private const val EXTRA_GIF_URL = "message_gif_url"
        private const val EXTRA_URL = "message_url"
        private const val EXTRA_BUTTON_TEXT = "message_button_text"

        /**
         * Empty defaults leave notifTitle and body empty when the payload has none, because
         * firstNonBlankOrDefault returns an empty string when both of its arguments are blank.
         */
        private const val DEFAULT_NOTIF_TITLE = ""
        private const val DEFAULT_BODY = ""
        private const val DEFAULT_TITLE = "Title"
        private const val DEFAULT_SUBTITLE = "Subtitle"
        private const val DEFAULT_BUTTON_TEXT = "OK"

        fun fromRemoteMessage(remoteMessage: RemoteMessage): NotificationDisplayData {
            val payload = remoteMessage.data
            // A payload with no entries yields the all-default instance, so the title shows
            // "Title" and the button shows "OK".
            if (payload.isEmpty()) return NotificationDisplayData()
            val messageDataJson = payload["messageData"]?.takeIf { it.isNotBlank() }
            if (messageDataJson != null) {
                // A malformed messageData string makes fromJson return null, and control falls
                // through to reading the top-level keys instead.
                fromJson(messageDataJson)?.let { return it }
            }
            return fromMap(payload)
        }

        fun fromIntent(intent: Intent): NotificationDisplayData = NotificationDisplayData(
            id = intent.getStringExtra(EXTRA_ID),
            type = intent.getStringExtra(EXTRA_TYPE),
            groupKey = intent.getStringExtra(EXTRA_GROUP_KEY),
            notifTitle = firstNonBlankOrDefault(intent.getStringExtra(EXTRA_NOTIF_TITLE), DEFAULT_NOTIF_TITLE),
            body = firstNonBlankOrDefault(intent.getStringExtra(EXTRA_BODY), DEFAULT_BODY),
            title = firstNonBlankOrDefault(intent.getStringExtra(EXTRA_TITLE), DEFAULT_TITLE),
            subtitle = firstNonBlankOrDefault(intent.getStringExtra(EXTRA_SUBTITLE), DEFAULT_SUBTITLE),
            gifUrl = intent.getStringExtra(EXTRA_GIF_URL).orEmpty(),
            url = intent.getStringExtra(EXTRA_URL).orEmpty(),
            btnText = firstNonBlankOrDefault(intent.getStringExtra(EXTRA_BUTTON_TEXT), DEFAULT_BUTTON_TEXT),
        )

        fun fromMap(map: Map<*, *>?): NotificationDisplayData {
            if (map.isNullOrEmpty()) return NotificationDisplayData()
            return NotificationDisplayData(
                id = map.stringValue("id"),
                type = map.stringValue("type"),
                groupKey = map.stringValue("groupKey"),
                notifTitle = firstNonBlankOrDefault(map.stringValue("title"), DEFAULT_NOTIF_TITLE),
                body = firstNonBlankOrDefault(map.stringValue("body"), DEFAULT_BODY),
                title = firstNonBlankOrDefault(map.stringValue("contentTitle"), DEFAULT_TITLE),
                subtitle = firstNonBlankOrDefault(map.stringValue("contentSubtitle"), DEFAULT_SUBTITLE),
                gifUrl = map.stringValue("gifUrl").orEmpty(),
                url = map.stringValue("url").orEmpty(),
                btnText = firstNonBlankOrDefault(map.stringValue("btnText"), DEFAULT_BUTTON_TEXT),
            )
        }

        private fun fromJson(json: String): NotificationDisplayData? {
            return try {
                val jsonObject = JSONObject(json)
                // Missing or blank JSON fields become null entries, because optString gives an
                // empty string for a missing key, so fromMap treats them exactly like absent map
                // keys.
                fromMap(
                    mapOf(
                        "id" to jsonObject.optString("id").takeIf { it.isNotBlank() },
                        "type" to jsonObject.optString("type").takeIf { it.isNotBlank() },
                        "groupKey" to jsonObject.optString("groupKey").takeIf { it.isNotBlank() },
                        "title" to jsonObject.optString("title").takeIf { it.isNotBlank() },
                        "body" to jsonObject.optString("body").takeIf { it.isNotBlank() },
                        "contentTitle" to jsonObject.optString("contentTitle").takeIf { it.isNotBlank() },
                        "contentSubtitle" to jsonObject.optString("contentSubtitle").takeIf { it.isNotBlank() },
                        "gifUrl" to jsonObject.optString("gifUrl").takeIf { it.isNotBlank() },
                        "url" to jsonObject.optString("url").takeIf { it.isNotBlank() },
                        "btnText" to jsonObject.optString("btnText").takeIf { it.isNotBlank() },
                    ),
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Any value is rendered with toString, so a number 5 becomes "5", and a blank result
         * counts as absent.
         */
        private fun Map<*, *>.stringValue(key: String): String? =
            this[key]?.toString()?.takeIf { it.isNotBlank() }

        /**
         * Returns the first argument that is neither null nor blank, else an empty string; (null,
         * "Title") gives "Title" and ("  ", "") gives "".
         */
        private fun firstNonBlankOrDefault(vararg values: String?): String =
            values.firstOrNull { !it.isNullOrBlank() } ?: ""
    }
}
