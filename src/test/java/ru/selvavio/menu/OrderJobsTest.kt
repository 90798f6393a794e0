/*
 * Robolectric tests drive the basket, checkout and order-history screens against the shared
 * TestServer, and check on-screen totals, toasts, dialogs and started activities. Asynchronous
 * results are awaited with until on a condition. Helpers seed the state: login gets a session
 * through the server's SMS stub, Ui.addBasket fills the basket, and history writes local order
 * rows through OrderHistoryItemDao. checkout and checkoutScreen open OrderActivity with a bonus
 * amount and location 1. historyTab opens MainActivity on the history tab and returns its nested
 * AppOrdersHistoryFragment. The expected totals rest on the tea at 120 and the roll at 590.
 */
package ru.selvavio.menu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.afollestad.materialdialogs.MaterialDialog
import ru.quaretia.db.OrderHistoryItemDao
import ru.quaretia.model.OrderHistoryItem
import ru.quaretia.model.OrderWithItems
import ru.quaretia.model.OrderedItem
import ru.selvavio.AppPrefs
import ru.selvavio.MainActivity
import ru.selvavio.R
import ru.selvavio.TestServer
import ru.selvavio.api.SelvaVioApi
import ru.selvavio.api.model.OrderItem
import ru.selvavio.api.model.SendOrderRequest
import ru.selvavio.menu.Ui.until

@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    companion object {
        /**
         * Reads TestServer.server once before any test of the class, so its initialization has run
         * before the first request.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    @Before fun db() = Ui.useThisTestsDb()

    /**
     * Price 120 underlies the expected totals: two cost 240 and three cost 360.
     */
    private val tea = Ui.item("211", "Чай", 120.0, "21")

    /**
     * Logs in with this phone: asks for a code, reads the stub SMS text, takes the four digits of
     * the last match in it, confirms them, stores the token in AppPrefs and returns the bonus
     * balance. Each !! throws if the server left that field out.
     */
    private fun login(phone: String = "89990000001"): Double {
        val token = SelvaVioApi.sendSmsCode(phone, "test").blockingGet().token!!
        val sms = URL(TestServer.server.baseUrl() + "/stub/sms?phone=$phone").readText()
        SelvaVioApi.checkSmsCode(token, Regex("подтверждения: (\\d{4})").findAll(sms).last().groupValues[1]).blockingGet()
        AppPrefs.token = token
        return SelvaVioApi.userInfo(token).blockingGet().user!!.bonuses!!.balance!!.toDouble()
    }

    /** Counts and total, row removal, the bonus write-off (over the balance refused), on to checkout. */
    @Test fun basket() {
        val balance = login()
        Ui.addBasket(tea, 2)
        Ui.addBasket(Ui.item("301", "Филадельфия", 590.0, "30"), 1)
        val b = Robolectric.buildActivity(BasketActivity::class.java).setup().get()
        val root = b.window.decorView
        val total = b.findViewById<TextView>(R.id.basket_total)
        // Start: 2 × 120 + 590 = 830. Waiting for the roll's label as well means its row exists
        // before Ui.row looks it up.
        until { total.text == "Итого: 830 ₽" && Ui.label(root, "Филадельфия") != null }
        Ui.row(root, "Чай").findViewById<View>(R.id.plus).performClick()
        // Plus on tea: 3 × 120 + 590 = 950.
        until { total.text == "Итого: 950 ₽" }
        Ui.row(root, "Филадельфия").findViewById<View>(R.id.minus).performClick()
        // Minus on the roll's single unit removes its row, leaving 3 × 120 = 360, which the basket
        // check below confirms.
        until { total.text == "Итого: 360 ₽" }
        assertEquals(listOf("Чай" to 3), Ui.basket().map { it.title to it.ordersCount })

        // Opens the bonus dialog, types the amount and presses OK or Cancel, then runs pending
        // main-thread work so the label and any toast reflect the click.
        fun bonuses(text: String, ok: Boolean = true) {
            b.findViewById<View>(R.id.basket_bonuses).performClick()
            until { ShadowDialog.getLatestDialog()?.isShowing == true }
            val d = ShadowDialog.getLatestDialog() as MaterialDialog
            d.findViewById<EditText>(R.id.bonuses).setText(text)
            (if (ok) d.positiveButton else d.negativeButton).performClick()
            ShadowLooper.idleMainLooper()
        }
        ShadowToast.reset()
        // One over the balance is refused with a toast naming the balance. The dialog is still
        // showing afterwards, so it is dismissed by hand before the next call.
        bonuses("%.0f".format(balance + 1))
        assertEquals("Вы можете использовать максимум %.0f бонусов".format(balance), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // An empty amount leaves the label without a number. 100 then sets it, and Cancel with 5
        // keeps 100.
        bonuses("")
        assertEquals("Списать бонусы", b.findViewById<TextView>(R.id.basket_bonuses).text)
        bonuses("100")
        assertEquals("Списать бонусы: 100", b.findViewById<TextView>(R.id.basket_bonuses).text)
        bonuses("5", ok = false)
        assertEquals("Списать бонусы: 100", b.findViewById<TextView>(R.id.basket_bonuses).text)

        // Checkout carries the chosen 100 bonuses to OrderActivity as an extra.
        // nextStartedActivity takes that intent off Robolectric's queue.
        b.findViewById<View>(R.id.basket_order).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, next.component!!.className)
        assertEquals(100.0, next.getDoubleExtra(OrderActivity.OFF_BONUSES_AMOUNT_KEY, 0.0), 0.0)
    }

    /**
     * Returns only the activity, for tests that never recreate it.
     */
    private fun checkout(bonuses: Double = 0.0) = checkoutScreen(bonuses).get()

    /**
     * Builds OrderActivity with the bonuses to write off and location 1, and takes it through
     * setup. The controller is returned so a test can recreate the activity.
     */
    private fun checkoutScreen(bonuses: Double = 0.0): ActivityController<OrderActivity> {
        val i = Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java)
            .putExtra(OrderActivity.OFF_BONUSES_AMOUNT_KEY, bonuses).putExtra(OrderActivity.ARG_LOCATION_ID, "1")
        return Robolectric.buildActivity(OrderActivity::class.java, i).setup()
    }

    private fun OrderActivity.line(id: Int) = findViewById<TextView>(id)
    private fun OrderActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Prefill, delivery cost, pickup, coupons, street suggestions, the order sent, its history entry, the basket emptied. */
    @Test fun checkoutSendsOrder() {
        AppPrefs.reg_name = "Анна"
        AppPrefs.reg_phone = "89990000001"
        Ui.addBasket(tea, 2)
        val a = checkout()
        val total = a.line(R.id.do_order_line1)
        // 240 ₽ of tea, below the free-delivery threshold 1000 of location 1: 150 ₽ delivery
        until { total.text == "Заказать: 390 ₽" }
        assertEquals("Анна", a.findViewById<EditText>(R.id.name_EditText).text.toString())
        // The stored 89990000001 is shown with its leading 8 turned into +7 and the rest grouped.
        assertEquals("+7 (999) 000-00-01", a.findViewById<EditText>(R.id.phone).text.toString())

        val street = a.findViewById<AutoCompleteTextView>(R.id.street_view)
        // Three letters start the street suggestions. The adapter arrives asynchronously, hence
        // the wait for a non-empty one.
        street.setText("Лен")
        until { street.adapter != null && street.adapter.count > 0 }
        assertEquals("Ленина", street.adapter.getItem(0))

        // Pickup drops the 150 delivery (390 to 240), hides the street field and offers the pickup
        // points.
        a.findViewById<View>(R.id.pickup_checkBox).performClick()
        until { total.text == "Заказать: 240 ₽" && street.visibility == View.GONE }
        assertEquals("ул. Ленина, 1", a.findViewById<Spinner>(R.id.points_spinner).selectedItem.toString())

        // An unknown coupon shows a message and changes neither the total nor the second line,
        // which stays hidden.
        a.type(R.id.coupon_text, "NOPE")
        a.findViewById<View>(R.id.coupon_button).performClick()
        until { a.line(R.id.coupon_description).text == "Купон не найден" }
        assertEquals("Заказать: 240 ₽", total.text)
        assertEquals(View.GONE, a.line(R.id.do_order_line2).visibility)
        a.type(R.id.coupon_text, "SALE10")
        a.findViewById<View>(R.id.coupon_button).performClick()
        // SALE10 takes 10 % of 240, which is 24, giving 216. The second line shows the sum before
        // the discount and the discount itself.
        until { total.text == "Заказать: 216 ₽" }
        assertEquals("Скидка 10%: −24 ₽", a.line(R.id.coupon_description).text)
        assertEquals("(240 ₽ - 24 ₽)", a.line(R.id.do_order_line2).text)

        // Sending shows the success dialog. The order then lands in local history with the
        // discounted 216 and two teas, the basket is emptied, and the server holds it with the
        // status checked below.
        a.findViewById<View>(R.id.do_order_view).performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(Ui.shown(dialog).contains("Ваш заказ принят"))
        until { Ui.basket().isEmpty() && orders().isNotEmpty() }
        val order = orders().single()
        assertEquals(216.0, order.order.sum!!, 0.001)
        assertEquals(listOf(2), order.items.map { it.ordersCount })
        assertEquals("в ожидании", SelvaVioApi.getOrdersStatuses(order.order.id!!).blockingGet().items!!.single().status)

        // OK opens MainActivity on the history tab and finishes the checkout.
        Ui.tap(dialog, "OK")
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("HISTORY_FRAGMENT_KEY", next.getStringExtra("FRAGMENT_KEY"))
        assertTrue(a.isFinishing)
    }

    /** A rotation keeps the form, the chosen payment and the applied coupon. */
    @Test fun checkoutSurvivesRotation() {
        Ui.addBasket(tea, 2)
        val screen = checkoutScreen()
        var a = screen.get()
        a.findViewById<View>(R.id.pickup_checkBox).performClick()
        until { a.line(R.id.do_order_line1).text == "Заказать: 240 ₽" }
        // The comment, card payment and coupon are all set before the recreate, so each has to
        // survive it.
        a.type(R.id.comment_EditText, "Без сахара")
        a.findViewById<View>(R.id.payment_card_radioButton).performClick()
        a.type(R.id.coupon_text, "SALE10")
        a.findViewById<View>(R.id.coupon_button).performClick()
        until { a.line(R.id.do_order_line1).text == "Заказать: 216 ₽" }
        // Recreate goes through a configuration change. The controller then holds a new activity,
        // so a is fetched again.
        screen.recreate()
        a = screen.get()
        // The coupon's 216 has to come back, not the undiscounted 240.
        until { a.line(R.id.do_order_line1).text == "Заказать: 216 ₽" }
        assertEquals("Без сахара", a.findViewById<EditText>(R.id.comment_EditText).text.toString())
        assertTrue(a.findViewById<RadioButton>(R.id.payment_card_radioButton).isChecked)
    }

    /** Each validation message, and a refused order (bonuses without an account). */
    @Test fun checkoutValidation() {
        Ui.addBasket(tea, 1)
        val a = checkout(bonuses = 50.0)
        // One tea at 120, plus 150 delivery, less the 50 bonuses, gives 220.
        until { a.line(R.id.do_order_line1).text == "Заказать: 220 ₽" }
        // Clicks send and checks the toast of the first rule that fails. Each step below fixes the
        // field just reported, so the next rule is reached.
        fun expect(message: String) {
            Thread.sleep(1050) // the order button takes one tap a second
            ShadowToast.reset()
            a.findViewById<View>(R.id.do_order_view).performClick()
            until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        expect("Внимание! Вы не указали Имя")
        // 51 letters is one over the 50 limit.
        a.type(R.id.name_EditText, "И".repeat(51))
        expect("Поле Имя может иметь максимум 50 символов")
        a.type(R.id.name_EditText, "Иван")
        expect("Внимание! Вы не указали Номер телефона")
        a.type(R.id.phone, "999123")
        expect("Телефон имеет неверный формат!")
        a.type(R.id.phone, "89991234567")
        a.type(R.id.street_view, "Ле")
        expect("Поле Улица должно иметь минимум 3 символов")
        a.type(R.id.street_view, "Ленина")
        expect("Внимание! Вы не указали Дом")
        a.type(R.id.house, "1")
        a.type(R.id.entrance, "123")
        expect("Поле Подъезд может иметь максимум 2 символов")
        a.type(R.id.entrance, "1")
        a.type(R.id.floor, "123")
        expect("Поле Этаж может иметь максимум 2 символов")
        // An empty floor passes, so the next message is about the apartment.
        a.type(R.id.floor, "")
        expect("Внимание! Вы не указали Квартира")
        a.type(R.id.apartment, "5")
        a.type(R.id.comment_EditText, "к".repeat(101))
        expect("Поле Комментарий к заказу может иметь максимум 100 символов")
        a.type(R.id.comment_EditText, "")
        // Every field passes but the order fails. The button is enabled again and the basket keeps
        // its one item, so the order can be retried.
        expect("Ошибка отправки заказа")
        assertTrue(a.findViewById<View>(R.id.do_order_view).isEnabled)
        assertEquals(1, Ui.basket().size)
    }

    /** Rules: the member discount and the free-delivery threshold; card gives way to cash when pickup is turned off. */
    @Test fun checkoutTotals() {
        // A logged-in user gets the member discount used below.
        login()
        Ui.addBasket(Ui.item("301", "Филадельфия", 590.0, "30"), 2)
        val a = checkout()
        // 1180 less the 5 % member discount is 1121, over the free-delivery threshold 1000
        until { a.line(R.id.do_order_line1).text == "Заказать: 1121 ₽" }
        val pickup = a.findViewById<View>(R.id.pickup_checkBox)
        val cash = a.findViewById<RadioButton>(R.id.payment_cash_radioButton)
        // With pickup on, card can be chosen. Turning pickup off checks cash again.
        pickup.performClick()
        a.findViewById<View>(R.id.payment_card_radioButton).performClick()
        assertFalse(cash.isChecked)
        pickup.performClick()
        assertTrue(cash.isChecked)
    }

    /**
     * POSTs to a test-server control path and reads the whole reply, so the request has completed
     * before the test goes on.
     */
    private fun stub(path: String) = (URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection)
        .run { requestMethod = "POST"; inputStream.readBytes(); disconnect() }

    /**
     * Writes one local history order with this id and countdown (timer, null for none), sum 240
     * for two teas. blockingFirst waits for the insert.
     */
    private fun history(id: String, timer: Long?) {
        val order = OrderWithItems().apply {
            this.order = OrderHistoryItem().also { it.id = id; it.timer = timer; it.dateTime = System.currentTimeMillis(); it.sum = 240.0 }
            items = listOf(OrderedItem.createFromItem(tea).apply { ordersCount = 2 })
        }
        OrderHistoryItemDao.insertOrderWithItems(order).subscribeOn(Schedulers.io()).blockingFirst()
    }

    /**
     * The first emission of the DAO's flowable, that is, the history as it is now.
     */
    private fun orders() = OrderHistoryItemDao.allOrdersWithItemsFlowable.blockingFirst()

    /** Server states with the countdown, delete only when closed, repeat order. */
    @Test fun orderHistory() {
        // The order is placed on the server first, so its real id has statuses the history screen
        // can fetch.
        val id = SelvaVioApi.sendOrders(SendOrderRequest().apply {
            type = 1; name = "Анна"; phone = "89990000001"
            items = arrayListOf(OrderItem().apply { this.id = "211"; external_id = "1211"; amount = 2 })
        }).blockingGet().order!!.id!!
        // A countdown of 1800 shows as 00:30:ss, or as 00:29:ss once a second has gone; the regex
        // allows both.
        history(id, 1800)
        history("local", null)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("FRAGMENT_KEY", "HISTORY_FRAGMENT_KEY")).setup().get()
        val root = main.window.decorView
        until { Ui.label(root, "Заказ №$id") != null && Ui.label(root, "Заказ №local") != null }
        fun state() = Ui.row(root, "Заказ №$id").findViewById<TextView>(R.id.order_state).text.toString()
        val left = state()
        assertTrue(left, left.matches(Regex("00:(29|30):\\d\\d")))
        // Both wall-clock time and main-looper time are advanced before waiting for the countdown
        // text to change.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        until { state() != left }

        // A tap on an order that is still open brings up no delete dialog.
        Ui.tap(root, "Заказ №$id")
        assertNull(ShadowDialog.getLatestDialog())
        // Three advance calls move the order on the server to the finished state. onRefresh then
        // reloads the statuses without a swipe.
        repeat(3) { stub("/stub/advance?order=$id") }
        (main.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as AppOrdersHistoryFragment).onRefresh()
        until { Ui.label(root, "Заказ №$id") != null && state() == "выполнен" }
        Ui.tap(root, "Заказ №$id")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        until { Ui.label(root, "Заказ №$id") == null }
        assertEquals(listOf("local"), orders().map { it.order.id })

        Ui.addBasket(Ui.item("301", "Филадельфия", 590.0, "30"), 1)
        // Repeat replaces the basket: the roll added just before is gone, only the order's two
        // teas remain, and the basket screen opens. Peeking leaves the intent queued.
        Ui.row(root, "Заказ №local").findViewById<View>(R.id.reply_button).performClick()
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals(BasketActivity::class.java.name, Ui.next()!!.javaClass.name)
        assertEquals(listOf("Чай" to 2), Ui.basket().map { it.title to it.ordersCount })
    }

    /**
     * Opens MainActivity on the history tab. The history fragment is the single child of its
     * single top fragment, and single throws if the nesting differs.
     */
    private fun historyTab(): Pair<MainActivity, AppOrdersHistoryFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("FRAGMENT_KEY", "HISTORY_FRAGMENT_KEY")).setup().get()
        return main to main.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as AppOrdersHistoryFragment
    }

    /** An empty history pulled to refresh still shows the orders made after. */
    @Test fun emptyHistoryRefresh() {
        val (main, screen) = historyTab()
        val root = main.window.decorView
        until { Ui.label(root, "Заказов пока нет") != null }
        // A refresh on an empty list must not stop later changes from showing: an order inserted
        // afterwards still appears.
        screen.onRefresh()
        Thread.sleep(300)
        history("n1", null)
        until { Ui.label(root, "Заказ №n1") != null }
    }

    /** A change of the local history updates the list a few times, not once more for each earlier change. */
    @Test fun historyUpdatesOncePerChange() {
        history("c0", null)
        val (main, screen) = historyTab()
        val root = main.window.decorView
        until { Ui.label(root, "Заказ №c0") != null }
        for (n in 1..7) { history("c$n", null); until { Ui.label(root, "Заказ №c$n") != null } }
        var updates = 0
        // The observer is registered only after c0 to c7 are listed, so it counts just the inserts
        // caused by c8. mAdapter!! throws if no adapter is set.
        screen.mAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { updates++ }
        })
        history("c8", null)
        until { Ui.label(root, "Заказ №c8") != null }
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        // An insert is two Room writes, and a write can reach the list before the switch to the next statuses.
        assertTrue("$updates updates", updates <= 4)
    }
}
