/*
 * Looks up table numbers and sends table changes to the server. There are two kinds of staff
 * table: DJ numbers come from the dj_tables_nums resource, and garcon numbers are held here. isDj,
 * isGarcon and isStaff test a number against these, and getStaffTableName turns one into a display
 * name. Each songs_tables_nums entry is a "from-to" range, paired by index with dj_tables_nums,
 * and the two range methods expand these ranges into numbers. Table moves go through SelvaVioApi
 * as Rx Singles, with a consumer attached on success.
 */
package ru.selvavio.api

import android.content.Context
import android.net.Uri
import io.reactivex.Single
import java.util.regex.Pattern
import org.json.JSONObject
import ru.brisarex.exceptions.NotReportException
import ru.http.Http
import ru.selvavio.api.model.ApiItem
import ru.selvavio.api.model.TableResponse
import ru.selvavio.api.model.TablesResponse
import ru.selvavio.restaurant.R

object TablesApi {

    const val CUSTOMER_KEY = "CUSTOMER_KEY"

    /**
     * Table number meaning no table is chosen; changeTable treats it as a request to disconnect
     * the device.
     */
    const val UNSELECTED_TABLE_NUM = -1

    /**
     * Garcon numbers and names are paired by index, though getStaffTableName reads only the first
     * name.
     */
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
     * A DJ number maps to the DJ name at the same index. A garcon number appends the first garcon
     * name, then its index in GARCON_TABLE_NUMS, then 1, so -200 gives the name followed by "01".
     * Any other number becomes its decimal text.
     */
    fun getStaffTableName(context: Context, tableNumInt: Int): String {
        return context.run {
            if (isDj(this, tableNumInt)) {
                getDjTablesNames(this)[getDjTablesNums(this).indexOf(tableNumInt)]
            } else {
                val sb = StringBuilder()
                var tableNum = tableNumInt
                if (isGarcon(tableNumInt)) {
                    sb.append(GARCON_TABLE_NAMES[0])
                    sb.append(GARCON_TABLE_NUMS.indexOf(tableNumInt))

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

        // A byte order mark (U+FEFF) is stripped so the text handed to JSONObject starts with the
        // JSON itself.
        val json: JSONObject = JSONObject(Http.getInstance().performPost(url.toString()).replace("\uFEFF", ""))

        // An "error" object in the body becomes a NotReportException carrying its errorMsg; any
        // other body is returned whole.
        when {
            json.has("error") -> {
                val errorMsg = json.getJSONObject("error").optString("errorMsg")

                throw NotReportException(errorMsg ?: "errorMsg is null")
            }
            else -> return json

        }
    }

    fun isDj(context: Context, tableNumInt: Int) = getDjTablesNums(context).contains(tableNumInt)

    fun isGarcon(tableNum: Int) = GARCON_TABLE_NUMS.contains(tableNum)

    fun isStaff(context: Context, tableNum: Int) = (isDj(context, tableNum) || isGarcon(tableNum))

    /**
     * Expands the songs_tables_nums entry at tableNumInt's index in dj_tables_nums. tableNumInt
     * must be a DJ number, because otherwise indexOf returns -1 and the array lookup throws.
     */
    fun getDjTablesNums(context: Context, tableNumInt: Int): Array<Int> {

        val result = ArrayList<Int>()

        val djIndex = getDjTablesNums(context).indexOf(tableNumInt)
        val djTableNums = context.resources.getStringArray(R.array.songs_tables_nums)[djIndex]

        // Only the first match counts: "5-8" yields 5, 6, 7, 8. An entry with no match, or with
        // from above to, yields an empty array.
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
     * Expands every entry the same way and joins the results in resource order, so overlapping
     * ranges repeat numbers.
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

    fun deleteTable(context: Context, deviceId: String): Single<TablesResponse> {
        // Disconnects the device from the table number currently stored in AppPreferences.
        return SelvaVioApi.disconnectDevice(deviceId, AppPreferences.getTableNum(context))
    }

    fun djDeleteTable(deviceId: String): Single<TablesResponse> {
        return SelvaVioApi.djDisconnectDevice(deviceId)
    }

    fun addTableByAdministrator(context: Context, tableNum: Int, adminDeviceId: String) =
            ApiItem(context, TABLE_TABLE)
                    .run {
                        put(COLUMN_TABLE_NUM, tableNum)
                        put(COLUMN_DEVICE_ID, adminDeviceId)
                        save()
                    }

    fun changeTable(context: Context, newTableNum: Int, deviceId: String): Single<TableResponse> {

        // After disconnecting, the result carries the table number the response still lists for
        // this device, or null if the device is absent.
        if (newTableNum == UNSELECTED_TABLE_NUM) {
            return TablesApi.deleteTable(context, deviceId)
                    .flatMap { response ->
                        Single.just(TableResponse(response.items?.find { it.deviceId == deviceId }?.tableNum))
                    }
                    .doOnSuccess(ChangeTableConsumer(context))
        }

        // Any other number is sent to the server as text.
        return SelvaVioApi.changeTable(deviceId, newTableNum.toString())
                .doOnSuccess(NewTableConsumer(context))
    }
}
