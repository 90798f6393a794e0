package ru.quaretia.service

import android.content.Context
import androidx.core.content.edit
import ru.quaretia.MENU

/**
 * Keeps values (the last menu JSON) in the module's preferences, so they outlive the process.
 */
object CacheStore {
    private val prefs
        get() = MENU.application.getSharedPreferences("quaretia.cache", Context.MODE_PRIVATE)

    fun readValue(key: String, default: String?): String? = prefs.getString(key, default)

    fun setValue(key: String, value: String) = prefs.edit { putString(key, value) }
}
