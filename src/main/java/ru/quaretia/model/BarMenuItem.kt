package ru.quaretia.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.ColumnInfo
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable
import java.text.DecimalFormat
import ru.quaretia.BR
import ru.quaretia.common.fromJsonArray

/**
 * A menu item as the menu JSON gives it, and the row the basket SELECTs read back. The members
 * are stored under the columns those SELECTs name.
 */
open class BarMenuItem : BaseObservable(), Serializable {
    @ColumnInfo(name = "orderButtonId")
    var id: String? = null
    var externalId: String? = null
    @ColumnInfo(name = "name")
    var title: String? = null
    @ColumnInfo(name = "categoryId")
    var sectionId: String? = null
    var price: Double = 0.0
    var minutes: Int? = null
    @ColumnInfo(name = "description")
    var weight: String = ""
    @ColumnInfo(name = "categoryDescription")
    var sectionTitle: String? = null
    @ColumnInfo(name = "departmentId")
    var sectionName: String? = null
    @ColumnInfo(name = "logoUrl")
    var previewImgSrc: String? = null
    var categoryUiOrder: Int? = null
    /** A JSON array of the chosen [ModItem]s. */
    @ColumnInfo(name = "customizeJson")
    var mods: String? = null
    /**
     * Stored as uiOrder: the basket SELECTs return that column, and as INTEGER PRIMARY KEY it is
     * the rowid they order by, so a row read back is updated and deleted by it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uiOrder")
    var dbId: Long? = null
    var currencyIso4217: String? = null
    /** A JSON object. */
    @ColumnInfo(name = "altPrices")
    var arguments: String? = null
    var isDayOfTheWeekMenuItem: Boolean = false

    @get:Bindable
    var ordersCount: Int = 0
        set(value) {
            field = value
            notifyPropertyChanged(BR.ordersCount)
            notifyPropertyChanged(BR.ordersValueWithRub)
        }

    var bigImgSrc: String? = null
    var isImageOnly: Boolean? = false
    @Ignore
    var isModificator: Boolean = false
    @Ignore
    var modificators: List<BarMenuItem>? = null

    @Ignore
    @get:Bindable
    var favorite: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.favorite)
        }

    @get:Bindable
    val ordersValueWithRub: String
        get() = getCostWithRub(calcFullCost())

    fun parseMods(): List<ModItem>? = fromJsonArray(Array<ModItem>::class.java, mods)?.toList()

    /** The price of one item with its mods. */
    fun calcFullCostWithoutCount(): Double = price + (parseMods()?.sumOf { it.fullCost } ?: 0.0)

    fun calcFullCost(): Double = calcFullCostWithoutCount() * ordersCount

    companion object {
        @JvmStatic
        fun getCostWithRub(cost: Number?): String = DecimalFormat("0.##").format(cost ?: 0) + " ₽"
    }
}
