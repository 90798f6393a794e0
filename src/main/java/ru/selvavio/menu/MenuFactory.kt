/*
 * Maps each IMenuFactory request of the shared menu code to this app's fragments and to
 * MenuActivity starts. Plain menu requests pass order false to MenuActivity, order requests pass
 * true, and the basket request opens BasketActivity.
 */
package ru.selvavio.menu

import android.app.Activity
import androidx.fragment.app.Fragment
import ru.quaretia.IMenuFactory
import ru.quaretia.fragments.MenuGroupsFragment
import ru.quaretia.fragments.MenuItemModel
import ru.quaretia.fragments.MenuItemsFragment
import ru.quaretia.fragments.orders.OrderGroupsFragment
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem

/**
 * The app's screens for the menu module (MENU.factory).
 */
class MenuFactory : IMenuFactory {
    override fun newInstanceMenuItemsFragment(item: SectionItem): Fragment = MenuItemsFragment.newInstance(item)

    // MenuItemsFragment picks the gallery cells itself for image sections.
    override fun newInstanceGalleryItemsFragment(item: SectionItem): Fragment = MenuItemsFragment.newInstance(item)

    override fun newInstanceMenuGroupsFragment(item: SectionItem): Fragment = MenuGroupsFragment.newInstance(item)

    override fun startMenuItemsActivity(activity: Activity, item: SectionItem) =
        MenuActivity.startItems(activity, item, false)

    /**
     * BasketActivity builds its rows here with isBasket true and the row's section, which is null
     * when the menu data has no section with that id.
     */
    override fun newInstanceMenuItemModel(item: BarMenuItem, isBasket: Boolean, section: SectionItem?): MenuItemModel =
        MenuItemModel(item, isBasket, section)

    /**
     * Only the item at position is passed on, so position must be a valid index of items; the
     * caller's title goes to the toolbar.
     */
    override fun startMenuItemInfoActivity(activity: Activity, title: String?, position: Int, items: List<BarMenuItem>, isBasket: Boolean) =
        MenuActivity.startItemInfo(activity, title, items[position], isBasket, false)

    override fun newInstanceOrderGroupsFragment(item: SectionItem): Fragment = OrderGroupsFragment.newInstance(item)

    override fun startOrderItemsActivity(activity: Activity, item: SectionItem) =
        MenuActivity.startItems(activity, item, true)

    override fun newInstanceOrderItemsFragment(item: SectionItem): Fragment = AppOrderItemsNoGroupFragment.newInstance(item)

    /**
     * Unlike the plain menu variant, the toolbar title is the chosen item's own title rather than
     * one the caller supplies.
     */
    override fun startOrderItemInfoActivity(activity: Activity, position: Int, items: List<BarMenuItem>, isBasket: Boolean) =
        MenuActivity.startItemInfo(activity, items[position].title, items[position], isBasket, true)

    override fun newInstanceBasketOptionsItemFragment(): Fragment = BasketOptionsItemFragment()

    override fun startBasketActivity(activity: Activity) = BasketActivity.startActivity(activity)
}
