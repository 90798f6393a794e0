package ru.garralia

import android.webkit.JavascriptInterface
import androidx.core.util.Pair
import org.json.JSONObject
import ru.garralia.fragments.IHtmlOutInterface

/**
 * The page's JavaScript bridge, added as "HtmlOutInterface": a page saves its form values with
 * HtmlOutInterface.saveFormValues(JSON.stringify({name: value, ...})).
 */
class HtmlOutInterface(private val listener: IHtmlOutInterface) {

    @JavascriptInterface
    fun saveFormValues(json: String) {
        val values = JSONObject(json)
        listener.saveFormValues(values.keys().asSequence().map { Pair(it, values.getString(it)) }.toList())
    }
}
