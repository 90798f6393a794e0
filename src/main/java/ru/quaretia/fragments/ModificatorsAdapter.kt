/*
 * Adapts a list of BarMenuItem for a spinner-like widget, showing each item's weight text. The
 * closed view and the drop-down rows use separate layouts, and each layout must contain
 * android.R.id.text1. Row views are recycled through a ViewHolder kept in the view's tag. Item ids
 * and position lookup both rely on externalId.
 */
package ru.quaretia.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import ru.quaretia.model.BarMenuItem

class ModificatorsAdapter(val context: Context, private val items: List<BarMenuItem>,
                          val viewResId: Int, private val dropDownViewResId: Int) : BaseAdapter() {

  var inflater: LayoutInflater

  init {
    inflater = LayoutInflater.from(context)
  }

  override fun getCount(): Int {
    return items.size
  }

  override fun getItem(i: Int): BarMenuItem {
    return items[i]
  }

  override fun getItemId(i: Int): Long {
    // Throws if externalId is null; the id is externalId converted with toLong.
    return items[i].externalId!!.toLong()
  }

  override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {

    val viewHolder: ViewHolder
    val view: View
    // Inflates a new view only when none is recycled; a recycled view already carries its holder
    // in the tag.
    if (convertView == null) {
      view = inflater.inflate(viewResId, viewGroup, false)
      viewHolder = ViewHolder()
      viewHolder.text1 = view.findViewById(android.R.id.text1)
      view.tag = viewHolder
    } else {
      view = convertView
      viewHolder = view.tag as ViewHolder
    }
    // Throws if the layout lacks android.R.id.text1, because of the !!.
    viewHolder.text1!!.text = getItem(position).weight
    return view
  }

  override fun getDropDownView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {

    val viewHolder: ViewHolder
    val view: View
    if (convertView == null) {
      view = inflater.inflate(dropDownViewResId, viewGroup, false)
      viewHolder = ViewHolder()
      viewHolder.text1 = view.findViewById(android.R.id.text1)
      view.tag = viewHolder
    } else {
      view = convertView
      viewHolder = view.tag as ViewHolder
    }
    viewHolder.text1!!.text = getItem(position).weight
    return view
  }

  /**
   * Linear search by externalId that returns the first match, or -1 when nothing matches.
   */
  fun getPosition(newSelectedValue: BarMenuItem): Int {
    for ((i, value) in items.iterator().withIndex()) {
      if (value.externalId == newSelectedValue.externalId) {
        return i
      }
    }
    return -1
  }

  inner class ViewHolder {
    var text1: TextView? = null
  }

}
