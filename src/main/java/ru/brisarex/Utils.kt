package ru.brisarex

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.annotation.BoolRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Plain-function forms of the helpers. The extension forms with the same JVM signatures live in
 * Extensions.kt.
 */
fun dip2px(dp: Int, context: Context): Int = dip2px(dp.toFloat(), context)

fun dip2px(dp: Float, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun getBoolean(context: Context, @BoolRes id: Int): Boolean = context.resources.getBoolean(id)

fun setLightNavigationBar(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
}

/**
 * The 10 digits of a Russian number after prefix, or "" when the text holds no such number.
 */
fun getRusPhone(phone: String, prefix: String): String = phone.getRusPhone(prefix) ?: ""

fun safelyDispose(d: Disposable) {
    if (!d.isDisposed) d.dispose()
}

/**
 * Looks the tag up in the fragment's child manager, then in the children's, depth first.
 */
fun findFragmentByTagRecursive(fragment: Fragment, tag: String): Fragment? =
    fragment.childFragmentManager.findFragmentByTag(tag)
        ?: fragment.childFragmentManager.fragments.asSequence()
            .mapNotNull { findFragmentByTagRecursive(it, tag) }
            .firstOrNull()

fun getDateString(timeMillis: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
