/*
 * Runs an online payment for one order inside a WebView. The caller passes an order number and a
 * sum. onCreate configures the WebView, attaches a PaymentWebViewClient through a listener object
 * backed by this activity, and then loads the payment API address with the order number and amount
 * as query parameters. The same two values are written to the saved state and read back on
 * recreation, which loads the payment page again. When the client reports the return address, a
 * dialog announces success, and dismissing it opens the main screen on the order history.
 */
package ru.selvavio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.http.SslCertificate
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.security.cert.CertificateException
import java.security.cert.CertificateFactory

import ru.brisarex.AppWebView

class PaymentActivity : AppCompatActivity() {
    /**
     * Shared by reference with the WebView client through the listener's getter. Its contents
     * decide which certificates onReceivedSslError accepts after an SSL error.
     */
    private val certificates: ArrayList<SslCertificate> = ArrayList()
    private var orderNumber: String = ""
    private var amount: Int = 0

    companion object {
        private const val TAG = "PaymentActivity"
        private const val ORDER_NUMBER_KEY = "ORDER_NUMBER_KEY"
        private const val AMOUNT_KEY = "AMOUNT_KEY"
        /**
         * The lazy delegate computes this once, on first access. The client tests every navigated
         * URL for this substring.
         */
        val returnUrl: String by lazy { getReturnUrlInit() }
        /**
         * The sum travels as a Double extra and is truncated to Int when read, so 149.99 is sent
         * as amount=149.
         */
        fun startActivity(context: Activity, orderNumber: String, sum: Double) {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.putExtra(ORDER_NUMBER_KEY, orderNumber)
            intent.putExtra(AMOUNT_KEY, sum)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment)
        loadSSLCertificates()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        val mWebView = findViewById<AppWebView>(R.id.webview)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.builtInZoomControls = true
        mWebView.settings.displayZoomControls = false
        mWebView.settings.loadWithOverviewMode = true
        mWebView.settings.useWideViewPort = true
        mWebView.webChromeClient = PaymentWebChromeClient();
        mWebView.webViewClient = PaymentWebViewClient(object : PaymentWebViewListener {
            override val context: Context = this@PaymentActivity

            override val certificates: ArrayList<SslCertificate>
                get() = this@PaymentActivity.certificates

            override fun setLoading(loading: Boolean) {
                findViewById<View>(R.id.progressView)?.run {
                    visibility = if (loading) View.VISIBLE else View.GONE
                }

            }

            // Dismissing the dialog, by pressing OK or in any other way, triggers the jump to the
            // history screen.
            override fun onPaymentResult(bankOrderId: String) {
                AlertDialog.Builder(this@PaymentActivity)
                    .setTitle("Заказ $orderNumber успешно оплачен")
                    .setMessage("Ожидайте звонка оператора для подтверждения")
                    .setOnDismissListener {
                        showResultActivity()
                    }
                    .setPositiveButton("OK", null)
                    .create()
                    .show()
            }

        })
        // Restored values take priority over the intent. In both branches registerOrder loads the
        // payment page from the start, not from any earlier WebView state.
        if (savedInstanceState != null) {
            orderNumber = savedInstanceState.getString(ORDER_NUMBER_KEY, orderNumber)
            amount = savedInstanceState.getDouble(AMOUNT_KEY, amount.toDouble()).toInt()
            registerOrder()
        } else {
            if (intent != null) {
                orderNumber = intent.getStringExtra(ORDER_NUMBER_KEY) ?: ""
                amount = intent.getDoubleExtra(AMOUNT_KEY, amount.toDouble()).toInt()
                registerOrder()
            }
        }
    }

    fun showResultActivity() {
        val intent = Intent(this.application, MainActivity::class.java)
        intent.putExtra(MainFragment.FRAGMENT_KEY, MainFragment.HISTORY_FRAGMENT_KEY)
        // NEW_TASK is required because the activity is started through the application context,
        // not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        this.application.startActivity(intent)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    private fun registerOrder() {
        // The WebView is looked up as nullable, so a missing view skips the load instead of
        // throwing.
        val mWebView = findViewById<AppWebView?>(R.id.webview)
        mWebView?.loadUrl(
            App.instance.getString(R.string.selvavio_api) +
                    "?action=onlinePay&orderNumber=$orderNumber&amount=$amount"
        )

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ORDER_NUMBER_KEY, orderNumber)
        outState.putDouble(AMOUNT_KEY, amount.toDouble())
    }

    private fun loadSSLCertificates() {
        // A CertificateException is only printed, so onCreate goes on to set up the WebView.
        try {
            CertificateFactory.getInstance("X.509")
        } catch (e: CertificateException) {
            e.printStackTrace()
        }
    }
}
