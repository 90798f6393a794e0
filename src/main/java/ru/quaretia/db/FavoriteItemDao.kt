/*
 * Room queries on the FavoriteItem table, read back as BarMenuItem lists; the companion wraps the
 * dao from MENU.db and toggles an item by deleting or inserting its row.
 */
package ru.quaretia.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable
import ru.quaretia.MENU
import ru.quaretia.common.fromJson
import ru.quaretia.common.toJson
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.FavoriteItem

/**
 * Dao for table [FavoriteItem]; an item is a favourite while a row with its id exists.
 */
@Dao
interface FavoriteItemDao {

    /**
     * Ordered by SQLite rowid; the Flowable emits again when the table changes.
     */
    @get:Query("SELECT * FROM FavoriteItem ORDER BY rowid")
    val allFlowable: Flowable<List<BarMenuItem>>

    @Query("SELECT * FROM FavoriteItem WHERE orderButtonId = :id")
    fun getByIdFlowable(id: String?): Flowable<List<BarMenuItem>>

    @Query("SELECT COUNT(*) FROM FavoriteItem WHERE orderButtonId = :id")
    fun countById(id: String?): Int

    @Query("DELETE FROM FavoriteItem WHERE orderButtonId = :id")
    fun deleteById(id: String?)

    @Insert
    fun insert(item: FavoriteItem)

    companion object {
        // Read on first use of the companion, so MENU.init must have built MENU.db before then.
        private val dao = MENU.db.favoriteItemDao()

        fun getByIdFlowable(id: String?): Flowable<List<BarMenuItem>> = dao.getByIdFlowable(id)

        // Runs its queries synchronously, so call it off the main thread; a second call undoes the
        // first.
        fun toggleFavorite(item: BarMenuItem) {
            if (dao.countById(item.id) > 0) {
                dao.deleteById(item.id)
            } else {
                // Copied through JSON into a FavoriteItem with dbId cleared, so the row does not
                // keep that key.
                dao.insert(fromJson(FavoriteItem::class.java, item.toJson()).apply { dbId = null })
            }
        }
    }
}
