/*
 * A plain WebChromeClient that overrides nothing, so every callback keeps the platform default.
 */
package ru.selvavio

import android.webkit.WebChromeClient

class PaymentWebChromeClient : WebChromeClient()
