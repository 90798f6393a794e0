/*
 * Builds Toast objects and hands them back without showing them, so each caller must call show().
 * The normal overloads fill in defaults (short duration, no icon unless one is given) and all end
 * in custom with the white default text color. Warning, info, success and error build a plain
 * Toast directly. The nested Companion class adapts these functions to the IToast interface, so
 * the MENU and BROWSER modules set up in Core get their toasts from here.
 */
package ru.selvavio

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.Toast
import ru.brisarex.interfaces.IToast

object AppToast {

    /**
     * Parsed once when the object is initialized and passed as textColor on every normal path.
     */
    private val DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF")

    fun normal(
        context: Context,
        message: String
    ): Toast = normal(
        context,
        message,
        Toast.LENGTH_SHORT,
        null,
        false
    )

    /**
     * Supplying an icon sets withIcon to true, unlike the other short overloads, which pass false.
     */
    fun normal(
        context: Context,
        message: String,
        icon: Drawable
    ): Toast = normal(
        context,
        message,
        Toast.LENGTH_SHORT,
        icon,
        true
    )

    fun normal(
        context: Context,
        message: String,
        duration: Int
    ): Toast = normal(
        context,
        message,
        duration,
        null,
        false
    )

    @JvmOverloads
    fun normal(
        context: Context,
        message: String,
        duration: Int,
        icon: Drawable?,
        withIcon: Boolean = true
    ): Toast = custom(
        context,
        message,
        icon,
        DEFAULT_TEXT_COLOR,
        duration,
        withIcon
    )

    /**
     * Builds the same plain Toast as info, success and error, with the given duration; only the
     * name differs for callers.
     */
    @JvmOverloads
    fun warning(
        context: Context,
        message: String,
        duration: Int = Toast.LENGTH_SHORT,
        withIcon: Boolean = true
    ): Toast = Toast.makeText(context, message, duration)

    @JvmOverloads
    fun info(
        context: Context,
        message: String,
        duration: Int = Toast.LENGTH_SHORT,
        withIcon: Boolean = true
    ): Toast = Toast.makeText(context, message, duration)

    @JvmOverloads
    fun success(
        context: Context,
        message: String,
        duration: Int = Toast.LENGTH_SHORT,
        withIcon: Boolean = true
    ): Toast = Toast.makeText(context, message, duration)

    @JvmOverloads
    fun error(
        context: Context,
        message: String,
        duration: Int = Toast.LENGTH_SHORT,
        withIcon: Boolean = true
    ): Toast = Toast.makeText(context, message, duration)

    // Styling arguments are ignored; a plain toast is returned and not shown here
    fun custom(
        context: Context,
        message: String,
        icon: Drawable?,
        textColor: Int,
        duration: Int,
        withIcon: Boolean
    ): Toast = Toast.makeText(context, message, duration)

    /**
     * Resource-based variant that takes an icon resource id and tint settings; like the other
     * custom overload, it returns Toast.makeText(context, message, duration).
     */
    fun custom(
        context: Context,
        message: String,
        iconRes: Int,
        textColor: Int,
        tintColor: Int,
        duration: Int,
        withIcon: Boolean,
        shouldTint: Boolean
    ): Toast = Toast.makeText(context, message, duration)

    /**
     * Despite its name, this is an ordinary nested class, not a companion object, so Core creates
     * instances with AppToast.Companion(). Each override forwards to the AppToast function of the
     * same name, using that function's defaults; for example, warning gets LENGTH_SHORT.
     */
    class Companion : IToast {

        override fun success(context: Context, message: String): Toast = AppToast.success(context, message)
        override fun info(context: Context, message: String): Toast = AppToast.info(context, message)
        override fun warning(context: Context, message: String): Toast = AppToast.warning(context, message)
        override fun success(context: Context, message: String, duration: Int): Toast = AppToast.success(context, message, duration)
        override fun error(context: Context, message: String): Toast = AppToast.error(context, message)

    }

}
