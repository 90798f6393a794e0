package ru.selvavio.menu

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.quaretia.fragments.MenuItemsFragment
import ru.quaretia.fragments.orders.OrderItemsFragment
import ru.quaretia.model.SectionItem
import ru.selvavio.R

/**
 * The items of one section with plus/minus buttons, in the app's row layout. With showTitle the
 * section's title goes into the toolbar, with the up arrow; a page of MenuHolderFragment leaves the
 * toolbar to the holder.
 */
open class AppOrderItemsFragment : OrderItemsFragment() {

    override fun getItemResId(): Int = R.layout.fragment_app_order_menu_items_item

    override fun onResume() {
        super.onResume()
        if (arguments?.getBoolean(SHOW_TITLE_KEY) == true) {
            setSupportActionBarText(fragmentTitle)
            setSupportActionIcon(null)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    companion object {
        const val SHOW_TITLE_KEY = "SHOW_TITLE_KEY"

        fun newInstance(section: SectionItem?, showTitle: Boolean): Fragment =
            AppOrderItemsFragment().apply { arguments = args(section, showTitle) }

        fun args(section: SectionItem?, showTitle: Boolean) = Bundle().apply {
            section?.let { putSerializable(MenuItemsFragment.SECTION_ITEM_KEY, it) }
            putBoolean(SHOW_TITLE_KEY, showTitle)
        }
    }
}
