/*
 * A menu section that nests subsections and menu items and holds its mod groups, with mods null
 * when none are sent. ISamable matches sections by id, then compares their content.
 */
package ru.quaretia.model

import java.io.Serializable
import ru.brisarex.model.ISamable

/**
 * A menu section; sections and items are always lists (the menu JSON sends [] for none).
 */
class SectionItem(var id: String? = null, var name: String? = null, var title: String? = null) : Serializable, ISamable {
    var parentId: String? = null
    var titlesPath: String? = null
    var level: Int? = null
    var order: Int? = null
    var sort: String? = null
    var contentType: String? = null
    var sections: List<SectionItem> = emptyList()
    var items: List<BarMenuItem> = emptyList()
    var mods: List<ModSection>? = null

    override fun areIdsTheSame(item: Any): Boolean = item is SectionItem && item.id == id

    /**
     * Only title and subsection count are compared, so a section whose items alone changed counts
     * as the same.
     */
    override fun areContentsTheSame(item: Any): Boolean = item is SectionItem && item.title == title && item.sections.size == sections.size
}
