/*
 * Holds one server record as a loose map from field name to value, with typed getters and putters
 * that read and write that map and set the changed flag on each write. objectId, createdAt and
 * updatedAt are views over fixed keys in the same map. The dates are kept as text in a UTC
 * "yyyy-MM-dd HH:mm:ss.SSS" form and parsed again on every read. save and delete pass the whole
 * item to SelvaVioApi. Only the two-argument constructor sets the lateinit context and className.
 */
package ru.selvavio.api.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import org.json.JSONException
import ru.selvavio.api.SelvaVioApi

open class ApiItem : Serializable {
    @SerializedName("classname")
    lateinit var className: String

    /**
     * Every accessor reads this map, so a missing key and a key holding null look the same to
     * getString and getInt.
     */
    var values: HashMap<String, Any?> = HashMap()

    lateinit var context: Context

    /**
     * Every setter and put sets this to true, and nothing in this class ever sets it back to
     * false.
     */
    var changed: Boolean = false

    constructor() {}

    constructor(context: Context, className: String) {
        this.context = context
        this.className = className
    }

    /**
     * The getter goes through getString, so it gives "" rather than null when the key is missing;
     * putting null removes the key.
     */
    var objectId: String?
        @SerializedName("objectId")
        get() = getString(KEY_OBJECT_ID)
        set(v) = put(KEY_OBJECT_ID, v)

    var updatedAt: Date?
        @SerializedName("updatedAt")
        @Throws(ParseException::class)
        get() {
            // A missing key gives null, and stored text that does not match the pattern makes
            // parse throw ParseException.
            return if (!values.containsKey(KEY_UPDATED_AT)) null else dateFormat.parse(values[KEY_UPDATED_AT].toString())
        }
        @Throws(ParseException::class)
        set(date) {
            values[KEY_UPDATED_AT] = dateFormat.format(date)
            changed = true
        }

    var createdAt: Date?
        @SerializedName("createdAt")
        @Throws(ParseException::class)
        get() {
            return if (!values.containsKey(KEY_CREATED_AT)) null else dateFormat.parse(values[KEY_CREATED_AT].toString())
        }
        @Throws(ParseException::class)
        set(date) {
            values[KEY_CREATED_AT] = dateFormat.format(date)
            changed = true
        }

    private val dateFormat: DateFormat
        get() {
            // A new formatter is built on each access with offset zero, so the stored text does
            // not depend on the device's time zone or locale.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            dateFormat.timeZone = SimpleTimeZone(0, "GMT")
            return dateFormat
        }

    @Throws(IOException::class, JSONException::class, Throwable::class)
    fun delete() {
        SelvaVioApi.delete(this)
    }

    fun getString(field: String): String {
        if (!values.containsKey(field)) return ""
        // Gives "" for a missing key, a null value, or a value whose text is "null", so these
        // cases can't be told apart from a stored empty string.
        return if (values[field] == null || "null" == values[field].toString()) "" else values[field].toString()
    }

    fun getInt(field: String, defaultValue: Int): Int {
        // The default is used only for null or missing values; other text must parse as a whole
        // number, so a stored 5.0 becomes "5.0" and throws NumberFormatException.
        return if (values[field] == null) defaultValue else Integer.parseInt(values[field].toString())
    }

    fun getBoolean(field: String): Boolean? {
        // Gives true only when the value's text is exactly "true", and never returns null even
        // though the type allows it.
        return values.containsKey(field) && values[field] != null && "true" == values[field].toString()
    }

    fun put(field: String, value: Int) {
        values[field] = value
        changed = true
    }

    fun put(field: String, value: Boolean) {
        values[field] = value
        changed = true
    }

    fun putAny(field: String, value: Any) {
        values[field] = value
        changed = true
    }

    fun put(field: String, value: String?) {
        // A null value deletes the field instead of storing null, but it still marks the item as
        // changed.
        if (value != null) values[field] = value else values.remove(field)
        changed = true
    }

    @Throws(IOException::class, JSONException::class, Throwable::class)
    fun save() {
        SelvaVioApi.save(this)
    }

    companion object {
        val KEY_OBJECT_ID = "objectId"
        private val KEY_CLASS_NAME = "className"
        private val KEY_CREATED_AT = "createdAt"
        private val KEY_UPDATED_AT = "updatedAt"
    }
}
