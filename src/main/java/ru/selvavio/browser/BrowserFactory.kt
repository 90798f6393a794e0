/*
 * Supplies WebViewClients through IBrowserFactory; each call builds a new BrowserWebViewClient for
 * the given listener.
 */
package ru.selvavio.browser

import android.webkit.WebViewClient
import ru.garralia.BrowserWebViewClient
import ru.garralia.IBrowserFactory

class BrowserFactory : IBrowserFactory {
    override fun newBrowserWebViewClient(listener: BrowserWebViewClient.IBrowserClientListener): WebViewClient =
        BrowserWebViewClient(listener)
}
