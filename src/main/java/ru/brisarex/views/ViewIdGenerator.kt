package ru.brisarex.views

import android.view.View

object ViewIdGenerator {

    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()
}
