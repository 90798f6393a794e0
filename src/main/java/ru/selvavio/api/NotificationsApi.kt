package ru.selvavio.api

import android.content.Context
import android.net.Uri
import ru.http.Http

/**
 * Asks the backend to push the action to the devices of a segment. Blocks.
 */
object NotificationsApi {
    fun sendOnesignalNotification(context: Context, segment: String, action: String) {
        val url = Uri.parse(SelvaVioApi.apiUrl()).buildUpon()
            .appendQueryParameter("action", "send_notification")
            .appendQueryParameter("segment", segment)
            .appendQueryParameter("notify_action", action)
            .build()
        Http.getInstance().performPost(url.toString())
    }
}
