/*
 * Reads the device's ANDROID_ID, giving an empty string when the platform returns null.
 */
package ru.selvavio.api

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
