package ru.garralia

import android.net.Uri
import android.os.Message
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.garralia.fragments.IHtmlOutInterface

/**
 * File chooser and window.open popups, both handled by the fragment.
 */
open class BrowserWebChromeClient(private val listener: IHtmlOutInterface) : WebChromeClient() {

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean =
        listener.onShowFileChooser(webView, filePathCallback, fileChooserParams)

    /**
     * The popup covers the page inside the fragment's webview_frame; back closes it.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val popup = listener.createPopupWebView()
        popup.settings.javaScriptEnabled = true
        popup.webViewClient = WebViewClient()
        popup.webChromeClient = this
        listener.getPopupWebViewContainer().addView(popup, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        (resultMsg!!.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }
}
