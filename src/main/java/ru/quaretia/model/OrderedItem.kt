package ru.quaretia.model

import androidx.room.Entity
import ru.quaretia.common.fromJson
import ru.quaretia.common.toJson

/**
 * An item of an order in the history, kept under its order's dbId.
 */
@Entity
class OrderedItem : BarMenuItem() {
    var orderHistoryItemDbId: Long = 0

    companion object {
        fun createFromItem(item: BarMenuItem): OrderedItem =
            fromJson(OrderedItem::class.java, item.toJson()).apply { dbId = null }
    }
}
