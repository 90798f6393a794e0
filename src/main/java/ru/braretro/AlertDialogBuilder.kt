package ru.braretro

import android.content.Context
import androidx.appcompat.app.AlertDialog

class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
