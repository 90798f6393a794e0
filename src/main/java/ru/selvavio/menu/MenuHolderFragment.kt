/*
 * Shows one menu section as a tabbed pager, with one page per subsection, or a single page for the
 * section itself when it has none. The section comes from the newInstance arguments or from saved
 * state in onCreate. onCreate also starts an Rx load that looks up a fresher copy of the section
 * by id on an IO thread. On the main thread that result replaces mSectionItem, a new adapter goes
 * onto the pager and the tab views are rebuilt. onViewCreated binds the tabs to the pager with an
 * initial adapter, and onDestroy disposes the subscription.
 */
package ru.selvavio.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.braretro.BaseFragment
import ru.selvavio.AppLog
import ru.selvavio.R
import ru.quaretia.common.findSectionById
import ru.quaretia.model.SectionItem
import ru.quaretia.service.ApiService

class MenuHolderFragment : BaseFragment() {

    companion object {
        /**
         * Puts the section into the arguments as a Serializable. onCreate reads it back from there
         * when there is no saved state.
         */
        fun newInstance(sectionItem: SectionItem): Fragment {
            val fragment = MenuHolderFragment()
            Bundle().apply {
                putSerializable(SECTION_ITEM_KEY, sectionItem)
                fragment.arguments = this
            }
            return fragment
        }

        const val SECTION_ITEM_KEY: String = "SECTION_ITEM_KEY"
    }

    private var mSectionItem: SectionItem? = null
    private var mPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null
    private var mPagerAdapter: PagerAdapter? = null
    private var mMenuDataSubscriber: Disposable? = null

    /**
     * The getter ignores the backing field, so the title always follows the current mSectionItem,
     * including after loadData replaces it.
     */
    override var fragmentTitle: String? = null
        get() = mSectionItem?.title

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the latest section, which may be the one refreshed by loadData, so a recreated
        // fragment starts from it rather than from the original arguments.
        outState.putSerializable(SECTION_ITEM_KEY, mSectionItem)
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the action bar title and icon settings each time the fragment comes back to
        // the foreground.
        restoreState()
    }

    private fun restoreState() {
        setSupportActionBarText(mSectionItem?.title)
        setSupportActionIcon(null)
        supportActionBar?.setIcon(null)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_menu_holder, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments. Both casts are non-null casts, so a
        // missing entry throws instead of leaving the field null.
        if (savedInstanceState != null) {
            mSectionItem = savedInstanceState.getSerializable(SECTION_ITEM_KEY) as SectionItem
        } else {
            mSectionItem = arguments?.getSerializable(SECTION_ITEM_KEY) as SectionItem
        }
        // Loading starts before the view exists. Until then mPager and mTabLayout are null and the
        // safe calls in the callback skip them, so onViewCreated later builds its adapter from
        // whatever section is held.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPager = view.findViewById(R.id.pager)
        mTabLayout = view.findViewById(R.id.pager_title_strip)
        // setupWithViewPager makes the tab layout repopulate its tabs from the adapter's page
        // titles whenever the pager's adapter changes.
        mTabLayout?.setupWithViewPager(mPager)
        childFragmentManager.let {
            mPagerAdapter = ScreenSlidePagerAdapter(it)
            mPager?.setAdapter(mPagerAdapter)
        }
    }

    private fun loadData() {

        setLoading(true)
        // If the section's id is not found in the loaded data, the held section is emitted
        // unchanged.
        mMenuDataSubscriber = ApiService.getApiDataObservable()
            .map { menuData ->
                menuData.findSectionById(mSectionItem?.id) ?: mSectionItem
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { section ->
                    setLoading(false)
                    // A section missing from the data keeps the section already held.
                    section?.let { mSectionItem = section }
                    // A new adapter is built instead of updating the old one, so the page count
                    // and page fragments follow the new section. Setting it also recreates the
                    // tabs through the binding made in onViewCreated.
                    childFragmentManager.let {
                        mPagerAdapter = ScreenSlidePagerAdapter(it)
                        mPager?.setAdapter(mPagerAdapter)
                    }
                    // Has to run after setAdapter, because the tabs it decorates are recreated by
                    // that call.
                    refreshTabs()
                },
                { throwable ->
                    setLoading(false)
                    // Errors are only logged. The pager keeps showing the section already held.
                    AppLog.e(activity, throwable)
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a late result from reaching a destroyed fragment.
        mMenuDataSubscriber?.dispose()
    }

    private fun setLoading(isLoading: Boolean) {

    }

    private fun refreshTabs() {
        val tabCount = mTabLayout?.tabCount ?: 0
        // Gives each tab a custom view titled from the matching page section. getTabAt returns
        // null for an index with no tab, and the safe call skips it.
        for (tabIndex in 0..tabCount) {
            mTabLayout?.getTabAt(tabIndex)?.customView = createCustomTab(tabIndex)
        }
        // The strip is shown only for more than one tab. For example, 3 subsections show it, while
        // none gives 1 page and hides it.
        mTabLayout?.visibility = if (mTabLayout?.tabCount ?: 0 > 1) View.VISIBLE else View.GONE
    }

    private fun createCustomTab(position: Int): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.sub_section_item, null)
        val textView: TextView = view.findViewById<TextView>(android.R.id.text1)
        val item = getPageSectionItem(position)
        textView.text = item?.title
        return textView
    }

    private fun getPageSectionItem(position: Int): SectionItem? {
        // With subsections, the position indexes into them. With none, every position maps to the
        // section itself, which matches the single page from getCount.
        return if ((mSectionItem?.sections?.size ?: 0) > 0) mSectionItem?.sections?.get(position) else mSectionItem
    }

    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            val itemsCount = mSectionItem?.sections?.size ?: 0
            // There is never zero pages: 0 subsections gives 1 page for the section itself, and 4
            // give 4.
            return if (itemsCount > 0) itemsCount else 1
        }

        override fun getItem(position: Int): Fragment {
            val item = getPageSectionItem(position)
            return AppOrderItemsFragment.newInstance(item, false)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val item = getPageSectionItem(position)
            return item?.title
        }
    }
}
