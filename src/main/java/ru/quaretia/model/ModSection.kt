package ru.quaretia.model

import java.io.Serializable

/**
 * A group of modifiers of a menu section; type is "single", "multiple" or "default".
 */
class ModSection : Serializable {
    var id: String? = null
    var title: String? = null
    var type: String? = null
    var items: List<ModItem>? = null

    val isAnyChecked: Boolean
        get() = items?.any { it.checked } == true

    fun hasAny(items: List<ModItem>): Boolean = items.any { it.groupId == id }
}
