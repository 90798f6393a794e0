package ru.garralia.fragments

import android.net.Uri
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.util.Pair

/**
 * What the page side (the JavaScript bridge and the chrome client) asks of the browser fragment.
 */
interface IHtmlOutInterface {
    fun saveFormValues(data: List<Pair<String, String>>)
    fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean
    fun createPopupWebView(): WebView
    fun getPopupWebView(): WebView?
    fun setPopupWebView(webView: WebView)
    fun getPopupWebViewContainer(): ViewGroup
}
