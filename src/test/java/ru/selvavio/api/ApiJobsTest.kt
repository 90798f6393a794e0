/*
 * Runs the Tables calls, the ApiItem and ParseQuery record calls and the SberBankApi payment calls
 * against the test server. The tests check both what the app keeps and what the server ends up
 * holding. Host plays the caller's screen and records each callback as a string. Tests wait with
 * waitUntil for done or loading:false, since the calls finish on other threads. newDevice gives a
 * test its own ANDROID_ID, so serverTable and songs read back only that device's table and songs.
 */
package ru.selvavio.api

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.http.Http
import ru.milara.sberbank.SberBankApi
import ru.selvavio.DialogsTestHost
import ru.selvavio.R
import ru.selvavio.TestServer
import ru.selvavio.TestServer.waitUntil
import ru.selvavio.api.model.ApiItem
import ru.selvavio.api.model.OrderItem
import ru.selvavio.api.model.SendOrderRequest
import ru.selvavio.getReturnUrlInit
import java.util.Collections
import java.util.UUID

/** Table calls, ApiItem/ParseQuery records and the Sberbank gateway. */
@RunWith(RobolectricTestRunner::class)
class ApiJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The caller's screen: records what the table calls tell it. */
    private inner class Host(private val screen: Activity? = null) : IChangeTable {
        // Synchronized because callbacks arrive on worker threads while the test thread reads the
        // list.
        val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
        override fun notifyError(message: String) { events += "error:$message" }
        override fun notifySuccess(message: String) { events += "success:$message" }
        override fun setLoading(loading: Boolean) { events += "loading:$loading" }
        override fun getApplicationContext(): Context = app
        override fun getActivity(): Activity? = screen
        override fun logError(t: Throwable) { events += "log:${t.message}" }
        override fun onSuccess() { events += "done" }
        override fun hasSongs() = false
    }

    /**
     * Tests then look up tables and songs by this id, so a fresh one keeps them from seeing each
     * other's records.
     */
    private fun newDevice() = ("t2-" + UUID.randomUUID().toString().take(8))
        .also { Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, it) }

    private fun songs(dev: String) = ParseQuery.getQuery(app, "Song").apply { whereEqualTo("DeviceId", dev) }.find()

    /**
     * Returns the table number the server lists for the device, or null when it lists none.
     */
    private fun serverTable(dev: String): String? = TablesApi.getGarconTables().getJSONArray("items").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.getString("deviceId") == dev }?.getString("tableNum")
    }

    private fun offline(block: () -> Unit) {
        val base = System.getProperty(Http.BASE_URL_PROPERTY)
        System.setProperty(Http.BASE_URL_PROPERTY, "http://127.0.0.1:1")
        // The finally restores the base URL even when the block fails.
        try { block() } finally { System.setProperty(Http.BASE_URL_PROPERTY, base) }
    }

    @Test fun setTableKeepsServersAnswer() {
        val dev = newDevice()
        // Each pair is a table number and the toast it must give. The number is saved as text, and
        // -1 leaves the server with no table for the device.
        for ((num, toast) in listOf(5 to "Выбран стол #5", -100 to "Выбран стол DJ", -200 to "Выбран стол официанта", -1 to "Выбор стола сброшен")) {
            val host = Host()
            Tables.setTable(num, host)
            waitUntil { "done" in host.events }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(num.toString(), AppPreferences.getTableNum(app))
            assertEquals(if (num == -1) null else "$num", serverTable(dev))
        }
    }

    @Test fun scanResultsAndNetworkFailure() {
        val host = Host()
        // A null scan result reports an error, and text that is no table code reports its message
        // through notifySuccess.
        Tables.changeTableByIntent(null, host)
        Tables.changeTableByIntent("стол", host)
        assertEquals(listOf("error:Отменено", "success:Неудачное сканирование! Попробуйте ещё раз"), host.events.toList())
        offline {
            Tables.setTable(4, host)
            // Waits for the end of loading rather than done, which never comes when the call
            // fails.
            waitUntil { "loading:false" in host.events }
        }
        assertTrue(host.events.toString(), host.events.any { it.startsWith("log:") })
        assertFalse("done" in host.events)
        // A failed call leaves the saved table at -1.
        assertEquals("-1", AppPreferences.getTableNum(app))
    }

    @Test fun changeTableMovesOrDeletesSongs() {
        val dev = newDevice()
        // Two songs at table 3 for this device.
        repeat(2) { ApiItem(app, "Song").apply { put("DeviceId", dev); put("table_num", 3) }.save() }
        val move = Host()
        // Move sets each of the device's songs to the new table, leave keeps them at 7 while the
        // table becomes 8, and delete removes them. All three update both the server's table and
        // the saved one.
        Tables.changeTableAndMoveSongs(move, 7)
        waitUntil { "done" in move.events }
        assertEquals(listOf(7, 7), songs(dev).map { it.getInt("table_num", 0) })
        assertEquals("7", serverTable(dev))
        val leave = Host()
        Tables.changeTableAndLeaveSongs(leave, 8)
        waitUntil { "done" in leave.events }
        assertEquals(listOf(7, 7), songs(dev).map { it.getInt("table_num", 0) })
        assertEquals("8", serverTable(dev))
        assertEquals("8", AppPreferences.getTableNum(app))
        val delete = Host()
        Tables.changeTableAndDeleteAll(delete, 9)
        waitUntil { "done" in delete.events }
        assertTrue(songs(dev).isEmpty())
        assertEquals("9", serverTable(dev))
        assertEquals("9", AppPreferences.getTableNum(app))
    }

    @Test fun tableDialogStartsAtSavedTable() {
        newDevice()
        AppPreferences.setTableNum(app, "5")
        val host = Host(Robolectric.buildActivity(DialogsTestHost::class.java).setup().get())
        Tables.showSelectTableDialog(host)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The checked row is the saved table.
        assertEquals("Стол 5", dialog.listView.getItemAtPosition(dialog.listView.checkedItemPosition).toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Confirming the table already saved produces no callback at all and keeps 5.
        assertEquals(listOf<String>(), host.events.toList())
        assertEquals("5", AppPreferences.getTableNum(app))
    }

    @Test fun djPasswordCheckedByServer() {
        val good = Host()
        Tables.startCheckPasswordAsync("1234", good) { good.events += "opened" }
        // Kovenant may run the success and always callbacks in either order.
        waitUntil { "loading:false" in good.events && "opened" in good.events }
        assertEquals("1234", AppPreferences.getDjPassword(app))
        val bad = Host()
        Tables.startCheckPasswordAsync("0000", bad) { bad.events += "opened" }
        // A wrong password gives exactly three events: loading starts first, then the error log
        // and the end of loading come in either order.
        waitUntil { bad.events.size == 3 }
        assertEquals("loading:true", bad.events.first())
        assertEquals(setOf("loading:true", "log:Неверный пароль", "loading:false"), bad.events.toSet())
        // A rejected password is not stored.
        assertEquals("", AppPreferences.getDjPassword(app))
    }

    @Test fun apiItemRecordsSaveFindAndDelete() {
        val dev = "rec-" + UUID.randomUUID()
        val item = ApiItem(app, "Song").apply { put("DeviceId", dev); put("table_num", 3); put("vip", true) }
        // The first save assigns objectId and createdAt. The next save updates the same record
        // rather than adding one, as the single match with the same id shows.
        item.save()
        val id = item.objectId!!
        assertTrue(id.isNotEmpty())
        assertNotNull(item.createdAt)
        item.put("table_num", 4)
        item.save()
        val found = songs(dev)
        assertEquals(1, found.size)
        assertEquals(id, found[0].objectId)
        assertEquals(4, found[0].getInt("table_num", 0))
        assertEquals(true, found[0].getBoolean("vip"))
        assertEquals(item.createdAt, found[0].createdAt)
        found[0].delete()
        assertTrue(songs(dev).isEmpty())
    }

    @Test fun sberBankRegisterAndStatus() {
        val order = SelvaVioApi.sendOrders(SendOrderRequest().apply {
            type = 1; name = "Ann"; phone = "89001234567"; items = arrayListOf(OrderItem().apply { id = "101"; amount = 2 })
        }).blockingGet().order!!
        val number = order.id!!
        // The gateway takes whole kopecks: a total of 150 gives 15000.
        val kopecks = (order.totalCost!!.toDouble() * 100).toInt()
        val registered = SberBankApi.registerOrder(kopecks, number, userName = "shop", password = "pw", returnUrl = getReturnUrlInit()).blockingGet()
        val bankId = registered.orderId!!
        assertTrue(registered.formUrl!!, registered.formUrl!!.endsWith("mdOrder=$bankId"))
        assertEquals(0, SberBankApi.getOrderStatusExtended("shop", "pw", number).blockingGet().orderStatus)
        // The app's payment page sends the payer back with the registered order's id and records no payment.
        val location = Http.getInstance().client.newBuilder().followRedirects(false).build().newCall(Request.Builder()
            .url(app.getString(R.string.selvavio_api) + "?action=onlinePay&orderNumber=$number&amount=$kopecks").build()).execute().use { it.header("Location")!! }
        // The Location header was read with redirects off, and its tail must be the id the gateway
        // gave at registration.
        assertTrue(location, location.endsWith("orderId=$bankId"))
        assertEquals(0, SberBankApi.getOrderStatusExtended("shop", "pw", number).blockingGet().orderStatus)
        // registerOrder is expected to reject a call with no credentials and one with both a token
        // and a user name.
        assertThrows(IllegalArgumentException::class.java) { SberBankApi.registerOrder(1, "x", returnUrl = "r") }
        assertThrows(IllegalArgumentException::class.java) { SberBankApi.registerOrder(1, "x", token = "t", userName = "u", returnUrl = "r") }
    }
}
