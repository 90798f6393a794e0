package ru.selvavio.api

import android.content.Context
import ru.selvavio.api.model.TableResponse

/**
 * Keeps the new table, then tells the DJs, as the old table code did after saving.
 */
class NewTableConsumer(context: Context) : ChangeTableConsumer(context) {
    override fun accept(response: TableResponse) {
        super.accept(response)
        if (response.error == null) {
            NotificationsApi.sendOnesignalNotification(context, OneSignalSegment.DJS_ONESIGNAL_SEGMENT.value, "addSongToTable")
        }
    }
}
