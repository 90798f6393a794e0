/*
 * Stores basket lines as BasketItem rows and reads them back as BarMenuItem objects, as plain
 * lists or RxJava streams. The interface holds the Room SQL. The companion object wraps it for
 * callers: it converts each BarMenuItem with BasketItem.createFromItem before any write, and wraps
 * blocking work in ObservableUtils.makeObservable. Quantity lives in ordersCount, which the two
 * minus methods lower, deleting the row when it runs out.
 */
package ru.quaretia.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import ru.quaretia.MENU
import ru.quaretia.common.ObservableUtils
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.BasketItem

/**
 * Dao for table [BasketItem] with [BarMenuItem] methods
 */
@Dao
interface BasketItemDao {

    /**
     * All select queries list the same columns so Room can map each row onto BarMenuItem. They
     * also sort by ascending rowid, so the last element of a result is the row with the highest
     * rowid.
     */
    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem WHERE orderButtonId = :id ORDER BY rowid")
    fun getById(id: String): List<BarMenuItem>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem WHERE orderButtonId = :id AND externalId = :externalId ORDER BY rowid")
    /**
     * Narrows getById by externalId as well, and both values must match exactly.
     */
    fun getById(id: String, externalId: String): List<BarMenuItem>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem WHERE rowid = :dbId ORDER BY rowid")
    /**
     * rowid is unique per row, so the list holds at most one item.
     */
    fun getByDbId(dbId: Long): List<BarMenuItem>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem ORDER BY rowid")
    fun getAll(): List<BarMenuItem>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem ORDER BY rowid")
    /**
     * Room re-emits the whole list each time the BasketItem table changes, so subscribers follow
     * the basket as it is edited.
     */
    fun getAllFlowable(): Flowable<List<BarMenuItem>>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem ORDER BY rowid")
    /**
     * Emits one snapshot of the basket per subscription and then completes.
     */
    fun getAllSingle(): Single<List<BarMenuItem>>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem WHERE orderButtonId = :id ORDER BY rowid")
    fun getByIdFlowable(id: String): Flowable<List<BarMenuItem>>

    @Query("SELECT orderButtonId, externalId, name, categoryId, price, minutes, description, " +
            "categoryDescription, departmentId, logoUrl, categoryUiOrder, customizeJson, " +
            "uiOrder, currencyIso4217, altPrices, isDayOfTheWeekMenuItem, ordersCount FROM " +
            "BasketItem WHERE orderButtonId = :id AND externalId = :externalId ORDER BY rowid")
    fun getByIdFlowable(id: String, externalId: String): Flowable<List<BarMenuItem>>

    @Query("DELETE FROM BasketItem")
    fun deleteAll()

    @Delete
    fun delete(item: BasketItem)

    @Insert
    fun insertAll(vararg item: BasketItem)

    /**
     * Returns the rowid of the new row.
     */
    @Insert
    fun insert(item: BasketItem): Long

    @Update
    fun update(item: BasketItem)

    companion object {
        // Resolved once when the companion is first used, so MENU.db must be available before any
        // companion member is touched.
        private val dao = MENU.db.basketItemDao()

        // Both streams are built once and shared by every caller rather than created per call.
        val allFlowable = dao.getAllFlowable()

        val allSingle = dao.getAllSingle()

        // Picks the narrowest query the arguments allow. Both ids filter on both columns, and
        // itemId alone filters on orderButtonId. A null itemId returns the whole basket even when
        // externalId is set.
        fun getByIdFlowable(itemId: String?, externalId: String?): Flowable<List<BarMenuItem>> {
            return when {
                itemId != null && externalId != null -> {
                    dao.getByIdFlowable(itemId, externalId)
                }
                itemId != null -> {
                    dao.getByIdFlowable(itemId)
                }
                else -> {
                    dao.getAllFlowable()
                }
            }
        }

        fun insertOneItemObservable(item: BarMenuItem): Observable<Long> {
            // Clears dbId on the caller's own object, which keeps the null value after this
            // returns.
            item.dbId = null
            return ObservableUtils.makeObservable {
                // The new row starts with a count of one whatever the item's ordersCount was,
                // whereas insertItemObservable keeps the item's count.
                dao.insert(BasketItem.createFromItem(item).apply { ordersCount = 1 })
            }
        }

        fun insertItemObservable(item: BarMenuItem): Observable<Long> {
            item.dbId = null
            return ObservableUtils.makeObservable {
                dao.insert(BasketItem.createFromItem(item))
            }
        }

        fun insertAllObservable(items: List<BarMenuItem>): Observable<Unit> =
            ObservableUtils.makeObservable { insertAll(items) }

        fun insertAll(items: List<BarMenuItem>) {
            val basketItems = items.map { barMenuItem ->  BasketItem.createFromItem(barMenuItem) }
            // Unlike the single-item inserts, this clears dbId on the converted BasketItem rows
            // rather than on the incoming items.
            basketItems.forEach { basketItem -> basketItem.dbId = null }
            // Spreads the list into the vararg insert so all rows go in through one DAO call, and
            // an empty list inserts nothing.
            dao.insertAll(*basketItems.toTypedArray())
        }

        fun deleteAll() {
            dao.deleteAll()
        }

        fun deleteAllObservable(): Observable<Any> {
            return ObservableUtils.makeObservable {
                dao.deleteAll()
            }
        }

        fun menuUpdateOrderObservable(item: BarMenuItem):
                Observable<Any> {
            return ObservableUtils.makeObservable {
                // Room matches the row by the entity's primary key, so the item must carry the key
                // of an existing basket row, or nothing is changed.
                dao.update(BasketItem.createFromItem(item))
            }
        }

        fun menuMinusOrderObservable(dbId: Long):
                Observable<Any> {
            return ObservableUtils.makeObservable {
                // A rowid lookup yields zero or one item, so an unknown dbId does nothing.
                val items = dao.getByDbId(dbId)
                if (items.isNotEmpty()) {
                    items.last().also { item ->
                        item.ordersCount -= 1
                        // Decrements first and then checks: a count of 1 becomes 0 and the row is
                        // deleted, while 3 becomes 2 and is written back.
                        if (item.ordersCount <= 0) {
                            dao.delete(BasketItem.createFromItem(item))
                        } else {
                            dao.update(BasketItem.createFromItem(item))
                        }
                    }
                }
            }
        }

        fun menuMinusOrderObservable(
            item: BarMenuItem,
            filter: (BarMenuItem) -> Boolean = { true },
        ): Observable<Any> {
            return ObservableUtils.makeObservable {
                // Loads rows by item.id and item.externalId with the same choice of query as
                // getByIdFlowable, then keeps those that pass filter. last() takes the one with
                // the highest rowid.
                val items = menuLoadOrders(item.id, item.externalId).filter(filter)
                if (items.isNotEmpty()) {
                    // Checks before decrementing, so a count of 1 or less deletes the row, while 2
                    // is lowered to 1 and saved, giving the same outcome as the dbId overload.
                    items.last().also { order ->
                        if (order.ordersCount <= 1) {
                            dao.delete(BasketItem.createFromItem(order))
                        } else {
                            order.ordersCount -= 1
                            dao.update(BasketItem.createFromItem(order))
                        }
                    }
                }
            }
        }

        // Blocking counterpart of getByIdFlowable, with the same handling of null arguments.
        private fun menuLoadOrders(
            itemId: String? = null,
            externalId: String? = null,
        ): List<BarMenuItem> {
            return when {
                itemId != null && externalId != null -> {
                    dao.getById(itemId, externalId)
                }
                itemId != null -> {
                    dao.getById(itemId)
                }
                else -> {
                    dao.getAll()
                }
            }
        }
    }
}
