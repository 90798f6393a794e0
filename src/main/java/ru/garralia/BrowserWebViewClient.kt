package ru.garralia

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Links to the page's own host load in the fragment (through its cache); other links open outside.
 */
open class BrowserWebViewClient(protected val listener: IBrowserClientListener) : WebViewClient() {

    interface IBrowserClientListener {
        fun getContext(): Context
        fun setLoading(loading: Boolean)
        fun loadEmptyPage()
        fun loadUrl(url: String?)
        fun setCurrentUrl(url: String?)
        fun getTargetUrlHost(): String
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val uri = Uri.parse(url)
        if (uri.host == listener.getTargetUrlHost()) {
            listener.loadUrl(url)
        } else {
            listener.getContext().startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener.setLoading(false)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        listener.setLoading(false)
        listener.loadEmptyPage()
        BROWSER.log.e(listener.getContext(), Exception("$failingUrl: $description"))
    }
}
