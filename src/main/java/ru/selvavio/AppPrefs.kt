/*
 * Persists user and session values as simple properties backed by the private SharedPreferences
 * file foodplace2, and builds a URL query string from them. Every getter and setter opens that
 * file through App.instance, so the application instance must exist before any access. Setters use
 * apply, which updates memory at once and writes to disk in the background. getHttpParams reads
 * the stored name, phone and token properties and prefers registration data over last-order data.
 */
package ru.selvavio

import android.content.Context.MODE_PRIVATE
import ru.brisarex.getRusPhone
import java.net.URLEncoder

object AppPrefs {
    var token: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("Token", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("Token", value).apply()

    var bonusesSkippedByUser: Boolean
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getBoolean("bonuses.skipped", false)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putBoolean("bonuses.skipped", value).apply()

    var reg_name: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("reg_name", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("reg_name", value).apply()

    var last_order_name: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("last_order_name", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("last_order_name", value).apply()

    var reg_phone: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("reg_phone", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("reg_phone", value).apply()


    var last_order_phone: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("last_order_phone", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("last_order_phone", value).apply()

    var location_id: String?
        get() = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).getString("location_id", null)
        set(value) = App.instance.getSharedPreferences("foodplace2", MODE_PRIVATE).edit().putString("location_id", value).apply()

    // query string with the registered (or last order) name and phone and the saved token
    fun getHttpParams(): String {
        // The registration phone wins over the last-order phone; with neither saved, an empty
        // string is passed to getRusPhone along with the argument "8".
        val tel = reg_phone ?: last_order_phone ?: ""
        val rusPhone = getRusPhone(tel, "8")
        val name = reg_name ?: last_order_name ?: ""
        val token = token ?: ""
        // Each value is URL-encoded as UTF-8, so a name of "Ann Lee" with no saved token gives
        // name=Ann+Lee&phone=...&token= with an empty token value.
        return "name=${URLEncoder.encode(name, "UTF-8")}&phone=${URLEncoder.encode(rusPhone, "UTF-8")}&token=${URLEncoder.encode(token, "UTF-8")}"
    }


}
