/*
 * Room reads an order row together with its OrderedItems, matched where orderHistoryItemDbId
 * equals the order's dbId.
 */
package ru.quaretia.model

import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

class OrderWithItems : Serializable {
    @Embedded
    var order: OrderHistoryItem = OrderHistoryItem()

    @Relation(parentColumn = "dbId", entityColumn = "orderHistoryItemDbId")
    var items: List<OrderedItem> = emptyList()
}
