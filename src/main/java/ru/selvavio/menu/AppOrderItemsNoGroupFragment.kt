package ru.selvavio.menu

import androidx.fragment.app.Fragment
import ru.quaretia.model.SectionItem

/**
 * The items of a section opened on its own (not as a page of MenuHolderFragment), so it shows the
 * section's title in the toolbar.
 */
class AppOrderItemsNoGroupFragment : AppOrderItemsFragment() {
    companion object {
        fun newInstance(section: SectionItem): Fragment =
            AppOrderItemsNoGroupFragment().apply { arguments = args(section, true) }
    }
}
