package ru.selvavio

import android.content.Context
import android.util.Log
import ru.brisarex.interfaces.ILog

/**
 * Writes errors to the log; the nested Companion adapts it to ILog for MENU and BROWSER, as AppToast does for toasts.
 */
object AppLog {

    private const val TAG = "AppLog"

    fun e(context: Context?, t: Throwable) {
        Log.e(TAG, t.message ?: t.javaClass.name, t)
    }

    fun e(t: Throwable) = e(null, t)

    class Companion : ILog {
        override fun e(context: Context?, t: Throwable) = AppLog.e(context, t)
    }
}
