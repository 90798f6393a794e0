package ru.brisarex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.BoolRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Extension forms of the helpers in Utils.kt (a separate file facade, since the JVM signatures
 * are the same).
 */
fun Int.dip2px(context: Context): Int = dip2px(this, context)

fun Context.getBoolean(@BoolRes id: Int): Boolean = getBoolean(this, id)

fun Activity.setLightNavigationBar() = setLightNavigationBar(this)

/**
 * Keeps the 10 digits of a Russian number and puts prefix in front: "+7 (999) 123-45-67" with
 * "8" gives "89991234567", and with no prefix "9991234567". A leading 7 or 8 of an 11-digit
 * number is the country code. Any other count of digits gives null.
 */
fun String.getRusPhone(prefix: String = ""): String? {
    val digits = filter { it.isDigit() }
    val national = when {
        digits.length == 10 -> digits
        digits.length == 11 && (digits[0] == '7' || digits[0] == '8') -> digits.substring(1)
        else -> return null
    }
    return prefix + national
}

fun Disposable.safelyDispose() = safelyDispose(this)

fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}

fun Intent.getStringExtra(name: String, default: String): String? = getStringExtra(name) ?: default

fun Double.toString(format: String): String = String.format(format, this)

fun Context.getAppDrawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(this, id)!!
