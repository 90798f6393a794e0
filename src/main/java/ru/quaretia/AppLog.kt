package ru.quaretia

import android.content.Context

object AppLog {
    fun e(context: Context?, t: Throwable) = MENU.log.e(context, t)
}
