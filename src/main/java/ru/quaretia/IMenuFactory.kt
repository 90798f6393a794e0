/*
 * Lists what the menu module asks the app to build: fragments for a SectionItem, activities
 * started from a caller's Activity, and the MenuItemModel that the item layouts bind as model. The
 * app's implementation is reached through MENU.factory once MENU.init has stored it.
 */
package ru.quaretia

import android.app.Activity
import androidx.fragment.app.Fragment
import ru.quaretia.fragments.MenuItemModel
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem

/**
 * Screens and models of the menu module that the app supplies (MENU.factory).
 */
interface IMenuFactory {
    fun newInstanceMenuItemsFragment(item: SectionItem): Fragment
    fun newInstanceGalleryItemsFragment(item: SectionItem): Fragment
    fun newInstanceMenuGroupsFragment(item: SectionItem): Fragment
    fun startMenuItemsActivity(activity: Activity, item: SectionItem)
    /**
     * With the default null section the model watches no mods, and its mods cost is just the item
     * price times its count.
     */
    fun newInstanceMenuItemModel(item: BarMenuItem, isBasket: Boolean, section: SectionItem? = null): MenuItemModel
    fun startMenuItemInfoActivity(activity: Activity, title: String?, position: Int, items: List<BarMenuItem>, isBasket: Boolean)
    fun newInstanceOrderGroupsFragment(item: SectionItem): Fragment
    fun startOrderItemsActivity(activity: Activity, item: SectionItem)
    fun newInstanceOrderItemsFragment(item: SectionItem): Fragment
    fun startOrderItemInfoActivity(activity: Activity, position: Int, items: List<BarMenuItem>, isBasket: Boolean)
    fun newInstanceBasketOptionsItemFragment(): Fragment
    fun startBasketActivity(activity: Activity)
}
