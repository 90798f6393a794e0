/*
 * Shows the menu items flagged favorite, taken from the basket data stream, with plus and minus
 * buttons. loadData subscribes on an IO thread, filters the flattened item tree and, on the main
 * thread, refills mData and the adapter from the same list in the same order. The click handlers
 * rely on that order to pass positions. Plus adds an item straight to the basket unless its
 * section has mods, in which case it opens the item screen; minus always goes through the DAO.
 * Each subscription is handed to addToDisposable.
 */
package ru.selvavio.menu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.brisarex.safelyDispose
import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.MENU
import ru.quaretia.common.findSectionById
import ru.quaretia.common.getItemsRecursive
import ru.quaretia.db.BasketItemDao
import ru.quaretia.fragments.MenuItemModel
import ru.quaretia.fragments.MenuItemsBaseFragment
import ru.quaretia.fragments.orders.OrderItemClickHandler
import ru.quaretia.model.BarMenuItem
import ru.quaretia.service.ApiService
import ru.selvavio.R

/**
 * The menu items marked favourite (the flag ApiService sets from FavoriteItemDao), with the same
 * plus/minus buttons as a section's list.
 */
class AppFavoritesItemsFragment : MenuItemsBaseFragment(), OrderItemClickHandler {

    private var subscriber: Disposable? = null

    override fun getItemResId(): Int = R.layout.fragment_app_order_menu_items_item

    override fun getViewResId(): Int = R.layout.fragment_menu

    /**
     * The adapter passes this fragment as clickHandler to each row; a row tap opens the item
     * screen at that row's position within mData.
     */
    override fun createAdapter(): RecyclerBindingAdapter<MenuItemModel> =
        RecyclerBindingAdapter<MenuItemModel>(itemResId, BR.model, emptyList(), BR.clickHandler, this)
            .setOnItemClickListener(object : RecyclerBindingAdapter.OnItemClickListener<MenuItemModel> {
                override fun onItemClick(position: Int, item: MenuItemModel) {
                    MENU.factory.startOrderItemInfoActivity(requireActivity(), position, mData, false)
                }
            })

    override fun loadData(refresh: Boolean?) {
        // Disposes the previous subscription first, so repeated loads do not leave two streams
        // writing mData.
        subscriber?.safelyDispose()
        subscriber = ApiService.getBasketDataObservable()
            .map { it.getItemsRecursive().filter { item -> item.favorite } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                isLoading = false
                // mData is cleared and refilled in place before the adapter update, keeping
                // positions equal in both lists.
                mData.clear()
                mData.addAll(items)
                mAdapter.updateList(items.map { MENU.factory.newInstanceMenuItemModel(it, false) })
            }, {
                isLoading = false
                AppLog.e(activity, it)
            })
        addToDisposable(subscriber)
    }

    override fun onPlusClick(barMenuItem: BarMenuItem) {
        // Items whose section has mods are put together on the item screen.
        if (ApiService.menuData?.findSectionById(barMenuItem.sectionId)?.mods.isNullOrEmpty()) {
            // A null menu, an unknown section and a section without mods all take this branch,
            // since isNullOrEmpty is true for null.
            addToDisposable(BasketItemDao.insertOneItemObservable(barMenuItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { AppLog.e(activity, it) }))
        } else {
            // Opens the item screen at the item's index in mData, so it is shown among the other
            // favorites.
            MENU.factory.startOrderItemInfoActivity(requireActivity(), mData.indexOf(barMenuItem), mData, false)
        }
    }

    override fun onMinusClick(barMenuItem: BarMenuItem) {
        // Success needs no action here; errors are only logged.
        addToDisposable(BasketItemDao.menuMinusOrderObservable(barMenuItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { AppLog.e(activity, it) }))
    }

    override fun onResume() {
        // Sets the bar title, removes the icon and shows the up arrow each time the screen comes
        // back.
        super.onResume()
        setSupportActionBarText("Избранное")
        setSupportActionIcon(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
