/*
 * Hosts a five-tab bottom navigation bar and swaps the matching child fragment into
 * fragment_container whenever a tab is selected. Each tab gets a custom inflated item view,
 * redrawn on every selection so only the selected tab uses the active layout and icon. A tab can
 * be requested by key through the start arguments or refreshArguments. The key waits in
 * _showFragment until the view state is restored, and the arguments bundle goes once to the
 * bonuses tab.
 */
package ru.selvavio

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.braretro.IBackButtonSupportFragment
import ru.selvavio.bonuses.BonusesFragment
import ru.selvavio.browser.AppActionsBrowserFragment
import ru.selvavio.menu.AppOrdersHistoryFragment
import ru.selvavio.menu.MenuFlowFragment

class MainFragment : FlowFragment(), BottomNavigationView.OnNavigationItemSelectedListener, IBackButtonSupportFragment {

    companion object {
        const val BONUSES_FRAGMENT_KEY = "BONUSES_FRAGMENT_KEY"
        const val FRAGMENT_KEY = "FRAGMENT_KEY"
        const val HISTORY_FRAGMENT_KEY = "HISTORY_FRAGMENT_KEY"
        const val MENU_FRAGMENT_KEY = "MENU_FRAGMENT_KEY"
    }

    /**
     * Pending tab key, acted on in onViewStateRestored and cleared whenever a tab is actually
     * selected.
     */
    private var _showFragment: String? = null
    /**
     * Arguments waiting for the next tab selection; onNavigationItemSelected takes and nulls them,
     * so they reach BonusesFragment only on the first selection after being set.
     */
    private var _args: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the bar restores its own selection, so stale
        // start arguments must not force a tab again.
        if(savedInstanceState == null
            && arguments != null) {
            _showFragment  = arguments?.getString(FRAGMENT_KEY, _showFragment)
            _args  = arguments
        }
    }

    /**
     * Replaces the pending arguments and switches tabs at once if they carry FRAGMENT_KEY; this
     * calls requireView, so the view must already exist.
     */
    fun refreshArguments(args: Bundle?) {
        _args = args
        if(args != null
            && args.containsKey(FRAGMENT_KEY)) {
            showFragment(args.getString(FRAGMENT_KEY))
        }
    }

    private fun showFragment(fragmentKey: String?) {
        _showFragment = fragmentKey
        // Only the menu, bonuses and history keys map to tabs; any other key is stored but selects
        // nothing. Setting selectedItemId runs onNavigationItemSelected, which clears
        // _showFragment again.
        if(fragmentKey != null) {
            when (fragmentKey) {
                MENU_FRAGMENT_KEY ->
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId = R.id.miMenu
                BONUSES_FRAGMENT_KEY ->
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId = R.id.miBonuses
                HISTORY_FRAGMENT_KEY ->
                    requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId = R.id.miOrders
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null tint list lets the bar show the drawables' own colors instead of tinting them.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .itemIconTintList = null
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)?.setOnNavigationItemSelectedListener(
            this
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        val selectedItemId = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId
        setBottomNavigationItemViews(selectedItemId)
        // A pending key wins over the restored tab; with neither a key nor saved state, the menu
        // tab is selected as the default.
        if(_showFragment != null) {
            showFragment(_showFragment)
        } else
            if(savedInstanceState == null) {
                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)?.selectedItemId =
                    R.id.miMenu
            }
    }

    @SuppressLint("WrongConstant")
    private fun setBottomNavigationItemView(itemId: Int, isActiveItem: Boolean,
                                            iconResId: Int, iconActiveResId: Int,
                                            label: String) {

        // The bar's first child is taken as its menu view and itemId is a child position, not a
        // menu id, so the order used in setBottomNavigationItemViews must match the menu's item
        // order.
        val menuView = (requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).getChildAt(0) as BottomNavigationMenuView)
        val itemView = (menuView.getChildAt(itemId) as BottomNavigationItemView)

        val layoutResId = if (isActiveItem) R.layout.custom_bottom_item_active else R.layout.custom_bottom_item
        val view = LayoutInflater.from(context).inflate(layoutResId, menuView, false)

        val icon = if (isActiveItem) iconActiveResId else iconResId

        view.findViewById<ImageView>(R.id.icon)
            .setImageResource(icon)

        view.findViewById<TextView>(R.id.title).let { title ->
            title.text = label
        }

        // Drops the item's default children so only the inflated custom layout is shown.
        itemView.removeAllViews()
        itemView.addView(view)
    }

    private fun setBottomNavigationItemViews(selectedItemId: Int) {
        setBottomNavigationItemView(0, selectedItemId == R.id.miBonuses,
            R.drawable.ic_bar_bonuses, R.drawable.ic_bar_bonuses_active, "Бонусы")

        setBottomNavigationItemView(1, selectedItemId == R.id.miMenu,
            R.drawable.ic_bar_menu, R.drawable.ic_bar_menu_active, "Меню")

        setBottomNavigationItemView(2, selectedItemId == R.id.miOrders,
            R.drawable.ic_bar_orders, R.drawable.ic_bar_orders_active, "Заказы")

        setBottomNavigationItemView(3, selectedItemId == R.id.miStock,
            R.drawable.ic_bar_stock, R.drawable.ic_bar_stock_active, "Акции")

        setBottomNavigationItemView(4, selectedItemId == R.id.miOther,
            R.drawable.ic_bar_other, R.drawable.ic_bar_other_active, "Ещё")
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any explicit selection satisfies a pending request, so the key is dropped to keep
        // onViewStateRestored from reselecting it later.
        _showFragment = null
        setBottomNavigationItemViews(item.itemId)
        var selectedFragment: Fragment? = null
        val httpParams: String = AppPrefs.getHttpParams()
        val args = _args
        // обнуляем переданные аргументы
        _args = null
        when (item.itemId) {
            R.id.miMenu -> {
                selectedFragment = MenuFlowFragment.newInstance()
            }
            R.id.miBonuses -> {
                selectedFragment = BonusesFragment.createInstance(args)
            }
            R.id.miOrders -> {
                selectedFragment = AppOrdersHistoryFragment()
            }
            // The stock page's query string is the stored HTTP params appended after the question
            // mark.
            R.id.miStock -> {
                selectedFragment = AppActionsBrowserFragment.newInstance(
                    "Акции",
                    "https://menu-host.example/admin_fp/frames/stock.php?${httpParams}")
            }
            R.id.miOther -> {
                selectedFragment = OthersFlowFragment()
            }
        }
        // Unknown ids leave selectedFragment null and return false, so the bar does not mark the
        // item selected; known ids replace the child in fragment_container.
        if (selectedFragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, selectedFragment)
            transaction.commit()
            return true
        }

        return false
    }
}
