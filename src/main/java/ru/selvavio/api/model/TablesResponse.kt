/*
 * Device-to-table pairs returned by the disconnect calls, or an error.
 */
package ru.selvavio.api.model

class TablesResponse {
    var error: ApiError? = null
    var items: List<TableItem>? = null

    class TableItem {
        var deviceId: String? = null
        var tableNum: String? = null
    }
}
