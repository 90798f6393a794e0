package ru.quaretia.fragments

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable
import ru.brisarex.model.ISamable
import ru.quaretia.BR
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem

/**
 * The `model` of the item layouts: a menu item, the section whose mods it can take and a local
 * count for the item screen.
 */
open class MenuItemModel(val item: BarMenuItem, val isBasket: Boolean, val section: SectionItem?) : BaseObservable(), ISamable {

    init {
        // A mod that is checked or counted changes the cost shown for the item.
        val onModChanged = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = notifyPropertyChanged(BR.modsBasketCost)
        }
        section?.mods?.forEach { it.items?.forEach { modItem -> modItem.addOnPropertyChangedCallback(onModChanged) } }
    }

    @get:Bindable
    val modelItem: BarMenuItem
        get() = item

    @get:Bindable
    var count: Int = 1
        set(value) {
            field = value
            notifyPropertyChanged(BR.count)
            notifyPropertyChanged(BR.modsBasketCost)
        }

    @get:Bindable
    val basketCostWithoutCount: String
        get() = BarMenuItem.getCostWithRub(item.calcFullCostWithoutCount())

    @get:Bindable
    val basketCost: String
        get() = BarMenuItem.getCostWithRub(item.calcFullCost())

    @get:Bindable
    val modsBasketCost: String
        get() = BarMenuItem.getCostWithRub((item.price + (section?.mods.orEmpty()
            .flatMap { it.items.orEmpty() }
            .filter { it.checked || it.count > 0 }
            .sumOf { it.fullCost })) * count)

    override fun areIdsTheSame(item: Any): Boolean =
        item is MenuItemModel && item.item.id == this.item.id && item.item.externalId == this.item.externalId

    // The menu items are changed in place, so a row is always bound again.
    override fun areContentsTheSame(item: Any): Boolean = false
}
