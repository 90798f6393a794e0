/*
 * Shows a list of section groups: the top-level sections, or the children of `ownerGroup`, and
 * opens deeper screens when one is tapped. `onCreate` restores the list and owner group from saved
 * state, or else reads the owner group from arguments, and then builds the adapter. `onCreateView`
 * inflates the layout and attaches that adapter. `onActivityCreated` starts a load only when
 * nothing was restored. `loadData` fetches and filters on an IO thread, then fills `data` and
 * refreshes the adapter on the main thread; its subscriptions live in `compositeDisposable` until
 * `onDestroy`.
 */
package ru.quaretia.fragments

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.brisarex.recyclerview.VerticalSpaceItemDecoration
import ru.braretro.BaseFragment
import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.MENU
import ru.quaretia.R
import ru.quaretia.common.getChildrenSections
import ru.quaretia.model.ContentType
import ru.quaretia.model.DataContainer
import ru.quaretia.model.SectionItem
import ru.quaretia.service.ApiService

open class MenuGroupsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both views stay null until `onCreateView` assigns them, so every use of them is
     * null-guarded.
     */
    protected var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    protected var mListView: RecyclerView? = null
    protected open val itemResId: Int
        get() = R.layout.fragment_menu_groups_item
    /**
     * Null means the fragment shows the root sections; otherwise it shows this group's children.
     */
    var ownerGroup: SectionItem? = null
        protected set
    private var mAdapter: RecyclerBindingAdapter<SectionItem>? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the list shown on screen and is written into saved state; the adapter gets copies of
     * it, not this instance.
     */
    var data = ArrayList<SectionItem>()
        private set

    private fun addToDisposable(disposable: Disposable?) {
        if (disposable != null)
            compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels any running load, so no callback reaches this fragment after it is
        // destroyed.
        compositeDisposable.dispose()
    }


    protected open val viewResId: Int
        get() {
            // Root (null) and level-1 groups use the main layout; any other level uses the
            // children layout.
            if (ownerGroup != null && ownerGroup!!.level != 1)
                return R.layout.fragment_menu_groups_children
            return R.layout.fragment_menu_groups
        }

    private val firstVisibleItemPosition: Int
        get() {
            // Stays -1 when there is no list or its manager is not a LinearLayoutManager;
            // GridLayoutManager extends LinearLayoutManager, so grids still report a position.
            var position = -1
            mListView?.run {
                val manager = layoutManager
                if (manager is LinearLayoutManager)
                    position = manager.findFirstVisibleItemPosition()
            }
            return position
        }

    private fun setFirstVisibleItemPosition(position: Int) {
        // Requires `mListView` to be assigned already, which `onCreateView` does before calling
        // this.
        val manager = mListView!!.layoutManager ?: return
        val childCount = manager.childCount
        // `childCount` counts attached child views, not adapter items; with 8 children attached,
        // position 3 scrolls and position 12 is ignored.
        if (position != -1 && position < childCount)
            manager.scrollToPosition(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence, so arguments are read only on the first creation.
        when {
            savedInstanceState != null -> {
                if (savedInstanceState.containsKey(DATA_KEY)) {
                    val container: DataContainer<*>? = savedInstanceState.getSerializable(DATA_KEY) as? DataContainer<*>
                    // A missing container or one whose payload is not a list falls back to an
                    // empty list, which later triggers a fresh load.
                    data = container?.data as? ArrayList<SectionItem> ?: arrayListOf()
                }
                if (savedInstanceState.containsKey(GROUP_KEY))
                    ownerGroup = savedInstanceState.getSerializable(GROUP_KEY) as SectionItem?
            }
            arguments != null && arguments!!.containsKey(GROUP_KEY) ->
                ownerGroup = arguments!!.getSerializable(GROUP_KEY) as SectionItem?
        }
        // The adapter is built after restoring `data`, so a restored list shows without a network
        // call.
        mAdapter = createAdapter()
    }

    protected fun createAdapter(): RecyclerBindingAdapter<SectionItem> {
        // `toList()` hands the adapter a snapshot; later changes reach it only through
        // `updateList`.
        return RecyclerBindingAdapter(itemResId, BR.item, data.toList())
                .setOnItemClickListener(object : RecyclerBindingAdapter.OnItemClickListener<SectionItem> {
                    override fun onItemClick(position: Int, item: SectionItem) {
                        onClick(item)
                    }
                })
    }


    override var fragmentTitle: String? = null
        set(fragmentTitle) {
            field = fragmentTitle
    }

        get() {
        // Computed on every read. At the root it is the app name; for a group with `titlesPath`
        // "Drinks" and title "Tea" it becomes "Drinks/Tea".
        var title: String? = getString(R.string.app_name)
        ownerGroup?.run {
            title = this.title
            if (!TextUtils.isEmpty(this.titlesPath))
                title = this.titlesPath + "/" + title
        }
        return title
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Skips loading when `onCreate` restored a non-empty list.
        if (data.size == 0) reloadData()
    }

    protected open fun onClick(item: SectionItem) {
        // A group with two or more subsections opens another groups screen; one with zero or one
        // opens an items or gallery screen.
        val fragment = if (item.sections.size > 1) newMenuGroupsFragmentInstance(item) else getItemsFragment(item)
        // The back-stack entry is named by the item id; if there is no fragment manager, nothing
        // happens.
        fragmentManager?.beginTransaction()?.replace(R.id.fragment_container, fragment)?.addToBackStack(item.id)?.commit()
    }

    protected fun showMenuItems(groupItem: SectionItem) {
        startMenuItemsActivity(groupItem)
    }

    protected open fun getItemsFragment(sectionItem: SectionItem): Fragment =
            if (ContentType.CONTENT_TYPE_IMAGES == sectionItem.contentType)
                newGalleryItemsFragmentInstance(sectionItem)
            else
                newMenuItemsFragmentInstance(sectionItem)

    protected open fun newMenuItemsFragmentInstance(parentGroup: SectionItem): Fragment {
        return MENU.factory.newInstanceMenuItemsFragment(parentGroup)
    }

    protected fun newGalleryItemsFragmentInstance(parentGroup: SectionItem): Fragment {
        return MENU.factory.newInstanceGalleryItemsFragment(parentGroup)
    }


    protected open fun newMenuGroupsFragmentInstance(item: SectionItem): Fragment {
        return MENU.factory.newInstanceMenuGroupsFragment(item)
    }

    protected open fun startMenuItemsActivity(item: SectionItem) {
        // `activity!!` requires the fragment to be attached when this is called.
        MENU.factory.startMenuItemsActivity(activity!!, item)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(viewResId, container, false)

        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh)
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        val context = rootView.context
        mListView = rootView.findViewById(R.id.list)

        var layoutManager: RecyclerView.LayoutManager
        // Subclasses that raise `columnCount` above 1 get a grid; 0 or 1 gives a single column.
        if (columnCount <= 1)
            layoutManager = LinearLayoutManager(context)
        else
            layoutManager = GridLayoutManager(context, columnCount)

        mListView?.layoutManager = layoutManager

        addItemDecorations()

        mListView?.adapter = mAdapter

        // Runs only on recreation; if the key is absent, `getInt` yields 0, which scrolls to the
        // top.
        savedInstanceState?.run {
            setFirstVisibleItemPosition(this.getInt(FIRST_VISIBLE_POSITION_KEY))
        }

        return rootView
    }

    protected open fun addItemDecorations() {
        val space = resources.getDimension(R.dimen.menu_group_divider_height).toInt()
        // Adds only bottom spacing below each item, sized by the divider-height dimension.
        mListView?.addItemDecoration(VerticalSpaceItemDecoration(0, 0, 0, space))
    }


    protected open val columnCount: Int
        get() = 1

    protected fun setLoading(loading: Boolean) {
        try {
            // Does nothing once detached; posting defers the change to the view's message queue.
            if (activity == null)
                return
            mSwipeRefreshLayout?.post(Runnable { mSwipeRefreshLayout?.isRefreshing = loading })
        } catch (e: Throwable) {
            Log.e("TAG", e.toString())
        }
    }

    fun loadData() {
        setLoading(true)
        // The `map` step runs on the IO thread chosen by `subscribeOn`; the result is delivered on
        // the main thread.
        addToDisposable(ApiService.getApiDataObservable()
                .map { data ->
                    (if (ownerGroup == null) {
                        data.sections
                    } else {
                        ownerGroup?.let { it.getChildrenSections(data) }
                    }).orEmpty().sortedBy { it.order }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    var children = data
                    setLoading(false)
                    this.data.clear()

                    // Skip nesting levels that contain only a single group
                    while (children != null && children.size == 1 && children[0].sections.size != 0) {
                        // Example: a single group A with subsections [B, C] shows B and C. The
                        // loop stops at a lone group that has no subsections, so that group is
                        // shown itself.
                        children = children[0].sections
                    }

                    this.data.addAll(children ?: listOf())
                    // The hook runs after `data` is filled but before the adapter sees it.
                    onDataLoaded()
                    mAdapter?.updateList(this@MenuGroupsFragment.data)

                }, { error ->
                    setLoading(false)
                    // On failure, `data` keeps whatever state `reloadData` left it in, usually
                    // empty, and the adapter is not updated.
                    AppLog.e(context, error)
                }))
    }

    open fun onDataLoaded() {

    }

    fun reloadData() {
        // Clearing first means that if the app is saved during the load, it stores an empty list
        // and the next creation reloads.
        data.clear()
        loadData()
    }

    override fun onRefresh() {
        reloadData()
    }

    override fun onSaveInstanceState(outContainer: Bundle) {
        super.onSaveInstanceState(outContainer)
        if (ownerGroup != null)
            outContainer.putSerializable(GROUP_KEY, ownerGroup)
        mListView?.run {
            outContainer.putInt(FIRST_VISIBLE_POSITION_KEY, firstVisibleItemPosition)
            // Stores the first child's top offset, or 0 when the list has no children.
            outContainer.putInt(FIRST_VISIBLE_VIEW_KEY, this.getChildAt(0)?.top ?: 0)
        }
        // The list is wrapped in `DataContainer` so it can be stored as a single Serializable.
        outContainer.putSerializable(DATA_KEY, DataContainer(data))
    }

    companion object {

        const val GROUP_KEY = "GROUP_KEY"

        private const val FIRST_VISIBLE_POSITION_KEY = "ListFragment.FIRST_VISIBLE_POSITION_KEY"
        private const val FIRST_VISIBLE_VIEW_KEY = "ListFragment.FIRST_VISIBLE_VIEW_KEY"
        private const val DATA_KEY = "ListFragment.DATA_KEY"


        /**
         * A null group leaves the arguments empty, which yields a root-level fragment.
         */
        fun newInstance(parentGroup: SectionItem?): Fragment {
            val args = Bundle()
            if (parentGroup != null) {
                args.putSerializable(GROUP_KEY, parentGroup)
            }
            val fragment = MenuGroupsFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
