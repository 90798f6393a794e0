package ru.quaretia

import android.content.Context

object App {
    /** The running Application. */
    fun getInstance(): Context = MENU.application
}
