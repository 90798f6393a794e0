package ru.brisarex.interfaces

import android.content.Context
import android.widget.Toast

/**
 * Builds toasts; callers call show().
 */
interface IToast {
    fun success(context: Context, message: String): Toast
    fun info(context: Context, message: String): Toast
    fun warning(context: Context, message: String): Toast
    fun success(context: Context, message: String, duration: Int): Toast
    fun error(context: Context, message: String): Toast
}
