/*
 * Picks one of four menu fragments from the launching intent, puts it into fragment_container, and
 * finishes when the item screen calls close(). The two start helpers fill the extras. startItems
 * sets a section and no item, while startItemInfo sets an item. ORDER_KEY then picks the
 * plus/minus or basket variant over the plain one.
 */
package ru.selvavio.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.braretro.BaseActivity
import ru.quaretia.fragments.MenuItemInfoFragment
import ru.quaretia.fragments.MenuItemsFragment
import ru.quaretia.fragments.orders.OrderItemInfoFragmentListener
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem
import ru.selvavio.R

/**
 * Hosts the item list of a section, or the screen of one item, that MenuFactory starts. The item
 * screen closes through close().
 */
class MenuActivity : BaseActivity(), OrderItemInfoFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_menu_flow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager has already restored the fragment, so one is added
        // only on a first start.
        if (savedInstanceState == null) {
            val item = intent.getSerializableExtra(ITEM_KEY) as BarMenuItem?
            val order = intent.getBooleanExtra(ORDER_KEY, false)
            val isBasket = intent.getBooleanExtra(IS_BASKET_KEY, false)
            // No item means a section list, which needs SECTION_KEY, or the cast fails. For
            // example, startItems with order true leaves ITEM_KEY out and gets
            // AppOrderItemsNoGroupFragment, whose toolbar shows the section title. startItemInfo
            // with order false gets MenuItemInfoFragment.
            val fragment = when {
                item == null && order -> AppOrderItemsNoGroupFragment.newInstance(intent.getSerializableExtra(SECTION_KEY) as SectionItem)
                item == null -> MenuItemsFragment.newInstance(intent.getSerializableExtra(SECTION_KEY) as SectionItem)
                order -> AppOrderItemInfoFragment.newInstance(item, isBasket)
                else -> MenuItemInfoFragment.newInstance(item, isBasket)
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    /**
     * Ends the activity, so the user returns to the screen that started it.
     */
    override fun close() = finish()

    companion object {
        private const val SECTION_KEY = "SECTION_KEY"
        private const val ITEM_KEY = "ITEM_KEY"
        private const val IS_BASKET_KEY = "IS_BASKET_KEY"
        private const val ORDER_KEY = "ORDER_KEY"

        /** order: the list with plus/minus buttons rather than the plain menu list. */
        fun startItems(activity: Activity, section: SectionItem, order: Boolean) {
            activity.startActivity(Intent(activity, MenuActivity::class.java)
                    .putExtra(TITLE_KEY, section.title)
                    .putExtra(SECTION_KEY, section)
                    .putExtra(ORDER_KEY, order))
        }

        /** order: the screen that adds the item to the basket rather than the plain item screen. */
        fun startItemInfo(activity: Activity, title: String?, item: BarMenuItem, isBasket: Boolean, order: Boolean) {
            activity.startActivity(Intent(activity, MenuActivity::class.java)
                    .putExtra(TITLE_KEY, title)
                    .putExtra(ITEM_KEY, item)
                    .putExtra(IS_BASKET_KEY, isBasket)
                    .putExtra(ORDER_KEY, order))
        }
    }
}
