/*
 * Builds a custom alert dialog with a title, a message and one positive button, and sizes it to
 * the screen once created. The layout is inflated as soon as the helper is built, because the
 * builder is given the view at construction. The createNotifyDialog extensions fill in the texts,
 * run the caller's configuration block on the helper and return the created AlertDialog.
 */
package ru.selvavio

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import kotlin.math.min
import ru.brisarex.dip2px
import ru.brisarex.getAppDrawable
import ru.braretro.BaseDialogHelper

class NotifyDialogHelper(val context: Context) : BaseDialogHelper() {
    override val background: Drawable by lazy {
        context.getAppDrawable(R.drawable.app_alert_background)
    }

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.fragment_app_alert_dialog, null)
    }

    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    val title: TextView by lazy {
        dialogView.findViewById(R.id.title)
    }

    val message: TextView by lazy {
        dialogView.findViewById(R.id.message)
    }

    val positiveButton: Button by lazy {
        dialogView.findViewById(R.id.positiveButton)
    }

    override fun onDialogCreated() {
        val window = dialog?.window
        val point = Point();
        val display =  window!!.windowManager.defaultDisplay
        // получаю размер экрана, чтоб можно было высчитать ширину HELPER диалога
        display.getSize(point);
        // Width is 90% of the screen width, capped at 320 dp converted to pixels; for example, a
        // 300-px wide screen gives 270 px whenever 320 dp is wider than that.
        val dialogWidth = min(point.x * 0.9, 320.dip2px(context).toDouble()).toInt()
        window.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    fun positiveButtonClickListener(func: (()->Unit)? = null) {
        setClickListenerToDialogButton(positiveButton, func)
    }

    private fun setClickListenerToDialogButton(dialogButton: View, func: (()->Unit)?) {
        // The callback runs before the dismiss, and a null callback still dismisses the dialog.
        dialogButton.setOnClickListener {
            func?.invoke()
            dialog?.dismiss()
        }
    }
}

fun Activity.createNotifyDialog(title: String?, message: String?, positiveButton: String?, func: NotifyDialogHelper.() -> Unit): AlertDialog {
    val dialogHelper = NotifyDialogHelper(this)
    dialogHelper.title.text = title
    dialogHelper.message.text = message
    dialogHelper.positiveButton.text = positiveButton
    // Runs after the texts are set, so the block may override them or attach button listeners.
    func.invoke(dialogHelper)
    return dialogHelper.create()
}

fun Fragment.createNotifyDialog(title: String?, message: String?, positiveButton: String?, func: NotifyDialogHelper.() -> Unit): AlertDialog {
    // Needs an attached fragment, since the context is asserted non-null.
    val dialogHelper = NotifyDialogHelper(context!!)
    dialogHelper.title.text = title
    dialogHelper.message.text = message
    dialogHelper.positiveButton.text = positiveButton
    func.invoke(dialogHelper)
    return dialogHelper.create()
}
