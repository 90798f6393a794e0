/*
 * Wraps Gson so objects can be turned into JSON and back. clone copies a value by serializing it
 * and parsing the text as the given class.
 */
package ru.quaretia.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder

fun <T> T.clone(clazz: Class<T>): T {
    return fromJson(clazz, this.toJson())
}


fun <T> T.toJson(): String {
    return GsonBuilder().create().toJson(this)
}

fun <T> List<T>.toJsonArray(): String {
    return GsonBuilder().create().toJsonTree(this).toString()
}

fun <T> fromJson(clazz: Class<T>, json: String): T {
    return GsonBuilder().create().fromJson(json, clazz)
}

/**
 * A null string returns null without calling Gson.
 */
fun <T> fromJsonArray(clazz: Class<Array<T>>, json: String?): Array<T>? {
    if (json == null) {
        return null
    }
    return Gson().fromJson(json, clazz)
}
