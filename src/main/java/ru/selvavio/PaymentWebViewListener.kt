/*
 * Lets PaymentWebViewClient reach its host for a context, accepted SSL certificates, loading state
 * and payment results.
 */
package ru.selvavio

import android.content.Context
import android.net.http.SslCertificate

interface PaymentWebViewListener {
    val context: Context
    val certificates: ArrayList<SslCertificate>
    fun setLoading(loading: Boolean)
    fun onPaymentResult(bankOrderId: String)
}
