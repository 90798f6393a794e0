package ru.selvavio.api

import android.content.Context

/**
 * Songs ordered from a device are records of class Song on the server. Both calls block.
 */
object SongsApi {
    private const val SONG_TABLE = "Song"
    private const val COLUMN_TABLE_NUM = "table_num"
    private const val COLUMN_DEVICE_ID = "DeviceId"

    private fun deviceSongs(context: Context, deviceId: String) =
        ParseQuery.getQuery(context, SONG_TABLE).apply { whereEqualTo(COLUMN_DEVICE_ID, deviceId) }.find()

    fun deleteTableSongs(context: Context, deviceId: String) {
        deviceSongs(context, deviceId).forEach { it.delete() }
    }

    fun moveTableSongs(context: Context, deviceId: String, tableNum: Int) {
        deviceSongs(context, deviceId).forEach {
            it.put(COLUMN_TABLE_NUM, tableNum)
            it.save()
        }
    }
}
