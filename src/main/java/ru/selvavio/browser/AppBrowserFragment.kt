/*
 * Base in-app browser fragment that lays out the general browser view and resets the shared action
 * bar every time it resumes. That reset shows the fragment's title with no icon and a back-arrow
 * up button. Subclasses override restoreState to style the bar differently.
 */
package ru.selvavio.browser

import android.os.Bundle
import ru.garralia.fragments.BrowserFragment
import ru.selvavio.R

open class AppBrowserFragment: BrowserFragment() {

    companion object {
        /**
         * Absent values are skipped, leaving those argument keys unset for the base fragment.
         */
        fun newInstance(title: String?, url: String?) : BrowserFragment {
            val bundle = Bundle()

            url?.let {
                bundle.putString("URL_KEY", it)
            }

            title?.let {
                bundle.putString("TITLE_KEY", it)
            }

            return AppBrowserFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getViewResId(): Int  = R.layout.fragment_other_browser

    /**
     * Called from onResume, so whatever it sets replaces the bar state left by the previously
     * visible screen.
     */
    protected open fun restoreState() {
        setSupportActionBarText(fragmentTitle)
        setSupportActionIcon(null)

        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    override fun onResume() {
        super.onResume()
        restoreState()
    }
}
