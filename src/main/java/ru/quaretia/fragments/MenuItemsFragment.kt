/*
 * Lists the menu items of one section, taken from arguments or saved state. loadData fetches
 * basket data from ApiService, searches all nested sections for one with the same id, and puts its
 * items into mData. The same items, wrapped as models by MENU.factory, go into the adapter. The
 * row layout depends on the section's content type. A click opens the item-info activity with the
 * whole list, the clicked index and a path-style title.
 */
package ru.quaretia.fragments

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.quaretia.AppLog
import ru.quaretia.MENU
import ru.quaretia.R
import ru.quaretia.common.getChildrenRecursive
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.ContentType
import ru.quaretia.model.SectionItem
import ru.quaretia.service.ApiService

open class MenuItemsFragment : MenuItemsBaseFragment() {

  /**
   * Stays null when neither arguments nor saved state contain it; getItemResId, createAdapter and
   * onClick use !! and need it set.
   */
  protected var mSectionItem: SectionItem? = null

  open val name: String
    get() = MenuItemsFragment::class.java.name

  /**
   * The getter ignores the stored field: with no section it returns the app name, and with a
   * title-less section it returns "".
   */
  override var fragmentTitle: String? = null
    get() = if (mSectionItem == null) {
      getString(R.string.app_name)
    } else mSectionItem!!.title ?: ""
    set(value) {
      field = value
    }

  override fun getItemResId(): Int {
      // Image sections use the gallery row layout; every other content type uses the standard row.
      return if (ContentType.CONTENT_TYPE_IMAGES == mSectionItem!!.contentType) {
        R.layout.fragment_gallery_items_item
      } else {
        R.layout.fragment_menu_items_item
      }

    }

  override fun createAdapter(): RecyclerBindingAdapter<MenuItemModel> {
    return MenuItemsAdapter(itemResId, emptyList(), mSectionItem!!, false)
        .setOnItemClickListener(RecyclerBindingAdapter.OnItemClickListener { _, item ->
          onClick(item.item)
        })
  }


  open fun onClick(item: BarMenuItem) {
    // TextUtils.isEmpty covers both null and "". For example, titlesPath "Drinks" with title
    // "Beer" gives "Drinks/Beer".
    var title = mSectionItem!!.title
    if (!TextUtils.isEmpty(mSectionItem!!.titlesPath)) {
      title = mSectionItem!!.titlesPath + "/" + title
    }
    // The index comes from mData, which loadData fills in the same order as the adapter models, so
    // it matches the clicked row.
    MENU.factory.startMenuItemInfoActivity(this.activity!!, title,  mData.indexOf(item), mData, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState != null) {
      // Without the key, mSectionItem keeps its previous value, which is null on a new instance.
      if (savedInstanceState.containsKey(SECTION_ITEM_KEY)) {
        mSectionItem = savedInstanceState.getSerializable(SECTION_ITEM_KEY) as SectionItem?
      }
    } else {
      if (arguments != null && arguments!!.containsKey(SECTION_ITEM_KEY)) {
        mSectionItem = arguments!!.getSerializable(SECTION_ITEM_KEY) as SectionItem?
      }
    }

  }

  override fun getViewResId(): Int {
    return R.layout.fragment_menu
  }

  override fun loadData(refresh: Boolean?) {
    isLoading = true
    // The map step flattens the section tree and takes the first section whose id matches; no
    // match, or missing sections, yields an empty list. Mapping runs on the io scheduler.
    addToDisposable(ApiService.getBasketDataObservable()
        .map { menuData ->
          (menuData.sections?.getChildrenRecursive()?.firstOrNull { item -> item.id == mSectionItem?.id })?.items ?: arrayListOf()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { list ->
          mData.clear()
          // mData and the adapter list are built from the same list, so their positions line up
          // for onClick.
          mData.addAll(list?.toList() ?: emptyList())
          isLoading = false
          mAdapter.updateList((list?.toList() ?: emptyList<BarMenuItem>())
              .map { menuItem ->
                MENU.factory.newInstanceMenuItemModel(menuItem, false, mSectionItem!!)
              })
        }, Consumer { e ->
          isLoading = false
          // On error the previous data stays in place and only the loading flag is cleared.
          AppLog.e(activity, e)
        })
    )
  }


  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saved only when present, which matches the containsKey check in onCreate.
    if (mSectionItem != null) {
      outState.putSerializable(SECTION_ITEM_KEY, mSectionItem)
    }
  }

  companion object {

    const val SECTION_ITEM_KEY = "SECTION_ITEM_KEY"


    fun newInstance(parentGroup: SectionItem): Fragment {
      val fragment = MenuItemsFragment()
      val args = Bundle()
      args.putSerializable(SECTION_ITEM_KEY, parentGroup)
      fragment.arguments = args
      return fragment
    }
  }
}
