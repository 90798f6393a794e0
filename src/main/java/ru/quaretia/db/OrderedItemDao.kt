/*
 * Inserts one OrderedItem row and returns the new row's rowid.
 */
package ru.quaretia.db

import androidx.room.Dao
import androidx.room.Insert
import ru.quaretia.model.OrderedItem

@Dao
interface OrderedItemDao {
    @Insert
    fun insert(item: OrderedItem): Long
}
