package ru.garralia

import android.content.Context

object App {
    fun getInstance(): Context = BROWSER.application
}
