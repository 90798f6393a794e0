/*
 * Checks that AppAlertDialogFragment, ItemsDialogFragment and createNotifyDialog show their texts
 * and report to the screen that hosts them. DialogsTestHost turns each callback into a string in
 * events, so a test compares one list. show() commits a dialog fragment and idles the main looper
 * before the dialog is read.
 */
package ru.selvavio

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.braretro.AppAlertDialogFragment
import ru.selvavio.fragments.ItemsDialogFragment
import ru.selvavio.fragments.OnItemSelectedListener

/** A host screen for the dialogs, recording what they tell it. */
class DialogsTestHost : AppCompatActivity(), AppAlertDialogFragment.OnAppDialogListener, OnItemSelectedListener {
    /**
     * Entries hold the callback kind, the dialog id and the argument's "k" value, for example
     * positive:d1:v, or null in that place when there is no argument.
     */
    val events = mutableListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so views inflated afterwards, the dialogs' included, use the
        // app theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
    override fun onDialogPositiveClick(dialogId: String, argument: Bundle?, view: View) { events += "positive:$dialogId:${argument?.getString("k")}" }
    override fun onDialogDismiss(dialogId: String, argument: Bundle?) { events += "dismiss:$dialogId:${argument?.getString("k")}" }
    override fun onItemSelected(position: Int, item: CharSequence, requestId: Int) { events += "item:$position:$item:$requestId" }
}

/** The dialog helpers. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    companion object {
        /**
         * Touching the lazy server starts it and sets the base URL before any activity is built.
         */
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Built on first use; JUnit makes a new test instance per test, so each test has its own host
     * and events list.
     */
    private val screen by lazy { Robolectric.buildActivity(DialogsTestHost::class.java).setup().get() }

    private fun show(dialog: DialogFragment, tag: String) = dialog.run {
        show(screen.supportFragmentManager, tag)
        // Runs the pending fragment transaction, without which requireDialog would find no dialog
        // yet.
        ShadowLooper.idleMainLooper()
        requireDialog()
    }

    @Test fun appAlertDialogShowsTextsAndTellsHost() {
        val dialog = show(AppAlertDialogFragment.newInstance("d1", "Заголовок", "Текст", "Понятно", Bundle().apply { putString("k", "v") }), "d1")
        assertEquals("Заголовок", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Текст", dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("Понятно", dialog.findViewById<Button>(R.id.positiveButton).text.toString())
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        // Sorted because the test does not fix the order of the two callbacks.
        assertEquals(listOf("dismiss:d1:v", "positive:d1:v"), screen.events.sorted())
        screen.events.clear()
        // With empty button text the button is hidden, and cancelling still reports a dismiss,
        // with no argument.
        val noButton = show(AppAlertDialogFragment.newInstance("d2", "T", "M", ""), "d2")
        assertEquals(View.GONE, noButton.findViewById<Button>(R.id.positiveButton).visibility)
        noButton.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("dismiss:d2:null"), screen.events)
    }

    @Test fun itemsDialogHandsChoiceToHost() {
        val dialog = show(ItemsDialogFragment.create("Выберите", arrayOf("Один", "Два"), 7), "items")
        assertEquals("Выберите", dialog.findViewById<TextView>(R.id.titleView).text.toString())
        val list = dialog.findViewById<ListView>(R.id.listView)
        assertEquals(2, list.adapter.count)
        // Picks the second row: position 1 comes back with that row's text and the request id 7,
        // and the dialog closes.
        list.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("item:1:Два:7"), screen.events)
        assertFalse(dialog.isShowing)
    }

    @Test fun notifyDialogRunsActionAndCloses() {
        var clicked = false
        // Shown directly, not through a fragment manager, so no looper idling is needed before
        // reading its views.
        val dialog = screen.createNotifyDialog("Привет", "Сообщение", "Хорошо") { positiveButtonClickListener { clicked = true } }
        dialog.show()
        assertEquals("Привет", dialog.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Сообщение", dialog.findViewById<TextView>(R.id.message)!!.text.toString())
        dialog.findViewById<Button>(R.id.positiveButton)!!.performClick()
        assertTrue(clicked)
        assertFalse(dialog.isShowing)
    }
}
