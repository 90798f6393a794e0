package ru.selvavio.menu

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import ru.quaretia.MENU

/**
 * Has no view: it puts the basket action into the toolbar of the screen that adds it.
 */
class BasketOptionsItemFragment : Fragment() {

    private var basketItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        basketItem = menu.add("Корзина").apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != basketItem) return super.onOptionsItemSelected(item)
        MENU.factory.startBasketActivity(requireActivity())
        return true
    }
}
