package ru.brisarex.views.edittext

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.text.HtmlCompat

object TextView {

    /**
     * Shows html; a tap on one of its links calls onUrlClick with the link's address instead of
     * opening it.
     */
    fun android.widget.TextView.setTextViewHTML(html: String, onUrlClick: (url: String) -> Unit) {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onUrlClick(span.url)
            }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span))
            text.removeSpan(span)
        }
        this.text = text
        movementMethod = LinkMovementMethod.getInstance()
    }
}
