/*
 * Shows a single-button alert dialog whose id, title, message, button label and extra bundle
 * travel in the fragment arguments built by newInstance. onCreate reads these values, and
 * onSaveInstanceState stores them again so a recreated dialog shows the same content. onAttach
 * finds the host, which must be the activity or the parent fragment implementing
 * OnAppDialogListener. Positive clicks and dismissals are then reported to that host, tagged with
 * the dialog id and extra bundle. onResume resizes the window each time the dialog comes to the
 * front.
 */
package ru.braretro

import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.brisarex.dip2px
import kotlin.math.min

class AppAlertDialogFragment : DialogFragment() {

    /**
     * Both listener callbacks pass this with !!, so it must be non-null by then; newInstance
     * ensures that by requiring an id.
     */
    private var mId: String? = null
    private var mTitle: String? = null
    private var mMessage: String? = null
    private var mPositiveButton: String? = null
    private var mArgs: Bundle? = null

    private var listener: OnAppDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        arguments?.let {
            mId = it.getString(ARG_ID)
            mTitle = it.getString(ARG_TITLE)
            mMessage = it.getString(ARG_MESSAGE)
            mPositiveButton = it.getString(ARG_POSITIVE_BUTTON)
            mArgs = it.getBundle(ARG_ARGS)
        }
        // Read after the arguments so that saved values, under the same keys, replace them on
        // recreation.
        savedInstanceState?.let {
            mId = it.getString(ARG_ID)
            mTitle = it.getString(ARG_TITLE)
            mMessage = it.getString(ARG_MESSAGE)
            mPositiveButton = it.getString(ARG_POSITIVE_BUTTON)
            mArgs = it.getBundle(ARG_ARGS)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every way the dialog closes, including the dismiss() in the positive button
        // handler, so a click also yields onDialogDismiss.
        listener?.onDialogDismiss(mId!!, mArgs)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_alert_dialog, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_ID, mId)
        outState.putString(ARG_TITLE, mTitle)
        outState.putString(ARG_MESSAGE, mMessage)
        outState.putString(ARG_POSITIVE_BUTTON, mPositiveButton)
        outState.putBundle(ARG_ARGS, mArgs)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.text = mTitle
        requireView().findViewById<TextView>(R.id.message)?.text = mMessage
        requireView().findViewById<Button>(R.id.positiveButton)?.text = mPositiveButton
        // A null or empty label hides the button, leaving a dialog with only title and message.
        requireView().findViewById<Button>(R.id.positiveButton)?.visibility = when {
            mPositiveButton.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        requireView().findViewById<Button>(R.id.positiveButton)?.setOnClickListener {
            // Dismisses before reporting, so the host sees a closed dialog when handling the
            // click.
            dismiss()
            listener?.onDialogPositiveClick(mId!!, mArgs, it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked first, so it wins when both it and the parent fragment implement
        // the interface; with neither, attaching fails with an exception.
        listener = if (context is OnAppDialogListener) {
            context
        } else if (parentFragment is OnAppDialogListener) {
            parentFragment as OnAppDialogListener
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so callbacks arriving after detach reach no host.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        with(dialog!!.window!!) {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            // Width is the smaller of 90% of the display width and dip2px(320); e.g. a 600 px
            // display with dip2px returning 960 gives 540 px, while height wraps content.
            setLayout(min(size.x * 0.9, dip2px(320, context!!).toDouble()).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    interface OnAppDialogListener {
        fun onDialogPositiveClick(dialogId: String, argument: Bundle?, view: View)
        fun onDialogDismiss(dialogId: String, argument: Bundle?)
    }

    companion object {
        private const val ARG_ID = "AppAlertDialogFragment.ARG_ID"
        private const val ARG_TITLE = "AppAlertDialogFragment.ARG_TITLE"
        private const val ARG_MESSAGE = "AppAlertDialogFragment.ARG_MESSAGE"
        private const val ARG_POSITIVE_BUTTON = "AppAlertDialogFragment.ARG_POSITIVE_BUTTON"
        private const val ARG_ARGS = "AppAlertDialogFragment.ARG_ARGS"

        @JvmStatic
        fun newInstance(id: String,
                        title: String?,
                        message: String?,
                        positiveButton: String?,
                        args: Bundle? = null) =
            AppAlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, id)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_POSITIVE_BUTTON, positiveButton)
                    putBundle(ARG_ARGS, args ?: Bundle())
                }
            }
    }
}
