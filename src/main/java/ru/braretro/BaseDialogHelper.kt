package ru.braretro

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Builds an AlertDialog from builder with dialogView as its content and background behind it,
 * then calls onDialogCreated while dialog is set.
 */
abstract class BaseDialogHelper {

    abstract val background: Drawable

    abstract val dialogView: View

    abstract val builder: AlertDialog.Builder

    protected var dialog: AlertDialog? = null

    open fun onDialogCreated() {}

    fun create(): AlertDialog {
        val dialog = builder.setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(background)
        this.dialog = dialog
        onDialogCreated()
        return dialog
    }
}
