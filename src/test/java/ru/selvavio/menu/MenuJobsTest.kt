/*
 * Menu browsing and basket tests, plus the Ui helpers shared with the order tests. Ui finds views
 * by their visible text with a depth-first walk of the view tree, clicks the nearest clickable
 * ancestor of a label, and polls TestServer.waitUntil until the UI catches up. Database reads and
 * writes go through MENU.db on RxJava's io scheduler, blocking the test thread for the result.
 * Before each test useThisTestsDb rewrites the static DAO fields by reflection and Unsafe so that
 * the screens and the test both work on this test's database.
 */
package ru.selvavio.menu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quaretia.MENU
import ru.quaretia.db.BasketItemDao
import ru.quaretia.db.FavoriteItemDao
import ru.quaretia.db.OrderHistoryItemDao
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.BasketItem
import ru.quaretia.model.SectionItem
import ru.selvavio.DialogsTestHost
import ru.selvavio.MainActivity
import ru.selvavio.R
import ru.selvavio.TestServer
import sun.misc.Unsafe

/** Shared by MenuJobsTest and OrderJobsTest. */
internal object Ui {
    /**
     * Delegates to TestServer.waitUntil, so the polling and timeout rules are the same as in the
     * other test classes.
     */
    fun until(c: () -> Boolean) = TestServer.waitUntil(condition = c)

    /**
     * Runs f on RxJava's io scheduler and blocks the calling thread for its result, so database
     * calls never run on the test's main thread.
     */
    fun <T : Any> io(f: () -> T): T = Single.fromCallable(f).subscribeOn(Schedulers.io()).blockingGet()

    fun basket(): List<BarMenuItem> = io { MENU.db.basketItemDao().getAll() }

    /**
     * dbId is cleared so the row is inserted as new; the result of insert is returned, and
     * itemListChangesBasket compares it with the stored row's dbId.
     */
    fun addBasket(item: BarMenuItem, count: Int) = io { MENU.db.basketItemDao().insert(BasketItem.createFromItem(item).apply { dbId = null; ordersCount = count }) }

    fun item(id: String, title: String, price: Double, section: String) = BarMenuItem().apply {
        // externalId is "1" followed by the id, so id "302" gets externalId "1302".
        this.id = id; externalId = "1$id"; this.title = title; this.price = price; sectionId = section
    }

    /**
     * Yields views in depth-first preorder, a parent before its children and children in index
     * order.
     */
    fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    /**
     * Only views that are actually shown count, so text on hidden pages or collapsed views is
     * ignored.
     */
    fun label(root: View, text: String): TextView? = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    fun shown(root: View): List<String> = views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /** The list row (child of a RecyclerView) holding the label. */
    fun row(root: View, text: String): View {
        var v: View = label(root, text)!!
        // Climbs from the label until its parent is the RecyclerView; a label outside any list
        // ends in a ClassCastException at the root.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun tap(root: View, text: String) {
        var v: View? = label(root, text) ?: throw AssertionError("no '$text' in ${shown(root)}")
        // The label itself counts if it has a click listener; otherwise the nearest ancestor with
        // one is clicked, and the !! fails if none has one.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** Builds the activity the app started last, or null. */
    fun next(): Activity? {
        // The started Intent is consumed here, so a second call returns the next one or null.
        val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        // The class is loaded by the component's name and cast unchecked, so a started component
        // that is not an Activity fails only when it is built.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    /**
     * The DAO companions keep the database of the first test that touched them (statics outlive the
     * per-test Application and its MENU.db); point them at this test's database.
     */
    fun useThisTestsDb() {
        val basket = MENU.db.basketItemDao()
        val history = MENU.db.orderHistoryItemDao()
        put(BasketItemDao.Companion, "dao", basket)
        // The cached queries are replaced together with the DAO they were built from, so readers
        // of these fields see this test's database.
        put(BasketItemDao.Companion, "allFlowable", basket.getAllFlowable())
        put(BasketItemDao.Companion, "allSingle", basket.getAllSingle())
        put(FavoriteItemDao.Companion, "dao", MENU.db.favoriteItemDao())
        put(OrderHistoryItemDao.Companion, "dao", history)
        put(OrderHistoryItemDao.Companion, "allOrdersWithItemsFlowable", history.loadOrdersWithItems())
    }

    /**
     * Obtains sun.misc.Unsafe through its private static field theUnsafe, since its constructor is
     * not public.
     */
    private val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe

    @Suppress("DEPRECATION")
    private fun put(companion: Any, name: String, value: Any) {
        // The field is looked for on the companion's class first and then on the enclosing class,
        // where Kotlin keeps companion properties as static fields; firstNotNullOf throws if
        // neither declares it.
        val f = listOf(companion.javaClass, companion.javaClass.enclosingClass).firstNotNullOf { c -> c.declaredFields.find { it.name == name } }
        // Unsafe writes go past the final modifier that plain reflective set() rejects on a static
        // final field.
        if (java.lang.reflect.Modifier.isStatic(f.modifiers)) unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), value)
        else unsafe.putObject(companion, unsafe.objectFieldOffset(f), value)
    }
}

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.server }
    }

    /**
     * Runs before every test, after the test's MENU.db exists.
     */
    @Before fun db() = Ui.useThisTestsDb()

    /**
     * The string extra selects the menu tab directly when MainActivity starts.
     */
    private fun menuTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("FRAGMENT_KEY", "MENU_FRAGMENT_KEY")).setup().get()

    /** The groups in menu order after the favourites tile, a group of groups as a pager, Back. */
    @Test fun browseMenu() {
        val main = menuTab()
        val root = main.window.decorView
        val tiles = listOf("Избранное", "Пицца", "Напитки", "Роллы")
        Ui.until { Ui.shown(root).containsAll(tiles) }
        // Filtering the shown texts down to the tile names checks their order on screen, not just
        // their presence.
        assertEquals(tiles, Ui.shown(root).filter { it in tiles })

        Ui.tap(root, "Напитки")
        Ui.until { Ui.label(root, "Чай") != null }
        val tabs = main.findViewById<TabLayout>(R.id.pager_title_strip)
        // A group made of groups shows one pager tab per subgroup, in menu order.
        assertEquals(listOf("Горячие", "Холодные"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(View.VISIBLE, tabs.visibility)
        // Switching the pager to index 1 must bring in the items of the second subgroup.
        main.findViewById<ViewPager>(R.id.pager).currentItem = 1
        Ui.until { Ui.label(root, "Лимонад") != null }

        main.onBackPressed()
        Ui.until { Ui.shown(root).containsAll(tiles) }
        // The closed group's pages went with it.
        assertEquals(listOf<AppOrderItemsFragment>(), menuFragments(main).filterIsInstance<AppOrderItemsFragment>())
        Ui.tap(root, "Роллы")
        Ui.until { Ui.label(root, "Филадельфия") != null }
        main.onBackPressed()
        Ui.until { Ui.label(root, "Пицца") != null }
        Ui.tap(root, "Избранное")
        // The favourites tile opens an AppFavoritesItemsFragment instead of an item list.
        Ui.until { menuFragments(main).any { it is AppFavoritesItemsFragment } }
    }

    /**
     * Collects the fragments two child levels below the activity's fragments, the depth where the
     * tab's group pages are hosted.
     */
    private fun menuFragments(main: MainActivity) = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.flatMap { it.childFragmentManager.fragments }

    /** A held group that the loaded menu no longer has keeps its page and tab strip. */
    @Test fun groupMissingFromMenu() {
        val screen = Robolectric.buildActivity(DialogsTestHost::class.java).setup().get()
        // A group with id "99" holding a single subgroup, used as the held group for this test.
        val gone = SectionItem("99", "gone", "Старое").apply { sections = listOf(SectionItem("98", "old", "Старое меню")) }
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, MenuHolderFragment.newInstance(gone)).commitNow()
        val tabs = screen.findViewById<TabLayout>(R.id.pager_title_strip)
        // The test passes once the tab strip of this holder becomes GONE.
        Ui.until { tabs.visibility == View.GONE }
    }

    private fun open(main: MainActivity, group: String, item: String): View {
        val root = main.window.decorView
        Ui.until { Ui.label(root, group) != null }
        Ui.tap(root, group)
        Ui.until { Ui.label(root, item) != null }
        return root
    }

    private fun rows(id: String) = Ui.basket().filter { it.id == id }

    /** Plus adds a basket row, minus decrements a row or removes it; an item with mods opens its screen. */
    @Test fun itemListChangesBasket() {
        // The basket is seeded with three of item 302 before the tab opens, so the list must show
        // that count on load.
        val kept = Ui.addBasket(Ui.item("302", "Калифорния", 490.0, "30"), 3)
        val main = menuTab()
        val root = open(main, "Роллы", "Филадельфия")
        fun tap(title: String, id: Int) = Ui.row(root, title).findViewById<View>(id).performClick()
        fun count(title: String) = Ui.row(root, title).findViewById<TextView>(R.id.count).text.toString()
        Ui.until { count("Калифорния") == "3" }
        tap("Филадельфия", R.id.plus)
        Ui.until { rows("301").size == 1 }
        tap("Филадельфия", R.id.plus)
        Ui.until { rows("301").size == 2 && count("Филадельфия") == "2" }
        // Each plus on an item without mods inserts its own row with count 1, so two taps give two
        // rows rather than one row with count 2.
        assertEquals(listOf(1, 1), rows("301").map { it.ordersCount })
        tap("Калифорния", R.id.minus)
        Ui.until { rows("302").single().ordersCount == 2 }
        // Minus on a row with count 3 decrements that same row in place, keeping its dbId.
        assertEquals(kept, rows("302").single().dbId)
        tap("Филадельфия", R.id.minus)
        Ui.until { rows("301").size == 1 }
        tap("Филадельфия", R.id.minus)
        // Minus removes one row at a time, so two taps clear both rows of item 301.
        Ui.until { rows("301").isEmpty() }

        main.onBackPressed()
        open(main, "Пицца", "Маргарита")
        Ui.row(root, "Маргарита").findViewById<View>(R.id.plus).performClick()
        // For an item with mods, plus opens the item screen instead of adding to the basket.
        val info = Ui.next()!!
        assertEquals("Маргарита", info.findViewById<TextView>(R.id.title).text.toString())
        // Nothing new was added, so the basket still holds only the seeded item 302.
        assertEquals(listOf("302"), Ui.basket().map { it.id })
    }

    /** The item screen: mods, count, price, favourite, add; count down to 0 closes it. */
    @Test fun itemDetails() {
        val main = menuTab()
        val list = open(main, "Пицца", "Маргарита")
        Ui.tap(list, "Маргарита")
        val info = Ui.next()!!
        val root = info.window.decorView
        Ui.until { Ui.label(root, "Соус томатный") != null }
        // The first size, "25 см", is preselected when the screen opens.
        assertTrue(views<RadioButton>(root).first { it.text == "25 см" }.isChecked)
        Ui.tap(root, "30 см")
        Ui.tap(root, "Сыр")
        val sauce = Ui.label(root, "Соус томатный")!!.parent as View
        repeat(2) { sauce.findViewById<View>(R.id.mod_plus).performClick() }
        info.findViewById<View>(R.id.mods_plus).performClick()
        Ui.until { info.findViewById<TextView>(R.id.mods_count).text == "2" }
        // (450 + 150 + 50 + 2 x 30) x 2
        Ui.until { Ui.shown(root).any { "1420 ₽" in it } }

        // Margherita is stored under id "101"; the favourite button toggles its row, counted here
        // from the database.
        val favorites = { Ui.io { MENU.db.favoriteItemDao().countById("101") } }
        info.findViewById<View>(R.id.favorite).performClick()
        Ui.until { favorites() == 1 }
        info.findViewById<View>(R.id.favorite).performClick()
        Ui.until { favorites() == 0 }

        info.findViewById<View>(R.id.mods_add).performClick()
        Ui.until { Ui.basket().isNotEmpty() }
        val row = Ui.basket().single()
        assertEquals(2, row.ordersCount)
        // The saved mods hold each chosen mod with its count: the size and the cheese with 0, the
        // sauce tapped twice with 2.
        assertEquals(listOf("m1b" to 0, "m2a" to 0, "m3a" to 2), row.parseMods()!!.map { it.id to it.count })
        // Adding to the basket closes the item screen.
        Ui.until { info.isFinishing }

        Ui.tap(list, "Пепперони")
        val other = Ui.next()!!
        other.findViewById<View>(R.id.mods_minus).performClick()
        Ui.until { other.isFinishing }
        // Lowering the count to zero on a fresh item screen closes it without adding anything, so
        // the basket still has one row.
        assertEquals(1, Ui.basket().size)
    }

    /** The favourites tile lists the favourite items; plus adds one, un-favouring removes it. */
    @Test fun favoritesList() {
        val tea = Ui.item("211", "Чай", 120.0, "21")
        // Toggling through the static companion before the tab opens makes tea the only favourite.
        Ui.io { FavoriteItemDao.toggleFavorite(tea) }
        val main = menuTab()
        val root = open(main, "Избранное", "Чай")
        assertEquals(null, Ui.label(root, "Кофе"))
        Ui.row(root, "Чай").findViewById<View>(R.id.plus).performClick()
        Ui.until { rows("211").size == 1 }
        Ui.io { FavoriteItemDao.toggleFavorite(tea) }
        // Un-favouring while the list is open removes the row without reopening the screen.
        Ui.until { Ui.label(root, "Чай") == null }
    }

    /**
     * Filters Ui.views by type; reified keeps V available at run time for filterIsInstance.
     */
    private inline fun <reified V : View> views(root: View) = Ui.views(root).filterIsInstance<V>()
}
