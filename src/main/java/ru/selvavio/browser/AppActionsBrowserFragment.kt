/*
 * Shows the promotions web page inside the app's shared browser fragment with its own toolbar
 * setup. Each time the fragment resumes, it makes its toolbar the activity's action bar. It then
 * sets a fixed title, a promotions icon and no up navigation.
 */
package ru.selvavio.browser

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ru.garralia.fragments.BrowserFragment
import ru.selvavio.R

class AppActionsBrowserFragment: AppBrowserFragment() {

    companion object {
        /**
         * Null title or URL is left out of the arguments. The literal keys match those used by the
         * other browser fragment factories.
         */
        fun newInstance(title: String?, url: String?) : BrowserFragment {
            val bundle = Bundle()

            url?.let {
                bundle.putString("URL_KEY", it)
            }

            title?.let {
                bundle.putString("TITLE_KEY", it)
            }

            return AppActionsBrowserFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun restoreState() {
        // Requires an AppCompatActivity host, otherwise the cast throws. The toolbar comes from
        // this fragment's own layout, so it is null before the view exists.
        val toolbar = view?.findViewById<Toolbar>(R.id.app_toolbar)
        (activity as AppCompatActivity).setSupportActionBar(
                toolbar)
        toolbar?.findViewById<TextView>(android.R.id.title)?.text = "Акции"

        supportActionBar?.setIcon(R.drawable.ic_bar_stock_active)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the shared action bar shows this fragment's setup again
        // after another screen changed it.
        restoreState()
    }

    override fun getViewResId(): Int  = R.layout.fragment_app_actions_browser
}
