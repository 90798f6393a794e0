/*
 * Robolectric tests that drive the bonus screens end to end against the shared TestServer: the
 * bonuses tab, its QR code, phone login, SMS confirmation and registration. Each test builds an
 * activity, acts on its views, then turns the Intent that Person.started() returns into the next
 * activity with Robolectric.buildActivity, so screens are chained by hand. Network results arrive
 * asynchronously, so assertions that depend on the server poll with TestServer.waitUntil, while
 * purely local work is drained with ShadowLooper. The server is also queried directly
 * (Person.call, Person.api, Person.smsCode) to check what the app stored there.
 */
package ru.selvavio.bonuses

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import ru.braretro.AppAlertDialogFragment
import ru.selvavio.AppPrefs
import ru.selvavio.MainActivity
import ru.selvavio.MainFragment
import ru.selvavio.Person
import ru.selvavio.R
import ru.selvavio.TestServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BonusesJobsTest {
    companion object {
        /**
         * Touching TestServer.server once before any test in the class makes sure the server is up
         * before the first screen is built.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Keeps only the text after the last dot of the component's short class name, so
     * ".bonuses.QrActivity" gives "QrActivity"; the !! fails for an implicit Intent that has no
     * component.
     */
    private fun name(i: Intent) = i.component!!.shortClassName.substringAfterLast('.')

    private fun loginScreen(): LoginActivity {
        // The phone-state permission is granted before the activity is built;
        // phoneLoginDeniedPermission skips this step to reach the denial path.
        Person.grantPhoneState()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun smsScreen(phone: String): SmsActivity {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.phone).setText(phone)
        login.findViewById<View>(R.id.login_button).performClick()
        // The Intent comes from the login button's click, so the login screen must be set up and
        // clicked first; idling the main looper afterwards lets work the SMS screen posted during
        // setup run before the caller continues.
        return Robolectric.buildActivity(SmsActivity::class.java, Person.started()).setup().get()
            .also { ShadowLooper.idleMainLooper() }
    }

    private fun enterCode(sms: SmsActivity, code: String) {
        sms.findViewById<EditText>(R.id.code_text).setText(code)
        sms.findViewById<View>(R.id.accept_button).performClick()
    }

    private fun shownDialog(fm: FragmentManager): AppAlertDialogFragment {
        // The fragment is looked up by the tag "dialog", and the test waits until it is resumed,
        // not merely added, so that requireView() in the callers has a view to read.
        TestServer.waitUntil { fm.findFragmentByTag("dialog")?.isResumed == true }
        return fm.findFragmentByTag("dialog") as AppAlertDialogFragment
    }

    /**
     * Reads a TextView of the dialog's own view by id; it throws if the id is missing from that
     * view.
     */
    private fun AppAlertDialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Advancing the main looper by 1001 ms, just past one second, runs anything posted with a
     * delay of up to one second.
     */
    private fun idle1s() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))

    @Test fun bonusesTab() {
        val token = Person.login(Person.ANNA)
        AppPrefs.token = token
        // The balance is fetched from the server as a string and compared verbatim with the tab's
        // text, and parsed as a Double for the QR extra, so it must be numeric.
        val balance = Person.balance(token)
        val main = Person.main(MainFragment.BONUSES_FRAGMENT_KEY)
        val v = Person.tab(main)!!.requireView()
        // The balance text is filled in only after the server answers, hence the poll instead of a
        // direct assertion.
        TestServer.waitUntil { v.findViewById<TextView>(R.id.balance_text).text.toString() == balance }
        assertEquals("ANNA01", v.findViewById<TextView>(R.id.promocode_text).text.toString())
        // A logged-in user is not offered registration.
        assertEquals(View.GONE, v.findViewById<View>(R.id.register_button).visibility)

        v.findViewById<View>(R.id.share_button).performClick()
        val share = Person.started()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ANNA01"))

        shadowOf(main).clickMenuItem(R.id.qr_code)
        val qr = Person.started()
        assertEquals("QrActivity", name(qr))
        // A delta of 0.0 demands exact equality between the balance shown and the extra passed to
        // QrActivity; -1.0 is only the default if the extra is missing.
        assertEquals(balance.toDouble(), qr.getDoubleExtra("BONUSES_KEY", -1.0), 0.0)

        shadowOf(main).clickMenuItem(R.id.info)
        val info = Robolectric.buildActivity(BonusesInfoActivity::class.java, Person.started()).setup().get()
        val web = mutableListOf<WebView>()
        // Walks the view tree depth first and collects every WebView, because the page view is
        // found by type and not by id.
        fun collect(x: View) { if (x is WebView) web += x else if (x is android.view.ViewGroup) (0 until x.childCount).forEach { collect(x.getChildAt(it)) } }
        TestServer.waitUntil {
            // The list is cleared and rebuilt on each poll since the window's views can change
            // between polls.
            web.clear(); collect(info.window.decorView)
            web.any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("ваш баланс: $balance") == true }
        }
    }

    @Test fun bonusesTabWithRejectedToken() {
        // A token the server does not know; the tab is expected to drop it and fall back to the
        // logged-out state.
        AppPrefs.token = "no-such-token"
        val main = Person.main(MainFragment.BONUSES_FRAGMENT_KEY)
        val v = Person.tab(main)!!.requireView()
        // AppPrefs.token becoming null is the sign that the rejection was processed.
        TestServer.waitUntil { AppPrefs.token == null }
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.register_button).visibility)
        v.findViewById<View>(R.id.register_button).performClick()
        // opened in advanced mode, then rotated
        val login = Robolectric.buildActivity(LoginActivity::class.java, Person.started()).setup().recreate().get()
        // After registration is opened from the tab, neither skip button is offered, and
        // recreate() checks that this survives a configuration change.
        assertEquals(View.GONE, login.findViewById<View>(R.id.skip_main).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.skip_adv).visibility)
    }

    @Test fun qrPurchase() {
        AppPrefs.token = Person.login(Person.ANNA)
        val old = Person.balance(AppPrefs.token!!).toDouble()
        // A bare Activity only serves as the launcher for QrActivity.startActivity; the resulting
        // Intent is picked up by Person.started() below.
        QrActivity.startActivity(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), old)
        // rotated: the balance from the launch is kept
        val qr = Robolectric.buildActivity(QrActivity::class.java, Person.started()).setup().recreate().get()
        val image = qr.findViewById<ImageView>(R.id.qr_imageview)
        // The QR image appears only after the code is generated, so the test waits for a drawable
        // before reading it.
        TestServer.waitUntil { image.drawable != null }
        assertEquals(View.GONE, qr.findViewById<View>(R.id.qr_progress).visibility)
        // the cashier scans the code
        val bmp = (image.drawable as BitmapDrawable).bitmap
        // The bitmap's ARGB pixels are copied row by row, with the stride equal to the width, into
        // one array that RGBLuminanceSource can read.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // PURE_BARCODE tells ZXing the image holds only the code, with no rotation or surrounding
        // noise, which matches a bitmap rendered by the app.
        val scanned = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The QR payload is a JSON object holding exactly the current token.
        assertEquals("{\"token\":\"${AppPrefs.token}\"}", scanned)

        val done = qr.findViewById<Button>(R.id.done_button)
        done.performClick()
        // Without a purchase on the server, pressing done shows no dialog even after 1.5 s.
        Person.pause(1500)
        assertNull(ShadowDialog.getLatestDialog())
        val token = org.json.JSONObject(scanned).getString("token")
        // The purchase stub is called with the token decoded from the QR, as a cashier's scanner
        // would do.
        Person.call("/stub/purchase?token=$token&amount=1000&writeOff=100", "POST")
        done.performClick()
        TestServer.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog shows the old balance, the change and the new balance; with the stub purchase
        // above the expected change is -55.0, so for an old balance of 200.0 the text reads
        // "Текущий баланс: 200.0 -55.0 = 145.0".
        assertEquals("Текущий баланс: $old -55.0 = ${old - 55}", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        // Dismissing the balance dialog is expected to close the QR screen.
        assertTrue(qr.isFinishing)
    }

    @Test fun phoneLogin() {
        val login = loginScreen()
        val phone = login.findViewById<EditText>(R.id.phone)
        val send = login.findViewById<View>(R.id.login_button)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.skip_main).visibility)
        phone.setText("999000")
        // The field reformats as the user types: six digits become "8 (999) 000", and the send
        // button stays disabled until the number is complete.
        assertEquals("8 (999) 000", phone.text.toString())
        assertFalse(send.isEnabled)
        phone.setText("+7 999 000-00-01")
        // A leading +7 is rewritten to 8, and only then is sending allowed.
        assertEquals("8 (999) 000-00-01", phone.text.toString())
        assertTrue(send.isEnabled)
        // Counts the messages the stub SMS inbox holds for Person.ANNA, so sending is checked by
        // the count growing by exactly one.
        val inbox = { Person.call("/stub/sms?phone=${Person.ANNA}").getJSONArray("messages").length() }
        val before = inbox()
        send.performClick()
        val sms = Robolectric.buildActivity(SmsActivity::class.java, Person.started()).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(before + 1, inbox())
        // The SMS screen shows the phone as bare digits, without the mask.
        assertEquals("89990000001", sms.findViewById<TextView>(R.id.phone_text).text.toString())

        login.findViewById<View>(R.id.skip_main).performClick()
        // Skipping from the login screen is remembered in AppPrefs, finishes the login screen and
        // opens MainActivity.
        assertTrue(AppPrefs.bonusesSkippedByUser)
        assertTrue(login.isFinishing)
        assertEquals("MainActivity", name(Person.started()))
    }

    @Test fun phoneLoginDeniedPermission() {
        // Sets Dexter's private static field instance to null by reflection before the login
        // screen is built, so the permission request in this test starts without a held instance.
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Without grantPhoneState the login screen asks through Dexter, which starts a
        // DexterActivity; building it from the started Intent gives the test a place to answer the
        // request.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, Person.started()).setup().get()
        val request = shadowOf(dexter).lastRequestedPermission
        // Answers the last request with PERMISSION_DENIED for a single permission, as the user
        // refusing the dialog would.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        assertEquals("Для регистрации в бонусной системе необходимы права на чтение идентификатора телефона", ShadowToast.getTextOfLatestToast())
        assertTrue(login.isFinishing)
        val main = Person.started()
        assertEquals("MainActivity", name(main))
        // After the denial the app restarts MainActivity as the root of a fresh task, so both
        // flags must be set together.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
    }

    @Test fun smsCode() {
        val sms = smsScreen(Person.ANNA)
        val code = Person.smsCode(Person.ANNA)
        sms.findViewById<EditText>(R.id.code_text).setText("123")
        assertFalse(sms.findViewById<View>(R.id.accept_button).isEnabled)
        // Picks a four-digit code sure to differ from the real one: "1111" when the real code is
        // "0000", otherwise "0000".
        enterCode(sms, if (code == "0000") "1111" else "0000")
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Неверный код", ShadowToast.getTextOfLatestToast())
        // A wrong code must not leave the SMS screen.
        assertNull(shadowOf(Person.app).nextStartedActivity)
        enterCode(sms, code)
        val main = Person.started()
        assertEquals("MainActivity", name(main))
        assertEquals(MainFragment.BONUSES_FRAGMENT_KEY, main.getStringExtra(MainFragment.FRAGMENT_KEY))
        // Only FLAG_ACTIVITY_CLEAR_TASK is checked here, with a bitwise test, so other flags may
        // be set alongside it.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(sms.isFinishing)
        assertEquals("Анна", AppPrefs.reg_name)
        // Reads the promo code back from the server's user_info to check that the stored token
        // belongs to this user.
        assertEquals("ANNA01", Person.api("user_info&token=${AppPrefs.token}").getJSONObject("user").getJSONObject("promocode").getString("code"))

        // a new phone goes on to registration, nothing stored yet
        AppPrefs.token = null
        val phone = Person.newPhone()
        val newSms = smsScreen(phone)
        enterCode(newSms, Person.smsCode(phone))
        // An unknown phone leads to RegistrationActivity and no token is stored until registration
        // completes.
        assertEquals("RegistrationActivity", name(Person.started()))
        assertNull(AppPrefs.token)
    }

    @Test fun registration() {
        val phone = Person.newPhone()
        val sms = smsScreen(phone)
        enterCode(sms, Person.smsCode(phone))
        // rotated before filling in: the token is kept
        val reg = Robolectric.buildActivity(RegistrationActivity::class.java, Person.started()).setup().recreate().get()
        val name = reg.findViewById<EditText>(R.id.name_text)
        val layout = reg.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.name_layout)
        val consent = reg.findViewById<View>(R.id.confidentiality_check)
        val promo = reg.findViewById<EditText>(R.id.promocode_text)
        val done = reg.findViewById<View>(R.id.done_button)
        // Done is enabled only with a non-empty name and the consent box checked; each change is
        // followed by idle1s because validation runs on the looper after a delay.
        assertFalse(done.isEnabled)
        name.setText("Иван"); idle1s()
        assertFalse(done.isEnabled)
        consent.performClick(); idle1s()
        assertTrue(done.isEnabled)
        name.setText(""); idle1s()
        // Clearing the name puts the required-field error on the TextInputLayout and disables done
        // again.
        assertEquals("Обязательное поле", layout.error.toString())
        assertFalse(done.isEnabled)
        name.setText("Иван"); idle1s()
        assertTrue(done.isEnabled)
        promo.setText("zzzzzzz")
        // The promo field upper-cases its input and keeps at most six characters, so seven z's
        // become "ZZZZZZ".
        assertEquals("ZZZZZZ", promo.text.toString())
        done.performClick()
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Промокод не найден", ShadowToast.getTextOfLatestToast())
        // An unknown promo code fails registration without storing a token.
        assertNull(AppPrefs.token)

        // Lower-case input is accepted because the field upper-cases it to "ANNA01".
        promo.setText("anna01")
        done.performClick()
        val dialog = shownDialog(reg.supportFragmentManager)
        assertEquals("Поздравляем!", dialog.text(R.id.title))
        assertEquals("Иван", AppPrefs.reg_name)
        // The name typed on the form is both saved locally and sent to the server.
        assertEquals("Иван", Person.api("user_info&token=${AppPrefs.token}").getJSONObject("user").getString("name"))
        dialog.requireView().findViewById<View>(R.id.positiveButton).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(reg.isFinishing)
        val next = Person.started()
        // Closing the congratulation dialog hands over to MainActivity with the bonuses tab
        // selected.
        assertEquals(MainFragment.BONUSES_FRAGMENT_KEY, next.getStringExtra(MainFragment.FRAGMENT_KEY))

        // the bonuses tab then greets with the welcome bonuses
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The welcome dialog is a child fragment of the bonuses tab, so it is looked up in the
        // tab's child fragment manager.
        val welcome = shownDialog(Person.tab(main)!!.childFragmentManager)
        assertEquals("Добро пожаловать!", welcome.text(R.id.title))
        assertEquals("Вам начислено 100 приветственных бонусов", welcome.text(R.id.message))
        val v = Person.tab(main)!!.requireView()
        // A newly registered user starts with the 100 welcome bonuses as the balance.
        TestServer.waitUntil { v.findViewById<TextView>(R.id.balance_text).text.toString() == "100" }
    }
}
