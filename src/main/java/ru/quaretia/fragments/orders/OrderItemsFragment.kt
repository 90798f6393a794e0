/*
 * Shows the items of one menu section on an ordering screen and keeps that list in step with the
 * basket while the fragment is started. onStart subscribes to the basket data stream, which maps
 * the whole section tree down to the items of the current section. Each emission replaces mData
 * and rebuilds the adapter models. onStop disposes that subscription. Plus and minus buttons write
 * to BasketItemDao on the io scheduler. A plus on an item whose section has modifiers opens the
 * item info screen instead of inserting it.
 */
package ru.quaretia.fragments.orders

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.brisarex.safelyDispose
import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.MENU
import ru.quaretia.R
import ru.quaretia.common.findSectionById
import ru.quaretia.common.getChildrenRecursive
import ru.quaretia.db.BasketItemDao
import ru.quaretia.fragments.MenuItemModel
import ru.quaretia.fragments.MenuItemsFragment
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem
import ru.quaretia.service.ApiService

open class OrderItemsFragment : MenuItemsFragment(), OrderItemClickHandler {

    companion object {
        /**
         * Puts the section in the arguments only when one is given. With a null parentGroup the
         * bundle carries no section key.
         */
        fun newInstance(parentGroup: SectionItem?): Fragment {
            val fragment = OrderItemsFragment()
            val args = Bundle()
            parentGroup?.let {
                args.putSerializable(MenuItemsFragment.SECTION_ITEM_KEY, it)
            }
            fragment.arguments = args;
            return fragment
        }
    }

    private var subscriber: Disposable? = null
    override val name: String = OrderItemsFragment::class.java.name

    override fun getItemResId(): Int {
        return R.layout.fragment_order_menu_items_item
    }

    override fun createAdapter(): RecyclerBindingAdapter<MenuItemModel> {
        // Models are built from whatever mData holds at creation, with no section argument. A row
        // click is routed to onClick, so it opens the info screen the same way a direct click
        // does.
        return RecyclerBindingAdapter(
                getItemResId(), BR.model,
                mData.map { MENU.factory.newInstanceMenuItemModel(it, false) },
                BR.clickHandler, this)
                .setOnItemClickListener(object : RecyclerBindingAdapter.OnItemClickListener<MenuItemModel> {
                    override fun onItemClick(position: Int, item: MenuItemModel) {
                        onClick(item.modelItem)
                    }
                })
    }

    // region ListFragment
    override fun onPlusClick(barMenuItem: BarMenuItem) {
        // When the fragment has no section of its own, the section is looked up by the item's
        // sectionId in the cached menu data. If both are null, the modifier count below is 0 and
        // the item is inserted directly.
        val sectionItem = if (mSectionItem != null) {
            mSectionItem
        } else {
            ApiService.menuData?.findSectionById(barMenuItem.sectionId)
        }

        // Items with modifiers are configured on the item info screen instead of being added directly
        val realModificatorsSize = sectionItem?.mods?.size ?: 0
        if (realModificatorsSize > 0) {
            // For example, a section with 2 mods opens the info screen at the item's index in
            // mData. indexOfFirst gives -1 if no entry has the same id.
            MENU.factory.startOrderItemInfoActivity(
                    activity!!,
                    mData.indexOfFirst { it.id == barMenuItem.id },
                    mData,
                    false)
        } else {
            // The insert runs on the io scheduler. Success is ignored and errors are only logged.
            // The disposable is handed to the base class so it can be disposed with the fragment.
            addToDisposable(
                    BasketItemDao.insertOneItemObservable(barMenuItem)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { AppLog.e(null, it) })
            )
        }
    }

    override fun onMinusClick(barMenuItem: BarMenuItem) {
        addToDisposable(
                BasketItemDao.menuMinusOrderObservable(barMenuItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { AppLog.e(null, it) })
        )
    }

    /**
     * Opens the info screen positioned on the clicked item, matched by id, and passes the full
     * current list.
     */
    override fun onClick(item: BarMenuItem) {
        MENU.factory.startOrderItemInfoActivity(
                activity!!,
                mData.indexOfFirst { it.id == item.id },
                mData,
                false)
    }

    override fun getViewResId(): Int {
        return R.layout.fragment_menu
    }

    /**
     * Does nothing, so a reload request leaves mData unchanged. The list is filled only by the
     * basket subscription.
     */
    override fun loadData(reload: Boolean?) {

    }

    override fun onStart() {
        super.onStart()
        // Subscribing here and disposing in onStop means basket updates reach the list only while
        // the fragment is started.
        subscribe()
    }

    override fun onStop() {
        super.onStop()
        subscriber?.let { it.safelyDispose() }
    }

    private fun subscribe() {
        // Disposes any earlier subscription first, so repeated starts never leave two streams
        // writing into mData.
        subscriber?.let { it.safelyDispose() }
        subscriber = ApiService.getBasketDataObservable()
                .map {
                    // Searches every nested section for the one whose id matches this fragment's
                    // section. If none matches, an empty list is emitted and the screen is
                    // cleared.
                    val currentSection = it.sections
                            ?.getChildrenRecursive()
                            ?.firstOrNull { item -> item.id == mSectionItem?.id }
                    return@map currentSection?.items ?: ArrayList()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // mData is cleared and refilled before the adapter is updated. Unlike
                            // createAdapter, the models here are built with mSectionItem as the
                            // third argument. mAdapter must already exist by onStart.
                            mData.clear()
                            mData.addAll(it?.toList() ?: emptyList())
                            setLoading(false)
                            mAdapter!!.updateList(mData?.map { MENU.factory.newInstanceMenuItemModel(it, false, mSectionItem) }?.toList() ?: emptyList())
                        },
                        {
                            // An error stops the spinner and is logged with the activity. Because
                            // onError ends an RxJava stream, no further updates arrive until the
                            // next onStart resubscribes.
                            setLoading(false)
                            AppLog.e(activity, it)
                        }
                )
    }

// endregion
}
