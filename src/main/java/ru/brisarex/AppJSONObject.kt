package ru.brisarex

import org.json.JSONObject

object AppJSONObject {

    /**
     * Drops every U+FEFF first, because JSONObject fails on text that starts with a byte order
     * mark.
     */
    @JvmStatic
    fun createJSONObject(text: String): JSONObject = JSONObject(text.replace("\uFEFF", ""))
}
