/*
 * Base list screen for order history. It holds a list of OrderWithItems inside a swipe-to-refresh
 * RecyclerView whose layout, binding adapter and loading logic come from subclasses. Both a
 * pull-to-refresh and an empty list after activity creation go through reloadData to
 * loadData(true). ID, the data wrapped in a DataContainer and the first visible position are saved
 * in the instance-state bundle. onCreate and onCreateView read them back, the position only after
 * the adapter is attached. Rx subscriptions registered through addToDisposable are disposed in
 * onDestroy.
 */
package ru.quaretia.fragments.orders

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.brisarex.model.ISamable
import ru.brisarex.recyclerview.ItemsHorizontalDividerItemDecoration
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.braretro.BaseFragment
import ru.quaretia.R
import ru.quaretia.model.DataContainer
import ru.quaretia.model.OrderWithItems

abstract class OrdersHistoryFragment<T : ISamable> : BaseFragment(), OnRefreshListener {

    /**
     * Restored from saved state in onCreate, otherwise filled by subclasses through loadData.
     */
    protected var mData: ArrayList<OrderWithItems> = ArrayList()

    var mAdapter: RecyclerBindingAdapter<T>? = null
    protected var mListView: RecyclerView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    private val ID_KEY = "ID_KEY"
    private val DATA_KEY = "ListFragment.DATA_KEY"
    private val FIRST_VISIBLE_POSITION_KEY = "ListFragment.FIRST_VISIBLE_POSITION_KEY"
    private val FIRST_VISIBLE_VIEW_KEY = "ListFragment.FIRST_VISIBLE_VIEW_KEY"

    /**
     * Disposed in onDestroy. Once a CompositeDisposable is disposed, RxJava disposes any
     * disposable added to it afterwards right away.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Falls back to the current ID when the bundle has no saved value.
            ID = savedInstanceState.getInt(ID_KEY, ID)
            if (savedInstanceState.containsKey(DATA_KEY)) {
                val container = savedInstanceState.getSerializable(DATA_KEY) as DataContainer<ISamable>?
                if (container != null) {
                    // Copies the restored collection into a fresh ArrayList, so mData is never the
                    // container's own list.
                    mData = ArrayList<OrderWithItems>(container.data as Collection<OrderWithItems>)
                }
            }
        }

        if (mData == null) {
            mData = ArrayList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    protected fun getDividerResId(): Int {
        return R.drawable.menu_items_divider
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fetches only when nothing was restored, so a recreated fragment with saved data skips
        // the reload.
        if (mData.size == 0) {
            reloadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout containing a RecyclerView
        val v = inflater.inflate(getViewResId(), container, false)

        mSwipeRefreshLayout = v.findViewById(R.id.refresh)
        mSwipeRefreshLayout!!.setOnRefreshListener(this)

        // Get the RecyclerView
        val context = v.context
        mListView = v.findViewById(R.id.list)

        // getColumnCount always returns 1, so a LinearLayoutManager is used.
        if (getColumnCount() <= 1) {
            mListView!!.layoutManager = LinearLayoutManager(context)
        } else {
            mListView!!.layoutManager = GridLayoutManager(context, getColumnCount())
        }

        addDecorations()

        mAdapter = createAdapter()

        mListView!!.adapter = mAdapter

        // getInt gives 0 if the position key is missing.
        if (savedInstanceState != null) {
            val savedFirstVisibleItemPosition = savedInstanceState.getInt(FIRST_VISIBLE_POSITION_KEY)
            setFirstVisibleItemPosition(savedFirstVisibleItemPosition)
        }

        return v
    }

    open fun addDecorations() {
        val context = context
        // Adds no divider when there is no context or no list view yet.
        if (context != null && mListView != null) {
            val resId = getDividerResId()
            mListView!!.addItemDecoration(ItemsHorizontalDividerItemDecoration(context, resId))
        }
    }

    abstract fun getViewResId(): Int

    abstract val itemResId: Int

    abstract fun createAdapter(): RecyclerBindingAdapter<T>

    protected abstract fun loadData(reload: Boolean?)

    private fun getColumnCount(): Int {
        return 1
    }

    /**
     * The state change is posted to the refresh layout, so it runs on the UI thread after any
     * pending layout work. It is skipped when detached from an activity. Any exception, including
     * one from a null layout before onCreateView, is logged rather than thrown.
     */
    protected fun setLoading(loading: Boolean) {
        try {
            if (activity == null) {
                return
            }
            mSwipeRefreshLayout!!.post(object : Runnable {
                override fun run() {
                    mSwipeRefreshLayout!!.setRefreshing(loading)
                }
            })
        } catch (t: Throwable) {
            Log.e("TAG", t.toString())
        }

    }

    fun reloadData() {
        loadData(true)
    }

    override fun onRefresh() {
        reloadData()
    }

    protected fun addToDisposable(disposable: Disposable?) {
        // A null disposable is ignored.
        disposable?.let { compositeDisposable.add(it) }
    }

    private fun getFirstVisibleItemPosition(): Int {
        if (mListView != null) {
            val layoutManager = mListView!!.layoutManager
            if (layoutManager != null) {
                // GridLayoutManager extends LinearLayoutManager, so grid layouts also report a
                // position. Other managers give -1.
                if (layoutManager is LinearLayoutManager) {
                    return layoutManager.findFirstVisibleItemPosition()
                }
            }
        }
        return -1
    }

    private fun setFirstVisibleItemPosition(position: Int) {
        val layoutManager = mListView!!.layoutManager
        if (layoutManager != null) {
            // Scrolls only when the position is below the number of currently attached child
            // views. For example, with 8 children a saved 5 scrolls, a saved 12 does not, and -1
            // never does.
            val itemCount = layoutManager.getChildCount()
            if (position != -1) {
                if (position < itemCount) {
                    layoutManager.scrollToPosition(position)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ID_KEY, ID)
        if (mListView != null) {
            val position = getFirstVisibleItemPosition()
            outState.putInt(FIRST_VISIBLE_POSITION_KEY, position)

            // The top offset of the first attached child is saved too, as 0 when the list has no
            // children.
            val firstListChild = mListView!!.getChildAt(0)
            val firstListChildTop = firstListChild?.top ?: 0
            outState.putInt(FIRST_VISIBLE_VIEW_KEY, firstListChildTop)
        }

        // The whole list is written into the bundle on every save, wrapped in a DataContainer.
        outState.putSerializable(DATA_KEY, DataContainer(this.mData))
    }
}
