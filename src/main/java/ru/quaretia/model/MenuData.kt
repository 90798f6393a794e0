/*
 * Root object of the menu: its top-level sections, null if not sent.
 */
package ru.quaretia.model

class MenuData {
    var sections: List<SectionItem>? = null
}
