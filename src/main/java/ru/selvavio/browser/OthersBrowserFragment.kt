package ru.selvavio.browser

import android.os.Bundle
import ru.garralia.fragments.BrowserFragment
import ru.selvavio.R

/**
 * Browser fragment for other pages; it keeps the parent's layout and back-arrow bar but also
 * clears the bar's own icon on each resume.
 */
class OthersBrowserFragment: AppBrowserFragment() {

    companion object {
        fun newInstance(title: String?, url: String?) : BrowserFragment {
            val bundle = Bundle()

            url?.let {
                bundle.putString("URL_KEY", it)
            }

            title?.let {
                bundle.putString("TITLE_KEY", it)
            }

            return OthersBrowserFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun restoreState() {
        setSupportActionBarText(fragmentTitle)
        setSupportActionIcon(null)

        // Clears the action bar icon directly, in addition to setSupportActionIcon(null), so an
        // icon left by the promotions fragment does not remain.
        supportActionBar?.setIcon(null)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }
}
