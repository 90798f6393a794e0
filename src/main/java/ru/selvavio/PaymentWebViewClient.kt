/*
 * Drives the payment WebView. It shows a progress view while pages load, keeps every navigation
 * inside the same WebView, and reports a bank order id when a URL containing
 * PaymentActivity.returnUrl carries an orderId query parameter. On an SSL error it proceeds only
 * if the server certificate matches one from the listener's list field by field; otherwise it
 * cancels the load and shows a dialog naming the error. The listener supplies the context, the
 * accepted certificates and the callbacks.
 */
package ru.selvavio

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog

class PaymentWebViewClient(val listener: PaymentWebViewListener) : WebViewClient() {

    /**
     * A stored certificate first needs the same toString text. Then every key of its saveState
     * bundle must hold an equal value in the server's bundle, with byte arrays compared by content
     * because == on arrays compares references. A null certificate, or no full match, gives false.
     */
    private fun successCertificate(serverCertificate: SslCertificate?): Boolean {
        if (serverCertificate == null) {
            return false
        }
        val bySslCertificate = SslCertificate.saveState(serverCertificate)
        for (certificate in listener.certificates) {
            if (TextUtils.equals(serverCertificate.toString(), certificate.toString())) {
                val byCertificate = SslCertificate.saveState(certificate)
                var isCertDifferent = false
                for (key in byCertificate.keySet()) {
                    val bySslCertificateKey = bySslCertificate[key]
                    val byCertificateKey = byCertificate[key]

                    val isValuesEqual = when {
                        bySslCertificateKey is ByteArray && byCertificateKey is ByteArray -> bySslCertificateKey.contentEquals(
                            byCertificateKey
                        )
                        else -> bySslCertificateKey == byCertificateKey
                    }

                    if (!isValuesEqual) {
                        isCertDifferent = true
                        break
                    }
                }

                if (!isCertDifferent) {
                    return true
                }
            }
        }
        return false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.setLoading(true)

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener.setLoading(false)
    }

    /**
     * Older overload. Loading the URL by hand and returning true keeps the page in this WebView. A
     * return URL without orderId is still loaded but reports nothing.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url?.contains(PaymentActivity.returnUrl) == true) {
            val orderId = Uri.parse(url).getQueryParameter("orderId")
            if (orderId != null) {
                listener.onPaymentResult(orderId)
            }
        }
        view?.loadUrl(url)
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Below Lollipop this returns false and lets the WebView load the URL itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val url = request?.url
            val strUrl = url?.toString()
            if (strUrl?.contains(PaymentActivity.returnUrl) == true) {
                val orderId = url?.getQueryParameter("orderId")
                if (orderId != null) {
                    listener.onPaymentResult(orderId)
                }
            }
            view?.loadUrl(strUrl)
            return true
        }
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Log.e(TAG, description)
        super.onReceivedError(view, errorCode, description, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Log.e(TAG, error.toString())
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Log.w(TAG, "SSL Error " + error?.primaryError)
        // proceed continues this page load despite the error, while cancel stops it.
        if (successCertificate(error?.certificate)) {
            handler?.proceed()
        } else {
            // The generic text with the numeric code remains only for codes the when does not
            // list, such as SslError.SSL_DATE_INVALID.
            var message = "SSL Certificate error: ${error?.primaryError}"
            when (error?.primaryError) {
                SslError.SSL_UNTRUSTED -> message = "The certificate authority is not trusted"
                SslError.SSL_EXPIRED -> message = "Истёк срок действия сертификата"
                SslError.SSL_IDMISMATCH -> message = "Hostname mismatch"
                SslError.SSL_NOTYETVALID -> message = "The certificate is not yet valid"
            }

            handler?.cancel()
            // Uses the listener's context, which PaymentActivity supplies as itself, because an
            // AlertDialog needs an activity window to show.
            val alertDialog = AlertDialog.Builder(listener.context)
                .setMessage(message)
                .setNegativeButton("Отмена") { _, _ -> }
                .create()
            alertDialog?.show()
        }
    }

    companion object {
        const val TAG = "PaymentWebViewClient"
    }
}
