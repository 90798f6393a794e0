/*
 * Shows the details of one menu item. onCreate reads the item and the basket flag from saved state
 * or arguments, builds the model through MENU.factory, and subscribes to the item's favorite
 * state. onCreateView then inflates a layout chosen by the item's image-only flag and binds the
 * model to it. The order is fixed: mItem must be set before viewResId or initItemModel run, and
 * the model must exist before subscribe and onCreateView read it. All subscriptions go into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package ru.quaretia.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.github.chrisbanes.photoview.PhotoViewAttacher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.braretro.BaseFragment
import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.MENU
import ru.quaretia.R
import ru.quaretia.common.ObservableUtils
import ru.quaretia.common.findSectionById
import ru.quaretia.common.fromJson
import ru.quaretia.common.toJson
import ru.quaretia.db.FavoriteItemDao
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.SectionItem
import ru.quaretia.service.ApiService

@SuppressLint("CheckResult")
open class MenuItemInfoFragment : BaseFragment() {

  /**
   * lateinit, so reading it before onCreate assigns it throws.
   */
  protected lateinit var mItem: BarMenuItem

  protected lateinit var mMenuItemModel: MenuItemModel

  private var photoViewAttacher: PhotoViewAttacher? = null

  /**
   * Nullable; initItemModel treats null as false.
   */
  protected var isBasket: Boolean? = false

  private val compositeDisposable = CompositeDisposable()

  /**
   * Requires isImageOnly to be non-null, since the getter uses !!.
   */
  protected open val viewResId: Int
    get() = if (mItem.isImageOnly!!) {
      R.layout.fragment_menu_item_info_image_only
    } else {
      R.layout.fragment_menu_item_info
    }

  /**
   * Concatenates the class name with the item id; for id 42 this gives
   * "ru.quaretia.fragments.MenuItemInfoFragment42".
   */
  private val name: String
    get() = MenuItemInfoFragment::class.java.name + mItem.id

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    // Inflated without attaching to the container; the fragment manager attaches the returned
    // root.
    val binding = DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(viewResId, container, false))
    val view = binding?.root
    if (view != null) {
      val ivPhoto = view.findViewById<ImageView>(R.id.iv_photo)
      // Only layouts that contain iv_photo get a PhotoViewAttacher.
      if (ivPhoto != null) {
        photoViewAttacher = PhotoViewAttacher(ivPhoto)
      }
    }
    // mMenuItemModel is already set here, because onCreate runs before onCreateView in the
    // fragment lifecycle.
    binding?.setVariable(BR.model, mMenuItemModel)
    return view
  }

  /**
   * If ApiService.menuData is null or no section has mItem.sectionId, null is passed as the
   * section.
   */
  open fun initItemModel() {
    // The section is copied through JSON so the model gets its own instance
    mMenuItemModel = MENU.factory.newInstanceMenuItemModel(mItem, isBasket ?: false, ApiService.menuData?.let {
      it.findSectionById(mItem.sectionId)?.let { sItem ->
        fromJson(SectionItem::class.java, sItem.toJson())
      }
    })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Saved state takes precedence over arguments, so a restored fragment ignores its original
    // arguments.
    if (savedInstanceState != null) {
      mItem = savedInstanceState.getSerializable(ITEM_KEY) as BarMenuItem
      isBasket = savedInstanceState.getBoolean(IS_BASKET_KEY, false)
    } else {
      // Without saved state, arguments are required and must hold the item.
      mItem = arguments!!.getSerializable(ITEM_KEY) as BarMenuItem
      isBasket = arguments!!.getBoolean(IS_BASKET_KEY, false)
    }
    // Must come before subscribe, which reads mMenuItemModel.item.id.
    initItemModel()
    subscribe()
  }


  open fun onFavoriteClick(barMenuItem: BarMenuItem) {
    // The toggle runs on the io scheduler, and its result is not observed here.
    ObservableUtils.makeObservable { FavoriteItemDao.toggleFavorite(barMenuItem) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe()
  }

  protected open fun subscribe() {
    // Each emission for this id sets favorite to true when the DAO returns any rows and false when
    // it returns none; errors are only logged.
    addToDisposable(FavoriteItemDao
        .getByIdFlowable(mMenuItemModel.item.id)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { barMenuItems ->
          mMenuItemModel.item.favorite = barMenuItems.any()
        }, Consumer { e ->
          AppLog.e(activity, e)
        })
    )
  }

  protected fun addToDisposable(disposable: Disposable?) {
    // Null disposables are skipped; subclasses use this to tie their own subscriptions to
    // onDestroy.
    disposable?.let { compositeDisposable.add(disposable) }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposes every subscription added through addToDisposable, including those added by
    // subclasses.
    compositeDisposable.dispose()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable(ITEM_KEY, mItem)
    // Uses the same keys that onCreate reads back.
    outState.putSerializable(IS_BASKET_KEY, isBasket)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // loadData runs once the activity exists; the base implementation does nothing and serves as a
    // hook for subclasses.
    loadData()
  }

  open fun loadData() {

  }

  companion object {

    const val ITEM_KEY = "ITEM_KEY"

    const val IS_BASKET_KEY = "IS_BASKET_KEY"

    /**
     * Packs the item and flag under the keys that onCreate reads when no saved state exists.
     */
    fun newInstance(item: BarMenuItem, isBasket: Boolean?): Fragment {

      val args = Bundle()
      args.putSerializable(ITEM_KEY, item)
      args.putSerializable(IS_BASKET_KEY, isBasket)

      val fragment = MenuItemInfoFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
