/*
 * Specializes the menu group browser for ordering: each hook the base class uses to open a child
 * group, open an item list or launch the items screen is routed to the order-specific factory
 * methods on MENU.factory. Group state itself travels in fragment arguments under the base
 * GROUP_KEY.
 */
package ru.quaretia.fragments.orders

import android.os.Bundle

import androidx.fragment.app.Fragment

import ru.quaretia.MENU
import ru.quaretia.fragments.MenuGroupsFragment
import ru.quaretia.model.SectionItem

open class OrderGroupsFragment : MenuGroupsFragment() {
    override fun newMenuGroupsFragmentInstance(item: SectionItem): Fragment {
        return MENU.factory.newInstanceOrderGroupsFragment(item)
    }

    override fun startMenuItemsActivity(item: SectionItem) {
        // The activity!! assertion throws a NullPointerException if this runs while the fragment
        // is detached.
        MENU.factory.startOrderItemsActivity(activity!!, item)
    }

    override fun newMenuItemsFragmentInstance(parentGroup: SectionItem): Fragment {
        return MENU.factory.newInstanceOrderItemsFragment(parentGroup)
    }

    companion object {
        /**
         * The group key is written only when parentGroup is non-null, so a null parent yields an
         * empty argument bundle.
         */
        fun newInstance(parentGroup: SectionItem?): Fragment {
            val args = Bundle()
            if (parentGroup != null) {
                args.putSerializable(MenuGroupsFragment.GROUP_KEY, parentGroup)
            }

            val fragment = OrderGroupsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
