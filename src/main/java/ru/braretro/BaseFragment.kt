/*
 * Base fragment that gives each instance a random numeric ID and a title, both kept across
 * recreation through saved state. Subclasses get helpers that act on the host activity's
 * app_toolbar: the title text, the icon, and the home-as-up indicator. Every helper returns
 * quietly when there is no activity, action bar or matching view.
 */
package ru.braretro

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import java.util.UUID

abstract class BaseFragment : Fragment() {

    /**
     * Drawn on construction, but overwritten in onCreate from saved state, so a recreated fragment
     * keeps its old ID.
     */
    var ID: Int = createFragmentId()

    open fun getUniqueName(): String {
        // Always uses BaseFragment's name, not the subclass's, e.g.
        // "ru.braretro.BaseFragment_4242", so only ID tells instances apart.
        return BaseFragment::class.java.name + "_" + ID
    }

    protected val fontPath: String
        get() = getString(R.string.app_actionbar_font)

    open var fragmentTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins; without it the argument TITLE_KEY is used, and missing arguments keep
        // the current fragmentTitle.
        savedInstanceState?.let {
            ID = it.getInt(ID_KEY, ID)
            fragmentTitle = it.getString(TITLE_KEY, fragmentTitle)
        } ?: run {
            fragmentTitle = arguments?.getString(TITLE_KEY, fragmentTitle) ?: fragmentTitle
        }
    }

    /**
     * Masking keeps the low 16 bits, giving 0..65535, so two instances can draw the same value.
     */
    protected fun createFragmentId(): Int = UUID.randomUUID().hashCode() and 0xFFFF

    open fun setTitle(title: String) {
        activity?.setTitle(title)
    }

    val supportActionBar: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar

    val actionBar: android.app.ActionBar?
        get() = activity?.actionBar

    open val homeAsUpIndicatorIconResId: Int?
        get() = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ID_KEY, ID)
        outState.putString(TITLE_KEY, fragmentTitle)
    }

    interface ICustomHomeAsUpIndicator {
        fun customize(hamburger: ImageView)
    }

    protected fun setHomeAsUpIndicator(drawableResId: Int) {
        // The support action bar is preferred; the platform action bar is used only when there is
        // none and the API level is 18 or higher.
        when {
            supportActionBar != null -> {
                supportActionBar?.setHomeAsUpIndicator(drawableResId)
                // Each ImageView child of the toolbar, including ImageButton subclasses, goes to
                // the activity's customize; indexes with no child give null and are skipped.
                if (activity is ICustomHomeAsUpIndicator) {
                    (0..(activity?.findViewById<Toolbar>(R.id.app_toolbar)?.getChildCount()
                        ?: 0)).forEach { i ->
                        activity?.findViewById<Toolbar>(R.id.app_toolbar)
                            ?.getChildAt(i)
                            ?.let {
                                if (it is ImageView) {
                                    (activity as ICustomHomeAsUpIndicator?)?.customize(it)
                                }
                            }
                    }
                }
            }
            Build.VERSION.SDK_INT >= 18 -> {
                actionBar?.setHomeAsUpIndicator(drawableResId)
            }
        }
    }

    protected fun setSupportActionBarText(text: CharSequence?) {
        activity?.findViewById<Toolbar>(R.id.app_toolbar)?.findViewById<TextView>(android.R.id.title)?.text = text
    }

    protected fun setSupportActionIcon(resId: Int?) {
        activity
            ?.findViewById<Toolbar>(R.id.app_toolbar)
            ?.findViewById<ImageView>(android.R.id.icon)
            ?.apply {
                // A null resId hides the icon and leaves its image as it was; a non-null one shows
                // the icon and sets the image.
                visibility = resId?.let { View.VISIBLE } ?: View.GONE
            }
            ?.also { icon ->
                resId?.let { icon.setImageResource(it) }
            }

    }

    companion object {
        private const val ID_KEY = "ID_KEY"
        const val TITLE_KEY = "TITLE_KEY"
    }
}
