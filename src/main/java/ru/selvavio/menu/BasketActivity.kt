/*
 * Shows the basket rows from BasketItemDao.allFlowable with their summed cost. It lets the user
 * change counts, remove rows and choose bonuses to write off, then opens OrderActivity with that
 * choice. Rows and total are redrawn only from the stream's emissions; plus, minus and remove just
 * write to the database through write(), off the main thread. The chosen write-off lives in
 * offBonuses, is shown on the bonuses button and survives recreation through the saved state.
 * Every subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package ru.selvavio.menu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ru.braretro.BaseActivity
import ru.brisarex.recyclerview.RecyclerBindingAdapter
import ru.brisarex.toString
import ru.quaretia.AppLog
import ru.quaretia.BR
import ru.quaretia.MENU
import ru.quaretia.common.ObservableUtils
import ru.quaretia.common.findSectionById
import ru.quaretia.db.BasketItemDao
import ru.quaretia.fragments.MenuItemModel
import ru.quaretia.fragments.orders.OrderItemClickHandler
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.BasketItem
import ru.quaretia.service.ApiService
import ru.selvavio.AppPrefs
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi

/**
 * The basket: its rows with their counts and the total, the bonus write-off and the way on to the
 * order form.
 */
class BasketActivity : BaseActivity(), OrderItemClickHandler, OffBonusesDialogFragment.OffBonusesDialogFragmentListener {

    /**
     * Holds the basket stream, each write and each bonus lookup, so onDestroy can drop them
     * together and no callback reaches a finished activity.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Bonuses chosen for write-off; 0 means none, which also gives the button its plain label in
     * showBonuses.
     */
    private var offBonuses = 0.0
    private lateinit var adapter: RecyclerBindingAdapter<MenuItemModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basket)
        title = "Корзина"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Restores the choice after recreation; on a first start there is no bundle, so the value
        // starts at 0.0.
        offBonuses = savedInstanceState?.getDouble(OFF_BONUSES_KEY) ?: 0.0
        showBonuses()

        // The activity is bound as every row's clickHandler, so the rows' plus and minus buttons
        // arrive in onPlusClick and onMinusClick.
        adapter = RecyclerBindingAdapter<MenuItemModel>(R.layout.fragment_app_basket_menu_item, BR.model, emptyList(), BR.clickHandler, this)
            .setOnBindViewHolderListener(object : RecyclerBindingAdapter.OnBindViewHolderListener<MenuItemModel> {
                override fun onBindViewHolder(holder: RecyclerBindingAdapter.BindingHolder, position: Int, item: MenuItemModel) {
                    // Set again on every bind, so a recycled row's remove button deletes the item
                    // that row shows now, not an earlier one.
                    holder.itemView.findViewById<View>(R.id.basket_remove).setOnClickListener { remove(item.item) }
                }
            })
        findViewById<RecyclerView>(R.id.list).run {
            layoutManager = LinearLayoutManager(this@BasketActivity)
            adapter = this@BasketActivity.adapter
        }
        findViewById<Button>(R.id.basket_bonuses).setOnClickListener { selectBonuses() }
        // Passes the write-off as it stands at the moment of the click.
        findViewById<Button>(R.id.basket_order).setOnClickListener {
            OrderActivity.startActivity(this, offBonuses, AppPrefs.location_id)
        }

        compositeDisposable.add(BasketItemDao.allFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                // The section gives the row's mods their section titles.
                adapter.updateList(items.map { MENU.factory.newInstanceMenuItemModel(it, true, ApiService.menuData?.findSectionById(it.sectionId)) })
                // The total is the sum of calcFullCost over all rows, so an empty basket sums to
                // 0.
                findViewById<TextView>(R.id.basket_total).text =
                    "Итого: ${BarMenuItem.getCostWithRub(items.sumOf { it.calcFullCost() })}"
            }, { AppLog.e(this, it) }))
    }

    override fun onPlusClick(barMenuItem: BarMenuItem) {
        // Changes the row's own item before the write, so the update carries the new count.
        barMenuItem.ordersCount += 1
        write(BasketItemDao.menuUpdateOrderObservable(barMenuItem))
    }

    override fun onMinusClick(barMenuItem: BarMenuItem) {
        // The row itself: at a count of 1 it goes.
        write(BasketItemDao.menuMinusOrderObservable(barMenuItem.dbId!!))
    }

    private fun remove(item: BarMenuItem) {
        // Deletes the row's record whatever its count, unlike minus, which steps it down.
        write(ObservableUtils.makeObservable { MENU.db.basketItemDao().delete(BasketItem.createFromItem(item)) })
    }

    /**
     * The result is ignored and a failure is only logged; the screen learns of the change only
     * through the basket stream.
     */
    private fun write(observable: Observable<*>) {
        compositeDisposable.add(observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { AppLog.e(this, it) }))
    }

    /** The most that can be written off is the user's bonus balance. */
    private fun selectBonuses() {
        compositeDisposable.add(SelvaVioApi.userInfo(AppPrefs.token ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A missing user, bonus block or balance, or a balance that is not a number, gives
                // 0.0; a balance of "250" gives 250.0.
                val max = it.user?.bonuses?.balance?.toDoubleOrNull() ?: 0.0
                // The dialog gets the ceiling and the current choice, and answers through
                // onBonusesSelect or onBonusesCanceled.
                OffBonusesDialogFragment.createInstance(max, offBonuses).show(supportFragmentManager, "OffBonusesDialogFragment")
            }, { AppLog.e(this, it) }))
    }

    override fun onBonusesSelect(value: Double) {
        offBonuses = value
        showBonuses()
    }

    /**
     * Cancelling keeps whatever write-off was chosen before.
     */
    override fun onBonusesCanceled() {
    }

    private fun showBonuses() {
        findViewById<Button>(R.id.basket_bonuses).text =
            if (offBonuses > 0) "Списать бонусы: ${offBonuses.toString("%.0f")}" else "Списать бонусы"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the write-off is saved; the rows come back from the stream after recreation.
        outState.putDouble(OFF_BONUSES_KEY, offBonuses)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    companion object {
        private const val OFF_BONUSES_KEY = "OFF_BONUSES_KEY"

        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, BasketActivity::class.java))
        }
    }
}
