/*
 * Shows one menu item in an order screen and edits its quantity with modifiers, either directly in
 * the stored basket or in a local counter. In basket mode, plus and minus clicks write through
 * BasketItemDao, and subscribe() keeps the model's ordersCount in sync with the stored entry whose
 * mods match. Outside basket mode, only mMenuItemModel.count changes until onModsAdd inserts one
 * basket entry built from the checked modifiers. Each Rx call runs on the io scheduler, reports
 * errors through AppLog, and is registered with addToDisposable. The host must implement
 * OrderItemInfoFragmentListener, which is used to close the screen.
 */
package ru.quaretia.fragments.orders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.math.max

import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.R
import ru.quaretia.common.toJsonArray
import ru.quaretia.db.BasketItemDao
import ru.quaretia.db.FavoriteItemDao
import ru.quaretia.fragments.MenuItemInfoFragment
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.BasketItem
import ru.quaretia.model.ModItem

open class OrderItemInfoFragment : MenuItemInfoFragment(),
    OrderItemClickHandler, OrderModsItemClickHandler {
    /**
     * Assigned in onAttach; any close() reached before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OrderItemInfoFragmentListener

    override fun onModsPlusClick(barMenuItem: BarMenuItem) {
        // isBasket is nullable, and comparing with true sends null down the local-counter branch.
        if (isBasket == true) {
            addToDisposable(
                BasketItemDao.insertOneItemObservable(barMenuItem)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { }, Consumer { e ->
                        AppLog.e(activity, e)
                    })
            )
        } else {
            mMenuItemModel.count++
        }
    }

    override fun onModsMinusClick(barMenuItem: BarMenuItem) {
        if (isBasket == true) {
            // The count is decremented before the database call and clamped at zero. For example,
            // 1 becomes 0 and the screen closes once the write succeeds, while 0 stays 0.
            barMenuItem.ordersCount = max(0, barMenuItem.ordersCount-1)
            // The predicate limits the decrement to a basket row whose mods equal this item's
            // mods.
            addToDisposable(
                BasketItemDao.menuMinusOrderObservable(barMenuItem,
                    { item -> item.mods == barMenuItem.mods }
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { _ ->
                            if (barMenuItem.ordersCount<=0) mListener.close()
                        },
                        { e -> AppLog.e(activity, e)})
            )
        } else {
            // Here 1 becomes 0 and closes the screen. A count already at 0 stays 0 and calls close
            // again.
            mMenuItemModel.count = max(mMenuItemModel.count - 1, 0)
            if (mMenuItemModel.count<=0) mListener.close()
        }
    }

    override fun onModsAdd() {
        val item = BasketItem.createFromItem(mMenuItemModel.modelItem)

        // Collects, across all mod sections, every item that is checked or has a positive count;
        // null sections or item lists add nothing. With one checked item in one section and a
        // count-2 item in another, two entries are serialized into the JSON array.
        item.mods = (mMenuItemModel.section?.mods?.fold(emptyList<ModItem>()) {
            list, modSection -> list + (modSection.items?.filter {
                modItem -> modItem.checked || modItem.count>0
            } ?: emptyList<ModItem>())
        } ?: emptyList<ModItem>()).toJsonArray()

        item.ordersCount = mMenuItemModel.count

        addToDisposable(
            BasketItemDao.insertItemObservable(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { mListener.close() },
                    { e -> AppLog.e(activity, e) })
        )
    }

    //region lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(viewResId, container, false))
        val itemView = binding?.root

        // Pull-to-refresh is disabled, matching the empty loadData.
        itemView?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.run {
            isEnabled = false
        }

        // If binding is null, no variables are set and the method returns a null view.
        with(binding) {
            this?.setVariable(BR.model, mMenuItemModel)
            this?.setVariable(BR.clickHandler, this@OrderItemInfoFragment)
            this?.setVariable(BR.modsClickHandler, this@OrderItemInfoFragment)
        }

        return itemView
    }
    //endregion

    override fun loadData() {
    }

    override val viewResId: Int get() {
        return R.layout.fragment_order_menu_item_info
    }

    //region interface OrderItemClickHandler
    private fun minusOrder(barMenuItem: BarMenuItem) {
        addToDisposable(
            BasketItemDao.menuMinusOrderObservable(barMenuItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { }, Consumer { e -> AppLog.e(activity, e) })
        )
    }

    private fun plusOrder(barMenuItem: BarMenuItem) {
        addToDisposable(
            BasketItemDao.insertOneItemObservable(barMenuItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { }, Consumer { e -> AppLog.e(activity, e) })
        )
    }

    override fun onPlusClick(barMenuItem: BarMenuItem) {
        // Only exceptions thrown while building or subscribing the chain are caught here; stream
        // errors go to the subscriber's error consumer.
        try {
            plusOrder(barMenuItem)
        } catch (t: Throwable) {
            AppLog.e(null, t)
        }
    }

    override fun onMinusClick(barMenuItem: BarMenuItem) {
        try {
            minusOrder(barMenuItem)
        } catch (t: Throwable) {
            AppLog.e(null, t)
        }
    }
    //endregion

    //region lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The attach context is checked before the activity. When neither implements the listener,
        // a ClassCastException is thrown, though activity!! throws first if the activity is null.
        when {
            context is OrderItemInfoFragmentListener -> {
                mListener = context
            }
            activity is OrderItemInfoFragmentListener -> {
                mListener = activity as OrderItemInfoFragmentListener
            }
            else -> {
                throw ClassCastException(activity!!.toString() + " must implement OrderItemInfoFragmentListener")
            }
        }
    }
    //endregion

    override fun subscribe() {
        // combineLatest emits only after both flowables have emitted, then again on each update of
        // either. The favorites list is carried in the pair but ignored, and ordersCount falls
        // back to 0 when no basket row has matching mods.
        val model = mMenuItemModel
        addToDisposable(Flowable.combineLatest(
            BasketItemDao.getByIdFlowable(model.item.id, model.item.externalId),
            FavoriteItemDao.getByIdFlowable(model.item.id),
            BiFunction<List<BarMenuItem>, List<BarMenuItem>, Pair<List<BarMenuItem>, List<BarMenuItem>>> { basketItems, favoriteItems ->
                Pair<List<BarMenuItem>, List<BarMenuItem>>(
                    basketItems.filter { it.mods == model.item.mods },
                    favoriteItems
                )
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { (basketItems, _) ->
                    model.item.ordersCount = basketItems.firstOrNull()?.ordersCount ?: 0
                },
                Consumer { e -> AppLog.e(activity, e)})
        )
    }

    companion object {
        fun newInstance(item: BarMenuItem, isBasket: Boolean?): Fragment {
            val args = Bundle()
            args.putSerializable(MenuItemInfoFragment.ITEM_KEY, item)
            // The flag is stored as given, including null, which the click handlers treat as not
            // basket.
            args.putSerializable(MenuItemInfoFragment.IS_BASKET_KEY, isBasket)
            val fragment =
                OrderItemInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
