/*
 * Base activity that wraps its context with ViewPump and installs the view with id app_toolbar as
 * the support action bar once a layout resource is set. Titles go into the toolbar's
 * android.R.id.title TextView rather than the framework title. The title comes from saved state,
 * else from the intent extra TITLE_KEY, else from the activity's own label, and it is saved again
 * for recreation.
 */
package ru.braretro

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import ru.brisarex.TypefaceSpan

open class BaseActivity : AppCompatActivity() {

    protected val fontPath: String
        get() = getString(R.string.app_actionbar_font)

    private var toolbar: Toolbar? = null
    private var mTitle: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is preferred over intent extras; the default passed to getCharSequence keeps
        // the current label when the key is absent.
        val bundle = savedInstanceState ?: intent.extras
        mTitle = title
        bundle?.let {
            mTitle = it.getCharSequence(TITLE_KEY, mTitle)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Does not call super, so only the toolbar text changes.
     */
    override fun setTitle(title: Int) {
        findViewById<Toolbar>(R.id.app_toolbar)?.findViewById<TextView>(android.R.id.title)?.setText(title)
    }

    override fun setTitle(title: CharSequence?) {
        // The framework title is cleared so only the toolbar's TextView shows text; if that view
        // is missing, no title appears.
        super.setTitle("")
        findViewById<Toolbar>(R.id.app_toolbar)?.findViewById<TextView>(android.R.id.title)?.text = title
    }

    /**
     * Only this overload sets up the toolbar; the View-based setContentView overloads do not.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setToolBar()
    }

    private fun setToolBar() {
        toolbar = findViewById(R.id.app_toolbar)
        toolbar?.let {
            setSupportActionBar(it)
        }
        mTitle?.let {
            // Goes through the setTitle(CharSequence) override, so it needs the layout already
            // set.
            title = it
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(TITLE_KEY, mTitle)
    }

    companion object {
        const val BACKGROUND_KEY = "BACKGROUND_KEY"
        const val TITLE_KEY = "TITLE_KEY"
        const val ICON_KEY = "ICON_KEY"

        /**
         * Returns the title unchanged when either the font path or the title is empty; otherwise
         * TypefaceSpan builds the styled text.
         */
        fun getFontableTitle(context: Context, title: CharSequence, fontPath: String): CharSequence =
            if (TextUtils.isEmpty(fontPath) || TextUtils.isEmpty(title)) title
            else TypefaceSpan(context, fontPath).getFontText(title)
    }
}
