/*
 * Shows a list of ISamable items in a RecyclerView, binding each item into one data-binding
 * variable of an inflated row layout. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder, which also sets the extra binding variables from clickHandlers and routes row
 * clicks to the optional listeners. The list is replaced only through updateList: it swaps the
 * items field, diffs the old list against the new one and notifies the adapter. The three listener
 * setters return the adapter so calls can be chained.
 */
package ru.brisarex.recyclerview

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ru.brisarex.model.ISamable

open class RecyclerBindingAdapter<T : ISamable> @JvmOverloads constructor(
        private val holderLayout: Int,
        private val variableId: Int,
        items: List<T>,
        private var clickHandlers: Map<Int, Any>? = null
) :
        RecyclerView.Adapter<RecyclerBindingAdapter.BindingHolder>() {

    /**
     * Wraps a single click id and handler into a one-entry map for the primary constructor.
     */
    constructor(
            holderLayout: Int,
            variableId: Int,
            items: List<T>,
            clickId: Int,
            clickHandler: Any
    ) : this(
            holderLayout,
            variableId,
            items,
            hashMapOf<Int, Any>(
                    clickId to clickHandler
            )
    )

    fun interface OnItemClickListener<T> {
        fun onItemClick(position: Int, item: T)
    }


    interface OnItemLongClickListener<T> {
        fun onItemLongClick(position: Int, item: T): Boolean
    }


    interface OnBindViewHolderListener<T> {
        fun onBindViewHolder(holder: BindingHolder, position: Int, item: T)
    }

    /**
     * The binding is nullable, and each use goes through a safe call, so a row with no binding is
     * inflated but left unbound.
     */
    class BindingHolder(v: View) : RecyclerView.ViewHolder(v) {
        val binding = DataBindingUtil.bind<ViewDataBinding>(v)
        var timer: CountDownTimer? = null
    }

    /**
     * Every view type gets holderLayout unless a subclass overrides this to pick a layout per
     * viewType.
     */
    protected open fun getHolderResId(viewType: Int): Int {
        return holderLayout
    }

    private var onItemClickListener: OnItemClickListener<T>? = null
    private var onItemLongClickListener: OnItemLongClickListener<T>? = null
    private var onBindViewHolderListener: OnBindViewHolderListener<T>? = null

    var items: List<T> = ArrayList()

    /**
     * The items property above is initialised to an empty list first, so this first call diffs
     * against an empty list and reports every item as inserted.
     */
    init {
        updateList(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val v = LayoutInflater.from(parent.context).inflate(
                getHolderResId(viewType),
                parent,
                false
        )
        return BindingHolder(v)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]

        holder.binding?.setVariable(variableId, item)
        holder.binding?.executePendingBindings()

        val child = holder.binding?.root
        // For a CardView root, the listeners go on its first child, so the card must have at least
        // one child; getChildAt(0) returns null otherwise.
        if (child is CardView) {
            child.getChildAt(0).setOnClickListener {
                // The row's current position, which moves with the row when the list is reordered.
                onItemClickListener?.onItemClick(holder.bindingAdapterPosition, item)
            }
            child.getChildAt(0).setOnLongClickListener {
                // Returns false when no long-click listener is set, so the event is not consumed.
                onItemLongClickListener?.onItemLongClick(holder.bindingAdapterPosition, item) ?: false
            }
        } else {
            holder.binding?.root
                    ?.setOnClickListener {
                        onItemClickListener?.onItemClick(holder.bindingAdapterPosition, item)
                    }
            holder.binding?.root
                    ?.setOnLongClickListener {
                        onItemLongClickListener?.onItemLongClick(holder.bindingAdapterPosition, item) ?: false
                    }
        }

        // Each entry's key is a binding variable id and its value is set on every bind, after the
        // item variable.
        clickHandlers?.forEach {
            holder.binding?.setVariable(it.key, it.value)
        }

        // Runs last, so it can override anything set above for this row.
        onBindViewHolderListener?.onBindViewHolder(holder, position, item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnBindViewHolderListener(onBindViewHolderListener: OnBindViewHolderListener<T>): RecyclerBindingAdapter<T> {
        this.onBindViewHolderListener = onBindViewHolderListener
        return this
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T>): RecyclerBindingAdapter<T> {
        this.onItemClickListener = onItemClickListener
        return this
    }

    fun setItemLongClickListener(onItemLongClickListener: OnItemLongClickListener<T>): RecyclerBindingAdapter<T> {
        this.onItemLongClickListener = onItemLongClickListener
        return this
    }

    private fun createDiffCallback(oldList: List<T>, newList: List<T>): DiffUtil.Callback {
        return AppDiffCallback(oldList, newList)
    }

    /**
     * The items field must be replaced before dispatching, so getItemCount already returns the new
     * size when the diff notifications arrive. For example, going from 3 to 5 items also rebinds
     * rows 0 to 4.
     */
    fun updateList(newList: List<T>) {
        val savedList = items
        items = newList
        // The diff is computed synchronously on the calling thread.
        DiffUtil.calculateDiff(createDiffCallback(savedList, newList)).dispatchUpdatesTo(this)
        // When the size changes, rebind every row so the items captured in the click lambdas
        // match the new list.
        if (savedList.size != items.size) {
            //Fix different size of lists
            notifyItemRangeChanged(0, items.size)
        }
    }

}
