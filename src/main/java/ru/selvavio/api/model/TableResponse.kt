/*
 * Reply to change_table; ChangeTableConsumer stores tableNum, or -1 when it is null.
 */
package ru.selvavio.api.model

class TableResponse(var tableNum: String? = null) {
    var error: ApiError? = null
}
