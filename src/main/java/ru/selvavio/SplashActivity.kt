/*
 * Shows a fullscreen splash while androidInitializeTask runs in a background Kovenant task, then
 * closes itself and calls startMainActivity, which each subclass supplies. If initialization
 * fails, it logs the error and shows a dialog whose OK button closes the splash. A flag shared
 * through App lets one creation skip the splash entirely.
 */
package ru.selvavio

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import nl.komponents.kovenant.task

abstract class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag starts true and only an opened notification clears it (see Core): that one creation
        // sets it back and closes, as the notification handler starts MainActivity itself.
        if (!(App.instance as App).startSplash) {
            (App.instance as App).startSplash = true
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        // Hides both the navigation bar and the status bar so the splash fills the screen.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        appInitializeTask()
    }

    private fun showInitErrorDialog(message: String) {
        AlertDialog.Builder(this@SplashActivity)
                .setTitle("Ошибка =(")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok) { dialog, _ ->
                    dialog.cancel()
                    finish()
                }
                .show()
    }

    private fun appInitializeTask() {
        // Kovenant delivers success and fail on its callback dispatcher, which must reach the UI
        // thread for the dialog and activity calls to work.
        task { androidInitializeTask() } success {
            finish()
            startMainActivity()
        } fail {
            showInitErrorDialog("Сбой при инициализации приложения")
            AppLog.e(this@SplashActivity, it)
        }
    }

    /**
     * Called only after initialization succeeds, once the splash has already been finished.
     */
    internal abstract fun startMainActivity()
}
