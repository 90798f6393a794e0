package ru.quaretia.model

/**
 * A row of a "default" section: its count changes through [OnDefaultModsClickListener].
 */
class DefaultModItemModel(val modSection: ModSection, val modItem: ModItem)
