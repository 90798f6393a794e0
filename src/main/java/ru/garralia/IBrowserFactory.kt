package ru.garralia

import android.webkit.WebViewClient

interface IBrowserFactory {
    fun newBrowserWebViewClient(listener: BrowserWebViewClient.IBrowserClientListener): WebViewClient
}
