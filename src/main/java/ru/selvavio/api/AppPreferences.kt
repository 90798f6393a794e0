/*
 * Wraps the default SharedPreferences for a table number and a DJ password. The table number is
 * stored as a string under one key, and the Int variants parse or format it. Every table-number
 * write broadcasts TABLE_NUM_CHANGED_INTENT.
 */
package ru.selvavio.api

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager

object AppPreferences {

    /**
     * For a device id "abc" and table 5, this yields "abc_tbl5".
     */
    fun getDeviceId(context: Context, tableNum: Int): String =
            "${DeviceUtils.getDeviceId(context)}_tbl$tableNum"

    /**
     * When the value was never saved, this returns "-1", so getTableNumInt gives -1.
     */
    fun getTableNum(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString("Requests.TableNum", (-1).toString()) ?: ""

    /**
     * Throws NumberFormatException if the stored string is not a decimal integer, for example "".
     */
    fun getTableNumInt(context: Context): Int =
            Integer.parseInt(getTableNum(context))

    fun setTableNum(context: Context, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Requests.TableNum", value).apply()
        // apply() updates the in-memory preferences at once, so receivers of this broadcast read
        // the new value.
        context.sendBroadcast(Intent("TABLE_NUM_CHANGED_INTENT"))
    }

    fun setTableNumInt(context: Context, tableNumInt: Int) = setTableNum(context, tableNumInt.toString())

    /**
     * Null until setDjPassword has been called.
     */
    fun getDjPassword(context: Context): String? = PreferenceManager.getDefaultSharedPreferences(context).getString("DjPassword", null)

    fun setDjPassword(context: Context, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DjPassword", value).apply()
    }
}
