/*
 * Opens a URL in a standalone browser screen whose toolbar uses a close icon in place of the usual
 * up arrow. The title and URL go in as extras through startActivity and are read by the base
 * browser activity. The home button simply goes back.
 */
package ru.selvavio.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import ru.garralia.BrowserActivity
import ru.brisarex.getBoolean
import ru.brisarex.setLightNavigationBar
import ru.selvavio.R

open class AppBrowserActivity: BrowserActivity() {

    companion object {
        protected val URL_KEY = "URL_KEY"

        /**
         * Stores the title under a literal key and the URL under URL_KEY; both keys match those
         * the browser fragments use.
         */
        fun startActivity(activity: Context, title: String, url: String) {
            activity.startActivity(Intent(activity, AppBrowserActivity::class.java).apply {
                putExtra("TITLE_KEY", title)
                putExtra(URL_KEY, url)
            })
        }
    }

    /**
     *
     * ----- Lifecycle
     *
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.app_toolbar))
        // Uses the close icon instead of a back arrow, since leaving this screen ends the browsing
        // session rather than moving up a level.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

        // The light navigation bar is applied only when the boolean resource for a light status
        // bar is set for this configuration.
        if (getBoolean(R.bool.app_windowLightStatusBar))
            setLightNavigationBar(this)
    }

    /**
     *
     * ----- ActionBar
     *
     */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home is handled as Back and consumed here; any other item goes to the base class.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
