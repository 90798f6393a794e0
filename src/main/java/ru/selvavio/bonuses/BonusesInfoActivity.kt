/*
 * Shows bonus information in a browser screen built on AppBrowserActivity. Callers open it through
 * startActivity, which passes a title and a URL as intent extras. onCreate then applies the
 * bonuses layout, switches on a light navigation bar when the theme flag asks for it, and gives
 * the up button a close icon.
 */
package ru.selvavio.bonuses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.brisarex.getBoolean
import ru.brisarex.setLightNavigationBar
import ru.selvavio.R
import ru.selvavio.browser.AppBrowserActivity

class BonusesInfoActivity : AppBrowserActivity() {

    companion object {
        protected val URL_KEY = "URL_KEY"

        fun startActivity(activity: Context, title: String, url: String) {
            val intent = Intent(activity, BonusesInfoActivity::class.java)
            intent.putExtra("TITLE_KEY", title)
            intent.putExtra(URL_KEY, url)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getViewResId())

        if (getBoolean(R.bool.app_windowLightStatusBar)) setLightNavigationBar()

        // The up button shows a close icon instead of the usual arrow.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    override fun getViewResId() = R.layout.activity_bonuses_info
}
