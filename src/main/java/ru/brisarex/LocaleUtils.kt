package ru.brisarex

import android.content.Context
import androidx.core.os.ConfigurationCompat

object LocaleUtils {

    /**
     * The language code of the context's current locale, for example "ru".
     */
    @JvmStatic
    fun currentLocationName(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0]!!.language
}
