/*
 * Robolectric tests for the screens that show web pages: the online payment screen, the promotions
 * and "More" tabs of MainActivity, AppBrowserActivity and BonusesInfoActivity. Pages are checked
 * through ShadowWebView, by the last data loaded with a base URL or the last URL loaded, while
 * polling with waitUntil because content arrives from TestServer asynchronously. Link clicks are
 * simulated by handing a WebResourceRequest straight to the view's WebViewClient. Screens are
 * launched through their own startActivity helpers on a bare Activity, and the Intent they start
 * is used to build the screen under test.
 */
package ru.selvavio.browser

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView
import ru.http.Http
import ru.selvavio.AppPrefs
import ru.selvavio.MainActivity
import ru.selvavio.PaymentActivity
import ru.selvavio.R
import ru.selvavio.TestServer
import ru.selvavio.TestServer.waitUntil
import ru.selvavio.bonuses.BonusesInfoActivity
import ru.selvavio.getReturnUrlInit
import ru.selvavio.menu.AppOrdersHistoryFragment

/** Online payment, the promotions tab, the "More" tab and the browser screens. */
@RunWith(RobolectricTestRunner::class)
class BrowserJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits until the screen's web view shows a page holding text. */
    private fun shown(a: Activity, text: String): ShadowWebView.LoadDataWithBaseURL {
        // The page is read again on every poll, because a recreated or replaced web view holds a
        // different shadow.
        var page: ShadowWebView.LoadDataWithBaseURL? = null
        waitUntil {
            page = a.findViewById<WebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL }
            page?.data?.contains(text) == true
        }
        // waitUntil returns only once the condition holds, so page is non-null here.
        return page!!
    }

    /** The navigation the WebView would hand its client (SDK 35 calls the request form). */
    private fun navigate(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
        // Only the URL varies; the request always claims a main-frame, user-initiated GET with no
        // redirect and no headers.
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = mapOf<String, String>()
    })

    /**
     * The title is read from the TextView the Toolbar creates with id android.R.id.title.
     */
    private fun title(a: Activity) = a.findViewById<Toolbar>(R.id.app_toolbar).findViewById<TextView>(android.R.id.title).text.toString()

    private fun started(a: Activity, start: (Activity) -> Unit): Intent {
        start(a)
        // Returns the Intent that the start call asked the launcher activity to start, which is
        // null if nothing was started.
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Created but not resumed, this Activity only serves to call the startActivity helpers.
     */
    private val plain get() = Robolectric.buildActivity(Activity::class.java).create().get()

    /**
     * Returns the controller rather than the activity so that tests can call recreate() on it.
     */
    private fun payment(number: String, kopecks: Double) = Robolectric.buildActivity(PaymentActivity::class.java,
        started(plain) { PaymentActivity.startActivity(it, number, kopecks) }).setup()

    @Test fun onlinePaymentReturnShowsPaidDialogThenHistoryTab() {
        val body = """{"name":"Ann","phone":"89001234567","type":1,"items":[{"id":"101","amount":2}]}"""
        // Places an order through the admin API with the bare OkHttp client and reads back the
        // created order's id and total.
        val order = JSONObject(OkHttpClient().newCall(Request.Builder().url(TestServer.server.baseUrl() + "/admin_fp/api.php?action=send_orders")
            .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().use { it.body()!!.string() }).getJSONObject("order")
        val number = order.getString("id")
        // The total is converted to kopecks: a totalCost of "250.5" becomes 25050.0, which appears
        // as amount=25050 in the payment URL through toInt().
        val kopecks = order.getString("totalCost").toDouble() * 100
        val screen = payment(number, kopecks)
        val url = shadowOf(screen.get().findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertTrue(url, url.endsWith("/api.php?action=onlinePay&orderNumber=$number&amount=${kopecks.toInt()}"))
        // rotated: the new screen opens the same payment page
        val web = screen.recreate().get().findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // Redirects are turned off so the first response's Location header is captured; handing
        // that URL to the web view's client is what triggers the paid dialog.
        val location = Http.getInstance().client.newBuilder().followRedirects(false).build()
            .newCall(Request.Builder().url(url).build()).execute().use { it.header("Location")!! }
        navigate(web, location)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Заказ $number успешно оплачен", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // Confirming the paid dialog opens MainActivity on the orders tab, with the order history
        // fragment in the nested fragment container.
        assertEquals(R.id.miOrders, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        val mainFragment = main.supportFragmentManager.findFragmentById(R.id.activity_fragment_container)!!
        assertTrue(mainFragment.childFragmentManager.findFragmentById(R.id.fragment_container) is AppOrdersHistoryFragment)
    }

    @Test fun paymentPagesWithoutReturnAndOrderIdOnlyLoad() {
        val web = payment("1", 100.0).get().findViewById<WebView>(R.id.webview)
        // Neither the return-init URL nor a page that carries only orderId counts as the payment
        // return; both are simply loaded in the web view.
        for (url in listOf(getReturnUrlInit(), "https://menu-host.example/admin_fp/frames/about.php?orderId=5")) {
            navigate(web, url)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }
        // No dialog means neither navigation was treated as a completed payment.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun promotionsTabShowsStockPage() {
        AppPrefs.reg_name = "Ann"
        AppPrefs.reg_phone = "89001234567"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.miStock).performClick()
        val page = shown(main, "Ann, для вас действуют акции")
        // The stock page is loaded with the saved name and phone in its query; only the prefix up
        // to phone= is checked.
        assertTrue(page.baseUrl, page.baseUrl.startsWith("https://menu-host.example/admin_fp/frames/stock.php?name=Ann&phone="))
        assertEquals("Акции", title(main))
    }

    @Test fun moreTabPagesRateLinkAndShareText() {
        AppPrefs.reg_name = "Ann"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.miOther).performClick()
        ShadowLooper.idleMainLooper()
        // Each entry pairs a "More" item with text its page must contain; the item's label becomes
        // the toolbar title, and Back removes the web view again.
        for ((id, text) in listOf(R.id.tvFeedback to "<h2>Отзыв", R.id.tvInfo to "<h2>О нас", R.id.tvPayment to "<h2>Оплата")) {
            val label = main.findViewById<TextView>(id).text.toString()
            main.findViewById<View>(id).performClick()
            val page = shown(main, text)
            assertTrue(page.baseUrl, page.baseUrl.contains(".php?name=Ann&phone="))
            assertEquals(label, title(main))
            main.onBackPressed()
            ShadowLooper.idleMainLooper()
            assertNull(main.findViewById<View>(R.id.webview))
        }
        main.findViewById<View>(R.id.tvLike).performClick()
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://menu-host.example/admin_fp/app.php", rate.dataString)
        main.findViewById<View>(R.id.tvShare).performClick()
        var share: Intent? = null
        // Sharing starts its Intent asynchronously, so the test polls for it.
        waitUntil { share = shadowOf(main).nextStartedActivity; share != null }
        assertEquals(Intent.ACTION_SEND, share!!.action)
        assertEquals("Закажи еду в нашем приложении: https://app.example/fp", share!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun browserShowsPageFollowsLinksAndStepsBack() {
        val url = "https://menu-host.example/admin_fp/frames/stock.php?name=Ann&phone=89001234567&token="
        val a = Robolectric.buildActivity(AppBrowserActivity::class.java,
            started(plain) { AppBrowserActivity.startActivity(it, "Акции", url) }).setup().get()
        assertEquals("Акции", title(a))
        assertEquals(url, shown(a, "Ann, для вас").baseUrl)
        val web = a.findViewById<WebView>(R.id.webview)
        navigate(web, "https://menu-host.example/admin_fp/frames/about.php?phone=89001234567")
        shown(a, "Ваш телефон: 89001234567")
        navigate(web, "https://example.org/elsewhere")
        // A link to another host is not loaded in the web view but started as an outside Intent
        // with that URL.
        assertEquals("https://example.org/elsewhere", shadowOf(a).nextStartedActivity.dataString)
        a.onBackPressed()
        shown(a, "Ann, для вас")
        assertFalse(a.isFinishing)
        // The first Back steps back to the first page; once history is empty, Back finishes the
        // screen.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test fun browserKeepsLinkedPageOnRotationAndBackKeepsItsQuery() {
        val frames = "https://menu-host.example/admin_fp/frames/"
        val screen = Robolectric.buildActivity(AppBrowserActivity::class.java,
            started(plain) { AppBrowserActivity.startActivity(it, "Акции", frames + "stock.php?name=Ann") }).setup()
        shown(screen.get(), "Ann, для вас")
        // %2B in the query must reach the page decoded, which is why the page shows
        // "+79001234567".
        navigate(screen.get().findViewById(R.id.webview), frames + "about.php?phone=%2B79001234567")
        shown(screen.get(), "Ваш телефон: +79001234567")
        val a = screen.recreate().get()
        // The linked page, not the start URL, is shown again after rotation.
        shown(a, "Ваш телефон: +79001234567")
        navigate(a.findViewById(R.id.webview), frames + "stock.php?name=Bob")
        shown(a, "Bob, для вас")
        a.onBackPressed()
        // Back after rotation returns to the linked page with its original query intact.
        shown(a, "Ваш телефон: +79001234567")
    }

    @Test fun bonusInfoPageKeptForOffline() {
        // Each call builds a new BonusesInfoActivity for the given URL through the startActivity
        // helper.
        fun open(url: String) = Robolectric.buildActivity(BonusesInfoActivity::class.java,
            started(plain) { BonusesInfoActivity.startActivity(it, "Бонусы", url) }).setup().get()
        val url = "https://bonuses.example/admin_fp/frames/win-bonuses.php?name=Ann&phone=&token="
        // The first open is served online and is expected to store the page for later.
        assertEquals("Бонусы", title(open(url).also { shown(it, "Ann, ваш баланс") }))
        val base = System.getProperty(Http.BASE_URL_PROPERTY)
        // The Http base URL property is switched to another address, so the next open of the same
        // URL cannot be served by TestServer and has to come from what was stored.
        System.setProperty(Http.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        try {
            shown(open(url), "Ann, ваш баланс")
            val uncached = open("https://bonuses.example/admin_fp/frames/about.php?name=Offline")
            // Gives background work half a second to finish and then drains the main looper, so
            // the null below means no page was loaded, not that loading is still pending.
            Thread.sleep(500)
            ShadowLooper.idleMainLooper()
            assertNull(shadowOf(uncached.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL)
        } finally {
            // Restored in finally so that later tests reach the real server even if an assertion
            // above fails.
            System.setProperty(Http.BASE_URL_PROPERTY, base)
        }
    }
}
