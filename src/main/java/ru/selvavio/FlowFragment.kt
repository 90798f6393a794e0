/*
 * Handles back for a fragment hosting children: it pops the child back stack if it has entries,
 * and otherwise offers the press to each visible child that supports it.
 */
package ru.selvavio

import androidx.fragment.app.Fragment
import ru.braretro.IBackButtonSupportFragment

open class FlowFragment : Fragment(), IBackButtonSupportFragment {

    override fun onBackPressed(): Boolean {
        if(childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        childFragmentManager.fragments.forEach { childFragment ->
            if(childFragment.isVisible) {
                if(
                        childFragment is IBackButtonSupportFragment &&
                        childFragment.onBackPressed()
                ) {
                    return true
                }
            }
        }
        // false lets the caller, such as MainActivity.onBackPressed, fall through to default
        // handling.
        return false
    }

}
