/*
 * Shows a modal list under a title. Tapping a row reports its position, its text and the caller's
 * request id to the hosting context, then closes the dialog. create() packs these three values
 * into the arguments bundle. onCreate takes them from saved state when present and otherwise from
 * the arguments, and onSaveInstanceState writes them back under the same keys so they survive
 * recreation. The listener is captured in onAttach, which runs before onCreate, and onStart sets
 * the window width after the dialog is shown.
 */
package ru.selvavio.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.brisarex.dip2px
import ru.selvavio.App
import ru.selvavio.R

class ItemsDialogFragment : DialogFragment() {

    private lateinit var mListener: OnItemSelectedListener
    private lateinit var mTitle: String
    private lateinit var mItems: Array<CharSequence>
    /**
     * Passed back unchanged in every selection callback, so a host that opens several of these
     * dialogs can tell which one answered.
     */
    private var mRequestId: Int = 0

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val size = Point()
        val windowManager = window!!.windowManager
        windowManager.defaultDisplay.getSize(size)

        // Takes the smaller of 86 percent of the display width and the value dip2px returns for
        // 500. For example, a display 1000 pixels wide gives 860, which is kept unless dip2px
        // returns less.
        val width =
            Math.min(getWidthPercentsOfScreen() * size.x / 100f,
                dip2px(500f, App.instance).toFloat())
        // Copies the current window attributes so that only the width changes and the other layout
        // values stay as they were.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        params.width = width.toInt()
        window.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments. mTitle and mItems are assigned only in
        // these two branches, so an instance built without create() has neither set when
        // onCreateView reads them.
        if (savedInstanceState != null) {
            mRequestId = savedInstanceState.getInt(REQUEST_ID_KEY)
            mTitle = savedInstanceState.getString(TITLE_KEY) ?: ""
            mItems =
                    savedInstanceState.getCharSequenceArray(ITEMS_KEY) ?: arrayOf<CharSequence>()
        } else if (arguments != null) {
            mRequestId = arguments?.getInt(REQUEST_ID_KEY) ?: mRequestId
            mTitle = arguments?.getString(TITLE_KEY) ?: ""
            mItems = arguments?.getCharSequenceArray(ITEMS_KEY) ?: arrayOf<CharSequence>()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(REQUEST_ID_KEY, mRequestId)
        outState.putString(TITLE_KEY, mTitle)
        outState.putCharSequenceArray(ITEMS_KEY, mItems)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_items_dialog, container, false)
        val title = view.findViewById<TextView>(R.id.titleView)
        title.text = mTitle
        val listView = view.findViewById<ListView>(R.id.listView)
        // Each row is inflated from fragment_items_item and shows one entry of mItems.
        context?.let { listView.adapter = ArrayAdapter(it, R.layout.fragment_items_item, mItems) }
        listView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    mListener.onItemSelected(position, mItems[position], mRequestId)
                    dismiss()
                }
        // Runs after onCreateDialog has built the dialog, so the window already exists when its
        // background is replaced.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.items_dialog_background)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        mListener = try {
            context as OnItemSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement OnArticleSelectedListener")
        }
    }

    private fun getWidthPercentsOfScreen(): Float = 86f

    companion object {
        /**
         * These keys are shared by create, onCreate and onSaveInstanceState, so a change to any of
         * them must apply to all three.
         */
        val TITLE_KEY = "TITLE_KEY"
        val ITEMS_KEY = "ITEMS_KEY"
        val REQUEST_ID_KEY = "REQUEST_ID_KEY"

        fun create(
            title: String,
            items: Array<CharSequence>,
            requestId: Int
        ): DialogFragment {
            val bundle = Bundle()
            bundle.putInt(REQUEST_ID_KEY, requestId)
            bundle.putString(TITLE_KEY, title)
            bundle.putCharSequenceArray(ITEMS_KEY, items)
            val fragment = ItemsDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
