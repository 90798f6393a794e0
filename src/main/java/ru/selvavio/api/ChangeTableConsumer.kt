package ru.selvavio.api

import android.content.Context
import io.reactivex.functions.Consumer
import ru.selvavio.api.model.TableResponse

/**
 * Keeps the table the server answered with; none means the choice was reset (-1).
 */
open class ChangeTableConsumer(protected val context: Context) : Consumer<TableResponse> {
    override fun accept(response: TableResponse) {
        if (response.error == null) {
            AppPreferences.setTableNum(context, response.tableNum ?: "-1")
        }
    }
}
