/*
 * Keeps past orders in OrderHistoryItem rows and their lines in a separate ordered-item table,
 * linked by the order's rowid. Reads come back as a stream of OrderWithItems, and writes are
 * wrapped as Observables.
 */
package ru.quaretia.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Observable
import ru.quaretia.MENU
import ru.quaretia.common.ObservableUtils
import ru.quaretia.model.OrderHistoryItem
import ru.quaretia.model.OrderWithItems

/**
 * Dao for tables [OrderHistoryItem] & [OrderedItem]
 */
@Dao
interface OrderHistoryItemDao {

    @Query("SELECT * FROM OrderHistoryItem ORDER BY rowid")
    fun getAllFlowable(): Flowable<List<OrderHistoryItem>>

    @Insert
    fun insert(item: OrderHistoryItem): Long

    @Query("DELETE FROM OrderHistoryItem")
    fun deleteAll()

    @Delete
    fun delete(item: OrderHistoryItem)

    @Query("SELECT * FROM OrderHistoryItem")
    @Transaction
    fun loadOrdersWithItems(): Flowable<List<OrderWithItems>>


    companion object {

        // Taken from MENU.db when the companion is first used.
        private val dao = MENU.db.orderHistoryItemDao()

        val allOrdersWithItemsFlowable: Flowable<List<OrderWithItems>> =
                dao.loadOrdersWithItems()

        fun insertOrderWithItems(item: OrderWithItems): Observable<Unit> {
            return ObservableUtils.makeObservable {
                // The order must be inserted first, because its new rowid becomes
                // orderHistoryItemDbId on every item before that item is inserted.
                val dbId = dao.insert(item.order)
                item.items.forEach { orderedItem ->
                    orderedItem.orderHistoryItemDbId = dbId
                    MENU.db.orderedItemDao().insert(orderedItem)
                }
            }
        }

        fun deleteAll() {
            dao.deleteAll()
        }

        fun deleteAllObservable(): Observable<Any> {
            return ObservableUtils.makeObservable {
                dao.deleteAll()
            }
        }

        fun deleteObservable(item: OrderHistoryItem): Observable<Any> {
            return ObservableUtils.makeObservable {
                dao.delete(item)
            }
        }
    }
}
