/*
 * Runs the checkout screen: it gathers contact, address and payment choices into a data-bound
 * OrderInfo, shows a live total, validates the form and posts the order. The total is built from
 * several inputs, and each async load stores its result in a field and then calls refreshInfo. The
 * inputs are the basket rows from BasketItemDao, the menu-delivery discount, the bonuses passed in
 * the intent, the chosen location's delivery terms and an optional coupon. A tap on the order
 * button runs doOrder to validate the form; order then makes sure the delivery response is loaded,
 * and sendOrder builds and posts the request. On success the order is written to history, the
 * basket is cleared and a dialog opens, and closing that dialog leads either to online payment or
 * to the order history.
 */
package ru.selvavio.menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Switch
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_order.*
import ru.brisarex.getBoolean
import ru.brisarex.getRusPhone
import ru.brisarex.safelyDispose
import ru.brisarex.setLightNavigationBar
import ru.brisarex.views.edittext.setPhoneMask
import ru.braretro.AppAlertDialogFragment
import ru.braretro.BaseActivity
import ru.selvavio.AppPrefs
import ru.selvavio.BR
import ru.selvavio.MainActivity
import ru.selvavio.PaymentActivity
import ru.selvavio.R
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.Location
import ru.selvavio.api.model.MenuDeliveryResponse
import ru.selvavio.api.model.OrderItem
import ru.selvavio.api.model.PickupPoint
import ru.selvavio.api.model.SendOrderRequest
import ru.selvavio.databinding.ActivityOrderBinding
import ru.quaretia.AppLog
import ru.quaretia.db.BasketItemDao
import ru.quaretia.db.OrderHistoryItemDao
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.OrderHistoryItem
import ru.quaretia.model.OrderResponse
import ru.quaretia.model.OrderWithItems
import ru.quaretia.model.OrderedItem

/**
 * Acts as the listener for AppAlertDialogFragment, so the success dialog reports its dismissal
 * back through onDialogDismiss.
 */
class OrderActivity : BaseActivity(), AppAlertDialogFragment.OnAppDialogListener {

    /**
     * Coupon discount as a fraction of the pre-coupon total, as returned by the coupon check; it
     * stays 0.0 until a check succeeds.
     */
    private var mCouponDiscount: Double = 0.0

    /**
     * Locations from the API, used to find the delivery terms and name that match mLocationId; it
     * stays null until loadLocations succeeds.
     */
    private var locations: List<Location>? = null

    /**
     * Collects the Rx subscriptions of this screen so that onDestroy can cancel all of them
     * together.
     */
    private var compositeDisposable = CompositeDisposable()

    private fun Disposable.addToDisposable() {
        compositeDisposable.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * Location id from the launching intent; it selects both the delivery terms and the location
     * name sent with the order.
     */
    private var mLocationId: String? = null

    /**
     * Bonus amount to deduct from the discounted basket cost. It comes from the intent and is kept
     * across recreation.
     */
    private var mOffBonusesAmount: Double = 0.0

    private lateinit var mBinding: ActivityOrderBinding
    override fun onDialogPositiveClick(id: String, data: Bundle?, sender: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the form from saved state when there is one, and creates a fresh OrderInfo
        // otherwise. This runs before binding so that the layout binds to the final instance.
        mOrderInfo = if (savedInstanceState != null) {
            savedInstanceState.getSerializable(ITEM_KEY) as? OrderInfo
        } else {
            null
        } ?: OrderInfo()
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_order)
        mBinding.setVariable(BR.item, mOrderInfo)

        if (getBoolean(this@OrderActivity, R.bool.app_windowLightStatusBar)) {
            setLightNavigationBar(this@OrderActivity)
        }
        // Any change to a bound form property recalculates the totals. For example, toggling
        // pickup can add or remove the delivery cost.
        mOrderInfo.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                refreshInfo()
            }
        })

        // Card payment is allowed only with pickup. When the switch is turned off while card is
        // selected, the selection moves to cash.
        findViewById<Switch>(R.id.pickup_checkBox)?.setOnClickListener {
            if (findViewById<Switch>(R.id.pickup_checkBox)?.isChecked == false) {
                if (findViewById<AppCompatRadioButton>(R.id.payment_card_radioButton)?.isChecked == true) {
                    findViewById<AppCompatRadioButton>(R.id.payment_cash_radioButton)?.isChecked = true
                }
            }
        }
        // ARG_LOCATION_ID is not written by onSaveInstanceState, so after recreation the lookup
        // falls back to null and the intent extra supplies the id again.
        if (savedInstanceState != null) {
            mCoupon = savedInstanceState.getString(ARG_COUPON, mCoupon)
            mCouponDiscount = savedInstanceState.getDouble(ARG_COUPON_DISCOUNT, mCouponDiscount)
            mOffBonusesAmount = savedInstanceState.getDouble(OFF_BONUSES_AMOUNT_KEY, mOffBonusesAmount)
            mLocationId = savedInstanceState.getString(ARG_LOCATION_ID, mLocationId) ?: intent.getStringExtra(ARG_LOCATION_ID)
        } else {
            mOffBonusesAmount = intent.getDoubleExtra(OFF_BONUSES_AMOUNT_KEY, 0.0)
            mLocationId = intent.getStringExtra(ARG_LOCATION_ID)
        }
        swipe_refresh?.isEnabled = false;
        setSupportActionBar(app_toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // throttleFirst lets through only the first tap in each one-second window, so a quick
        // double tap sends one order, not two.
        do_order_view.run {
            val disposable: Disposable = RxView.clicks(this)
                .map(AnyToUnit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    doOrder()
                }
            disposable.addToDisposable()
        }
        phone?.setPhoneMask(fontRes = R.font.medium, textSizeRes = R.dimen.order_edit_textSize, textColor = -1)
        findViewById<AppCompatButton>(R.id.coupon_button)?.setOnClickListener { checkCoupon() }
        // dadataInit must run before init, because init fills the street field and the text
        // watcher skips only its first emission.
        dadataInit()
        init()
    }

    /**
     * Uses the support action bar when there is one. Otherwise it uses the platform action bar on
     * API 18 and above, and below that it does nothing.
     */
    private fun setHomeAsUpIndicator(@DrawableRes drawableResId: Int) {
        when {
            null != supportActionBar -> {
                supportActionBar?.setHomeAsUpIndicator(drawableResId)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 -> {
                actionBar?.setHomeAsUpIndicator(drawableResId)
            }
        }
    }

    /**
     * Name and phone go to AppPrefs, while the address fields and the pickup flag go to a private
     * preferences file. init reads both back the next time the screen opens.
     */
    private fun savePrefs() {
        val prefs: SharedPreferences = getSharedPreferences("ru.xzive.foodplace2.order", Context.MODE_PRIVATE)
        AppPrefs.last_order_name  = mOrderInfo.name
        AppPrefs.last_order_phone = mOrderInfo.phone
        prefs.edit {
            this.putString("street", mOrderInfo.street)
            this.putString("house", mOrderInfo.house)
            this.putString("housing", mOrderInfo.housing)
            this.putString("entrance", mOrderInfo.entrance)
            this.putString("floor", mOrderInfo.floor)
            this.putString("apartment", mOrderInfo.apartment)
            this.putBoolean("pickup", mOrderInfo.pickup)
        }
    }

    /**
     * Saving in onStop keeps what the user typed even when the screen is left without ordering.
     */
    override fun onStop() {
        super.onStop()
        savePrefs()
    }

    /**
     * Fills the points spinner from the API and preselects the first point, so doOrder can read a
     * selected PickupPoint right away. If the request fails, it only logs.
     */
    private fun loadPickupPoints() {
        SelvaVioApi.pickupPoints
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findViewById<AppCompatSpinner>(R.id.points_spinner)?.apply {

                    adapter = ArrayAdapter(this@OrderActivity, R.layout.layout_location_item, it).apply {
                        setDropDownViewResource(R.layout.layout_location_dropdown_item)
                    }

                }
                if (it.isNotEmpty())
                    findViewById<AppCompatSpinner>(R.id.points_spinner)?.setSelection(0)
            }, {
                AppLog.e(this@OrderActivity, it)
            }).addToDisposable()
    }

    private var mCoupon:String?=null
    private fun checkCoupon() {
        // Empty text sends no request. The coupon is kept only with the discount its check returned.
        findViewById<TextInputEditText>(R.id.coupon_text)?.text?.toString()?.let { coupon ->
            if(coupon.isNotEmpty())
                // The check sends the current pre-coupon total. A failed check leaves any previous
                // coupon and discount unchanged.
                SelvaVioApi.checkCoupon(coupon, calcCostWithoutCoupon())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mCoupon = coupon
                        // A missing discount counts as zero, so the coupon is stored but does not
                        // change the price.
                        mCouponDiscount = it.discount ?: 0.0
                        findViewById<AppCompatTextView>(R.id.coupon_description)?.text = it.text
                        findViewById<AppCompatTextView>(R.id.coupon_description)?.visibility = View.VISIBLE
                        refreshInfo()
                    }, {
                        AppLog.e(this@OrderActivity, it)
                    }).addToDisposable()
        }

    }

    /**
     * Until this load succeeds, locations is null and calcDeliveryCost charges no delivery.
     */
    private fun loadLocations() {
        SelvaVioApi.getLocations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                locations = it
                refreshInfo()
            }, {
                AppLog.e(this, it)
            }).addToDisposable()
    }

    /**
     * The response's discount fraction feeds calcCostWithoutDelivery. order repeats this request
     * if it has not arrived by the time the user orders.
     */
    private fun loadDelivery() {
        SelvaVioApi.getMenuDelivery(AppPrefs.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                menuDeliveryResponse = it
                refreshInfo()
            }, {
                AppLog.e(this, it)
            })
            .addToDisposable()
    }

    private var menuDeliveryResponse: MenuDeliveryResponse?= null

    /**
     * Fields are filled first and the loads start after. The registered name and phone take
     * priority over those from the last order, with an empty string when neither exists.
     */
    private fun init() {
        val prefs: SharedPreferences = getSharedPreferences("ru.xzive.foodplace2.order", Context.MODE_PRIVATE)
        mOrderInfo.phone = AppPrefs.reg_phone ?: AppPrefs.last_order_phone ?: ""
        mOrderInfo.name = AppPrefs.reg_name ?: AppPrefs.last_order_name ?: ""
        mOrderInfo.street = prefs.getString("street", "") ?: ""
        mOrderInfo.house = prefs.getString("house", "") ?: ""
        mOrderInfo.housing = prefs.getString("housing", "") ?: ""
        mOrderInfo.entrance = prefs.getString("entrance", "") ?: ""
        mOrderInfo.floor = prefs.getString("floor", "") ?: ""
        mOrderInfo.apartment = prefs.getString("apartment", "") ?: ""
        mOrderInfo.pickup = prefs.getBoolean("pickup", false)

        loadDelivery()
        loadLocations()
        loadPickupPoints()

        // The basket rows are read once. Every total and the order lines are built from mDbItems,
        // which stays null until this completes.
        BasketItemDao.allSingle
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mDbItems = it
                refreshInfo()
            }, {
                AppLog.e(this, it)
            }).addToDisposable()
    }

    @SuppressLint("CheckResult")
    private fun dadataInit() {
        // Holds the address request in flight, so that a newer query can cancel it before its
        // reply arrives.
        var subscriber: Disposable? = null
        var prevStreets :List<String>? = null
        findViewById<AutoCompleteTextView>(R.id.street_view)
            .run {
                // Skips the initial emission and waits for a 300 ms pause in typing. It queries
                // only when there are more than two characters and the text differs from the last
                // query.
                RxTextView.textChanges(this)
                    .skip(1)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .filter { it.length > 2 }
                    .map { it.toString() }
                    .distinctUntilChanged()
                    .map { text ->
                        val query = "${getString(R.string.app_city)} $text"
                        // Cancels the previous lookup so that a slow, out-of-date reply cannot
                        // replace the suggestions for the newer text.
                        subscriber?.let { safelyDispose(it) }
                        subscriber = ru.milara.dadata.api.Api.getAddress(getString(R.string.dadata_token), query)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ response ->
                                response?.let {
                                    // Keeps the distinct non-null street names from the
                                    // suggestions. Several addresses on one street give one entry.
                                    val newStreets :List<String>? = it.addressSuggestions?.map{it.address?.street}?.distinct()?.filterNotNull()
                                    // refresh the suggestions only when the street list has changed
                                    if ((newStreets?.size ?: 0) != (prevStreets?.size ?: 0)
                                        || (prevStreets != null && newStreets?.any{!prevStreets!!.contains(it)} == true)) {
                                        prevStreets = newStreets

                                        findViewById<AutoCompleteTextView>(R.id.street_view)
                                            .let {
                                                val adapter = ArrayAdapter<String>(it.context
                                                    , android.R.layout.simple_dropdown_item_1line
                                                    , prevStreets ?: listOf())
                                                // Filters the new adapter by the current text before
                                                // it is attached and the drop-down is shown.
                                                adapter.filter?.filter(it.text)
                                                findViewById<AutoCompleteTextView>(R.id.street_view)?.setAdapter(adapter)
                                                findViewById<AutoCompleteTextView>(R.id.street_view)?.showDropDown()
                                            }

                                    }
                                }
                            }, { e ->
                                ru.selvavio.AppLog.e(e)
                            })
                        subscriber?.addToDisposable()
                        Unit
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .subscribe()
                    .addToDisposable()
            }
    }

    /**
     * Delivery is charged only when the discounted cost is below the location's free-delivery
     * threshold. For example, with a threshold of 1000, a cost of 850 and a delivery cost of 150,
     * the charge is 150. With no matching location the threshold is 0, so the charge is always 0.
     */
    private fun calcDeliveryCost(): Double {
        if(!mOrderInfo.pickup) {
            val costWithoutDelivery = calcCostWithoutDelivery()
            val location = locations?.firstOrNull { it.id == mLocationId }
            val deliveryFree:Double = location?.terms?.deliveryFree ?: 0.0
            return if (costWithoutDelivery < deliveryFree)
                (location?.terms?.deliveryCost ?: 0.0)
            else
                0.0
        } else {
            return 0.0
        }
    }

    /**
     * Gross basket sum with no discount, bonuses or delivery. It is sent as orderCost.
     */
    private fun calcFullCost(): Double {
        return  (mDbItems?.sumByDouble { it.calcFullCost() } ?: 0.0)
    }

    /**
     * For example, a cost of 1000 with a discount of 0.1 and 50 in bonuses gives 1000 − 100 − 50 =
     * 850. The result never goes below zero.
     */
    private fun calcCostWithoutDelivery(): Double {
        val cost = (mDbItems?.sumByDouble { it.calcFullCost() } ?: 0.0)
        val discountSum = (menuDeliveryResponse?.discount ?: 0.0) * cost
        return Math.max(cost - discountSum - mOffBonusesAmount, 0.0)
    }

    /**
     * The delivery charge is included, so the coupon below also reduces delivery.
     */
    private fun calcCostWithoutCoupon() = calcCostWithoutDelivery() + calcDeliveryCost()

    /**
     * For example, a pre-coupon total of 1000 with a coupon discount of 0.05 gives 50.
     */
    private fun calcCouponDiscount(): Double = calcCostWithoutCoupon() * mCouponDiscount

    /**
     * Final payable amount, for example 1000 − 50 = 950, and never below zero.
     */
    private fun calcCost(): Double {
        return Math.max(0.0, calcCostWithoutCoupon() - calcCouponDiscount())
    }

    private fun refreshInfo() {
        // toInt drops the fractional part, so 949.9 is shown as 949.
        findViewById<AppCompatTextView>(R.id.do_order_line1)?.text = "Заказать: ${BarMenuItem.getCostWithRub(calcCost().toInt())}"
        // The second line shows the breakdown (pre-coupon total − coupon discount) only while a
        // coupon discount applies. Otherwise the text is empty and the view is hidden.
        findViewById<AppCompatTextView>(R.id.do_order_line2)?.text = if(mCouponDiscount > 0) "(${BarMenuItem.getCostWithRub(calcCostWithoutCoupon().toInt())} - ${BarMenuItem.getCostWithRub(calcCouponDiscount().toInt())})" else ""
        findViewById<AppCompatTextView>(R.id.do_order_line2)?.visibility = when {
            findViewById<AppCompatTextView>(R.id.do_order_line2)?.text?.isEmpty() == true -> View.GONE
            else-> View.VISIBLE
        }

    }

    /**
     * Signals a failed check by throwing, and doOrder shows the message as a toast. With min 1, an
     * empty value gets the "not specified" message instead of the minimum-length one. For example,
     * a two-letter street with min 3 fails.
     */
    private fun checkMinMax(title: String, value: String, min: Int = 0, max: Int = Int.MAX_VALUE) {
        if (min > value.length) {
            if (min == 1) {
                throw Exception("Внимание! Вы не указали $title")
            } else {
                throw Exception("Поле ${title} должно иметь минимум $min символов")
            }
        }
        if (max < value.length) {
            throw Exception("Поле ${title} может иметь максимум $max символов")
        }
    }

    private fun doOrder() {
        try {
            // Accepts an optional 8 or +country prefix, then groups of 3, 3, 2 and 2 digits with
            // optional spaces, dashes or brackets around the first group. For example, "+7 (912)
            // 345-67-89" matches.
            val formatPhonePattern = Pattern.compile("^(8|\\+?\\d{1,3})?[ -]?\\(?(\\d{3})\\)?[ -]?(\\d{3})[ -]?(\\d{2})[ -]?(\\d{2})$")
            checkMinMax("Имя", mOrderInfo.name, 1, 50)
            checkMinMax("Номер телефона", mOrderInfo.phone, 1)
            if (!formatPhonePattern.matcher(mOrderInfo.phone).find()) {
                throw Exception("Телефон имеет неверный формат!")
            }
            // Address fields are checked only for delivery. Entrance and floor may be empty but
            // are limited to two characters.
            if (!mOrderInfo.pickup) {
                checkMinMax("Улица", mOrderInfo.street, 3, 50)
                checkMinMax("Дом", mOrderInfo.house, 1, 50)
                checkMinMax("Подъезд", mOrderInfo.entrance, 0, 2)
                checkMinMax("Этаж", mOrderInfo.floor, 0, 2)
                checkMinMax("Квартира", mOrderInfo.apartment, 1, 50)
            }

            checkMinMax("Комментарий к заказу", mOrderInfo.comment, 0, 100)
            val combo = findViewById<AppCompatSpinner?>(R.id.points_spinner)
            // The pickup point is read from the spinner at submit time. It is null when the
            // spinner has no items.
            mOrderInfo.pickupPoint = combo?.selectedItem as PickupPoint?
            order()
        } catch (ex: Exception) {
            Toast.makeText(this@OrderActivity, ex.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The refresh change is posted to the view's message queue, so it runs on the main thread.
     * Errors are only logged, so a missing view never stops an order.
     */
    private fun setLoading(loading: Boolean) {
        try {
            findViewById<ConstraintLayout?>(R.id.do_order_view)?.isEnabled = !loading
            swipe_refresh?.post {
                swipe_refresh.setRefreshing(loading)
            }
        }
        catch (e: Throwable) {
            Log.e("TAG", e.toString())
        }
    }

    /**
     * The delivery discount must be known before sendOrder computes totals. If this request fails,
     * it only logs and nothing is sent.
     */
    private fun order() {
        if (menuDeliveryResponse == null) {
            SelvaVioApi.getMenuDelivery(AppPrefs.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    menuDeliveryResponse = it
                    refreshInfo()
                    sendOrder()
                }, {
                    AppLog.e(this, it)
                })
                .addToDisposable()
        } else {
            sendOrder()
        }
    }

    /**
     * Runs for any dialog dismissal. Only a bundle with a request, a number and a cost, together
     * with online payment, leads to PaymentActivity, which is passed the cost multiplied by 100.
     * Every other case opens the order history.
     */
    override fun onDialogDismiss(id: String, data: Bundle?) {
        (supportFragmentManager.findFragmentByTag(id) as DialogFragment?)?.dismiss()

        val orderRequest = data?.getSerializable("order_request") as SendOrderRequest?
        val orderNumber = data?.getString("order_number")
        val orderCost = data?.getDouble("order_cost")
        if(orderRequest!=null && orderNumber!=null && orderCost!=null) {
            if(mOrderInfo.paymentOnline) {
                PaymentActivity.startActivity(this, orderNumber, orderCost*100)
                finish()
                return
            }
        }

        val intent = Intent(application, MainActivity::class.java)
        intent.putExtra("FRAGMENT_KEY", "HISTORY_FRAGMENT_KEY")
        // The intent is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        application.startActivity(intent)

        finish()
    }

    /**
     * Builds the HTML line for one grouped basket entry. Non-empty argument values from the JSON
     * are shown first in brackets, and modifiers follow in a gh2 paragraph. For example, title Tea
     * with weight 200 ml, a unit cost of 100 and a count of 2 gives "Tea 200 ml: 100₽ x 2 = 200₽
     * [section]".
     */
    private fun convertItemToOrder(menuItem: BarMenuItem, count: Int): String {
        var tail = ""
        if (!menuItem.arguments.isNullOrEmpty()) {
            val retMap: Map<String, Any> = Gson().fromJson<Map<String, Any>>(menuItem.arguments, object : TypeToken<Map<String, Any>>() {}.type)
            val nonEmptyValues = retMap.values.filter { !it.toString().isEmpty() }
            if (nonEmptyValues.any()) {
                tail = "(${nonEmptyValues.joinToString()}) "
            }
        }
        val _weight = if (menuItem.weight.isEmpty()) "" else " ${menuItem.weight}"
        val items = menuItem.parseMods()
        // A modifier with zero cost shows only its name. A negative line total leaves out the "=
        // sum" part.
        val _mods = if (items?.any() == true) "<p class=\"gh2\">" + items
            .joinToString(separator = "<br>", transform = {
                val mod_cost = it.cost * it.count
                "${it.name}" + (if (it.cost == 0.0) "" else " ${it.count}x${it.cost}" + (if (mod_cost < 0.0) "" else " = ${mod_cost}₽") + "")
            }) + "</p>" else ""
        return "<p class=\"gh1\">$tail${menuItem.title}$_weight: ${menuItem.calcFullCostWithoutCount()}₽ x $count = ${menuItem.calcFullCostWithoutCount() * count}₽ [${menuItem.sectionTitle}]</p>$_mods"
    }

    private fun sendOrder() {
        try {
            // Rows with the same id, or external id when present, and the same raw mods string are
            // merged into one item. Each row counts at least 1, so rows with ordersCount 0 and 3
            // give an amount of 4. Modifiers are taken from the first row in the group.
            val items = mDbItems?.groupBy {
                val id = if (it.externalId.isNullOrEmpty()) it.id else it.externalId
                "$id${it.mods}"
            }?.map {
                val item = it.value.first()
                OrderItem().apply {
                    this.id = item.id?:""
                    external_id = item.externalId
                    amount = it.value.sumBy { maxOf(it.ordersCount, 1) }
                    mods = ArrayList(item.parseMods()?.map {
                        OrderItem().apply {
                            this.id = it.id?:""
                            external_id = it.externalId
                            amount = it.count
                        }
                    }?:listOf())
                }
            }

            // Groups with the same key as items, and groupBy keeps the order in which keys first
            // appear, so the HTML lines match the items one for one.
            val final = mDbItems?.groupBy {
                val id = if (it.externalId.isNullOrEmpty()) it.id else it.externalId
                "$id${it.mods}"
            }?.map {
                val item = it.value.first()
                val ordersCount = it.value.sumBy { maxOf(it.ordersCount, 1) }
                convertItemToOrder(item, ordersCount)
            }

            val sendOrderRequest = SendOrderRequest().apply {
                this.token = AppPrefs.token
                this.name = mOrderInfo.name
                this.phone = mOrderInfo.phone.getRusPhone("8")
                this.city = getString(R.string.app_city)
                location = locations?.firstOrNull { it.id == mLocationId }?.name ?: getString(R.string.app_city)
                // For pickup the street is null and the point fields are set. The house and other
                // address fields are still sent as they are.
                street = if(mOrderInfo.pickup) null else mOrderInfo.street
                home = mOrderInfo.house
                housing = mOrderInfo.housing
                entrance = mOrderInfo.entrance
                floor = mOrderInfo.floor
                apart = mOrderInfo.apartment
                point = if(mOrderInfo.pickup) mOrderInfo.pickupPoint?.name else null
                pointId = if(mOrderInfo.pickup) mOrderInfo.pickupPoint?.id else null
                type = if (mOrderInfo.pickup) 1 else 0
                comment = mOrderInfo.comment
                // The first selected option wins, in the order card, cash, online. When none is
                // selected, both payment fields are null.
                payment = if(mOrderInfo.paymentCard) "Банковской картой" else if(mOrderInfo.paymentCash) "Наличными" else if(mOrderInfo.paymentOnline) "Оплата онлайн" else null
                paymentType = if(mOrderInfo.paymentCard) "CARD" else if(mOrderInfo.paymentCash) "CASH" else if(mOrderInfo.paymentOnline) "ONLINE" else null
                bonusesMinus = mOffBonusesAmount
                // Sends the gross basket sum along with the bonuses, delivery and coupon
                // separately, rather than the final payable amount.
                orderCost = calcFullCost()
                deliveryCost = calcDeliveryCost()
                product = ArrayList(final?:listOf())
                this.items = ArrayList(items?:listOf())
                couponName = mCoupon
                couponDiscount = mCouponDiscount
            }
            SelvaVioApi.sendOrders(sendOrderRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    setLoading(true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == "success") {
                        val orderResponse = OrderResponse().apply {
                            // When the server returns no id, the current time in seconds is used
                            // as a local history id.
                            this.order_id = it.order?.id ?: (Calendar.getInstance().timeInMillis / 1000).toDouble().toInt().toString()
                            this.order_number = this.order_id
                            this.timer = it.timer
                        }
                        // The history items are built from mDbItems before clearBasket starts the
                        // deletion.
                        addOrderHistoryBasket(orderResponse, it.order?.totalCost?.toDoubleOrNull())
                        clearBasket()
                        setLoading(false)

                        // Online payment needs the server's order id. Without it, a toast is shown
                        // and the dialog takes the non-payment path.
                        if (mOrderInfo.paymentOnline && it.order?.id==null){
                            Toast.makeText(this@OrderActivity, "Онлайн оплата не поддерживается: сервер не вернул номер заказа!", Toast.LENGTH_SHORT).show()
                        }

                        val onlinePayment = mOrderInfo.paymentOnline && it.order?.id!=null

                        val title = if(onlinePayment) "ВНИМАНИЕ!" else "Ваш заказ принят"
                        val text = if(onlinePayment)
                                "Сейчас вы будете перенаправлены на страницу оплаты заказа, после чего мы свяжемся с вами!"
                            else
                                "В ближайшее время наш оператор свяжется с вами для уточнения деталей"

                        // These keys are read back in onDialogDismiss. The order number is the
                        // server's id only, so a fallback id opens no payment. The cost prefers the
                        // server total and uses the local total when it is missing or unparsable.
                        val bundle = Bundle().apply {
                            this.putString("order_number", it.order?.id)
                            // The cost prefers the server total. The local total is used when the
                            // server total is missing or cannot be parsed.
                            val costSum:Double = it.order?.totalCost?.toDoubleOrNull()?:calcCost()
                            this.putDouble("order_cost", costSum)
                            this.putSerializable("order_request", sendOrderRequest);
                        }
                        // The dialog's dismissal calls onDialogDismiss, which decides between the
                        // payment screen and the order history.
                        AppAlertDialogFragment.newInstance("order_success_dialog", title, text, "OK", bundle).run { show(supportFragmentManager, "dialog") }
                    } else {
                        setLoading(false)
                        Toast.makeText(this@OrderActivity, "Ошибка отправки заказа", Toast.LENGTH_SHORT).show()
                    }
                }, {
                    setLoading(false)
                    AppLog.e(this, it)
                }).addToDisposable()
        } catch (ex: Throwable) {
            // Errors raised while building the request, such as malformed item arguments JSON, are
            // only logged, and no order is sent.
            AppLog.e(this, ex);
        }
    }

    private fun clearBasket() {
        BasketItemDao.deleteAllObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, {
                AppLog.e(this, it)
            })
            .addToDisposable()
    }

    /**
     * Saves the order with a copy of the basket rows, so the history keeps them after the basket
     * is cleared. The sum uses the server total when one was given.
     */
    private fun addOrderHistoryBasket(orderResponse: OrderResponse, serverTotal: Double?) {
        val element = OrderHistoryItem().apply {
            this.id = orderResponse.order_id
            this.timer = orderResponse.timer
            this.number = orderResponse.order_number
            this.dateTime = Calendar.getInstance().timeInMillis
            this.sum = serverTotal ?: calcCost()
        }
        val orderWithItems = OrderWithItems().apply {
            this.order = element
            this.items = (mDbItems?.map {
                OrderedItem.createFromItem(it)
            } ?: listOf())
        }
        OrderHistoryItemDao.insertOrderWithItems(orderWithItems)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, {
                AppLog.e(this, it)
            })
            .addToDisposable()
    }

    private lateinit var mOrderInfo: OrderInfo

    companion object {

        /**
         * ITEM_KEY and the other keys below serve both as intent extras and as saved-state keys.
         */
        const val ITEM_KEY = "ITEM_KEY"
        const val ARG_COUPON_DISCOUNT = "ARG_COUPON_DISCOUNT"
        const val ARG_COUPON = "ARG_COUPON"

        const val ARG_LOCATION_ID = "ARG_LOCATION_ID"

        const val OFF_BONUSES_AMOUNT_KEY: String = "OFF_BONUSES_AMOUNT_KEY"

        /**
         * Opens the checkout with the bonus amount to deduct and the location whose delivery terms
         * apply.
         */
        fun startActivity(context: Context, offBonusesAmount: Double, locationId:String?) {

            context.startActivity(Intent(context, OrderActivity::class.java).apply {
                this.putExtra(OFF_BONUSES_AMOUNT_KEY, offBonusesAmount)
                this.putExtra(ARG_LOCATION_ID, locationId)
            })
        }

    }

    private var mDbItems: List<BarMenuItem>? = null

    /**
     * Saves the form, the bonuses and the coupon so they survive recreation. The location id is
     * not saved; onCreate reads it from the intent again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ITEM_KEY, mOrderInfo)
        outState.putDouble(OFF_BONUSES_AMOUNT_KEY, mOffBonusesAmount)
        outState.putString(ARG_COUPON, mCoupon)
        outState.putDouble(ARG_COUPON_DISCOUNT, mCouponDiscount)
    }
}
