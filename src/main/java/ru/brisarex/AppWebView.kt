package ru.brisarex

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AppWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
