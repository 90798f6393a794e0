package ru.brisarex

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AppWebView(
    context: Context,
    attrs: AttributeSet?
) : WebView(context, attrs)
