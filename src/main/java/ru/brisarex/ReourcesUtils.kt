package ru.brisarex

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ReourcesUtils {

    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
