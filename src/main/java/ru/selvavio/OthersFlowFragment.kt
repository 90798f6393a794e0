/*
 * On first creation, puts OthersFragment into its own fragment_container. On every resume,
 * installs its toolbar as the activity's action bar with a fixed title and icon and no up button.
 */
package ru.selvavio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import ru.braretro.IBackButtonSupportFragment

class OthersFlowFragment : FlowFragment(), IBackButtonSupportFragment {

    companion object {
        fun newInstance() = OthersFlowFragment()
    }

    /**
     * Runs on each resume because the activity has a single support action bar that other screens
     * can take over.
     */
    private fun restoreState() {
        val toolbar: Toolbar? = view?.findViewById(R.id.app_toolbar)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        toolbar?.findViewById<TextView>(
            android.R.id.title)?.let {
            it.text = "Ещё"
        }

        supportActionBar?.setIcon(R.drawable.ic_bar_other_active)

        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * Null when the host is not an AppCompatActivity or has no action bar.
     */
    val supportActionBar: ActionBar?
        get() = (if (activity is AppCompatActivity) {
            activity as AppCompatActivity?
        } else {
            null
        })?.supportActionBar

    override fun onResume() {
        super.onResume()
        restoreState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the child fragment manager restores OthersFragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, OthersFragment()).commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_others_flow, container, false)
    }
}
