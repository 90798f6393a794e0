package ru.quaretia.model

/**
 * A row of a "single" section: choosing it unchecks the other items of the section.
 */
class SingleModItemModel(val modSection: ModSection, val modItem: ModItem) {
    fun onClick() {
        modSection.items?.forEach { it.checked = it === modItem }
    }
}
