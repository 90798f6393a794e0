package ru.garralia

import android.os.Bundle
import ru.braretro.BaseActivity
import ru.garralia.fragments.BrowserFragment

/**
 * Shows the page of the URL_KEY extra in a BrowserFragment under the toolbar; BaseActivity puts
 * the TITLE_KEY extra in the toolbar. Back steps through the page's history first.
 */
open class BrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getViewResId())
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, BrowserFragment.newInstance(intent.getStringExtra(TITLE_KEY), intent.getStringExtra(BrowserFragment.URL_KEY)))
                .commit()
        }
    }

    open fun getViewResId(): Int = R.layout.activity_browser

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? BrowserFragment
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }
}
