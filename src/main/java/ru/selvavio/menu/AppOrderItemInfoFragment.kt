/*
 * Item screen that reuses OrderItemInfoFragment with this app's layout and adds a favorite toggle.
 * newInstance puts the item and the basket flag into the arguments under the keys
 * MenuItemInfoFragment defines.
 */
package ru.selvavio.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ru.quaretia.fragments.MenuItemInfoFragment
import ru.quaretia.fragments.orders.OrderItemInfoFragment
import ru.quaretia.model.BarMenuItem
import ru.selvavio.R

/**
 * The item screen in the app's layout, with the favourite toggle.
 */
class AppOrderItemInfoFragment : OrderItemInfoFragment() {

    override val viewResId: Int
        get() = R.layout.fragment_app_order_menu_item_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads mMenuItemModel.item at click time, so the toggle acts on the item currently shown.
        view.findViewById<View>(R.id.favorite).setOnClickListener { onFavoriteClick(mMenuItemModel.item) }
    }

    companion object {
        /**
         * The fragment system keeps these arguments across recreation, which is why the item is
         * stored with putSerializable.
         */
        fun newInstance(item: BarMenuItem, isBasket: Boolean): Fragment = AppOrderItemInfoFragment().apply {
            arguments = Bundle().apply {
                putSerializable(MenuItemInfoFragment.ITEM_KEY, item)
                putBoolean(MenuItemInfoFragment.IS_BASKET_KEY, isBasket)
            }
        }
    }
}
