package ru.quaretia.model

/**
 * A row of a "multiple" section: a click toggles the item.
 */
class MultipleModItemModel(val modSection: ModSection, val modItem: ModItem) {
    fun onClick() {
        modItem.checked = !modItem.checked
    }
}
