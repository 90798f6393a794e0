/*
 * Callbacks for plus and minus on a modifier item, and for adding the chosen mods.
 */
package ru.quaretia.fragments.orders

import ru.quaretia.model.BarMenuItem

interface OrderModsItemClickHandler {
    fun onModsPlusClick(barMenuItem: BarMenuItem)
    fun onModsMinusClick(barMenuItem: BarMenuItem)
    fun onModsAdd()
}
