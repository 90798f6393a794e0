/*
 * Extension helpers that read a menu's section tree through getChildrenRecursive, which flattens
 * nested sections, and format a menu item's chosen mods as basket text.
 */
package ru.quaretia.common

import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.MenuData
import ru.quaretia.model.SectionItem

fun MenuData.getItemsRecursive(): List<BarMenuItem> {
    var items = emptyList<BarMenuItem>()

    val children = this.sections?.getChildrenRecursive()

    children?.forEach {
        items = items.plus(it.items)
    }

    return items
}

/**
 * Returns the first match in flattened order.
 */
fun MenuData.findSectionById(id: String?): SectionItem? {
    val children = this.sections?.getChildrenRecursive().orEmpty()

    children.forEach {
        if (it.id == id)
            return it
    }

    return null
}

/**
 * A mod with count 0 shows only its title; a count of 2 gives "2шт x " followed by the title. The
 * entries are joined with ", ".
 */
fun BarMenuItem.getModsBasketText(modSectionId: String?): String? {
    val items = this.parseMods()
    return items?.filter { it.groupId == modSectionId }
        ?.map { item ->
            if (item.count == 0) item.title else item.count.toString() + "шт x " + item.title
        }?.joinToString()
}
