/*
 * Shows the top-level menu sections as a grid, with layout and column count from resources. After
 * loading, it puts a Favorites entry with id "-1" first, and a click on that entry opens the
 * favorites screen. A section with more than one subsection opens a holder screen, and every other
 * section goes to the base class. Back presses pop this fragment manager's back stack, and
 * onResume resets the action bar to the logo.
 */
package ru.selvavio.menu

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.brisarex.dip2px
import ru.brisarex.recyclerview.VerticalSpaceItemDecoration
import ru.braretro.BaseFragment
import ru.braretro.IBackButtonSupportFragment
import ru.selvavio.App
import ru.selvavio.R
import ru.quaretia.fragments.orders.OrderGroupsFragment
import ru.quaretia.model.SectionItem

class TopMenuFragment : OrderGroupsFragment(), IBackButtonSupportFragment {

    override val itemResId get() = R.layout.fragment_app_menu_groups_item

    override val columnCount get() = resources.getInteger(R.integer.fragment_menu_groups_columns_count)

    /**
     * A section with more than one child section gets a holder fragment. A section with one or no
     * child section uses the base class behaviour.
     */
    override fun newMenuGroupsFragmentInstance(item: SectionItem): Fragment =
        if (item.sections.size > 1) MenuHolderFragment.newInstance(item)
        else super.newMenuGroupsFragmentInstance(item)

    override fun newMenuItemsFragmentInstance(parentGroup: SectionItem): Fragment = AppOrderItemsNoGroupFragment.newInstance(parentGroup)

    override fun addItemDecorations() {
        // Adds 2dp of spacing on all four sides of each item.
        val space = dip2px(2, App.instance)
        mListView?.addItemDecoration(VerticalSpaceItemDecoration(space, space, space, space))
    }

    override fun onDataLoaded() {
        // Inserted at index 0 so it shows first. Its id "-1" must match the check in onClick.
        data?.add(0, SectionItem("-1", "favorites", "Избранное").also({ it.sort = "-1" }))
    }

    override fun onClick(item: SectionItem) {
        // Replaces the container contents, and the back-stack entry is named by the id, so back
        // returns to this grid.
        if (item.id == "-1") {
            fragmentManager
                ?.beginTransaction()
                ?.replace(R.id.fragment_container, AppFavoritesItemsFragment())
                ?.addToBackStack(item.id)
                ?.commit()
        }
        else super.onClick(item)
    }

    companion object {
        /**
         * The section is passed under "GROUP_KEY" in the arguments, so it survives fragment
         * recreation.
         */
        fun newInstance(sectionItem: SectionItem): BaseFragment {
            val fragment = TopMenuFragment()
            val args = Bundle()
            args.putSerializable("GROUP_KEY", sectionItem)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        restoreState()
    }

    /**
     * Returns true only when it popped an entry. Returning false lets the caller handle back
     * itself.
     */
    override fun onBackPressed(): Boolean {
        val backStackEntryCount = fragmentManager?.getBackStackEntryCount() ?: 0
        if (backStackEntryCount > 0) {
            fragmentManager?.popBackStack()
            return true
        }
        return false
    }

    /**
     * Clears the title, shows the logo and turns off the home/up button, undoing changes made by
     * screens opened from here.
     */
    private fun restoreState() {
        setSupportActionBarText(null)
        setSupportActionIcon(R.drawable.logo)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }
}
