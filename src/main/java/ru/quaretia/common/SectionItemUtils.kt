package ru.quaretia.common

import ru.quaretia.model.MenuData
import ru.quaretia.model.SectionItem

/**
 * Prefers the nested sections. Otherwise it searches the whole menu for sections whose parentId is
 * this id.
 */
fun SectionItem.getChildrenSections(menuData: MenuData?): List<SectionItem>? {
    if (sections.size > 0) {
        return this.sections
    }

    return menuData?.sections?.getChildrenRecursive()?.filter { it.parentId == this.id }
}

// Flattens the section tree; when a level is given, each section gets its nesting depth.
fun List<SectionItem>.getChildrenRecursive(level: Int? = null): List<SectionItem> {
    // A copy, so appending subtrees does not alter the receiver. Sections are changed in place:
    // with level 0, top sections get 0, their children 1, and so on.
    var result = this.toList()

    level?.let {
        result.forEach { section ->
            section.level = it
        }
    }

    forEach { section ->
        result = result.plus(section.sections.getChildrenRecursive(level?.plus(1)))
    }

    return result
}
