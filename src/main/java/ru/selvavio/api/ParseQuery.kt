package ru.selvavio.api

import android.content.Context
import ru.selvavio.api.model.ApiItem

/**
 * Finds the server's records of one class whose fields equal the given values.
 */
class ParseQuery(private val context: Context, private val className: String) {
    private val where = HashMap<String, String>()

    fun whereEqualTo(key: String, value: String) {
        where[key] = value
    }

    /** Blocks. */
    fun find(): List<ApiItem> =
        SelvaVioApi.find(className, where).map { ApiItem(context, className).apply { values.putAll(it) } }

    companion object {
        fun getQuery(context: Context, className: String) = ParseQuery(context, className)
    }
}
