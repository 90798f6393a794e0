/*
 * Drives the app's start and main screen under Robolectric against the test server. Person acts as
 * the other side through plain HTTP calls. It reads login codes from the server's record of sent
 * messages, logs a phone in and reads bonus balances. It also builds MainActivity and finds the
 * fragment shown in its current tab. StartAndMainTest uses it to check where the splash sends each
 * kind of user, how the bottom tabs, back presses and FRAGMENT_KEY behave, and what an opened push
 * notification starts.
 */
package ru.selvavio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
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
import org.robolectric.shadows.ShadowLooper
import ru.garralia.fragments.BrowserFragment
import ru.http.Http
import ru.selvavio.bonuses.BonusesFragment
import ru.selvavio.browser.AppActionsBrowserFragment
import ru.selvavio.menu.AppOrdersHistoryFragment
import ru.selvavio.menu.MenuFlowFragment
import java.net.HttpURLConnection
import java.net.URL

/** What a person at the other end does through the stand-in server (phone inbox, cashier), and screen helpers. */
internal object Person {
    /**
     * Logging this number in routes the splash to MainActivity, while a number from newPhone
     * routes it to LoginActivity, as startRouting checks.
     */
    const val ANNA = "9990000001"
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * For POST an empty body is written and closed. Every reply is parsed as one JSON object, and
     * any other reply makes JSONObject throw.
     */
    fun call(path: String, method: String = "GET"): JSONObject {
        val c = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (method == "POST") c.apply { doOutput = true }.outputStream.close()
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    fun api(q: String) = call("/admin_fp/api.php?action=$q")
    /**
     * Takes the newest message sent to the phone and keeps its last four characters as the code.
     */
    fun smsCode(phone: String) = call("/stub/sms?phone=$phone").getJSONArray("messages").let { it.getString(it.length() - 1).takeLast(4) }
    /**
     * Two fixed digits then eight random ones, ten in all; the random part makes a clash with an
     * earlier number unlikely, not impossible.
     */
    fun newPhone() = "91" + (10000000..99999999).random()
    fun balance(token: String) = api("user_info&token=$token").getJSONObject("user").getJSONObject("bonuses").getString("balance")

    /** A token confirmed with the code from the phone's inbox. */
    fun login(phone: String): String {
        // The number goes out with an 8 in front, and the token is confirmed with the code read
        // back from the phone's messages.
        val token = api("send_sms_code&phone=8$phone&deviceId=test").getString("token")
        api("check_sms_code&token=$token&code=${smsCode(phone)}")
        return token
    }

    fun grantPhoneState() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    /** The next activity the app started, waiting for it. */
    fun started(): Intent {
        var i: Intent? = null
        // Polls with waitUntil's default timeout, so a start made after a server reply on another
        // thread is still caught.
        TestServer.waitUntil { i = shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * Builds MainActivity, with FRAGMENT_KEY only when a key is given, and idles the looper so the
     * tab's fragment is in place.
     */
    fun main(key: String? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(app, MainActivity::class.java).apply { key?.let { putExtra(MainFragment.FRAGMENT_KEY, it) } }).setup().get()
            .also { ShadowLooper.idleMainLooper() }

    /**
     * The tab's fragment sits in the child manager of the fragment in the activity container; the
     * !! fails if that outer fragment is missing.
     */
    fun tab(main: Activity): Fragment? =
        (main as MainActivity).supportFragmentManager.findFragmentById(R.id.activity_fragment_container)!!
            .childFragmentManager.findFragmentById(R.id.fragment_container)

    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // Keeps the main looper running while real time passes, in 20 ms steps.
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }
}

@RunWith(RobolectricTestRunner::class)
class StartAndMainTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /** Where the splash goes: the started screen's name, " finished" when the splash closed itself. */
    private fun splash(): String {
        // Each call builds a new splash and reads the next activity started after it.
        val s = Robolectric.buildActivity(AppSplashActivity::class.java).setup().get()
        // substringAfterLast('.') turns a short name such as .LoginActivity into LoginActivity.
        val next = Person.started().component!!.shortClassName.substringAfterLast('.')
        return next + if (s.isFinishing) " finished" else ""
    }

    @Test fun startRouting() {
        // With no token the splash opens LoginActivity and stays open; every later case in this
        // test leaves it finishing.
        assertEquals("LoginActivity", splash())
        AppPrefs.token = Person.login(Person.ANNA)
        assertEquals("MainActivity finished", splash())
        // A newly logged-in number from newPhone still goes to LoginActivity, and so does an
        // unknown token.
        AppPrefs.token = Person.login(Person.newPhone())
        assertEquals("LoginActivity finished", splash())
        AppPrefs.token = "no-such-token"
        assertEquals("LoginActivity finished", splash())
        val base = System.getProperty(Http.BASE_URL_PROPERTY)
        try {
            // With the base URL pointing where no server answers, the splash still goes to
            // MainActivity; the finally restores the URL for the later calls.
            System.setProperty(Http.BASE_URL_PROPERTY, "http://127.0.0.1:1")
            assertEquals("MainActivity finished", splash())
        } finally {
            System.setProperty(Http.BASE_URL_PROPERTY, base)
        }
        AppPrefs.bonusesSkippedByUser = true
        assertEquals("MainActivity finished", splash())
    }

    @Test fun mainTabsKeyAndBack() {
        val main = Person.main()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The bottom bar's first child holds one view per menu item, in menu order.
        val items = nav.getChildAt(0) as ViewGroup
        assertEquals(R.id.miMenu, nav.selectedItemId)
        assertTrue(Person.tab(main) is MenuFlowFragment)
        // Tab titles are expected in this order, and the tabs list below follows the same index.
        assertEquals(listOf("Бонусы", "Меню", "Заказы", "Акции", "Ещё"),
            (0..4).map { items.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        val tabs = listOf(BonusesFragment::class, MenuFlowFragment::class, AppOrdersHistoryFragment::class,
            AppActionsBrowserFragment::class, OthersFlowFragment::class)
        for (i in 0..4) {
            items.getChildAt(i).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue("tab $i", tabs[i].isInstance(Person.tab(main)))
        }
        // Back pops the "More" tab's page first, then leaves the screen
        val others = Person.tab(main)!!
        // Opens a page inside the More tab's own container, which the first back press then
        // removes.
        others.requireView().findViewById<View>(R.id.tvInfo).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(others.childFragmentManager.findFragmentById(R.id.fragment_container) is BrowserFragment)
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(others.childFragmentManager.findFragmentById(R.id.fragment_container) is OthersFragment)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // FRAGMENT_KEY picks the tab; arguments reach only the next Bonuses tab
        val hist = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Person.app, MainActivity::class.java).putExtra(MainFragment.FRAGMENT_KEY, MainFragment.HISTORY_FRAGMENT_KEY)).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.miOrders, hist.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertTrue(Person.tab(hist.get()) is AppOrdersHistoryFragment)
        // A new intent to the running activity selects the Bonuses tab, and its extras become that
        // tab's arguments.
        hist.newIntent(Intent(Person.app, MainActivity::class.java)
            .putExtra(MainFragment.FRAGMENT_KEY, MainFragment.BONUSES_FRAGMENT_KEY).putExtra("mark", 1))
        ShadowLooper.idleMainLooper()
        assertEquals(1, Person.tab(hist.get())!!.requireArguments().getInt("mark"))
        val hnav = hist.get().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Leaving and coming back creates the Bonuses tab again, this time without arguments.
        hnav.selectedItemId = R.id.miMenu
        hnav.selectedItemId = R.id.miBonuses
        ShadowLooper.idleMainLooper()
        assertTrue(Person.tab(hist.get()) is BonusesFragment)
        assertNull(Person.tab(hist.get())!!.arguments)
    }

    @Test fun openedNotificationOpensMain() {
        // An empty open result is enough for the handler to start MainActivity.
        OneSignal.notificationOpenedHandler.notificationOpened(OSNotificationOpenResult())
        val open = Person.started()
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The flags must match exactly, not just include these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, open.flags)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(Person.tab(main) is MenuFlowFragment)
        // the splash the launcher starts next closes at once, once only
        val s = Robolectric.buildActivity(AppSplashActivity::class.java).setup().get()
        // The first splash after the notification finishes without starting anything, and splash()
        // then shows the next one routes to LoginActivity as usual.
        assertTrue(s.isFinishing)
        assertNull(shadowOf(Person.app).nextStartedActivity)
        assertEquals("LoginActivity", splash())
    }
}
