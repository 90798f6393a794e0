@file:JvmName("NotifyDialogHelperKt")

package ru.selvavio

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

fun Activity.createNotifyDialog(title: String?, message: String?, positiveButton: String?, func: NotifyDialogHelper.() -> Unit): AlertDialog {
    val dialogHelper = NotifyDialogHelper(this)
    dialogHelper.title.text = title
    dialogHelper.message.text = message
    dialogHelper.positiveButton.text = positiveButton
    // Texts are set before func, so func can override them.
    func.invoke(dialogHelper)
    return dialogHelper.create()
}

fun Fragment.createNotifyDialog(title: String?, message: String?, positiveButton: String?, func: NotifyDialogHelper.() -> Unit): AlertDialog {
    // Throws if the fragment is not attached to a context.
    val dialogHelper = NotifyDialogHelper(context!!)
    dialogHelper.title.text = title
    dialogHelper.message.text = message
    dialogHelper.positiveButton.text = positiveButton
    func.invoke(dialogHelper)
    return dialogHelper.create()
}
