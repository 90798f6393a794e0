/*
 * Hosts the menu flow. On creation it adds a basket options fragment that has no container, unless
 * a fragment with that tag already exists in the hierarchy. On a first start it puts the top menu
 * for the goods section into the container. On resume it makes the toolbar from its own layout the
 * activity's action bar.
 */
package ru.selvavio.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import ru.brisarex.findFragmentByTagRecursive
import ru.selvavio.FlowFragment
import ru.selvavio.R
import ru.quaretia.MENU
import ru.quaretia.model.SectionItem

class MenuFlowFragment : FlowFragment() {
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addBasketMenuFragment()

        // After recreation the child fragment manager restores the existing menu fragment, so a
        // new one is placed only on a first start.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, TopMenuFragment.newInstance(SectionItem("1","goods","Товары")))
                    .commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu_flow, container, false)
    }

    private fun addBasketMenuFragment(){
        val transaction: FragmentTransaction =  childFragmentManager.beginTransaction()

        // The recursive tag lookup avoids adding a second copy; the transaction is committed even
        // when nothing was added to it.
        if (findFragmentByTagRecursive(this, "BasketOptionsItemFragment") == null){
            val fragment = MENU.factory.newInstanceBasketOptionsItemFragment()
            transaction.add(fragment, "BasketOptionsItemFragment")
        }
        transaction.commit()
    }

    private fun restoreState() {
        val toolbar: Toolbar? = view?.findViewById(R.id.app_toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    override fun onResume() {
        super.onResume()
        restoreState()
    }

    companion object {
        /**
         * Builds an instance with no arguments.
         */
        fun newInstance() : MenuFlowFragment{
            return MenuFlowFragment()
        }
    }
}
