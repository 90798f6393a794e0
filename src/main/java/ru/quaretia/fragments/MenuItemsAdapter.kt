package ru.quaretia.fragments

import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.quaretia.BR
import ru.quaretia.model.SectionItem

/**
 * Binds each [MenuItemModel] as `model`; the model carries the section and the basket flag.
 */
class MenuItemsAdapter(holderLayout: Int, items: List<MenuItemModel>, section: SectionItem, isBasket: Boolean) :
    RecyclerBindingAdapter<MenuItemModel>(holderLayout, BR.model, items)
