/*
 * Holds the same table constants and helpers as TablesApi, but changes table assignments by
 * reading and writing Table records directly through ParseQuery and ApiItem, with no server
 * actions. The lookup and range methods behave as in TablesApi. getStaffTableName takes the DJ
 * names and the garcon index from TablesApi. changeTable deletes the device's records when the
 * table is unselected. Otherwise it rewrites or creates a single record and then notifies the DJ
 * segment through NotificationsApi.
 */
package ru.selvavio.api

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.util.regex.Pattern
import org.json.JSONObject
import ru.brisarex.exceptions.NotReportException
import ru.http.Http
import ru.selvavio.api.model.ApiItem
import ru.selvavio.restaurant.R

object TablesApiOld {

    const val CUSTOMER_KEY = "CUSTOMER_KEY"

    const val UNSELECTED_TABLE_NUM = -1

    val GARCON_TABLE_NUMS = intArrayOf(-200)
    val GARCON_TABLE_NAMES = arrayOf("Официант")

    const val TABLE_NUM_CHANGED_INTENT = "TABLE_NUM_CHANGED_INTENT"

    private const val TABLE_TABLE = "Table"
    private const val COLUMN_TABLE_NUM = "table_num"
    private const val COLUMN_DEVICE_ID = "DeviceId"

    fun getDjTablesNums(context: Context): IntArray {
        return context.resources.getIntArray(R.array.dj_tables_nums)
    }

    fun getDjTablesNames(context: Context): Array<String> {
        return context.resources.getStringArray(R.array.dj_tables_names)
    }

    /**
     * Same mapping as TablesApi: a DJ number maps to the name at its index, -200 maps to the first
     * garcon name plus "01", and any other number maps to its own text.
     */
    fun getStaffTableName(context: Context, tableNumInt: Int): String {
        return context.run {
            if (TablesApiOld.isDj(this, tableNumInt)) {
                TablesApi.getDjTablesNames(this)[TablesApiOld.getDjTablesNums(this).indexOf(tableNumInt)]
            } else {
                val sb = StringBuilder()
                var tableNum = tableNumInt
                if (TablesApiOld.isGarcon(tableNumInt)) {
                    sb.append(TablesApiOld.GARCON_TABLE_NAMES[0])
                    sb.append(TablesApi.GARCON_TABLE_NUMS.indexOf(tableNumInt))
                    tableNum = 1
                }
                sb.append(tableNum)
                sb.toString()
            }
        }
    }

    @Throws(Exception::class)
    fun getGarconTables(): JSONObject {

        val url = Uri.parse(SelvaVioApi.apiUrl()).buildUpon()
                .appendQueryParameter("action", "garcon_tables_list")
                .build()

        // A leading byte order mark is removed before the text is parsed.
        val json: JSONObject = JSONObject(Http.getInstance().performPost(url.toString()).replace("\uFEFF", ""))

        // An "error" object in the body becomes a NotReportException; any other body is returned
        // as parsed.
        when {
            json.has("error") -> {
                val errorMsg = json.getJSONObject("error").optString("errorMsg")

                throw NotReportException(errorMsg ?: "errorMsg is null")
            }
            else -> return json

        }
    }

    fun isDj(context: Context, tableNumInt: Int) = TablesApiOld.getDjTablesNums(context).contains(tableNumInt)

    fun isGarcon(tableNum: Int) = TablesApiOld.GARCON_TABLE_NUMS.contains(tableNum)

    fun isStaff(context: Context, tableNum: Int) = (TablesApiOld.isDj(context, tableNum) || TablesApiOld.isGarcon(tableNum))

    /**
     * The number must be in dj_tables_nums; otherwise the index is -1 and reading
     * songs_tables_nums throws.
     */
    fun getDjTablesNums(context: Context, tableNumInt: Int): Array<Int> {

        val result = ArrayList<Int>()

        val djIndex = TablesApiOld.getDjTablesNums(context).indexOf(tableNumInt)
        val djTableNums = context.resources.getStringArray(R.array.songs_tables_nums)[djIndex]

        // Only the first "from-to" match is used, so "1-3" gives 1, 2, 3. A reversed or unmatched
        // entry gives an empty array.
        val p = Pattern.compile("(\\d+)-(\\d+)")
        val matcher = p.matcher(djTableNums)
        if (matcher.find()) {
            val from = Integer.parseInt(matcher.group(1))
            val to = Integer.parseInt(matcher.group(2))
            if (from <= to) {
                for (songsTableNum in from..to) {
                    result.add(songsTableNum)
                }
            }
        }
        return result.toTypedArray()
    }

    /**
     * Joins all the expanded ranges in resource order and keeps repeated numbers.
     */
    fun getSongsTablesNums(context: Context): Array<Int> {
        val result = ArrayList<Int>()
        val p = Pattern.compile("(\\d+)-(\\d+)")
        for (tableNum in context.resources.getStringArray(R.array.songs_tables_nums)) {
            val matcher = p.matcher(tableNum)
            if (matcher.find()) {
                val from = Integer.parseInt(matcher.group(1))
                val to = Integer.parseInt(matcher.group(2))
                if (from <= to) {
                    for (songsTableNum in from..to) {
                        result.add(songsTableNum)
                    }
                }
            }
        }
        return result.toTypedArray()
    }

    /**
     * Deletes the Table records found for deviceId one by one. An empty deviceId adds no filter,
     * so every Table record the query finds is deleted.
     */
    fun deleteTable(context: Context, deviceId: String) {
        ParseQuery.getQuery(context, TABLE_TABLE)
                .apply {
                    if (!TextUtils.isEmpty(deviceId)) {
                        whereEqualTo(COLUMN_DEVICE_ID, deviceId)
                    }
                }
                .find()
                .forEach {
                    it.delete()
                }
    }

    /**
     * Saves a new Table record pairing tableNum with the administrator's device and returns
     * whatever save returns.
     */
    fun addTableByAdministrator(context: Context, tableNum: Int, adminDeviceId: String) =
            ApiItem(context, TABLE_TABLE)
                    .run {
                        put(COLUMN_TABLE_NUM, tableNum)
                        put(COLUMN_DEVICE_ID, adminDeviceId)
                        save()
                    }

    fun changeTable(context: Context, newTableNum: Int, deviceId: String) {

        // Unselecting only deletes records; nothing is saved and no notification is sent.
        if (newTableNum == TablesApiOld.UNSELECTED_TABLE_NUM) {
            TablesApiOld.deleteTable(context, deviceId)
            return
        }
        val tableQuery = ParseQuery.getQuery(context, TABLE_TABLE).apply {
            whereEqualTo(COLUMN_DEVICE_ID, deviceId)
        }
        val tables = tableQuery.find()
        // Only the first record for the device is reused, and its old table_num is removed from
        // values before the new one is put. Any further matching records are left unchanged.
        val tableRecord = if (!tables.isEmpty()) {
            tables[0].apply { values.remove(COLUMN_TABLE_NUM) }
        } else {
            ApiItem(context, TABLE_TABLE)
        }
        tableRecord.put(COLUMN_TABLE_NUM, newTableNum)
        tableRecord.save()

        // Sent after every save, whether the record was reused or newly created.
        NotificationsApi.sendOnesignalNotification(context, OneSignalSegment.DJS_ONESIGNAL_SEGMENT.value, "addSongToTable")
    }
}
