/*
 * Shows a QR code that encodes the stored token as JSON, and on a button tap fetches the user's
 * current bonus balance to detect a completed purchase. The starting balance comes in as an intent
 * extra from startActivity and is carried across recreation through the saved instance state. The
 * bitmap is built on a plain background thread and posted to the UI thread. The balance request
 * runs on the io scheduler and is observed on the main thread. It and the button subscription
 * share a CompositeDisposable that onDestroy disposes.
 */
package ru.selvavio.bonuses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.google.zxing.BarcodeFormat
import com.jakewharton.rxbinding2.view.clicks
import com.journeyapps.barcodescanner.BarcodeEncoder

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.util.concurrent.TimeUnit

import ru.brisarex.addTo
import ru.brisarex.dip2px
import ru.braretro.AlertDialogBuilder
import ru.selvavio.App
import ru.selvavio.AppLog
import ru.selvavio.AppPrefs
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi

class QrActivity : AppCompatActivity() {

    companion object {
        private const val BONUSES_KEY = "BONUSES_KEY"

        fun startActivity(context: Activity, bonuses: Double) {
            val intent = Intent(context, QrActivity::class.java)
            intent.putExtra(BONUSES_KEY, bonuses)
            context.startActivity(intent)
        }
    }

    private val compositeDisposable = CompositeDisposable()

    private var bonuses = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)

        // Saved state wins over the intent extra, so the balance used for comparison survives
        // recreation; if neither holds it, the value is 0.0.
        bonuses = savedInstanceState?.getDouble(BONUSES_KEY, 0.0) ?: intent.getDoubleExtra(BONUSES_KEY, 0.0)

        val toolbar: Toolbar = findViewById(R.id.app_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        setSupportActionBar(toolbar)

        // throttleFirst passes only the first click in each one-second window, so rapid taps do
        // not fire several userInfo requests at once.
        findViewById<Button>(R.id.done_button)
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { loadInfo() }
                .addTo(compositeDisposable)

        setQrCode()
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels an in-flight balance request, so its callback cannot show a dialog on
        // a destroyed activity.
        compositeDisposable.dispose()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.let {
            it.putDouble(BONUSES_KEY, bonuses)
        }
    }

    private fun setQrCode() {
        // The QR code is rendered off the main thread and then shown on the UI thread
        Thread {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("token", AppPrefs.token)
                val text = jsonObject.toString()

                val barcodeEncoder = BarcodeEncoder()
                // Produces a square bitmap whose sides are 192 converted by dip2px.
                val bitmap = barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE,
                        dip2px(192, App.instance), dip2px(192, App.instance))
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.qr_progress)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.qr_imageview)?.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                // An encoding failure is only logged, and the progress bar stays visible.
                AppLog.e(e)
            }
        }.start()
    }

    private fun loadInfo() {
        if (AppPrefs.token == null) {
            return
        }

        AppPrefs.token?.let {
            SelvaVioApi.userInfo(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it?.error == null && it?.user != null) {
                            // The balance arrives as a string; a missing or unparsable value
                            // becomes 0.0.
                            val newBonuses = it?.user?.bonuses?.balance?.toDoubleOrNull() ?: 0.0
                            // An unchanged balance counts as no purchase yet, so nothing is shown
                            // and the user can tap again.
                            if (newBonuses != bonuses) {
                                val delta = newBonuses - bonuses
                                // Only non-negative deltas get "+", because negative numbers print
                                // their own minus; for example, 100.0 then 150.5 gives "100.0
                                // +50.5 = 150.5".
                                val sign = if (delta >= 0) "+" else ""
                                val dialog = AlertDialogBuilder(this)
                                        .setTitle("Покупка совершена успешно!")
                                        .setMessage("Текущий баланс: $bonuses $sign$delta = $newBonuses")
                                        .setPositiveButton("OK", null).create()
                                // Closing the dialog in any way finishes the activity.
                                dialog.setOnDismissListener {
                                    finish()
                                }
                                dialog.show()
                            }
                        }
                    }, {
                        AppLog.e(it)
                    })
                    .addTo(compositeDisposable)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's close icon acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
