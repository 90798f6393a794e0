/*
 * Dialog asking how many bonuses to write off, prefilled with the current value and capped at
 * maxBonuses. Both numbers arrive through createInstance arguments, or through saved state after
 * recreation. OK parses the field and either rejects a value above the cap with a toast while the
 * dialog stays open, or dismisses and hands the value to the listener. The Cancel, back and cancel
 * paths report onBonusesCanceled instead. The listener is resolved in onAttach and cleared in
 * onDetach.
 */
package ru.selvavio.menu

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import ru.brisarex.toString
import ru.selvavio.R

class OffBonusesDialogFragment : DialogFragment() {

    companion object {

        /**
         * These keys are shared by the arguments and the saved state, so onCreate reads either
         * source the same way.
         */
        private const val ARG_MAX_BONUSES = "ARG_MAX_BONUSES"
        private const val ARG_VALUE_BONUSES = "ARG_VALUE_BONUSES"

        fun createInstance(maxBonuses: Double, valueBonuses: Double): OffBonusesDialogFragment {
            val fragment = OffBonusesDialogFragment()
            Bundle()
                .apply {
                    putDouble(ARG_MAX_BONUSES, maxBonuses)
                    putDouble(ARG_VALUE_BONUSES, valueBonuses)
                }
                .also { fragment.arguments = it }
            return fragment
        }
    }

    /**
     * The host has to implement this, or onAttach throws.
     */
    interface OffBonusesDialogFragmentListener {
        fun onBonusesSelect(value: Double)
        fun onBonusesCanceled()
    }

    var editText: EditText? = null
    var mListener: OffBonusesDialogFragmentListener? = null

    /**
     * The upper limit checked on OK. onCreate overwrites it from the bundle whenever the key is
     * present.
     */
    var maxBonuses: Double = 0.0
    private var valueBonuses: Double = 0.0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the arguments. A missing key or bundle leaves the
        // current field value.
        val bundle = savedInstanceState ?: arguments
        maxBonuses = bundle?.getDouble(ARG_MAX_BONUSES, maxBonuses) ?: maxBonuses
        valueBonuses = bundle?.getDouble(ARG_VALUE_BONUSES, valueBonuses) ?: valueBonuses
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble(ARG_MAX_BONUSES, maxBonuses)
        outState.putDouble(ARG_VALUE_BONUSES, valueBonuses)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.fragment_off_bonuses_dialog, null)

        // set current bonuses value
        editText = dialogView.findViewById(R.id.bonuses)
        // Shows the current value using the %.0f pattern.
        editText?.setText(valueBonuses.toString("%.0f"))
        // Moves the cursor to the end of the prefilled text.
        editText?.setSelection(editText?.text?.length ?: 0)

        // dialog
        val builder = MaterialDialog.Builder(requireContext())
            .autoDismiss(false)
            .title("Укажите количество бонусов для писания")
            .customView(dialogView, false)
            .positiveText("OK")
            .negativeText("Отмена")
            .positiveColorRes(R.color.main_color)
            .negativeColorRes(android.R.color.black)
            .onPositive { dialog, _ ->
                val value = editText?.text?.toString()?.toDoubleOrNull() ?: 0.0
                // Empty or non-numeric input parses to 0.0 and passes this check. With a maximum
                // of 100, entering 150 shows the toast, and the dialog stays open because
                // autoDismiss is off.
                if (value > maxBonuses) {
                    Toast.makeText(
                        dialog.builder.context,
                        "Вы можете использовать максимум ${maxBonuses
                            .toString("%.0f")} бонусов",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                } else {
                    // Only an accepted value closes the dialog before it reaches the listener.
                    dismiss()
                    mListener?.onBonusesSelect(value)
                }
            }
            .onNegative { _, _ ->
                dismiss()
                mListener?.onBonusesCanceled()
            }
            .dismissListener {
                mListener?.onBonusesCanceled()
            }
            .cancelListener {
                // Runs when the dialog is cancelled rather than closed by a button.
                dismiss()
                mListener?.onBonusesCanceled()
            }

        return builder.build()
            .apply {
                // Back reports cancellation but returns false, so the dialog's normal back
                // handling still runs.
                setOnKeyListener { _, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mListener?.onBonusesCanceled()
                    }
                    false
                }
                // A touch outside the dialog does not cancel it, so only the buttons and back
                // close it.
                setCanceledOnTouchOutside(false)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The lookup goes to the context first, then the parent fragment, then the activity. If
        // none of them implements the listener, the fragment cannot attach.
        mListener = context as? OffBonusesDialogFragmentListener
            ?: parentFragment as? OffBonusesDialogFragmentListener
                    ?: activity as? OffBonusesDialogFragmentListener
                    ?: throw IllegalArgumentException("parent must implement OffBonusesDialogFragmentListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that callbacks arriving after detach reach no host.
        mListener = null
    }
}
