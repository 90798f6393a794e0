/*
 * Room database of four tables, for basket, favourite, order-history and ordered items, with a dao
 * getter for each; MENU.init builds it.
 */
package ru.quaretia.db

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.quaretia.model.BasketItem
import ru.quaretia.model.FavoriteItem
import ru.quaretia.model.OrderHistoryItem
import ru.quaretia.model.OrderedItem

/**
 * exportSchema false: no schema file is written at build time.
 */
@Database(
    entities = [BasketItem::class, FavoriteItem::class, OrderHistoryItem::class, OrderedItem::class],
    version = 1,
    exportSchema = false
)
abstract class MenuDatabase : RoomDatabase() {
    abstract fun basketItemDao(): BasketItemDao
    abstract fun favoriteItemDao(): FavoriteItemDao
    abstract fun orderHistoryItemDao(): OrderHistoryItemDao
    abstract fun orderedItemDao(): OrderedItemDao
}
