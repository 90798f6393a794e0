/*
 * Callbacks for the plus and minus buttons shown against a menu item.
 */
package ru.quaretia.fragments.orders

import ru.quaretia.model.BarMenuItem

interface OrderItemClickHandler {
    fun onPlusClick(barMenuItem: BarMenuItem)
    fun onMinusClick(barMenuItem: BarMenuItem)
}
