package ru.quaretia.model

import androidx.room.Entity
import ru.quaretia.common.fromJson
import ru.quaretia.common.toJson

@Entity
class BasketItem : BarMenuItem() {
    companion object {
        /** A copy of every member, dbId included, so the copy updates or deletes the same row. */
        fun createFromItem(item: BarMenuItem): BasketItem = fromJson(BasketItem::class.java, item.toJson())
    }
}
