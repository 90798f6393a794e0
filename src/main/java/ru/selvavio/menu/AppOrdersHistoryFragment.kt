/*
 * Shows the saved order history as a list, with each order's status taken from the server, and
 * lets the user delete orders that have no state or a final state, or copy an order's items into
 * the basket. loadData watches the history in the database, asks the server for statuses of the
 * current order ids and writes each match into the order's state. It then hands the list, newest
 * first, to the adapter on the main thread. Clicks and long clicks on a row both open the same
 * delete menu. Every subscription here is passed to addToDisposable.
 */
package ru.selvavio.menu

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import ru.brisarex.dip2px
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.brisarex.recyclerview.VerticalSpaceItemDecoration
import ru.selvavio.App
import ru.selvavio.BR
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.OrdersResponse
import ru.quaretia.AppLog
import ru.quaretia.MENU
import ru.quaretia.common.ObservableUtils
import ru.quaretia.db.BasketItemDao
import ru.quaretia.db.OrderHistoryItemDao
import ru.quaretia.fragments.orders.OrdersHistoryFragment
import ru.quaretia.model.OrderWithItems

class AppOrdersHistoryFragment : OrdersHistoryFragment<OrderModel>(), ClickHandler {

    /**
     * Makes this fragment's toolbar the action bar, with the orders title and icon and the home
     * and up buttons off; the cast requires the host activity to be an AppCompatActivity.
     */
    private fun restoreState() {
        val toolbar: Toolbar? = view?.findViewById(R.id.app_toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        setSupportActionBarText("Заказы")
        supportActionBar?.setIcon(R.drawable.ic_bar_orders_active)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Runs restoreState on every resume, so the action bar is set again each time the fragment
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        restoreState()
    }

    override fun addDecorations() {
        // 4 dp is converted to pixels with the application context, so the value does not depend
        // on this fragment's context.
        val px: Int = dip2px(4, App.instance)
        if (context != null) {
            mListView?.addItemDecoration(VerticalSpaceItemDecoration(0, px, 0, px))
        }
    }

    override val itemResId: Int
        get() = R.layout.fragment_app_orders_history_item

    /**
     * Wraps the current mData entries in OrderModel (an empty list when mData is null) and binds
     * this fragment as the clickHandler variable of every row.
     */
    override fun createAdapter(): RecyclerBindingAdapter<OrderModel> {
        // data binding variable ids for the item and the click handler
        return RecyclerBindingAdapter<OrderModel>(
                itemResId,
                BR.model,
                mData?.map { OrderModel(it) } ?: emptyList(),
                mapOf(BR.clickHandler to this))
                .setOnItemClickListener(object : RecyclerBindingAdapter.OnItemClickListener<OrderModel> {
                    override fun onItemClick(position: Int, item: OrderModel) {
                        showOrderMenu(item)
                    }
                })
                .setItemLongClickListener(object : RecyclerBindingAdapter.OnItemLongClickListener<OrderModel> {
                    override fun onItemLongClick(position: Int, item: OrderModel): Boolean {
                        showOrderMenu(item)
                        return true
                    }
                })
                .setOnBindViewHolderListener(object : RecyclerBindingAdapter.OnBindViewHolderListener<OrderModel> {
                    override fun onBindViewHolder(holder: RecyclerBindingAdapter.BindingHolder, position: Int, item: OrderModel) {
                        // Rows are reused, so the timer started for the row's previous item is
                        // cancelled before a new one may start.
                        holder.timer?.cancel()
                        if (item.orderWithItems.order.showTimer) {
                            // The end time is dateTime plus timer scaled by 1000, with null fields
                            // counted as 0; for example dateTime 1000000 and timer 90 give
                            // 1090000, with a tick every 1000.
                            holder.timer = OrderCountDownTimer(item, (item.orderWithItems.order.dateTime ?: 0) + (item.orderWithItems.order.timer ?: 0) * 1000L, 1000L)
                                    .start()
                        }
                    }
                })
    }


    private fun showOrderMenu(item: OrderModel) {
        // the menu is only offered for orders without a state or in a final state
        val state = item.getState()?.toString()?.toLowerCase()
        // A null state passes, and so do an empty string and the listed final states after
        // lowercasing; any other value returns without showing a menu.
        if (state != null && state !in listOf("", "отклонен", "отклонён", "выполнен")) {
            return
        }
        context?.let {
            // The menu has a single entry, so index 0 is the only choice and leads to
            // onDeleteClick.
            val mItems = arrayOf("Удалить")
            AlertDialog.Builder(it)
                    .setItems(mItems) { di, i ->
                        di.dismiss()
                        when (i) {
                            0 -> onDeleteClick(item)
                        }
                    }
                    .show()
        }
    }

    /**
     * Each emission of the history requests server statuses for the non-null order ids it
     * contains. Those statuses are paired with the history until it changes again, when the
     * pairing for the previous emission is dropped.
     */
    override fun loadData(reload: Boolean?) {
        // joins the local order history with the order statuses reported by the server
        val ordersWithStatuses: Observable<List<OrderWithItems>> = OrderHistoryItemDao.allOrdersWithItemsFlowable.toObservable()
                .switchMap { basketOrders1 ->
                    Observable.combineLatest(
                            OrderHistoryItemDao.allOrdersWithItemsFlowable
                                    .toObservable(),
                            SelvaVioApi.getOrdersStatuses(
                                    *(basketOrders1.map { it.order.id }.filterNotNull().toTypedArray())
                            )
                                    .toObservable(),
                            BiFunction<List<OrderWithItems>, OrdersResponse, Pair<List<OrderWithItems>, OrdersResponse>> { basketOrders: List<OrderWithItems>, webOrders: OrdersResponse ->
                                Pair(basketOrders, webOrders)
                            }
                    )
                }
                .map {
                    // Each order's state is set to the status with the same id, or to null when
                    // the response has no items or no match; the same objects are changed in place
                    // and returned.
                    it.first.forEach { orderWithItems->
                        orderWithItems.order.state = it.second.items?.find { orderStatus ->
                            orderStatus.id == orderWithItems.order.id
                        }?.status
                    }
                    it.first
                }

        addToDisposable(ordersWithStatuses
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // The empty-list hint is hidden and loading is shown before any data arrives.
                    requireView().findViewById<Group?>(R.id.empty_group)?.visibility = View.GONE
                    setLoading(true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { items ->
                            setLoading(false)
                            // Only reload == true clears mData; otherwise each emission is added
                            // after what mData already holds.
                            if (reload == true) mData?.clear()
                            // Sorted by dateTime with the newest first; orders with a null
                            // dateTime end up last.
                            mData?.addAll(items.sortedByDescending { it.order.dateTime })
                            requireView().findViewById<Group?>(R.id.empty_group)?.let {
                                // The empty hint is shown only when mData is null or has no
                                // entries.
                                it.visibility = if ((mData?.size ?: 0) != 0) View.GONE else View.VISIBLE
                            }
                            // The adapter gets newly built OrderModel wrappers for the whole of
                            // mData.
                            mAdapter?.updateList(mData?.map { OrderModel(it) } ?: emptyList())
                        },
                        {
                            setLoading(false)
                            AppLog.e(activity, it)
                        }
                )
        )

    }

    /**
     * Replaces the basket with this order's items, clearing it first so that only these items
     * remain, then opens the basket screen.
     */
    override fun onReplyClick(model: OrderModel) {
        setLoading(true)

        addToDisposable(
                ObservableUtils.makeObservable(Callable {
                    BasketItemDao.deleteAll()
                    BasketItemDao.insertAll(model.orderWithItems.items)
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setLoading(false)
                            // activity!! throws if the fragment is no longer attached when the
                            // database work finishes.
                            MENU.factory.startBasketActivity(activity!!)
                        }, {
                            setLoading(false)
                            AppLog.e(activity, it)
                        })
        )
    }

    /**
     * On success nothing happens here: loading is cleared here only on failure, and otherwise only
     * by the next list emission that the loadData subscriber handles.
     */
    override fun onDeleteClick(model: OrderModel) {
        setLoading(true)

        addToDisposable(
                OrderHistoryItemDao.deleteObservable(model.orderWithItems.order)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ },
                                {
                                    setLoading(false)
                                    AppLog.e(activity, it)
                                })
        )
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_orders_history
    }
}
